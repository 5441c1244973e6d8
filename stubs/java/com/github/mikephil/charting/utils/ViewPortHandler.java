package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Stand-in for MPAndroidChart's ViewPortHandler (v3.1.0 API): the chart's content rect in pixels. */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    /** The live rect; the chart sets it before each draw. */
    public RectF getContentRect() {
        return contentRect;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public boolean isInBoundsTop(float y) {
        return y >= contentRect.top;
    }

    public boolean isInBoundsBottom(float y) {
        return y <= contentRect.bottom;
    }

    public boolean isInBoundsLeft(float x) {
        return x >= contentRect.left;
    }

    public boolean isInBoundsRight(float x) {
        return x <= contentRect.right;
    }
}
