/*
 * Collects up to five finished games of one team. It queries all games filtered by the team and
 * walks the cursor backwards from the last row. It keeps entries whose period Constants.isGameEnd
 * accepts, stopping at five or at the first row. The list is then reversed so the games appear in
 * cursor order.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.Constants;
import de.sellebex.android.bbl.utils.DataFetchTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DataFetcher for rendering the Games in a PerformanceKurveGamesSection
 */
class PerformanceKurveGamesFetcher implements DataFetchTask.DataFetchTaskHandler {

    private final String teamId;

    PerformanceKurveGamesFetcher(String teamId) {
        this.teamId = teamId;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List executeFetch(Context context) {
        List<ScheduleEntry> result = new ArrayList<>();
        SchedulePM pm = (SchedulePM) ContentType.BBL_CONTENTTYPE_GAMES_ALL.dataType.getPM(context);
        // Without a persistence manager, an empty list is returned and no query runs.
        if (pm == null) {
            return result;
        }
        // last five games for a team
        String[] filterArgs = {ContentType.BBL_CONTENTTYPE_GAMES_ALL.dataType.toString(), teamId};
        Cursor cursor = pm.getByFilter(filterArgs);

        // moveToPrevious read the list from the end to the begin
        if (cursor != null && cursor.moveToLast()) {
            do {
                ScheduleEntry entry = pm.getItem(cursor);
                if (Constants.isGameEnd(entry.period)) {
                    result.add(entry);
                }
            } while (result.size() < 5 && cursor.moveToPrevious());
        }
        if (cursor != null) {
            cursor.close();
        }
        // The loop collected entries from the end, so reversing restores cursor order.
        Collections.reverse(result);
        return result;
    }
}
