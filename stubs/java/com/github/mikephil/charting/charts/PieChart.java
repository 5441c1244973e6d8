package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Stand-in for MPAndroidChart's PieChart (v3.1.0 API): a ring of slices (arcs sized by value, colored by
 * the data set, clockwise from the top) around a hole with the center text; entry labels and values sit
 * on their slices. Taps select nothing.
 */
public class PieChart extends Chart<PieData> {
    private float holeRadius; // percent of the radius
    private float centerTextSize; // dp
    private CharSequence centerText;
    private Paint slicePaint, labelPaint;
    private TextPaint centerPaint;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        holeRadius = 50f;
        centerTextSize = 12f;
        slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        slicePaint.setStyle(Paint.Style.STROKE);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(dp(10));
        centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        labelPaint.setColor(color);
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSetByIndex(0);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - dp(2);
        // The hole is left unpainted and no translucent ring is drawn around it here, unlike
        // MPAndroidChart, which by default fills the hole white and draws a translucent circle at
        // 55 percent of the radius.
        float hole = radius * holeRadius / 100f;
        // each slice is an arc stroked between the hole and the outer radius
        float mid = (radius + hole) / 2f;
        RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
        slicePaint.setStrokeWidth(radius - hole);
        float total = 0f;
        for (int i = 0; set != null && i < set.getEntryCount(); i++)
            total += set.getEntryForIndex(i).getValue();
        if (set != null && total > 0f) {
            float gap = set.getEntryCount() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / mid) : 0f;
            float angle = 270f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                PieEntry e = set.getEntryForIndex(i);
                float sweep = e.getValue() / total * 360f;
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), false, slicePaint);
                double middle = Math.toRadians(angle + sweep / 2f);
                float x = cx + mid * (float) Math.cos(middle), y = cy + mid * (float) Math.sin(middle);
                if (e.getLabel() != null)
                    canvas.drawText(e.getLabel(), x, y, labelPaint);
                drawValue(canvas, set, i, e.getValue(), x, y + labelPaint.getTextSize() * 1.5f);
                angle += sweep;
            }
        }
        if (centerText != null && centerText.length() > 0) {
            centerPaint.setTextSize(dp(centerTextSize));
            int width = (int) Math.max(1f, 2f * (hole > 0f ? hole : radius) * 0.9f);
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
