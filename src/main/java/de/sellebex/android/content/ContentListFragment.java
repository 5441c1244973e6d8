/*
 * Base for list screens whose rows are built in code instead of loaded from a data source. init
 * switches off refresh, URLs, the persistence manager and the empty view, then reads the mode from
 * the arguments. It calls buildEntrys, which subclasses implement to fill entries, and
 * homeAsBackButton may then disable the drawer indicator. Each onResume builds a new adapter over
 * entries while keeping the scroll position, and each click is passed to the tapped entry.
 */
package de.sellebex.android.content;

import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.fragment.ListFragment;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.navigation.NavigationDrawerCommonActivity;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

import java.util.List;

public abstract class ContentListFragment extends ListFragment implements ContentControllerInterface {

	protected ContentListAdapter listAdapter = null;
	protected List<ContentEntry> entries = null;
	protected int modus = 0;

	public ContentListFragment() {
		super();
	}

	@Override
	protected void init() {
		//override default fragment-settings
		refreshConfig = new RefreshConfig(RefreshType.NONE, 0);
		disableRefresh = true;
		md5URL = null;
		dataURL = null;
		pm = null;
		showEmptyView = false;

		if (this.getArguments() != null) {
			// A missing key makes getInt return 0, the same value as the default mode.
			this.modus = this.getArguments().getInt(Constants.CONTENTTYPE_INTENT_INTEGER);
		}
		buildEntrys(this.modus);
		if (homeAsBackButton(this.modus)) {
			// The cast assumes the host is a NavigationDrawerCommonActivity.
			if (getActivity() != null) {
				((NavigationDrawerCommonActivity)getActivity()).setDrawerIndicatorEnabled(false);
			}
		}
	}

	@Override
	public abstract void buildEntrys(int modus);

	public abstract boolean homeAsBackButton(int modus);

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (getActivity() != null) {
			// The position indexes entries directly, because the adapter is built over the same
			// list.
			ContentEntry c = entries.get(position);
			c.onListItemClick(getActivity(), l,  v, position, id);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		this.showData();
	}

	@Override
	protected void showData() {
		if (getActivity() == null) {
			return;
		}

		//remember position and offset from top of list
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// The first visible child's offset from the top, or 0 for an empty list; it is restored
		// after the new adapter is set, so a rebuild does not jump to the top.
		int top = (v == null) ? 0 : (v.getTop() );

		this.setListAdapter(this.listAdapter = new ContentListAdapter(getActivity(), entries));
		// Restore previous view (position and top) on list
	    getListView().setSelectionFromTop(index, top);
	}

	@Override
	protected Cursor getCursor() {
		return null;
	}

	@Override
	protected CursorAdapter getCursorAdapter(Cursor cursor) {
		return null;
	}

	@Override
	protected GenericData getGenericData(Handler h, GenericPMInterface pmi, DataStatusPM dpm, String s) {
		return null;
	}

}
