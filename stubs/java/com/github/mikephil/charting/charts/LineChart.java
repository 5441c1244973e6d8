package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Stand-in for MPAndroidChart's LineChart (v3.1.0 API): each data set is a line through its entries,
 * optionally filled down (or up) to the zero value, with circles and values when enabled; a highlighted
 * value gets cross lines.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private Paint paint;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void drawData(Canvas canvas) {
        Transformer trans = getTransformer(YAxis.AxisDependency.LEFT);
        RectF r = getViewPortHandler().getContentRect();
        float[] p = new float[2];
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() == 0)
                continue;
            Path line = new Path();
            float firstX = 0f, lastX = 0f;
            paint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                p[0] = e.getX();
                p[1] = e.getY();
                trans.pointValuesToPixel(p);
                if (j == 0) {
                    line.moveTo(p[0], p[1]);
                    firstX = p[0];
                } else {
                    line.lineTo(p[0], p[1]);
                }
                lastX = p[0];
                // Circles are painted in the line's colors and before the line, so the line
                // crosses them; the library has its own circle colors and draws circles on top.
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor(j));
                    canvas.drawCircle(p[0], p[1], dp(4), paint);
                }
                drawValue(canvas, set, j, e.getY(), p[0], p[1]);
            }
            if (set.isDrawFilledEnabled()) {
                // the zero value's pixel row, kept inside the content rect
                p[0] = 0f;
                p[1] = 0f;
                trans.pointValuesToPixel(p);
                float zeroY = Math.max(r.top, Math.min(r.bottom, p[1]));
                Path fill = new Path(line);
                fill.lineTo(lastX, zeroY);
                fill.lineTo(firstX, zeroY);
                fill.close();
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            // The whole line takes one color, whereas the library colors each segment separately
            // when a set has several colors.
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);
        }
        if (highlighted == null)
            return;
        // One fixed color for all highlights; the library uses each set's highlight color, which
        // defaults to this.
        paint.setColor(android.graphics.Color.rgb(255, 187, 115));
        for (Highlight h : highlighted) {
            p[0] = h.getX();
            p[1] = h.getY();
            trans.pointValuesToPixel(p);
            canvas.drawLine(p[0], r.top, p[0], r.bottom, paint);
            canvas.drawLine(r.left, p[1], r.right, p[1], paint);
        }
    }
}
