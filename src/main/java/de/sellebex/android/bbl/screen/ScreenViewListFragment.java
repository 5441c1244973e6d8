/*
 * A list-based screen fragment whose list holds only an advertising entry. The entry is drawn
 * through a section list adapter that wraps each entry in its own vertical layout with a section
 * header on top. The factory stores the content type name under the same contenttype key that
 * ScreenViewFragment uses.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.BBLContentSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.generic.GenericSectionListAdapter;

import java.util.LinkedList;

public class ScreenViewListFragment extends BBLContentSectionListFragment {

    public static ScreenViewListFragment newInstance(ContentType contentType) {
        ScreenViewListFragment f = new ScreenViewListFragment();
        Bundle b = new Bundle();
        b.putString("contenttype", contentType.name());
        f.setArguments(b);
        return f;
    }

    @Override
    public void buildEntrys(int howMuch) {
        // The requested count is ignored; every call replaces the list with a single advertising
        // entry.
        entries = new LinkedList<>();
        entries.add(new AdvertisingEntry(getContext()));
    }

    @Override
    protected GenericSectionListAdapter getGenericSectionListAdapter(Cursor cursor) {
        return new ScreenEntrySectionListAdapter(getContext(), cursor);
    }

    public class ScreenEntrySectionListAdapter extends ContentEntrySectionListAdapter {

        public ScreenEntrySectionListAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            // The adapter's total follows the number of entries in the list; when the list is
            // null, it keeps whatever the superclass set.
            if (null != ScreenViewListFragment.this.entries) {
                total = ScreenViewListFragment.this.entries.size();
            }
        }

        @Override
        public int getPinnedHeaderState(int position) {
            int state = super.getPinnedHeaderState(position);
            // Looks up the entry at the same position given to the adapter, so positions must
            // index the entries list.
            if (getSectionForPosition(position) == 0 &&
                    ((ContentEntry) ScreenViewListFragment.this.entries.get(position)).section == null) {
                // we do not show the first section, if there is not set any
                return 0;
            }
            return state;
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            ContentEntry entry = (ContentEntry) getItem(position);
            // Each call builds a new wrapper and ignores convertView. ScreenEntry instances draw
            // into the wrapper themselves, and other entries go through the shared fillLayout.
            LinearLayout v = new LinearLayout(ScreenViewListFragment.this.getActivity());
            v.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(ScreenViewListFragment.this.getContext());
            v.addView(inflater.inflate(R.layout.section_header, null));
            v.addView(inflater.inflate(entry.layoutId, null));
            if (entry instanceof ScreenEntry) {
                ((ScreenEntry) entry).setView(v);
            } else {
                ScreenContentListAdapter.fillLayout(entry, v);
            }
            appendDivider(position, v);
            return v;
        }
    }
}
