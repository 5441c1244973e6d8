package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's XAxis (v3.1.0 API): the horizontal axis, drawn below the content. */
public class XAxis extends AxisBase {
}
