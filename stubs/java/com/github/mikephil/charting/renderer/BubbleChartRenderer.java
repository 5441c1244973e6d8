package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's BubbleChartRenderer (v3.1.0 API): draws each entry as a filled circle and
 * each highlighted entry as a ring around it.
 */
public class BubbleChartRenderer {
    protected BubbleDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleChartRenderer(BubbleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Diameter in pixels: the entry size (relative to maxSize when normalized) times the reference,
     * which is the smaller of one x unit and the content height in pixels.
     */
    protected float getShapeSize(float entrySize, float maxSize, float reference, boolean normalizeSize) {
        float factor = normalizeSize ? (maxSize == 0f ? 1f : (float) Math.sqrt(entrySize / maxSize)) : entrySize;
        return reference * factor;
    }

    // the smaller of one x unit and the content height, in pixels
    private float referenceSize(Transformer trans) {
        float[] unit = {0f, 0f, 1f, 0f};
        trans.pointValuesToPixel(unit);
        return Math.min(Math.abs(unit[2] - unit[0]), mViewPortHandler.contentBottom() - mViewPortHandler.contentTop());
    }

    public void drawData(Canvas c) {
        BubbleData data = mChart.getBubbleData();
        float[] p = new float[2];
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBubbleDataSet set = data.getDataSetByIndex(i);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float reference = referenceSize(trans);
            // Every entry is drawn here, with no check against the content rect, unlike
            // MPAndroidChart, which skips bubbles lying wholly outside it.
            for (int j = 0; j < set.getEntryCount(); j++) {
                BubbleEntry e = set.getEntryForIndex(j);
                p[0] = e.getX();
                p[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(p);
                mRenderPaint.setColor(set.getColor(j));
                c.drawCircle(p[0], p[1], getShapeSize(e.getSize(), set.getMaxSize(), reference, set.isNormalizeSizeEnabled()) / 2f, mRenderPaint);
            }
        }
    }

    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BubbleData data = mChart.getBubbleData();
        float[] p = new float[2];
        for (Highlight h : indices) {
            IBubbleDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            BubbleEntry e = (BubbleEntry) data.getEntryForHighlight(h);
            if (set == null || e == null || !set.isHighlightEnabled())
                continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            p[0] = e.getX();
            p[1] = e.getY() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(p);
            // The ring takes the set's first color unchanged here, unlike MPAndroidChart, which
            // uses the entry's own color with its brightness halved.
            mHighlightPaint.setColor(set.getColor(0));
            mHighlightPaint.setStrokeWidth(set.getHighlightCircleWidth());
            c.drawCircle(p[0], p[1], getShapeSize(e.getSize(), set.getMaxSize(), referenceSize(trans), set.isNormalizeSizeEnabled()) / 2f, mHighlightPaint);
        }
    }
}
