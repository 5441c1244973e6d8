/*
 * Reads every tournament team-ranking row from the generic entity store and turns each cursor row
 * into a Standings object. It returns them sorted by group, then by position within the group. A
 * missing cursor yields an empty list.
 */
package de.sellebex.android.bbl.tournament;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.db.GenericEntityPM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TournamentStandingsFetcher implements DataFetchTask.DataFetchTaskHandler, Comparator<Standings> {

	@Override
	public List executeFetch(Context ctx) {
		List<Standings> finalList = new ArrayList<Standings>();
		GenericEntityPM standingPM = new GenericEntityPM(ctx,
				Standings.getInstance());
		// Rows are filtered by the tournament team-ranking data type name.
		Cursor cursor = standingPM
				.getByFilter(new String[] { DataType.DATATYPE_TOURNAMENT_TEAMRANKING
						.toString() });
		Standings tmp;

		if (cursor != null) {
			while (cursor.moveToNext()) {
				tmp = new Standings();
				tmp.setValuesFromCursor(cursor);
				finalList.add(tmp);
			}
			cursor.close();
		}

		Collections.sort(finalList, this);
		
		return finalList;
	}

	@Override
	public int compare(Standings lhs, Standings rhs) {
		// Same group orders by ascending position; different groups order by group string. For
		// example, A1, A2, B1, B2.
		if (lhs.groupType.equals(rhs.groupType)) {
			return lhs.position - rhs.position;
		} else {
			return lhs.groupType.compareTo(rhs.groupType);
		}
	}

}
