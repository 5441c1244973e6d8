package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.bbl.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DataFetcher for rendering the three GamesEntries in a GamesSection
 */
public class GamesFetcher implements DataFetchTask.DataFetchTaskHandler {

    private final ContentType contentType;
    private final String teamId;

    GamesFetcher(ContentType contentType, String teamId) {
        this.contentType = contentType;
        this.teamId = teamId;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List executeFetch(Context context) {
        List<ScheduleEntry> result = new ArrayList<>();

        SchedulePM pm = (SchedulePM) contentType.dataType.getPM(context);
        if (pm == null) {
            return result;
        }

        Cursor cursor;
        // all games are filtered by the team
        if (contentType == ContentType.BBL_CONTENTTYPE_GAMES_ALL) {
            // Only GAMES_ALL adds the team id as a second filter argument. Other content types
            // filter by their data type alone.
            String[] filterArgs = {contentType.dataType.toString(), teamId};
            cursor = pm.getByFilter(filterArgs);

        } else {
            String[] filterArgs = {contentType.dataType.toString()};
            cursor = pm.getByFilter(filterArgs);
        }

        // Exactly three entries are read below, so fewer than three rows leave the result empty
        // and the section shows no games.
        if (cursor != null && cursor.getCount() > 2) {
            int listIndex = 0;

            // skip all games with kickoff before yesterday
            // to make sure, that all day timezones are included
            Date newestGameTimestamp = new Date(DateUtil.dateYesterdayTimestamp());
            while (cursor.moveToNext()) {
                ScheduleEntry entry = pm.getItem(cursor);
                // the game needs to be played at the end date or before to be skipped
                if (!entry.kickoff.after(newestGameTimestamp)) {
                    // Counts the leading rows whose kickoff is at or before yesterday. The loop
                    // stops at the first later game.
                    listIndex++;
                } else {
                    break;
                }
            }

            // step back one to include the last played game
            listIndex--;

            // If the first row is already after yesterday, the step back leaves -1.
            if (listIndex < 0) {
                listIndex = 0;
            }

            // we want three games
            if (listIndex + 3 > cursor.getCount()) {
                // This keeps the three-game window inside the cursor. For example, with 10 rows
                // and listIndex 9 the start moves to 7, so rows 7, 8 and 9 are read.
                listIndex = cursor.getCount() - 3;
            }
            cursor.moveToPosition(listIndex);
            result.add(pm.getItem(cursor));
            listIndex++;
            cursor.moveToPosition(listIndex);
            result.add(pm.getItem(cursor));
            listIndex++;
            cursor.moveToPosition(listIndex);
            result.add(pm.getItem(cursor));
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }
}
