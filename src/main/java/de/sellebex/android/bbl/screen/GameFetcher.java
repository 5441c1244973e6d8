/*
 * Picks the single game a GameEntry should show for one content type by querying the schedule
 * persistence manager. For the actual game center data it prefers a game of the user's team on
 * today's day of year, then that team's first game after yesterday; for the BCL current match it
 * takes the first row; for the full schedule lists it takes the first game after yesterday or else
 * the last row. It returns null when nothing fits, which GameEntry reads as a signal to fall back.
 * Otherwise it returns a one-element list tagging the game with whether it is finished and which
 * content type produced it.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.bbl.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GameFetcher implements DataFetchTask.DataFetchTaskHandler {

    final private ContentType contentType;


    GameFetcher(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public List executeFetch(Context context) {
        SchedulePM pm = (SchedulePM) SchedulePM.getInstance(context);
        Cursor c = null;
        if (contentType == ContentType.BBL_CONTENTTYPE_GC_ACTUAL || contentType == ContentType.BBL_CONTENTTYPE_GAMES_ALL) {
            // The team-scoped types filter by data type and the user's team id, the BCL types by
            // data type only; any other content type leaves the cursor null, so the method returns
            // null.
            c = pm.getByFilter(new String[]{ contentType.dataType.toString(), BBLApplication.getMyTeamId() });
        } else if (contentType == ContentType.BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH || contentType == ContentType.BBL_CONTENTTYPE_BCL_MATCHES) {
            c = pm.getByFilter(new String[]{ contentType.dataType.toString() });
        }
        if (c == null) return null;
        // An empty query closes the cursor and returns null rather than an empty list.
        if (c.getCount() < 1) {
            c.close();
            return null;
        }
        long now = System.currentTimeMillis();
        ScheduleEntry sE = null;
        boolean pastGame = false;
        if (contentType == ContentType.BBL_CONTENTTYPE_GC_ACTUAL) {

            // Only the day-of-year number is compared, not the year.
            int datDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            //look for a game of my team today
            while (c.moveToNext()) {
                sE = pm.getItem(c);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sE.kickoff);

                if ((BBLApplication.getMyTeamId().equals(sE.homeTeamid) || BBLApplication.getMyTeamId().equals(sE.guestTeamid) ) && calendar.get(Calendar.DAY_OF_YEAR) == datDay) {
                    break;
                }
                // Cleared so a finished loop without a match leaves sE null.
                sE = null;
            }

            if (sE == null) { //day not found
                //look for the first game of my team after yesterday

                long dateYesterday = DateUtil.dateYesterdayTimestamp();
                // Rewinds for a second pass over the same rows.
                c.moveToFirst();
                do {
                    sE = pm.getItem(c);
                    if ((BBLApplication.getMyTeamId().equals(sE.homeTeamid) || BBLApplication.getMyTeamId().equals(sE.guestTeamid)) && sE.kickoff.getTime() > dateYesterday) {
                        break;
                    }
                    sE = null;
                } while (c.moveToNext());
                // No game of the team after yesterday gives null, as an empty query does.
                if(sE == null) {
                    c.close();
                    return null;
                }
            }
        } else if (contentType == ContentType.BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH) {
            // The first row is taken as the current BCL match, with no date check.
            c.moveToFirst();
            sE = pm.getItem(c);
        } else {
            int i = 0;
            boolean found = false;
            while (c.moveToNext()) {
                // Kickoff is read straight from its column as a long; i counts skipped rows, so it
                // equals the cursor position of the first later game, e.g. two past rows then
                // tomorrow's game gives i = 2.
                long kickoffTime = c.getLong(c.getColumnIndex("kickoff"));
                long yesterday = DateUtil.dateYesterdayTimestamp();
                if (kickoffTime > yesterday) {
                    found = true;
                    break;
                }
                i++;
            }

            if (found) {
                c.moveToPosition(i);
                sE = pm.getItem(c);
            } else {
                // With every game before yesterday, the last row is used.
                c.moveToLast();
                sE = pm.getItem(c);
            }
        }

        c.close();
        List<GameFetcherResult> results = new ArrayList<>();
        if(sE != null) {
            // A game counts as past only when it has kicked off, is not live and has a non-zero
            // score; e.g. kickoff an hour ago at 0:0 and not live gives pastGame false.
            if (sE.isLive() || sE.kickoff.getTime() >= now) {
                pastGame = false;
            } else  {
                if(sE.homeResult != 0 || sE.guestResult != 0) {
                    pastGame = true;
                } else {
                    pastGame = false;
                }
            }

            results.add(new GameFetcherResult(sE, pastGame, this.contentType));
        }

        return results;
    }

    class GameFetcherResult {
        final ScheduleEntry scheduleEntry;
        final boolean pastGame;
        final ContentType currentGameContentType;

        GameFetcherResult(ScheduleEntry scheduleEntry, boolean pastGame, ContentType contentType) {
            this.scheduleEntry = scheduleEntry;
            this.pastGame = pastGame;
            this.currentGameContentType = contentType;
        }
    }

}
