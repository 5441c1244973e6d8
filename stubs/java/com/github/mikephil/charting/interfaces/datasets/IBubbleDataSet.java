package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BubbleEntry;

/** Stand-in for MPAndroidChart's IBubbleDataSet (v3.1.0 API): a data set of bubbles. */
public interface IBubbleDataSet extends IDataSet<BubbleEntry> {
    /** The largest entry size, the reference when sizes are normalized. */
    float getMaxSize();

    boolean isNormalizeSizeEnabled();

    float getHighlightCircleWidth();
}
