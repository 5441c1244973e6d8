package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart's ChartData (v3.1.0 API): the data sets a chart shows. */
public class ChartData<S extends IDataSet<? extends Entry>> {
    private final List<S> dataSets;

    public ChartData(List<S> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The data set at index, or null when there is none. */
    public S getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public void addDataSet(S set) {
        dataSets.add(set);
    }

    public void setDrawValues(boolean enabled) {
        for (S set : dataSets)
            set.setDrawValues(enabled);
    }

    /** Entries in all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (S set : dataSets)
            count += set.getEntryCount();
        return count;
    }

    /** The entry of the highlighted data set nearest to the highlight's x and y, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        S set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(h.getX(), h.getY());
    }
}
