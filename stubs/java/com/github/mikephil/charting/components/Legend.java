package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend (v3.1.0 API): whether the data set labels are shown under the chart. */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
