package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;

/** Stand-in for MPAndroidChart's LineData (v3.1.0 API): the data sets of a line chart. */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }
}
