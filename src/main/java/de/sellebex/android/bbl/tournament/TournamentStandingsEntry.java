/*
 * Standings row for a tournament group. It reuses the StandingsEntry layout with toTeam set. After
 * the base binding, it colors the stripe view by comparing the row's position with the configured
 * "tournament_standings_mark".
 */
package de.sellebex.android.bbl.tournament;

import android.content.Context;
import android.view.View;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.screen.StandingsEntry;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.bbl.utils.ConfigurationManager;

public class TournamentStandingsEntry extends StandingsEntry {

	public TournamentStandingsEntry(final Context ctx,
			final Standings standings, final String section) {
		super(ctx, standings, section);
		toTeam = true;
	}
	
	@Override
	public void fillLayout() {
		super.fillLayout();

		if (getStandings() != null && view != null) {

			// With mark 2, positions 1 and 2 get the secondary color and position 3 gets color
			// five. The default of -1 marks no row whose position is zero or above.
			View v = view.findViewById(R.id.stripe);
			// highlight positions up to the configured mark
			if (getStandings().position <= ConfigurationManager.getInstance()
					.getIntValue("tournament_standings_mark", -1)) {
				v.setBackgroundColor(view.getResources().getColor(
						R.color.CD_COLOR_SECONDARY));
			} else {
				v.setBackgroundColor(view.getResources().getColor(
						R.color.CD_COLOR_FIVE));
			}
		}
	}

}
