/*
 * Downloads a team's per-player season statistics and stores them through the given
 * GenericPMInterface. parse opens a transaction, deletes stored items matching paramValues[0],
 * passes the xml argument to Connector.httpGet and reads the reply as JSON. Each element of
 * team.player becomes a BBLTeamStatsSaison saved with that same value as teamId. Errors are
 * logged, not thrown, and the finally block ends the transaction and closes mpm.
 */
package de.sellebex.android.bbl.statistics;

import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.GenericXMLParserHandler;
import de.sellebex.android.utils.Connector;
import de.sellebex.android.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamStatsSaisonHandler extends GenericXMLParserHandler {

	@Override
	public void parse(String xml, GenericPMInterface mpm, String[] paramValues) {
		try {
			// Deletion and all saves run inside this one transaction.
			mpm.beginTransaction();
			
            //delete old data
			mpm.deleteByFilter(new String[] { paramValues[0] });

            //get json data
            String jsonString = Connector.httpGet(xml);
			
            JSONObject jsonRoot = new JSONObject(jsonString);
			// getJSONObject and getJSONArray throw if team or player is missing, jumping to the
			// catch after the old rows were already deleted within the transaction.
			JSONObject jsonResult = jsonRoot.getJSONObject("team");
			
			JSONArray jsonArray = jsonResult.getJSONArray("player");
	        
	        // An empty player array saves nothing, yet the transaction is still marked successful
	        // below.
	        if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                	// Each element must be a JSON object; anything else makes the cast throw,
                	// ending the loop.
                	JSONObject jsonPlayer = (JSONObject) jsonArray.get(i);

                	BBLTeamStatsSaison item = new BBLTeamStatsSaison();
                	
                	// Missing keys become "0" here and for the values the adapters parse as numbers.
                	// The other optString calls give "" rather than null.
                	item.games = jsonPlayer.optString("games", "0");
                	item.starter = jsonPlayer.optString("starter", "0");
                	// Tagged with the same value passed to deleteByFilter above.
                	item.teamId = paramValues[0];
                	// A player without @attributes.id throws and ends the loop; players before it
                	// have already been passed to saveItem.
                	item.playerId = jsonPlayer.getJSONObject("@attributes").getString("id");
                	item.secounds = jsonPlayer.optString("secounds");
					item.secounds_per_game = jsonPlayer.optString("secounds_per_game");
					item.reboundOff = jsonPlayer.optString("reboundOff");
					item.reboundDef = jsonPlayer.optString("reboundDef");
					item.reboundTot = jsonPlayer.optString("reboundTot");
					item.assists = jsonPlayer.optString("assists");
					item.fouls = jsonPlayer.optString("fouls");
					item.steals = jsonPlayer.optString("steals");
					item.turnover = jsonPlayer.optString("turnover");
					item.blocks = jsonPlayer.optString("blocks");
					item.points = jsonPlayer.optString("points");
					
					// Rebound averages default to 0, unlike the rebound totals above, which
					// default to empty.
					item.avg_reb_off = jsonPlayer.optString("avg_reb_off", "0");
					item.avg_reb_def = jsonPlayer.optString("avg_reb_def", "0");
					item.avg_reb_tot = jsonPlayer.optString("avg_reb_tot", "0");
					item.assists_pg = jsonPlayer.optString("assists_pg");
					item.assists_per_turnover = jsonPlayer.optString("assists_per_turnover");
					item.fouls_pg = jsonPlayer.optString("fouls_pg");
					item.steal_pg = jsonPlayer.optString("steal_pg");
					item.turnover_pg = jsonPlayer.optString("turnover_pg");
					item.block_pg = jsonPlayer.optString("block_pg");
					item.points_pg = jsonPlayer.optString("points_pg", "0");
					item.effectifity = jsonPlayer.optString("effectifity");
					item.effectifity_pg = jsonPlayer.optString("effectifity_pg");
					item.effectifity_per_minute = jsonPlayer.optString("effectifity_per_minute");
					item.effectifity_per_40minute = jsonPlayer.optString("effectifity_per_40minute");
					item.doubledouble = jsonPlayer.optString("doubledouble");
					item.tripledouble = jsonPlayer.optString("tripledouble");
					item.plusminus = jsonPlayer.optString("plusminus");
					item.plusminus_pg = jsonPlayer.optString("plusminus_pg");
					item.two_a = jsonPlayer.optString("two_a");
					item.two_m = jsonPlayer.optString("two_m", "0");
					item.two_pct = jsonPlayer.optString("two_pct");
					item.three_a = jsonPlayer.optString("three_a");
					item.three_m = jsonPlayer.optString("three_m", "0");
					item.three_pct = jsonPlayer.optString("three_pct");
					item.ft_a = jsonPlayer.optString("ft_a");
					item.ft_m = jsonPlayer.optString("ft_m", "0");
					item.ft_pct = jsonPlayer.optString("ft_pct");
                	              	
                	mpm.saveItem(item);
                }
            }

			// Reached only if nothing above threw; the inherited cancel flag is passed through.
			mpm.setTransactionSuccessful(cancel);
			// On the success path endTransaction runs here and again in the finally block.
			mpm.endTransaction();
		} catch (Exception e) {
			// The exception is only logged, so the caller gets no signal that parsing failed.
			Log.e("sellebex-common", "Exception in " + this.getClass().getName(), e);
		} finally {
			try {
				// Runs on success and failure alike; if endTransaction throws, close is skipped
				// and the error is logged.
				mpm.endTransaction();
				mpm.close();
			} catch (Exception e) {
				Log.e("sellebex-common", "Exception in finally " + this.getClass().getName(), e);
			}
		}
	}
}
