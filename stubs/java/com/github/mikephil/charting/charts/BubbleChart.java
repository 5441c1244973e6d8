package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;
import com.github.mikephil.charting.renderer.BubbleChartRenderer;

/**
 * Stand-in for MPAndroidChart's BubbleChart (v3.1.0 API): entries drawn as circles at x/y by its
 * BubbleChartRenderer, which also draws the highlighted entries.
 */
public class BubbleChart extends BarLineChartBase<BubbleData> implements BubbleDataProvider {
    private BubbleChartRenderer renderer;

    public BubbleChart(Context context) {
        super(context);
    }

    public BubbleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        renderer = new BubbleChartRenderer(this, getAnimator(), getViewPortHandler());
    }

    public void setRenderer(BubbleChartRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public BubbleData getBubbleData() {
        return data;
    }

    @Override
    protected void drawData(Canvas canvas) {
        renderer.drawData(canvas);
        // Any non-null highlight array, even an empty one, reaches drawHighlighted in this stub,
        // unlike MPAndroidChart, which skips it when no value is highlighted.
        if (highlighted != null)
            renderer.drawHighlighted(canvas, highlighted);
    }
}
