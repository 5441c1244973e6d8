package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Stand-in for the AmazingListView library's AmazingAdapter (not served by any registry): a sectioned
 * adapter whose rows show their section header on a section's first row, and which tells
 * AmazingListView how to draw the pinned header.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {
    /** Pinned header states: hidden, shown at the top, pushed up by the next section's first row. */
    static final int PINNED_HEADER_GONE = 0;
    static final int PINNED_HEADER_VISIBLE = 1;
    static final int PINNED_HEADER_PUSHED_UP = 2;

    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0)
            return PINNED_HEADER_GONE;
        // the last row of a section pushes the header up
        int nextSectionStart = getPositionForSection(getSectionForPosition(position) + 1);
        return nextSectionStart != -1 && position == nextSectionStart - 1 ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        return view;
    }

    /** Paging hook; no caller announces more pages, so this stand-in never requests one. */
    protected abstract void onNextPageRequested(int page);

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /** Fills the pinned header for the row at position; alpha (0-255) fades it while pushed up. */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    /** Section titles, or only their first letters when trailOnly is true. */
    public abstract String[] getSections(boolean trailOnly);
}
