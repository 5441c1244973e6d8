package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the AmazingListView library's list (not served by any registry): a ListView that draws
 * the adapter's pinned section header over the top rows.
 */
public class AmazingListView extends ListView {
    private View header;
    private AmazingAdapter adapter;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        header = view;
        requestLayout();
    }

    public int getHeaderViewHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter that is not an AmazingAdapter fails here with ClassCastException, where the
        // library throws IllegalArgumentException.
        this.adapter = (AmazingAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public AmazingAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null)
            measureHeader();
    }

    private void measureHeader() {
        header.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header == null || adapter == null || getChildCount() == 0)
            return;
        int position = getFirstVisiblePosition();
        int state = adapter.getPinnedHeaderState(position);
        if (state == AmazingAdapter.PINNED_HEADER_GONE)
            return;
        // while the section's last row leaves, the header slides up with it and fades
        int height = header.getMeasuredHeight();
        int bottom = getChildAt(0).getBottom();
        int y = 0, alpha = 255;
        if (state == AmazingAdapter.PINNED_HEADER_PUSHED_UP && bottom < height) {
            y = bottom - height;
            alpha = 255 * Math.max(bottom, 0) / height;
        }
        adapter.configurePinnedHeader(header, position, alpha);
        measureHeader();
        canvas.save();
        canvas.translate(0, y);
        header.draw(canvas);
        canvas.restore();
    }
}
