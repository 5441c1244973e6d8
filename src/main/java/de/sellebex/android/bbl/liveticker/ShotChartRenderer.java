/*
 * Replaces the bubble chart's highlight drawing with a circle around each selected shot. For each
 * highlight it visits the set it names, or every set when the index is -1. It then finds the entry
 * at the highlighted x and y and converts its position and size to pixels. The circle is drawn in
 * the set's color at half alpha. Reusing the three buffers avoids allocating arrays on each draw.
 */
package de.sellebex.android.bbl.liveticker;

import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.renderer.BubbleChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * own implementation of BubbleChartRenderer for highlighting a shot in the ShotChart by drawing a circle
 * for the selected shot
 */
class ShotChartRenderer extends BubbleChartRenderer
{
    /**
     * buffer for collecting the Size of a bubble
     */
    private final float[] sizeBuffer = new float[4];

    /**
     * buffer for collecting the point coordinates of a bubble
     */
    private final float[] pointBuffer = new float[2];

    /**
     * buffer for color calculations
     */
    private final float[] _hsvBuffer = new float[3];

    public ShotChartRenderer(BubbleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler)
    {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices)
    {
        BubbleData bubbleData = mChart.getBubbleData();

        // The x phase is clamped to 0..1, while the y phase is used as is.
        float phaseX = Math.max(0f, Math.min(1f, mAnimator.getPhaseX()));
        float phaseY = mAnimator.getPhaseY();

        for (Highlight high : indices) {
            int start = high.getDataSetIndex() == -1 ? 0 : high.getDataSetIndex();
            int end = high.getDataSetIndex() == -1 ? bubbleData.getDataSetCount() : high.getDataSetIndex() + 1;

            if (end - start < 1)
                continue;

            for (int j = start; j < end; j++) {
                IBubbleDataSet set = bubbleData.getDataSetByIndex(j);

                if (set == null || !set.isHighlightEnabled())
                    continue;

                BubbleEntry e = (BubbleEntry) set.getEntryForXValue(high.getX(), high.getY());

                // The y must match exactly, so another shot at the same x but a different y is not
                // circled.
                if (e == null || e.getY() != high.getY())
                    continue;

                int entryIndex = set.getEntryIndex(e);

                Transformer trans = mChart.getTransformer(set.getAxisDependency());

                // The x values 0 and 1 become pixels, so their distance is the width of one x
                // unit, which caps the bubble size.
                sizeBuffer[0] = 0f;
                sizeBuffer[2] = 1f;

                trans.pointValuesToPixel(sizeBuffer);

                boolean isNormalizeSize = set.isNormalizeSizeEnabled();

                // calculate the full width of 1 step on the x-axis
                final float normalizeWidth = Math.abs(sizeBuffer[2] - sizeBuffer[0]);
                final float maxBubbleWidth = normalizeWidth;
                final float maxBubbleHeight = Math.abs(mViewPortHandler.contentBottom() - mViewPortHandler.contentTop());
                final float referenceSize = Math.min(maxBubbleHeight, maxBubbleWidth);

                // At phase 1 this is the entry's own x; at phase 0 it is the entry index.
                pointBuffer[0] = (e.getX() - entryIndex) * phaseX + entryIndex;
                pointBuffer[1] = e.getY() * phaseY;
                trans.pointValuesToPixel(pointBuffer);

                float shapeHalf = getShapeSize(e.getSize(), set.getMaxSize(), referenceSize, isNormalizeSize) / 2f;

                // A bubble wholly above, below or left of the content area is skipped.
                if (!mViewPortHandler.isInBoundsTop(pointBuffer[1] + shapeHalf) ||
                        !mViewPortHandler.isInBoundsBottom(pointBuffer[1] - shapeHalf) ||
                        !mViewPortHandler.isInBoundsLeft(pointBuffer[0] + shapeHalf))
                    continue;

                // Past the right edge, the loop over the remaining sets for this highlight stops.
                if (!mViewPortHandler.isInBoundsRight(pointBuffer[0] - shapeHalf))
                    break;

                int originalColor = set.getColor(entryIndex);

                Color.RGBToHSV(Color.red(originalColor), Color.green(originalColor),
                        Color.blue(originalColor), _hsvBuffer);

                // Only the alpha changes: an opaque color (255) becomes 127.
                int color = Color.HSVToColor((int) ((double) Color.alpha(originalColor) * 0.5), _hsvBuffer);
                mHighlightPaint.setColor(color);
                mHighlightPaint.setStrokeWidth(set.getHighlightCircleWidth());

                c.drawCircle(
                        pointBuffer[0],
                        pointBuffer[1],
                        shapeHalf,
                        mHighlightPaint);
            }
        }
    }
}
