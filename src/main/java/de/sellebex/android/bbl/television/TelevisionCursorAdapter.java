/*
 * Turns TV broadcast rows into sections keyed by exact kickoff time, ordered earliest first, and
 * renders one broadcast per position. copyToList reads each row into a Television and buckets it
 * by kickoff milliseconds. It sorts the keys, and addPosition appends a (formatted date label,
 * broadcasts) pair to the inherited all list for each key. getAmazingView inflates a new row each
 * call and sets its background. It then loads the channel logo and fills the channel, description,
 * transmission type, both team logos and the my-team mark, before the divider is appended.
 */
package de.sellebex.android.bbl.television;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.schedule.GamesListCursorAdapter;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TelevisionCursorAdapter extends GamesListCursorAdapter {

	public TelevisionCursorAdapter(final Context context, final Cursor c) {
		super(context, c);
	}

	@Override
	protected void copyToList(final Cursor cursor) {
		/*
		 * create sumup from cursor, grouped by kickoff time
		 */
		final HashMap<Long, List<Object>> sw = new HashMap<Long, List<Object>>(
				10);

		Television matchDay = null;
		long currentKey = 0;

		if (cursor.moveToFirst()) {
			do {
				matchDay = new Television();
				matchDay.setValuesFromCursor(cursor);

				// Ends with currentKey holding this row's kickoff in milliseconds; kickoff must be
				// non-null for every row.
				if (matchDay.kickoff.getTime() != currentKey) {
					currentKey = matchDay.kickoff.getTime();
				}

				List<Object> ms = sw.get(currentKey);
				if (ms == null) {
					ms = new ArrayList<Object>();
					sw.put(currentKey, ms);
				}
				ms.add(matchDay);

			} while (cursor.moveToNext());

		}
		/*
		 * hashed map does not preserve order. Copy data and use sort
		 */

		final ArrayList<Long> list = new ArrayList<Long>(sw.keySet());
		// Long keys sort numerically, so the earliest kickoff gives the first section; broadcasts
		// with the same millisecond value share one section.
		Collections.sort(list);

		for (final Long position : list) {
			addPosition(position, sw);
		}
	}

	protected void addPosition(final Long number,
			final HashMap<Long, List<Object>> sw) {
		// The section label is the kickoff formatted by DateUtil; two different millisecond keys
		// that format the same still give two sections with identical labels.
		if (sw.get(number) != null) {
			all.add(new Pair<String, List<?>>(
					DateUtil.getDateAsStringDayAndDateAndTime(new Date(number)), sw
							.get(number)));
		}
	}

	@Override
	public View getAmazingView(final int position, final View convertView,
			final ViewGroup parent) {

		final LayoutInflater lif = LayoutInflater.from(this.context);
		// No convertView reuse: a fresh row is inflated every time, so no state from an earlier
		// position can carry over.
		View view = lif.inflate(R.layout.televison_entry, parent, false);
		setBackground(view, position);

		final Television entry = (Television) getItem(position);

		// the regular list item
		final ImageView channelLogo = ((ImageView) view
				.findViewById(R.id.television_chanalimage));
		channelLogo.setAdjustViewBounds(true);
		if (entry.channelLogoUrl != null) {
			channelLogo.setTag(entry.channelLogoUrl);
		} else {
			channelLogo.setTag("https://statistik.example/images/tv/"
					+ entry.channelId + "@2x.png");
		}

		// Started only after the tag is set, so the task is started on a view already paired with
		// this row's logo URL.
		new MemoryCacheDownloadImageTask().saveExecute(channelLogo);

		final TextView channel = ((TextView) view
				.findViewById(R.id.television_chanal));
		channel.setText(entry.channel);

		final TextView television_text = (TextView) view
				.findViewById(R.id.television_text);
		String competition_text = entry.text;
		// A null or empty text falls back to the team names, e.g. home "A" and guest "B" give "A
		// vs B".
		if (competition_text == null || competition_text.length() == 0) {
			competition_text = entry.home + " vs " + entry.guest;
		}
		television_text.setText(competition_text);

		final TextView transmission = ((TextView) view
				.findViewById(R.id.television_transmission));
		transmission.setText(entry.transmissionType);

		final ImageView teamAImage = (ImageView) view
				.findViewById(R.id.television_teams_a);
		TeamUtil.buildTeamLogoImageView(teamAImage, entry.homeId, entry.home);
		final ImageView teamBImage = (ImageView) view
				.findViewById(R.id.television_teams_b);
		TeamUtil.buildTeamLogoImageView(teamBImage, entry.guestId, entry.guest);
		// Passes both team ids, guest first, so the row is marked if either team is the user's.
		TeamUtil.markMyTeam(view, entry.guestId, entry.homeId);

		appendDivider(position, (ViewGroup) view);
		return view;
	}
}
