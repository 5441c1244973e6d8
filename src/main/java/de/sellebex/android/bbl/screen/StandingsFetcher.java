/*
 * Loads the standings rows of one data type from the local database and returns at most five of
 * them, placed around the app's own team. A first pass over the cursor finds that team's position,
 * then the cursor is repositioned by index, up to five rows become Standings items, and the cursor
 * is closed.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.db.GenericEntityPM;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the Standings from the Database
 */
class StandingsFetcher implements DataFetchTask.DataFetchTaskHandler
{

    private final DataType standingstype;

    StandingsFetcher(DataType t)
    {
        this.standingstype = t;
    }

    @Override
    public List executeFetch(final Context context)
    {
        final List standingslist = new ArrayList();
        // fetch the standings
        final GenericEntityPM standingsPM = new GenericEntityPM(context, Standings.getInstance());
        // Rows are filtered by the string form of the data type; a null cursor gives an empty
        // list.
        final Cursor standingsentity = standingsPM.getByFilter(new String[] {standingstype.toString()});
        if (standingsentity != null)
        {
            int seekposition = 0;
            int myposition = -1;
            while (standingsentity.moveToNext())
            {
                if (myposition != -1)
                {
                    break;
                }
                final Standings item = new Standings();
                item.setValuesFromCursor(standingsentity);
                // A row matches if its team id equals the application's team id or is empty; the
                // first match ends the scan, and without one myposition stays -1.
                if (item.teamId.equals(BBLApplication.getMyTeamId()) || item.teamId.equalsIgnoreCase(""))
                {
                    myposition = item.position;
                }
            }
            // calculate seek position, add 5 entries
            if (standingsentity.getCount() > 4)
            {
                // With 18 rows and position 10 the window starts at 7 and covers rows 7 to 11;
                // with no match -1 gives -4, clamped to 0 below.
                seekposition = myposition - 3;
            }
            // Keeps the window inside the rows: 18 rows and position 17 give 14, and 14 + 5 > 18
            // moves it to 13.
            if (seekposition + 5 > standingsentity.getCount() && standingsentity.getCount() > 4)
            {
                seekposition = standingsentity.getCount() - 5;
            }
            if (seekposition < 0)
            {
                seekposition = 0;
            }
            int endposition = 5;
            // Four or fewer rows start at 0 and are all taken.
            if (standingsentity.getCount() <= 4)
            {
                endposition = standingsentity.getCount();
            }
            int cnt = 0;
            while (standingsentity.moveToPosition(seekposition + cnt))
            {
                if (cnt >= endposition)
                {
                    break;
                }
                cnt++;
                final Standings item = new Standings();
                item.setValuesFromCursor(standingsentity);
                standingslist.add(item);
            }
            standingsentity.close();
        }
        return standingslist;
    }
}
