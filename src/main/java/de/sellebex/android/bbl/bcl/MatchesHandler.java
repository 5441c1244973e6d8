/*
 * Downloads a BCL match list and rebuilds the stored schedule entries for the data type passed in
 * filterValues[0]. Each match in response.data becomes a ScheduleEntry with period, kickoff,
 * teams, scores, logos and ids. All old rows of that type are deleted and the new ones saved in
 * one transaction. For the plain matches data type a live match is stored as PreMatch. Other data
 * types may turn a match's live section into a quarter-and-clock period with live scores. A null
 * download returns false, and any exception is printed and rethrown.
 */
package de.sellebex.android.bbl.bcl;

import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.utils.DateUtil;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericETagParserHandler;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.Connector;
import de.sellebex.android.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchesHandler extends GenericETagParserHandler {

    @Override
    public boolean parse(String endpoint, GenericPMInterface dbPM, String[] filterValues, DataStatusPM dataStatusPM)	throws Exception {

        try
        {
            try
            {
                // The same value is both the stored row type and the delete filter, so each data
                // type is replaced on its own.
                final String dataType = filterValues[0];
                Log.i("BCL MatchesHandler", "------> CALL " + dataType);

                final String jsonString = Connector.httpGetWithETAG(endpoint, dataStatusPM);
                if(jsonString == null)
                {
                    return false;
                }
                dbPM.beginTransaction();

                // Old rows are cleared before parsing, and the commit comes only after every match
                // has been saved.
                dbPM.deleteByFilter(new String[]{ dataType });

                final JSONObject json = new JSONObject(jsonString);
                final JSONObject responseJson = json.getJSONObject("response");
                final JSONArray matchesArray = responseJson.getJSONArray("data");
                // A JSON error on any match ends the loop. The transaction is then not committed
                // and the stored entries stay as they were.
                for (int i = 0; i < matchesArray.length(); i++)
                {
                    final JSONObject matchJSON = matchesArray.getJSONObject(i);
                    final ScheduleEntry scheduleEntry = new ScheduleEntry();
                    scheduleEntry.type              = dataType;
                    // The status-based period may be overwritten further down for live matches.
                    scheduleEntry.period            = BCLHelper.matchStatusToPeriod(matchJSON.getString("matchStatus"));
                    scheduleEntry.kickoff           = DateUtil.getDateyyyyMMddHHmmss(matchJSON.getString("matchTimeUTC"));
                    final JSONArray competitorsJSON = matchJSON.getJSONArray("competitors");
                    for (int j = 0; j < competitorsJSON.length(); j++)
                    {
                        final JSONObject competitor = competitorsJSON.getJSONObject(j);
                        // A competitor with isHomeCompetitor equal to 1 fills the home side, and
                        // every other competitor fills the guest side. If there are more than two
                        // competitors, the last one of each kind wins.
                        if (competitor.getInt("isHomeCompetitor") == 1) {
                            scheduleEntry.homeTeamid    = competitor.getString("teamId");
                            scheduleEntry.homeTeamname  = competitor.getString("teamName");
                            // An empty or non-numeric scoreString yields 0 instead of throwing.
                            scheduleEntry.homeResult = BCLHelper.numberFromAPIString(competitor.getString("scoreString"));
                            scheduleEntry.homeLogo = BCLHelper.logoForTeam(scheduleEntry.homeTeamid);
                        }
                        else {
                            scheduleEntry.guestTeamid   = competitor.getString("teamId");
                            scheduleEntry.guestTeamname = competitor.getString("teamName");
                            scheduleEntry.guestResult = BCLHelper.numberFromAPIString(competitor.getString("scoreString"));
                            scheduleEntry.guestLogo = BCLHelper.logoForTeam(scheduleEntry.guestTeamid);
                        }
                    }
                    scheduleEntry.matchid         = matchJSON.getInt("matchId");
                    // The match day number is set to 0 for every BCL entry.
                    scheduleEntry.matchdaynumber = 0;
                    scheduleEntry.competitionid = matchJSON.getInt("competitionId");
                    scheduleEntry.gameDatetimeQuality = matchJSON.optString("startDateTimeQuality", "definite"); // without startDateTimeQuality the date is assumed to be definite

                    // When isLive reports the entry as live and the type is the plain matches
                    // type, the period is reset to PreMatch. Other types keep the period and may
                    // refine it from the live section below.
                    if (scheduleEntry.isLive() && DataType.DATATYPE_BCL_MATCHES.toString().equals(dataType)) {
                        /* live status is only kept for the live matches data type */
                        scheduleEntry.period = "PreMatch";
                    }
                    // The live section is read only when it is present, is a JSON object and the
                    // type is not the plain matches type.
                    if (matchJSON.has("live") && matchJSON.optJSONObject("live") != null && !DataType.DATATYPE_BCL_MATCHES.toString().equals(dataType)) {
                        // add additional live information
                        JSONObject liveSection = matchJSON.getJSONObject("live");

                        // in case the match is over or not yet started, ignore the live section
                        if (scheduleEntry.period.equals("End") || scheduleEntry.period.equals("PreMatch")) {
                            // do nothing as we want the match status here
                        }
                        else {
                            // Reached only when the period is neither End nor PreMatch. For
                            // example, periodType OVERTIME, period 1 and clock "04:32.7" give "OT1
                            // 04:32". A regular period 2 with no clock gives "Q2 " with a trailing
                            // space.
                            String liveInfoText = "";
                            if (liveSection.optString("periodType", "REGULAR").equals("OVERTIME")) {
                                liveInfoText += "OT" + liveSection.optInt("period", 1);
                            }
                            else {
                                liveInfoText += "Q" + liveSection.optInt("period", 1);
                            }
                            String clockText = liveSection.optString("clock", "");
                            // only the first five characters of the clock are shown
                            if (clockText.length() > 5) {
                                clockText = clockText.substring(0, 5);
                            }
                            liveInfoText += " " + clockText;
                            scheduleEntry.period = liveInfoText;
                        }
                        // Live scores replace the scoreString values: key "1" goes to homeResult
                        // and key "2" to guestResult, each 0 when absent. This also applies to
                        // ended or not-started matches that carry a live section.
                        if (liveSection.has("scores") && liveSection.optJSONObject("scores") != null) {
                            JSONObject scoresSection = liveSection.getJSONObject("scores");
                            scheduleEntry.homeResult = scoresSection.optInt("1", 0);
                            scheduleEntry.guestResult = scoresSection.optInt("2", 0);
                        }
                    }

                    dbPM.saveItem(scheduleEntry);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Rethrowing skips setTransactionSuccessful and hands the error to the caller; the
                // finally block still ends the transaction and closes the store.
                throw e;
            }

            dbPM.setTransactionSuccessful(cancel);
            return true;
        }
        finally
        {
            try
            {
                // Failures while ending or closing are only logged, so they do not replace the
                // return value or the rethrown error.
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
