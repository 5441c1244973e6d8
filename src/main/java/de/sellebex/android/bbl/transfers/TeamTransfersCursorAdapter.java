/*
 * Builds the section list for one team's transfers. copyToList groups each cursor row under the
 * section title of its transfer type (FROM, TO, ROSTER) and keeps sections in the order their
 * first row appears, storing them as title/items pairs in the inherited all list. getAmazingView
 * builds a new view per position: roster entries become a plain title row, and other entries
 * become a player row with a photo, a split name and the other club.
 */
package de.sellebex.android.bbl.transfers;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.utils.DownloadImageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TeamTransfersCursorAdapter extends BekoSectionListAdapter {

	public TeamTransfersCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	protected void copyToList(Cursor cursor) {

		// Maps a section title to its transfers; unlike the news adapter there is no cap, and
		// every row is kept.
		Map<String, List<Transfer>> dataset = new HashMap<String, List<Transfer>>();
		List<String> sections = new LinkedList<String>();

		// copy to map
		if (cursor.moveToFirst()) {
			do {
				Transfer e = new Transfer();
				e.setValuesFromCursor(cursor);

				// Throws IllegalArgumentException if the stored text is not one of the three
				// constant names; rows built by the Transfer JSON constructor store name() and so
				// match.
				TransferType type = TransferType.valueOf(e.transferType);
				// The displayed title is also the grouping key, so every ROSTER row lands in the
				// one section whose title includes the configured season.
				String section = type.getSection();
				if (!sections.contains(section)) {
					sections.add(section);
				}

				List<Transfer> transfers = dataset.get(section);
				if (transfers == null) {
					transfers = new ArrayList<Transfer>();
					dataset.put(section, transfers);
				}

				transfers.add(e);

			} while (cursor.moveToNext());
		}

		// copy to list
		for (String section : sections) {
			List<Transfer> items = dataset.get(section);
			all.add(new Pair<String, List<?>>(section, items));
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout rr = null;

		Transfer entry = (Transfer) getItem(position);
		final TransferType transferType = TransferType.valueOf(entry.transferType);

		// create a LinearLayout where to put our separator and data into
		rr = new LinearLayout(context);
		rr.setOrientation(LinearLayout.VERTICAL);

		View headerLayout = inflater.inflate(R.layout.section_header, null);
		rr.addView(headerLayout);

		// now add the "data"
		View dataLayout = inflater.inflate(transferType == TransferType.ROSTER ? R.layout.content_titleitem
				: R.layout.player_left_image, null);
		rr.addView(dataLayout);

		// Roster entries carry only a name, with no date or clubs, so they use the simple title
		// layout with its clickable background hidden.
		if (transferType == TransferType.ROSTER) {
			TextView title = (TextView) rr.findViewById(R.id.more_text);
			title.setText(entry.name);

			View clickableBackground = rr.findViewById(R.id.more_clickable);
			clickableBackground.setVisibility(View.GONE);
		} else {
			TextView title = (TextView) rr.findViewById(R.id.player_age_titel);
			// Shows the other club: a TO entry shows the name in transferFromName, and every other
			// type shows transferToName.
			title.setText(transferType == TransferType.TO ? entry.transferFromName : entry.transferToName);

			title = (TextView) rr.findViewById(R.id.player_firstname);
			// firstName and lastName are set only when the name contains a space; otherwise both
			// stay null here.
			title.setText(entry.firstName);

			title = (TextView) rr.findViewById(R.id.player_lastname);
			title.setText(entry.lastName);

			View hide = rr.findViewById(R.id.player_age);
			// The age field of the shared player layout has no data for transfers, so it is
			// hidden.
			hide.setVisibility(View.GONE);

			ImageView image = (ImageView) rr.findViewById(R.id.player_img);
			image.setImageResource(R.drawable.player_dummy);
			image.setAdjustViewBounds(true);
			image.setTag(ApplicationSettings.getPlayerImageURL(entry.playerId));
			new DownloadImageTask().saveExecuteParallel(image);
		}

		appendDivider(position, rr);

		return rr;
	}
}
