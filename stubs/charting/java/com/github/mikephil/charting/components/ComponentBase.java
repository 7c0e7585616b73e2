// Small stand-in for the MPAndroidChart library, written for this project.
package com.github.mikephil.charting.components;

// The chart draws no description, legend or axis, so their settings are taken and ignored.
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) { }

    public void setTextColor(int color) { }

    public void setTextSize(float size) { }
}
