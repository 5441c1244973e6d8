/*
 * Downloads one BCL live match with ETag support and caches its raw JSON as a LiveGame row. The
 * row is keyed by the live-match data type and the game id in filterValues[0]. A null download
 * returns false. Otherwise the old row for that game is deleted and the new one saved inside one
 * transaction, which the finally block ends before closing the store.
 */
package de.sellebex.android.bbl.bcl;

import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.liveticker.data.LiveGame;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericETagParserHandler;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.Connector;
import de.sellebex.android.utils.Log;

public class LiveGameHandler extends GenericETagParserHandler {

    @Override
    public boolean parse(String endpoint, GenericPMInterface dbPM, String[] filterValues, DataStatusPM dataStatusPM)	throws Exception {

        try
        {
            try
            {
                final String dataType = DataType.DATATYPE_BCL_LIVE_MATCH.toString();
                Log.i("BCL LiveGameHandler", "------> CALL " + dataType + " " + filterValues[0]);

                final String jsonString = Connector.httpGetWithETAG(endpoint, dataStatusPM);
                // Returns before beginTransaction, so the row cached for this game is not touched.
                if(jsonString == null)
                {
                    return false;
                }
                dbPM.beginTransaction();
                // Deleting by type and game id before saving keeps one row per game.
                dbPM.deleteByFilter(new String[]{ dataType, filterValues[0] });

                final LiveGame liveGame = new LiveGame();
                liveGame.gameId          = filterValues[0];
                liveGame.dataString         = jsonString;
                liveGame.dataType           = dataType;
                dbPM.saveItem(liveGame);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            dbPM.setTransactionSuccessful(cancel);
            return true;
        }
        finally
        {
            try
            {
                dbPM.endTransaction();
                dbPM.close();
            }
            catch (Exception e)
            {
                Log.e(getClass().getName(), String.valueOf(e.getMessage()));
            }
        }
    }
}
