/*
 * Draws an income history as a smooth filled line chart with MPAndroidChart. setChart stores the
 * chart and a display flag, then sets up appearance and axes and loads the data points, in that
 * order. Every helper reads the chart field, so setChart must run before setData or any other
 * call. Touch is turned off and the chart animates in. The left axis is shown only in the detailed
 * mode and only when the total is not "0".
 */
package logistic.driver.apk.Classes;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import logistic.driver.apk.API.APIModel.GET.FgTeamProfile.Datum;
import logistic.driver.apk.API.APIModel.GET.FgTeamProfile.IncomeInfographic;
import logistic.driver.apk.R;

public class Chart {

    private LineChart chart;

    /**
     * When true, the chart shows only the line and fill, with no axis and no padding.
     */
    private boolean hideAdditional = true;

    public Chart() {

    }

    public void setChart(LineChart chart, boolean hideAdditional, IncomeInfographic incomeInfographic) {

        this.chart = chart;

        this.hideAdditional = hideAdditional;

        configureChartAppearance(incomeInfographic.totalSum);

        setData(incomeInfographic.data);
    }


    private void configureChartAppearance(String totalSum) {

        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setMaxHighlightDistance(300);
        chart.setNoDataText("");

        configureAxis(totalSum);

        // Animates X over 150 ms and Y over 350 ms each time the chart is configured.
        chart.animateXY(150, 350);
    }

    private void configureAxis(String totalSum) {
        chart.getXAxis().setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();

        // Asks for about three left-axis labels without forcing exact placement; the axis starts
        // at zero, so values never go below the bottom.
        leftAxis.setLabelCount(3, false);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setSpaceBottom(1f);
        leftAxis.setTextSize(14f);
        leftAxis.setDrawLabels(true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisMinimum(0f);

        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels are rounded down to whole numbers: 2.7 is shown as "2".
                return String.valueOf((int) Math.floor(value));
            }
        });

        chart.getAxisRight().setEnabled(false);

        adjustBackgroundAndAxis(hideAdditional, totalSum);
    }

    private void adjustBackgroundAndAxis(boolean hideAdditional, String totalSum) {
        // The total is compared as a string, so only the exact text "0" counts as empty; "0.00"
        // would still show the axis.
        if (hideAdditional || "0".equals(totalSum)) {
            chart.getAxisLeft().setEnabled(false);
            // Removing the viewport offsets lets the line fill the whole view when there are no
            // axis labels.
            chart.setViewPortOffsets(0, 0, 0, 0);
        } else {
            chart.getAxisLeft().setEnabled(true);
            chart.resetViewPortOffsets();
            chart.setBackgroundColor(ContextCompat.getColor(chart.getContext(), R.color.color_white));
        }

        chart.getLegend().setEnabled(false);
    }

    /**
     * Public so the chart can be refreshed with new points after setChart. Each point's x is its
     * list index and its y is totalSum truncated to an int, so 1234.9 plots as 1234. A null or
     * empty list clears the chart, which then shows nothing because the no-data text is empty.
     */
    public void setData(List<Datum> data) {

        ArrayList<Entry> values = new ArrayList<>();

        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                values.add(new Entry(i, data.get(i).totalSum.intValue()));
            }

            // A single point cannot form a line, so it is duplicated
            if(data.size() == 1)
                values.add(new Entry(1, data.get(0).totalSum.intValue()));

            LineDataSet dataSet = createDataSet(values);
            chart.setData(new LineData(dataSet));
        } else {
            chart.setData(null);
        }

        updateChart();
    }

    private LineDataSet createDataSet(ArrayList<Entry> values) {

        LineDataSet dataSet = new LineDataSet(values, "");

        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // A cubic Bézier with intensity 0.2 gives a gently smoothed curve through the points.
        dataSet.setCubicIntensity(0.2f);

        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(getChartFillDrawable());
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(1.8f);

        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setHighLightColor(Color.rgb(244, 117, 117));
        dataSet.setColor(ContextCompat.getColor(chart.getContext(), R.color.color_primary));
        dataSet.setDrawHorizontalHighlightIndicator(false);

        // The fill is drawn down to the left axis minimum, which configureAxis sets to 0, so the
        // area under the line is shaded down to zero.
        dataSet.setFillFormatter((dataSet1, dataProvider) -> chart.getAxisLeft().getAxisMinimum());

        dataSet.setDrawValues(false);

        return dataSet;
    }

    private Drawable getChartFillDrawable() {
        return ContextCompat.getDrawable(chart.getContext(), R.drawable.bg_chart_gradient);
    }

    private void updateChart() {
        // Both calls are needed: notifyDataSetChanged recomputes ranges from the new data, and
        // invalidate redraws the view.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

}
