/*
 * Loads the MVP record for one game. It builds a GenericEntityPM over the MVP entity, filters by
 * the game id, and reads the first row of the cursor into a new MVP. The returned list therefore
 * holds zero or one entry.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.liveticker.data.MVP;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MVPFetchHandler implements DataFetchTask.DataFetchTaskHandler {

    private final String gameId;

    public MVPFetchHandler(String gameId) {
        this.gameId = gameId;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List executeFetch(Context context) {

        GenericEntityPM pm = new GenericEntityPM(context, MVP.getInstance());
        Cursor cursor = pm.getByFilter(new String[]{gameId});
        List<MVP> result = new ArrayList<>();
        // moveToFirst returns false on an empty cursor, so a game without MVP data yields an empty
        // list. Only the first row is read, even if the filter matches several.
        if (cursor != null && cursor.moveToFirst()) {
            Log.d("MVP", "lade mvp");
            MVP entry = new MVP();
            entry.setValuesFromCursor(cursor);
            result.add(entry);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }
}
