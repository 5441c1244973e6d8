package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart's BubbleDataSet (v3.1.0 API): entries drawn as circles. */
public class BubbleDataSet extends DataSet<BubbleEntry> implements IBubbleDataSet {
    private float highlightCircleWidth = 2.5f;
    private boolean normalizeSize = true;

    public BubbleDataSet(List<BubbleEntry> entries, String label) {
        super(entries, label);
    }

    public void setHighlightCircleWidth(float width) {
        highlightCircleWidth = width;
    }

    @Override
    public float getHighlightCircleWidth() {
        return highlightCircleWidth;
    }

    /** When enabled, sizes are drawn relative to the largest entry; otherwise as given. */
    public void setNormalizeSizeEnabled(boolean enabled) {
        normalizeSize = enabled;
    }

    @Override
    public boolean isNormalizeSizeEnabled() {
        return normalizeSize;
    }

    @Override
    public float getMaxSize() {
        float max = 0f;
        for (int i = 0; i < getEntryCount(); i++)
            max = Math.max(max, getEntryForIndex(i).getSize());
        return max;
    }
}
