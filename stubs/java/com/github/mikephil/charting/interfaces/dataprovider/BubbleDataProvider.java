package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.utils.Transformer;

/** Stand-in for MPAndroidChart's BubbleDataProvider (v3.1.0 API): what a bubble renderer needs from its chart. */
public interface BubbleDataProvider {
    BubbleData getBubbleData();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
