/*
 * Unlike the library, this stub plots all data sets and both y axes on the left axis's range, and
 * it neither zooms nor pans.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Stand-in for MPAndroidChart's BarLineChartBase (v3.1.0 API): a chart with x and y axes. Each draw maps
 * the axis range (set limits, else the data's) into the content rect, draws axes, limit lines and legend,
 * and lets the subclass draw the data. A tap selects the nearest entry and tells the listener.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private static final int LABEL_STEPS = 5;
    private YAxis axisLeft, axisRight;
    private XAxis xAxis;
    private Transformer transformer;
    private Paint axisPaint, limitPaint;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        axisLeft = new YAxis();
        axisRight = new YAxis();
        xAxis = new XAxis();
        transformer = new Transformer(getViewPortHandler());
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setTextSize(dp(10));
        limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** All data sets are plotted against the left axis' range. */
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        // The axis argument is ignored and one transformer serves both sides, whereas the library
        // keeps a separate transformer for the right axis.
        return transformer;
    }

    /** This stand-in never zooms. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This stand-in never pans. */
    public void setDragEnabled(boolean enabled) {
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // data bounds: x min, x max, y min, y max
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        if (b[0] > b[1])
            b = new float[] {0f, 1f, 0f, 1f};
        float xMin = xAxis.getAxisMinimum(b[0]), xMax = xAxis.getAxisMaximum(b[1]);
        float yMin = axisLeft.getAxisMinimum(b[2]), yMax = axisLeft.getAxisMaximum(b[3]);

        float pad = dp(10), text = axisPaint.getTextSize();
        float left = pad + (axisLeft.isDrawLabelsEnabled() ? labelWidth(axisLeft, yMin, yMax) + pad : 0);
        float right = pad + (axisRight.isDrawLabelsEnabled() ? labelWidth(axisRight, yMin, yMax) + pad : 0);
        float bottom = pad + (xAxis.isDrawLabelsEnabled() ? text + pad : 0) + (getLegend().isEnabled() ? text + pad : 0);
        RectF r = getViewPortHandler().getContentRect();
        r.set(left, pad, getWidth() - right, getHeight() - bottom);
        transformer.setRanges(xMin, xMax, yMin, yMax);

        drawAxis(canvas, axisLeft, true, yMin, yMax, r.left, Paint.Align.RIGHT);
        drawAxis(canvas, axisRight, true, yMin, yMax, r.right, Paint.Align.LEFT);
        drawAxis(canvas, xAxis, false, xMin, xMax, r.bottom, Paint.Align.CENTER);
        // The description is never drawn here, while the library draws an enabled description in a
        // corner of the chart.
        if (getLegend().isEnabled())
            drawLegend(canvas, r.left, getHeight() - pad);
        canvas.save();
        canvas.clipRect(r);
        drawData(canvas);
        canvas.restore();
    }

    /** Draws the data sets (and highlights) inside the content rect. */
    protected abstract void drawData(Canvas canvas);

    private float labelWidth(AxisBase axis, float min, float max) {
        return Math.max(axisPaint.measureText(axis.getValueFormatter().getFormattedValue(min)),
                axisPaint.measureText(axis.getValueFormatter().getFormattedValue(max)));
    }

    // a vertical (y) axis sits at x = pos, the horizontal (x) axis at y = pos
    private void drawAxis(Canvas c, AxisBase axis, boolean vertical, float min, float max, float pos, Paint.Align align) {
        RectF r = getViewPortHandler().getContentRect();
        float[] p = new float[2];
        axisPaint.setTextAlign(align);
        if (axis.isDrawAxisLineEnabled()) {
            if (vertical)
                c.drawLine(pos, r.top, pos, r.bottom, axisPaint);
            else
                c.drawLine(r.left, pos, r.right, pos, axisPaint);
        }
        for (int i = 0; i <= LABEL_STEPS && (axis.isDrawGridLinesEnabled() || axis.isDrawLabelsEnabled()); i++) {
            // Six labels sit at even steps from min to max, so they can land on unrounded values;
            // the library rounds the interval to readable steps.
            float value = min + (max - min) * i / LABEL_STEPS;
            p[0] = value;
            p[1] = value;
            transformer.pointValuesToPixel(p);
            String label = axis.getValueFormatter().getFormattedValue(value);
            if (vertical) {
                if (axis.isDrawGridLinesEnabled())
                    c.drawLine(r.left, p[1], r.right, p[1], axisPaint);
                if (axis.isDrawLabelsEnabled())
                    c.drawText(label, pos + (align == Paint.Align.RIGHT ? -dp(5) : dp(5)), p[1] + axisPaint.getTextSize() / 3, axisPaint);
            } else {
                if (axis.isDrawGridLinesEnabled())
                    c.drawLine(p[0], r.top, p[0], r.bottom, axisPaint);
                if (axis.isDrawLabelsEnabled())
                    c.drawText(label, p[0], pos + dp(5) + axisPaint.getTextSize(), axisPaint);
            }
        }
        for (LimitLine line : axis.getLimitLines()) {
            p[0] = line.getLimit();
            p[1] = line.getLimit();
            transformer.pointValuesToPixel(p);
            limitPaint.setColor(line.getLineColor());
            limitPaint.setStrokeWidth(dp(line.getLineWidth()));
            limitPaint.setTextSize(dp(line.getTextSize()));
            if (vertical) {
                c.drawLine(r.left, p[1], r.right, p[1], limitPaint);
                c.drawText(line.getLabel(), r.left + dp(2), p[1] - dp(2), limitPaint);
            } else {
                c.drawLine(p[0], r.top, p[0], r.bottom, limitPaint);
                c.drawText(line.getLabel(), p[0] + dp(2), r.top + limitPaint.getTextSize(), limitPaint);
            }
        }
    }

    // one colored square and label per data set, left to right
    private void drawLegend(Canvas c, float x, float baseline) {
        float size = axisPaint.getTextSize();
        axisPaint.setTextAlign(Paint.Align.LEFT);
        int color = axisPaint.getColor();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            if (set.getLabel() == null || set.getLabel().isEmpty())
                continue;
            axisPaint.setColor(set.getColor(0));
            c.drawRect(x, baseline - size, x + size, baseline, axisPaint);
            axisPaint.setColor(color);
            c.drawText(set.getLabel(), x + size * 1.5f, baseline, axisPaint);
            x += size * 3 + axisPaint.measureText(set.getLabel());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null)
            return false;
        if (event.getActionMasked() != MotionEvent.ACTION_UP)
            return true;
        // the entry nearest to the tap, in pixels
        Entry nearest = null;
        int nearestSet = -1;
        // No distance limit applies, so a tap anywhere selects the nearest entry; the library
        // ignores entries farther than its maximum highlight distance.
        double best = Double.MAX_VALUE;
        float[] p = new float[2];
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            for (int j = 0; set.isHighlightEnabled() && j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                p[0] = e.getX();
                p[1] = e.getY();
                transformer.pointValuesToPixel(p);
                double distance = Math.hypot(p[0] - event.getX(), p[1] - event.getY());
                if (distance < best) {
                    best = distance;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        if (nearest == null) {
            highlightValues(null);
            if (listener != null)
                listener.onNothingSelected();
        } else {
            // Tapping the entry that is already highlighted highlights it again, whereas the
            // library clears the highlight.
            Highlight h = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            highlightValue(h);
            if (listener != null)
                listener.onValueSelected(nearest, h);
        }
        performClick();
        return true;
    }
}
