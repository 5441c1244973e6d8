/*
 * Builds the section list for a news screen from a cursor of transfer rows. copyToList files up to
 * six non-roster transfers under their formatted transfer date, then adds one last section that
 * lists each distinct team seen in the cursor. Sections go into the inherited all list as
 * title/items pairs, in the order their first row appears, so the cursor's order decides the
 * section order. getAmazingView builds a new view for each position and picks a transfer row or a
 * team row by the item's runtime type.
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
import de.sellebex.android.bbl.team.Teams;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.DownloadImageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewsTransfersCursorAdapter extends BekoSectionListAdapter {

	public NewsTransfersCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	protected void copyToList(Cursor cursor) {
		// Maps a date string to the transfers on that date; the HashMap keeps no order, which is
		// why the section order is held separately in sections.
		Map<String, List<Transfer>> dataset = new HashMap<String, List<Transfer>>();
		List<String> sections = new LinkedList<String>(); // transfer dates

		List<Teams> teams = new LinkedList<Teams>();
		// Team ids that already have a Teams entry, so each team is listed once even when it has
		// many rows.
		List<String> processedTeam = new LinkedList<String>();

		if (cursor.moveToFirst()) {
			int count = 0;
			do {
				Transfer e = new Transfer();
				e.setValuesFromCursor(cursor);

				// only the first six non-roster transfers are listed
				if (count < 6 && TransferType.valueOf(e.transferType) != TransferType.ROSTER) {
					// Transfers on the same day give the same string and share one section; for
					// example, two rows from one day make one section with two items.
					String date = DateUtil.getDateAsStringDDMMYYYY(e.transferDate);
					if (!sections.contains(date)) {
						sections.add(date);
					}

					List<Transfer> transfers = dataset.get(date);
					if (transfers == null) {
						transfers = new ArrayList<Transfer>();
						dataset.put(date, transfers);
					}

					transfers.add(e);
					count++;
				}

				// Runs for every row, counted or not, so teams that have only roster rows, or
				// whose transfers come after the sixth, are still listed.
				if (!processedTeam.contains(e.teamId)) {
					processedTeam.add(e.teamId);

					Teams t = new Teams("", e.teamId, e.teamName);
					teams.add(t);
				}

			} while (cursor.moveToNext());
		}

		// copy to list
		for (String section : sections) {
			List<Transfer> items = dataset.get(section);
			all.add(new Pair<String, List<?>>(section, items));
		}

		// add teams now
		String section = context.getString(R.string.teams);
		all.add(new Pair<String, List<?>>(section, teams));
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout rr = null;

		final Object item = getItem(position);
		// copyToList puts only Transfer and Teams objects into the sections; anything that is not
		// a Transfer is cast to Teams below.
		final boolean isTransfer = item instanceof Transfer;

		// create a LinearLayout where to put our separator and data into
		rr = new LinearLayout(context);
		rr.setOrientation(LinearLayout.VERTICAL);

		View headerLayout = inflater.inflate(R.layout.section_header, null);
		rr.addView(headerLayout);

		// now add the "data"
		View dataLayout = inflater.inflate(isTransfer ? R.layout.transfer_league : R.layout.teams_entry, null);
		rr.addView(dataLayout);

		if (isTransfer) {
			Transfer transfer = (Transfer) getItem(position);

			TextView title = (TextView) rr.findViewById(R.id.player_name);
			title.setText(transfer.name);

			ImageView image = (ImageView) rr.findViewById(R.id.player_img);
			image.setImageResource(R.drawable.player_dummy);
			image.setAdjustViewBounds(true);
			// The dummy drawable is set first, and the player image URL is stored as the view's
			// tag before the view goes to DownloadImageTask.
			image.setTag(ApplicationSettings.getPlayerImageURL(transfer.playerId));
			new DownloadImageTask().saveExecuteParallel(image);

			image = (ImageView) rr.findViewById(R.id.teamlogo_from);
			// Transfer turns a missing or non-numeric club id into "0", so a logo is built for
			// that id in that case.
			TeamUtil.buildTeamLogoImageView(image, transfer.transferFromId, null);

			image = (ImageView) rr.findViewById(R.id.teamlogo_to);
			TeamUtil.buildTeamLogoImageView(image, transfer.transferToId, null);

		} else {
			Teams teams = (Teams) getItem(position);

			TextView title = (TextView) rr.findViewById(R.id.teams_teamname);
			ImageView teamLogo = (ImageView) rr.findViewById(R.id.teams_teamlogo);

			// Team rows pass the team name along with the id, while transfer rows pass null.
			TeamUtil.buildTeamLogoImageView(teamLogo, teams.teamId, teams.name);
			title.setText(teams.name);

		}

		appendDivider(position, rr);

		return rr;
	}
}
