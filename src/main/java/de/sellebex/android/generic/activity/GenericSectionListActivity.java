/*
 * Ties the list logic to a sectioned list view with an optional pinned header, found by an id the
 * subclass supplies. onCreate finds the list and attaches the header and click handling. It then
 * shows the stored rows at once, before onResume decides whether to refresh. Adapters come from
 * getGenericSectionListAdapter.
 */
package de.sellebex.android.generic.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.foound.widget.AmazingListView;

import de.sellebex.android.generic.GenericSectionListAdapter;

public abstract class GenericSectionListActivity extends GenericCommonListActivity
{
	protected AmazingListView listView;

	protected abstract GenericSectionListAdapter getGenericSectionListAdapter(Cursor cursor);

	protected abstract int getListviewLayoutId();

	protected abstract int getSectionHeaderLayoutId();

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The content view holding this id must already be set when super.onCreate returns.
		listView = (AmazingListView) findViewById(getListviewLayoutId());

		// -1 means the subclass has no section header.
		if (getSectionHeaderLayoutId() != -1)
		{
			// Inflating with the list as parent, but not attached, gives the header the list's
			// layout parameters.
			View sectionHeaderView = (View) LayoutInflater.from(this).inflate(getSectionHeaderLayoutId(), listView, false);
			listView.setPinnedHeaderView(sectionHeaderView);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clicks go to the subclass's onListItemClick with the list view itself as first
				// argument.
				onListItemClick(getListView(), view, position, id);

			}
		});

		showData();
	}

	@Override
	public ListView getListView()
	{
		if (listView == null)
		{
			listView = (AmazingListView) findViewById(getListviewLayoutId());
		}

		return listView;
	}

	@Override
	protected void setListAdapter(ListAdapter adapter)
	{

		getListView().setAdapter(adapter);
		// The click listener is registered again with each new adapter and forwards to
		// onListItemClick.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onListItemClick(getListView(), view, position, id);
			}
		});
	}

	// liefert den Adapter ohne einen eventuellen Header-Wrapper
	public ListAdapter getListAdapter()
	{
		ListAdapter adapter = getListView().getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
		// added; unwrapping returns the subclass's own adapter.
		if (adapter instanceof HeaderViewListAdapter)
		{
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		else
		{
			return adapter;
		}
	}

	@Override
	protected BaseAdapter getAdapter(Cursor cursor)
	{
		return getGenericSectionListAdapter(cursor);
	}

}
