// Small stand-in for the MPAndroidChart library, written for this project.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

// Only the minimum is kept, for the fill line; the chart draws no axis, grid or labels.
public abstract class AxisBase extends ComponentBase {

    protected float axisMinimum = 0f;

    public void setLabelCount(int count, boolean force) { }

    public void setDrawGridLines(boolean enabled) { }

    public void setAxisLineColor(int color) { }

    public void setDrawLabels(boolean enabled) { }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setValueFormatter(ValueFormatter formatter) { }
}
