package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's Chart (v3.1.0 API): a View holding the data, the highlighted values and
 * the selection listener; shows the no-data text while there is no data. Subclasses draw the data.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    /** getPaint key of the paint for the no-data text. */
    public static final int PAINT_INFO = 7;

    T data;
    Highlight[] highlighted;
    OnChartValueSelectedListener listener;
    boolean touchEnabled;
    private String noDataText;
    private Paint infoPaint, valuePaint;
    private ValueFormatter valueFormatter;
    private Description description;
    private Legend legend;
    private ViewPortHandler viewPortHandler;
    private ChartAnimator animator;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Creates the chart's parts; runs in the constructor, so subclasses set up theirs here, not in field initializers. */
    protected void init() {
        touchEnabled = true;
        noDataText = "No chart data available.";
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12));
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dp(9));
        valueFormatter = new ValueFormatter();
        description = new Description();
        legend = new Legend();
        viewPortHandler = new ViewPortHandler();
        animator = new ChartAnimator();
    }

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** The paint for the given key (only PAINT_INFO), or null. */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? infoPaint : null;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Highlights the given values (null or empty: none) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlightValues(high == null ? null : new Highlight[] {high});
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Animations are not played by this stand-in: the chart is redrawn complete. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            if (noDataText != null && !noDataText.isEmpty())
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        drawChart(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    // draws the value of entry index of set above x,y when the set shows values
    void drawValue(Canvas canvas, IDataSet<?> set, int index, float value, float x, float y) {
        if (!set.isDrawValuesEnabled())
            return;
        valuePaint.setColor(set.getValueTextColor(index));
        canvas.drawText(valueFormatter.getFormattedValue(value), x, y - dp(4), valuePaint);
    }
}
