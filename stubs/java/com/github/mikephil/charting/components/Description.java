package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (v3.1.0 API). Callers only switch it off and no caller sets
 * a text, so there is nothing to draw.
 */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
