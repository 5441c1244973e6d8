/*
 * Downloads BCL standings and replaces the stored Standings rows that match filterValues, one row
 * per entry in response.data. Each row holds position, team, games, wins, losses, points, streak
 * and logo. The outer JSON is parsed before the transaction begins, and any exception is printed
 * and rethrown. A null download returns false.
 */
package de.sellebex.android.bbl.bcl;

import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericETagParserHandler;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.Connector;
import de.sellebex.android.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandingsHandler extends GenericETagParserHandler {

    @Override
    public boolean parse(String endpoint, GenericPMInterface dbPM, String[] filterValues, DataStatusPM dataStatusPM)	throws Exception {

        try
        {
            try
            {
                final String jsonString = Connector.httpGetWithETAG(endpoint, dataStatusPM);
                if(jsonString == null)
                {
                    Log.d(getClass().getName(), "return false -> jsonString is null");
                    return false;
                }
                // Parsing the outer response before beginTransaction means a malformed response
                // throws before any row is deleted.
                final JSONObject json = new JSONObject(jsonString);
                final JSONObject responseJson = json.getJSONObject("response");
                final JSONArray rankingArray = responseJson.getJSONArray("data");

                dbPM.beginTransaction();
                // The whole filter array selects the rows to delete, while each new row stores
                // only filterValues[0] as its type.
                dbPM.deleteByFilter(filterValues);
                for (int i = 0; i < rankingArray.length(); i++)
                {
                    final JSONObject rankingJSON = rankingArray.getJSONObject(i);
                    Standings standings = new Standings();
                    standings.dataType = filterValues[0];
                    // position, teamId, teamName, played, lost, won, standingPoints and streak are
                    // required keys; any missing one throws.
                    standings.position = rankingJSON.getInt("position");
                    standings.teamId = rankingJSON.getString("teamId");
                    standings.teamName = rankingJSON.getString("teamName");
                    standings.games = rankingJSON.getInt("played");
                    standings.gamesLost = rankingJSON.getInt("lost");
                    standings.gamesWon = rankingJSON.getInt("won");
                    standings.pointsLost = rankingJSON.getInt("lost"); /* is there something in the BCL standings corresponding to this? */
                    standings.pointsWon = rankingJSON.getInt("standingPoints");
                    String winningStreakString = rankingJSON.getString("streak");
                    // An empty streak gives 0. A signed number such as "-2" gives -2, and any
                    // non-numeric value throws, which ends the loop and leaves the transaction
                    // uncommitted.
                    if (winningStreakString.length() > 0) {
                        standings.winningStreak = Integer.parseInt(winningStreakString);
                    }
                    else {
                        standings.winningStreak = 0;
                    }

                    // The logo URL is built from the team id rather than read from the response.
                    standings.teamLogo = BCLHelper.logoForTeam(standings.teamId);
                    dbPM.saveItem(standings);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Rethrowing skips setTransactionSuccessful. The finally block still ends the
                // transaction and closes the store, and any failure there is only logged.
                throw e;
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
