// Small stand-in for the MPAndroidChart library, written for this project.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public enum AxisDependency { LEFT, RIGHT }

    public void setPosition(YAxisLabelPosition position) { }

    public void setSpaceBottom(float percent) { }
}
