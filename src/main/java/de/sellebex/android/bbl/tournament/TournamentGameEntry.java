/*
 * Wraps one tournament schedule entry as a list row. The constructor takes its section heading
 * from the entry's competition id and turns padding off. fillLayout hands binding to
 * GamecenterCursorAdapter, then replaces the kickoff label with the total-results text.
 */
package de.sellebex.android.bbl.tournament;

import android.content.Context;
import android.widget.TextView;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.schedule.GamecenterCursorAdapter;
import de.sellebex.android.bbl.schedule.ScheduleCursorAdapter;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.screen.GameEntry;

public class TournamentGameEntry extends GameEntry {

	public TournamentGameEntry(final Context ctx, final ScheduleEntry scheduleEntry,
			final boolean hasClubnews, final boolean highlighted) {
		super(ctx, scheduleEntry, hasClubnews, highlighted);
		section = ScheduleCursorAdapter.competitionAsString(scheduleEntry.competitionid);
		// With skipPadding set here, fillLayout skips its left-padding step unless the field is
		// changed later.
		skipPadding = true;
	}

	@Override
	public void fillLayout() {
		if (view != null && getScheduleEntry() != null) {
			if (!skipPadding) {
				view.setPadding(
						(int) BBLApplication.res.getDimension(R.dimen.padding_left_full),
						view.getPaddingTop(), view.getPaddingRight(),
						view.getPaddingBottom());
			}
			// The flag tells the shared binder whether the row uses the game_entry layout. The
			// kickoff text it writes is then overwritten by the total-results label.
			GamecenterCursorAdapter.fillLayout(getScheduleEntry(), view, layoutId == R.layout.game_entry);
			((TextView) view.findViewById(R.id.kickoff)).setText(R.string.total_results);
		}
	}

}
