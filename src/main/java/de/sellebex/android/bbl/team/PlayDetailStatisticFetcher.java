/*
 * Background fetch step for a player's season statistics. It asks the player-detail-statistics
 * data type for its persistence object, turns the fragment arguments into a filter, and returns a
 * list holding at most the first matching row as BBLTeamStatsSaison.
 */
package de.sellebex.android.bbl.team;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.statistics.BBLTeamStatsSaison;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.List;

class PlayDetailStatisticFetcher implements DataFetchTask.DataFetchTaskHandler
{
    final Bundle arguments;

    PlayDetailStatisticFetcher(Bundle arguments)
    {
        this.arguments = arguments;
    }

    @Override
    public List executeFetch(Context context)
    {
        GenericPMInterface database = ContentType.BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS.dataType.getPM(context);
        List newsList = new ArrayList();
        if (database == null)
        {
            // Without a persistence object an empty list is returned, which the listener's
            // onTaskComplete ignores.
            return newsList;
        }

        Cursor cursor = database.getByFilter(ContentType.BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS.dataType.argumentsToParameter(arguments));
        if (cursor != null && cursor.moveToFirst())
        {
            BBLTeamStatsSaison stats = (BBLTeamStatsSaison) database.getItem(cursor);
            newsList.add(stats);
        }
        // Closed whether or not a row was read; the item is built from the cursor before this
        // point.
        if (cursor != null)
        {
            cursor.close();
        }

        return newsList;
    }
}
