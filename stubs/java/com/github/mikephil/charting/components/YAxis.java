package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's YAxis (v3.1.0 API): a vertical axis, left or right of the content. */
public class YAxis extends AxisBase {
    /** The axis a data set's values are plotted against. */
    public enum AxisDependency { LEFT, RIGHT }
}
