/*
 * Builds the tournament game list on a background task from the knockout games in the schedule
 * store. Games of the configured competitions are kept as single rows. Every other game is folded
 * into one series entry per team pairing, summing scores from the series' own home-team side. The
 * series list is a field that is created lazily and never cleared, so its entries stay for the
 * life of the instance. Single games and series are merged and sorted newest kickoff first by this
 * class's compare.
 */
package de.sellebex.android.bbl.tournament;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.schedule.PlayoffsScheduleCursorAdapter;
import de.sellebex.android.bbl.schedule.PlayoffsScheduleCursorAdapter.PlayoffSeriesEntry;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.bbl.utils.DataFetchTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TournamentGamesFetcher implements DataFetchTask.DataFetchTaskHandler,
		Comparator<ScheduleEntry> {

	TournamentGamesFetcher() {
	}

	@Override
	public List executeFetch(Context ctx) {
		List<ScheduleEntry> finalList = new ArrayList<ScheduleEntry>();
		SchedulePM schedulePM = (SchedulePM) DataType.DATATYPE_BBL_GAMES
				.getPM(ctx);

		// With no schedule store, an empty list is returned rather than null.
		if (schedulePM == null) {
			return finalList;
		}

		Cursor cursor = schedulePM.getKoOfTournament();
		PlayoffSeriesEntry seriesEntry;
		ScheduleEntry scheduleEntry;

		if (cursor != null && cursor.getCount() > 0) {
			// Ids are matched as strings, so the setting must list competition ids separated by
			// single spaces; for example "12 15" yields ["12", "15"].
			List<String> directGameCompetitions = Arrays.asList(ConfigurationManager.getInstance()
					.getStringValue("tournament_direct_game_competitions", "").split(" "));

			while (cursor.moveToNext()) {
				scheduleEntry = schedulePM.getItem(cursor);

				// games of these competitions are listed individually
				if (directGameCompetitions.contains(String.valueOf(scheduleEntry.competitionid))) {
					finalList.add(scheduleEntry);
					continue;
				}

				// Returns the series already holding this pairing, or a new one added to the
				// series list.
				seriesEntry = getSeriesEntry(scheduleEntry);

				// A series keeps the home/guest sides of the first game seen for the pairing. If a
				// later game has the teams swapped, its scores are swapped before adding. For
				// example, series A–B plus game B 80 : A 75 adds 75 to A and 80 to B.
				if (seriesEntry.homeTeamid.equals(scheduleEntry.homeTeamid)) {
					seriesEntry.homeResult += scheduleEntry.homeResult;
					seriesEntry.guestResult += scheduleEntry.guestResult;
				} else {
					seriesEntry.homeResult += scheduleEntry.guestResult;
					seriesEntry.guestResult += scheduleEntry.homeResult;
				}
			}
		}

		// The cursor is closed whether or not it had rows.
		if (cursor != null) {
			cursor.close();
		}

		// Series come after the single games here, but the sort below interleaves them by kickoff.
		finalList.addAll(getSeries());
		Collections.sort(finalList, this);
		return finalList;
	}

	/**
	 * Running series per team pairing, built through getSeries.
	 */
	List<PlayoffSeriesEntry> series;

	private PlayoffSeriesEntry getSeriesEntry(ScheduleEntry scheduleEntry) {
		PlayoffSeriesEntry seriesResult = null;
		boolean contains = false;

		if (getSeries().size() > 0) {
			for (PlayoffSeriesEntry entry : getSeries()) {
				// Matches a pairing whichever side each team played on in this game.
				if ((entry.homeTeamid.equals(scheduleEntry.homeTeamid) || entry.homeTeamid
						.equals(scheduleEntry.guestTeamid))
						&& (entry.guestTeamid.equals(scheduleEntry.guestTeamid) || entry.guestTeamid
								.equals(scheduleEntry.homeTeamid))) {
					seriesResult = entry;
					contains = true;
					break;
				}
			}
		}

		if (!contains) {
			// The new series is built from this game's fields, with zero for the numeric
			// arguments. Scores are added by the caller afterwards, and the series keeps this
			// game's kickoff for sorting.
			seriesResult = new PlayoffSeriesEntry(scheduleEntry.type, 0, 0,
					scheduleEntry.kickoff, scheduleEntry.competitionid,
					scheduleEntry.period, scheduleEntry.homeTeamid,
					scheduleEntry.homeTeamname, 0, scheduleEntry.guestTeamid,
					scheduleEntry.guestTeamname, 0);
			getSeries().add(seriesResult);
		}

		return seriesResult;
	}

	private List<PlayoffSeriesEntry> getSeries() {
		if (series == null) {
			series = new LinkedList<PlayoffsScheduleCursorAdapter.PlayoffSeriesEntry>();
		}

		return series;
	}

	@Override
	public int compare(ScheduleEntry lhs, ScheduleEntry rhs) {
		// The arguments are reversed, so the order is descending: the latest kickoff comes first.
		return rhs.kickoff.compareTo(lhs.kickoff);
	}

}
