/*
 * Draws a dashed line with rounded dash ends through the middle of the view, either vertical or
 * horizontal. init sets up the stroke and must be called for the line to look dashed, since the
 * paint otherwise keeps its defaults. setOrientation triggers a redraw.
 */
package logistic.driver.apk.Components.CmpDefault;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CmpRoundedDash extends View {

    public enum Orientation {VERTICAL, HORIZONTAL}
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Orientation orientation = Orientation.VERTICAL;

    public CmpRoundedDash(Context context) {
        super(context);
    }

    public CmpRoundedDash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmpRoundedDash(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12f);
        paint.setColor(color);
        // Each dash is 10 on and 25 off, starting 20 into the pattern. The 12 px round caps add 6
        // at each end, so a dash shows about 22 px long with gaps of about 13 px.
        paint.setPathEffect(new DashPathEffect(new float[]{10f, 25f}, 20f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        if (orientation == Orientation.VERTICAL) {
            path.moveTo(getWidth() / 2f, 0);
            // The control point lies on the straight line between the ends, so the quadratic curve
            // draws as a straight, centered line.
            path.quadTo(getWidth() / 2f, getHeight() / 2f, getWidth()  / 2f, getHeight());
        } else {
            path.moveTo(0, getHeight() / 2f);
            path.quadTo(getWidth() / 2f, getHeight() / 2f, getWidth(), getHeight()  / 2f);
        }
        canvas.drawPath(path, paint);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        invalidate();
    }
}
