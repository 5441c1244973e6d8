/*
 * A bubble chart used as a shot chart. All axes, grid lines, labels, the legend and the
 * description are turned off so that only the bubbles remain, and a court image is laid behind the
 * plot area. The image is created on the first draw that has data and is kept aligned with the
 * chart's content rectangle on every later draw. The chart must sit inside a RelativeLayout, since
 * onDraw casts its parent to one.
 */
package de.sellebex.android.bbl.liveticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BubbleChart;

import de.sellebex.android.bbl.R;

public class ShotChart extends BubbleChart {
    /**
     * imageView and container are created together on the first draw with data and reused
     * afterwards.
     */
    ImageView imageView;
    LinearLayout container;

    public ShotChart(Context context) {
        super(context);
    }

    public ShotChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShotChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The left axis and the x axis both start at 0, so entry coordinates count from the plot's
     * bottom-left corner. The empty no-data text keeps the view blank before data arrives.
     */
    @Override
    protected void init() {
        super.init();
        getAxisLeft().setDrawGridLines(false);
        getAxisLeft().setDrawLabels(false);
        getAxisLeft().setDrawAxisLine(false);
        getAxisRight().setDrawGridLines(false);
        getAxisRight().setDrawLabels(false);
        getAxisRight().setDrawAxisLine(false);
        getXAxis().setDrawGridLines(false);
        getXAxis().setDrawLabels(false);
        getXAxis().setDrawAxisLine(false);
        getLegend().setEnabled(false);
        setNoDataText("");
        getAxisLeft().setAxisMinimum(0f);
        getXAxis().setAxisMinimum(0f);
        getDescription().setEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getData() != null) {
            Drawable fieldDrawable = ContextCompat.getDrawable(getContext(), R.drawable.field);
            RelativeLayout parentLayout = (RelativeLayout) getParent();
            // the field image is placed once behind the chart inside the parent layout
            if (imageView == null && container == null) {
                imageView = new ImageView(getContext());
                imageView.setBackgroundDrawable(fieldDrawable);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                container = new LinearLayout(getContext());
                // The container copies the chart's own layout params, so it gets the same
                // positioning rules inside the RelativeLayout.
                container.setLayoutParams(
                        new RelativeLayout.LayoutParams(
                                getLayoutParams()
                        )
                );
                container.addView(imageView);
                // Index 0 makes the container the first child, so the parent draws it before the
                // chart and the image appears underneath.
                parentLayout.addView(container, 0);
            }
            RectF contentRect = getViewPortHandler().getContentRect();

            // Padding moves the image onto the plot area. For example, a content rect left of 40
            // and top of 20 with the chart's top at 100 gives padding of 40 left and 120 top. The
            // image is then sized to the rect's width and height.
            container.setPadding((int) contentRect.left, (int) contentRect.top + this.getTop(), 0, 0);
            imageView.getLayoutParams().width = (int) contentRect.width();
            imageView.getLayoutParams().height = (int) contentRect.height();
        }
    }
}
