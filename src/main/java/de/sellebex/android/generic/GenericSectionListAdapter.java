/*
 * List adapter that flattens titled groups of items into one position range for a list with pinned
 * section headers. Subclasses fill all from the cursor in copyToList, usually through addPosition,
 * and supply the header view ids and colours. Every position lookup walks all in order, summing
 * group sizes, so the item, section and header methods share one mapping.
 */
package de.sellebex.android.generic;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foound.widget.AmazingAdapter;

import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GenericSectionListAdapter extends AmazingAdapter {

	/**
	 * Sections in display order; each pair holds a title and that section's items, and positions
	 * run through the sections one after another.
	 */
	protected List<Pair<String, ? extends List<?>>> all;
	protected Context context;
	protected Cursor cursor;
	
	protected abstract int getheaderTextId();

	protected abstract int getheaderId();

	protected abstract int getHeaderTextColor();

	protected abstract int getHeaderBackGroundColor();

	protected abstract void copyToList(Cursor cursor);

	public GenericSectionListAdapter(Context context, Cursor cursor) {
		super();
		this.context = context;
		this.all = new ArrayList<Pair<String, ? extends List<?>>>();
		this.cursor = cursor; 
		// copyToList runs inside this constructor, before any subclass constructor body, so it
		// cannot rely on fields the subclass sets there.
		copyToList(cursor);
	}

	@Override
	public int getCount() {
		int res = 0;
		for (int i = 0; i < all.size(); i++) {
			res += all.get(i).second.size();
		}
		return res;
	}

	protected void addPosition(String key,
			HashMap<String, List<Object>> sectionMissions) {
		// A key with no list in the map adds no section, and sections appear in the order
		// addPosition is called.
		if (sectionMissions.get(key) != null)
			all.add(new Pair<String, List<Object>>(key, sectionMissions
					.get(key)));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		final String section = getSections(false)[getSectionForPosition(position)];
		if (displaySectionHeader && section != null && !"".equals(section))  {
			view.findViewById(getheaderId()).setVisibility(View.VISIBLE);
			TextView lSectionTitle = (TextView) view.findViewById(getheaderTextId());
			lSectionTitle.setText(section);
		} else {
			view.findViewById(getheaderId()).setVisibility(View.GONE);
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		try {
			TextView lSectionHeader = (TextView) header.findViewById(getheaderTextId());
			lSectionHeader.setText(getSections(false)[getSectionForPosition(position)]);
			// The alpha is shifted into the top byte and OR-ed with the colour, so the colours
			// should leave that byte zero: alpha 255 with 0x336699 gives 0xFF336699.
			lSectionHeader.setBackgroundColor(alpha << 24 | getHeaderBackGroundColor());
			lSectionHeader.setTextColor(alpha << 24 | getHeaderTextColor());
		} catch (Exception e) {
			Log.w("GenericSectionListAd...","Error on configurePinnedHeader for Position: "+position);
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the first or last section; with no sections the
		// loop is skipped and 0 is returned.
		if (section < 0)
			section = 0;
		if (section >= all.size())
			section = all.size() - 1;
		int c = 0;
		for (int i = 0; i < all.size(); i++) {
			if (section == i) {
				return c;
			}
			c += all.get(i).second.size();
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		int c = 0;
		for (int i = 0; i < all.size(); i++) {
			// With sections of sizes 3 and 2, positions 0 to 2 give section 0 and positions 3 to 4
			// give section 1; anything beyond gives -1.
			if (position >= c && position < c + all.get(i).second.size()) {
				return i;
			}
			c += all.get(i).second.size();
		}
		return -1;
	}

	@Override
	public Object getItem(int position) {
		int c = 0;
		for (int i = 0; i < all.size(); i++) {
			if (position >= c && position < c + all.get(i).second.size()) {
				// With the same sizes, position 4 is found in the second section at index 4 minus
				// 3, which is 1.
				return all.get(i).second.get(position - c);
			}
			c += all.get(i).second.size();
		}
		return null;
	}

	@Override
	public String[] getSections() {
		return getSections(true);
	}

	@Override
	public String[] getSections(boolean trailOnly) {
		String[] res = new String[all.size()];
		for (int i = 0; i < all.size(); i++) {
			String lItem = all.get(i).first;
			// A section with a null or empty title stays null in the array, which
			// bindSectionHeader treats as a header not to show.
			if (lItem != null && lItem.length() > 0) {
				if (trailOnly)
					res[i] = lItem.substring(0, 1);
				else
					res[i] = lItem;
			}
		}
		return res;
	}

	@Override
	protected void onNextPageRequested(int page) {
	}
}
