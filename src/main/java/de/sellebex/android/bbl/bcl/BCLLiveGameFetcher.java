/*
 * Turns the cached JSON of one BCL live match into game details for a DataFetchTask. executeFetch
 * looks up the stored LiveGame row for the BCL live-match data type and this game id. It hands
 * that row's JSON to parseBCLData, which fills one GameDetails through BCLParser and wraps it in a
 * one-element list. Null comes back when no row exists or the JSON cannot be parsed.
 */
package de.sellebex.android.bbl.bcl;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.LiveGame;
import de.sellebex.android.bbl.liveticker.parser.BCLParser;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BCLLiveGameFetcher implements DataFetchTask.DataFetchTaskHandler {

    protected final int gameId;

    BCLLiveGameFetcher(int gameId) {
        this.gameId = gameId;
    }

    /**
     * Execute the fetch
     */
    @Override
    public List executeFetch(Context context)
    {
        Log.i("BCLGameFetcher", "exceute Fetch");
        GenericEntityPM pm = new GenericEntityPM(context, LiveGame.getInstance());
        // The filter pairs the live-match data type with the game id, the same two values
        // LiveGameHandler deletes by before it saves, and only the first matching row is read.
        Cursor cursor = pm.getByFilter(new String[]{DataType.DATATYPE_BCL_LIVE_MATCH.toString(), String.valueOf(gameId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                LiveGame liveGame = new LiveGame();
                liveGame.setValuesFromCursor(cursor);
                Log.i("BCLGameFetcher", "fetch entry with gameId " + liveGame.gameId);
                return parseBCLData(liveGame.dataString);
            }
        } finally {
            // Runs on the return path as well as the fall-through path, so the cursor is closed
            // even after a successful parse.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private List<GameDetails> parseBCLData(String jsonString) {
        try {
            List<GameDetails> gameDetails = new ArrayList<>();
            GameDetails gameDetail = new GameDetails();
            BCLParser.parseJson( gameDetail, jsonString);
            gameDetails.add(gameDetail);

            return gameDetails;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }
}
