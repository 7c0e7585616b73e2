// Small stand-in for the MPAndroidChart library, written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws the first data set as a straight polyline scaled to the view, filled down to the fill
 * formatter's line when filling is on. No touch, zoom, labels or animation.
 */
public class LineChart extends View implements LineDataProvider {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    // Settings for touch, zoom, offsets and animation, which this drawing does not have, are taken and ignored.
    public void setTouchEnabled(boolean enabled) { }

    public void setDragEnabled(boolean enabled) { }

    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setMaxHighlightDistance(float distance) { }

    /**
     * With no data the library shows this text; here the view is left blank instead.
     */
    public void setNoDataText(String text) { }

    public void setViewPortOffsets(float left, float top, float right, float bottom) { }

    public void resetViewPortOffsets() { }

    /**
     * Only redraws: the library animates the line over the given durations, while this stub draws
     * it at once.
     */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public boolean isEmpty() {
        return data == null || data.getEntryCount() <= 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty() || data.getDataSets().get(0).getEntryCount() == 0) return;
        // Only the first data set is drawn; the library draws every set in the data.
        ILineDataSet set = data.getDataSets().get(0);
        int n = set.getEntryCount();
        // The y range here always reaches down to the left axis minimum, 0 unless set, whereas the
        // library takes the range from the data unless a minimum is set.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = axisLeft.getAxisMinimum(), maxY = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float spanX = maxX > minX ? maxX - minX : 1f, spanY = maxY > minY ? maxY - minY : 1f;
        float pad = set.getLineWidth() * getResources().getDisplayMetrics().density;
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        Path line = new Path();
        float firstX = 0, lastX = 0;
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = pad + (e.getX() - minX) / spanX * w, py = pad + h - (e.getY() - minY) / spanY * h;
            if (i == 0) {
                line.moveTo(px, py);
                firstX = px;
            } else {
                line.lineTo(px, py);
            }
            lastX = px;
        }
        Drawable fill = set.getFillDrawable();
        if (set.isDrawFilledEnabled() && fill != null) {
            float base = set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : minY;
            Path area = new Path(line);
            area.lineTo(lastX, pad + h - (base - minY) / spanY * h);
            area.lineTo(firstX, pad + h - (base - minY) / spanY * h);
            area.close();
            canvas.save();
            canvas.clipPath(area);
            fill.setBounds(0, 0, getWidth(), getHeight());
            fill.draw(canvas);
            canvas.restore();
        }
        paint.setColor(set.getColor());
        paint.setStrokeWidth(pad);
        canvas.drawPath(line, paint);
    }
}
