/*
 * Groups team rows into sections keyed by each entry's section header and renders one team per
 * list position. copyToList walks the cursor once, collecting entries per header in a map while a
 * separate list keeps the order in which headers first appear. It then appends one (header,
 * entries) pair per header to the inherited all list in that order. getAmazingView builds or
 * reuses a vertical layout holding a section header and a team entry, fills the team name, logo
 * and my-team mark, then lets the base class append a divider.
 */
package de.sellebex.android.bbl.team;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.utils.TeamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple SectionCursorAdapter for direct usage with the result of a Cursor.
 * Teams are grouped by their section header.<br />
 * <br />
 * Override {@link #copyToList(Cursor)}
 */
public class TeamsSectionCursorAdapter extends BekoSectionListAdapter {

	public TeamsSectionCursorAdapter(final Context context, final Cursor c) {
		super(context, c);
	}

	// -------------------------------------------------------------------------------------------
	// Implementation specific code from here
	// -------------------------------------------------------------------------------------------

	@Override
	protected void copyToList(final Cursor cursor) {
		// create sumup from cursor
		String currentKey = null;
		List<Object> currentList = null;

		final HashMap<String, List<Object>> map = new HashMap<String, List<Object>>();
		final List<String> keys = new LinkedList<String>();

		if (cursor.moveToFirst()) {
			do {
				final Teams entry = new Teams();
				entry.setValuesFromCursor(cursor);

				final String key = entry.getSectionHeader();

				// Keeps first-appearance order: headers A, B, A in the cursor give sections A then
				// B, and the third row joins section A, so rows with one header need not be
				// adjacent.
				if (!keys.contains(key)) {
					keys.add(key);
				}

				currentList = map.get(key);

				if (currentList == null) {
					currentList = new ArrayList<Object>();
					map.put(key, currentList);
				}

				currentList.add(entry);

			} while (cursor.moveToNext());
		}

		// HashMap iteration order is undefined, so sections are emitted by walking the ordered key
		// list instead.
		for (final String key : keys) {
			currentKey = key;
			currentList = map.get(currentKey);
			all.add(new Pair<String, List<?>>(currentKey, currentList));
		}
	}

	@Override
	public View getAmazingView(final int position, final View convertView,
			final ViewGroup parent) {

		final LayoutInflater lif = LayoutInflater.from(this.context);
		View view = convertView;

		// Only a fresh view gets its two children; a recycled view already has the header and
		// entry inflated.
		if (view == null) {
			LinearLayout ll = new LinearLayout(this.context);
			view = ll;
			ll.setOrientation(LinearLayout.VERTICAL);

			ll.addView(lif.inflate(R.layout.section_header, null));
			ll.addView(lif.inflate(R.layout.teams_entry, null));
		}

		// the regular list item
		{
			Teams entry = (Teams) getItem(position);

			final TextView teamName = (TextView) view
					.findViewById(R.id.teams_teamname);
			final ImageView teamLogo = (ImageView) view
					.findViewById(R.id.teams_teamlogo);
			TeamUtil.buildTeamLogoImageView(teamLogo, entry.teamId, entry.name);
			teamName.setText(entry.name);
			TeamUtil.markMyTeam(view, entry.teamId);
		}

		// The cast holds because every view here is the LinearLayout built above or a recycled one
		// of the same kind.
		appendDivider(position, (ViewGroup) view);
		return view;
	}
}
