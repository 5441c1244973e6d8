/*
 * Shows a fixed menu of ContentEntry items in sections, with no remote data, data store or cursor.
 * init turns off refresh, URLs and the empty view, then builds entries from
 * ContentHelper.createMenu for the fragment's content type. ContentEntrySectionListAdapter ignores
 * its cursor, groups the entries by section title in first-seen order, and builds a header plus an
 * entry layout for each row. Clicks are passed on to the entry itself.
 */
package de.sellebex.android.bbl.content;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.R;
import de.sellebex.android.content.ContentControllerInterface;
import de.sellebex.android.content.ContentListAdapter;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.GenericSectionListAdapter;
import de.sellebex.android.navigation.NavigationDrawerCommonActivity;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

import java.util.LinkedList;
import java.util.List;

public class BBLContentSectionListFragment extends BBLSectionListFragment implements ContentControllerInterface {

	protected List<ContentEntry> entries = null;
	/**
	 * Holds the header layout id taken from the superclass in init; it stays 0 until init has run.
	 */
	protected int sectionHeaderLayoutId = 0;
	
	
	@Override
	protected GenericSectionListAdapter getGenericSectionListAdapter(Cursor cursor) {
		return new ContentEntrySectionListAdapter(getContext(), cursor);
		
	}

	public static BBLContentSectionListFragment newInstance(ContentType contenttype) {
		BBLContentSectionListFragment f = new BBLContentSectionListFragment();
		
		Bundle args = new Bundle();
		args.putString("contenttype",contenttype.name());
		args.putInt("contenttype.initent.integer", contenttype.ordinal());
		f.setArguments(args);
		return f;
	}
	
	public void buildEntrys(int type) {
		entries = ContentHelper.createMenu(getContentType());
	}

	protected void init() {
		/*
		 * Refresh nicht benötigt
		 */
		this.refreshConfig = new RefreshConfig(RefreshType.NONE, 0);
		this.disableRefresh = true;

		this.md5URL = null;
		this.dataURL = null;
		this.pm = null;
		
		this.showEmptyView = false;
		// Calls the superclass version directly, because the override below returns this field,
		// which would still be 0.
		sectionHeaderLayoutId = super.getSectionHeaderLayoutId();

		
		// The argument is not used; the menu is built from getContentType.
		buildEntrys(0);
		
		// homeAsBackButton returns false in this class, so the drawer indicator is left as it is.
		if (homeAsBackButton(0) && getActivity() != null) {
			((NavigationDrawerCommonActivity)getActivity()).setDrawerIndicatorEnabled(false);
		}
		
		
	}

	protected int getSectionHeaderLayoutId() {
		return sectionHeaderLayoutId;
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		((ContentEntry) l.getItemAtPosition(position)).onListItemClick(getActivity(), l, v, position, id);
	}
	
	@Override
	protected Cursor getCursor() {
		return null;
	}

	@Override
	protected GenericData getGenericData(Handler handler, GenericPMInterface pm, DataStatusPM dpm, String dataStatusKey) {
		return null;
	}
	

	public class ContentEntrySectionListAdapter extends BekoSectionListAdapter {

		public ContentEntrySectionListAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			// The count comes from the entry list, because getCursor returns null. The entries
			// must be built before the adapter is created, or total is never set.
			if (entries != null) {
				total = entries.size();
			}
		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			// Each call builds a new vertical layout with a section header view and the entry's
			// own layout, without reusing convertView, and then binds the entry into it.
			ContentEntry entry = (ContentEntry) getItem(position);
			LinearLayout layout = new LinearLayout(BBLContentSectionListFragment.this.getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(BBLContentSectionListFragment.this.getContext());
			layout.addView(inflater.inflate(R.layout.section_header, null));
			layout.addView(inflater.inflate(entry.layoutId, null));
			ContentListAdapter.fillLayout(entry, layout);
			appendDivider(position, layout);

			return layout;
		}

		@Override
		protected void copyToList(Cursor cursor) {
			// The cursor is ignored. Distinct section titles are kept in first-seen order:
			// sections A, B, A, C give A, B, C. A null title counts as a title too.
			List<String> sectionList = new LinkedList<String>();
			if (entries != null) {
				for (ContentEntry entry : entries) {
					if (!sectionList.contains(entry.section)) {
						sectionList.add(entry.section);
					}
				}
			}

			for (String section : sectionList) {
				addSection(section);
			}

		}

		/**
		 * A null title collects entries whose section is null or empty. Any other title needs an
		 * exact match, and a section that collects no entries is not added.
		 */
		void addSection(String sectionTitle) {
			List<ContentEntry> sectionEntries = new LinkedList<ContentEntry>();

			for (ContentEntry entry : entries) {
				if (sectionTitle == null) {
					if (entry.section == null || "".equals(entry.section)) {
						sectionEntries.add(entry);
					}
				} else {
					if (sectionTitle.equals(entry.section)) {
						sectionEntries.add(entry);
					}
				}
			}

			if (!sectionEntries.isEmpty()) {
				all.add(new Pair<String, List<ContentEntry>>(sectionTitle, sectionEntries));
			}
		}
	}

	@Override
	public boolean homeAsBackButton(int position) {
		return false;
	}
}
