/*
 * Shows a list in an AmazingListView found by an id from the subclass, with an optional pinned
 * section header. The adapter comes from the subclass's GenericSectionListAdapter. getListView,
 * setListAdapter and getListAdapter are overridden to work on that view, and item clicks in both
 * places go to onListItemClick.
 */
package de.sellebex.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.foound.widget.AmazingListView;

import de.sellebex.android.generic.GenericSectionListAdapter;

public abstract class SectionListFragment extends CommonListFragment {

    protected AmazingListView listView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The parent class can return no view; then nothing is set up.
        if(view == null)
            return null;

        listView = ((AmazingListView) view.findViewById(getListviewLayoutId()));

        // -1 from the subclass means no pinned header.
        if(getSectionHeaderLayoutId() != -1) {
            listView.setPinnedHeaderView(inflater.inflate(getSectionHeaderLayoutId(), listView, false));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Passes the cached AmazingListView as the list argument instead of the
                // AdapterView the click came from.
                onListItemClick(getListView(), v, position, id);
            }
        });

        return view;
    }

    protected abstract int getListviewLayoutId();

    protected abstract int getSectionHeaderLayoutId();

    @Override
    public ListView getListView() {
        // Looked up lazily when onCreateView has not set it yet; this needs the view to exist.
        if(listView == null) {
            listView = ((AmazingListView) findViewById(getListviewLayoutId()));
        }

        return listView;
    }


    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);

        // The click listener is set again with each adapter.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                onListItemClick(getListView(), v, position, id);
            }
        });
    }

    public ListAdapter getListAdapter() {
        ListAdapter adapter = getListView().getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
        // added; unwrapping returns the adapter that was set.
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter)adapter).getWrappedAdapter();
        } else {
            return adapter;
        }
    }

    @Override
    BaseAdapter getAdapter(Cursor cr) {
        return getGenericSectionListAdapter(cr);
    }


    protected abstract GenericSectionListAdapter getGenericSectionListAdapter(Cursor cr);

}
