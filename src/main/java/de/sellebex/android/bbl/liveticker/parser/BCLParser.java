/*
 * Fills a GameDetails in place from one JSON document of game data. parseJson parses the root and
 * then runs the section parsers in a fixed order: status, match information, officials, teams, box
 * score and play-by-play. The order matters because the box score and play-by-play steps find
 * players by their pno, and those players exist only after parseTeams has added them to each team.
 * The quarter-foul step also reads details.quarter, which parseStatus sets. A missing status,
 * matchInformation or teams section rethrows and stops everything after it, while a missing
 * officials, boxscore or playbyplay section is only logged. An error inside a section ends that
 * section early and keeps whatever fields it had already written.
 */
package de.sellebex.android.bbl.liveticker.parser;

import de.sellebex.android.bbl.bcl.BCLHelper;
import de.sellebex.android.bbl.liveticker.data.ActionCode;
import de.sellebex.android.bbl.liveticker.data.ActionResultCode;
import de.sellebex.android.bbl.liveticker.data.AdditionalInfoCode;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.PlayByPlayAction;
import de.sellebex.android.bbl.liveticker.data.Player;
import de.sellebex.android.bbl.liveticker.data.StatisticsPeriode;
import de.sellebex.android.bbl.liveticker.data.TeamDetails;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no state of its own: every method is static and writes only into the GameDetails it is
 * given, choosing home or guest by teamNumber.
 */
public class BCLParser {

    private static final String TAG = "BCLParser";

    /**
     * Throws JSONException if the text is not valid JSON, or if the status, matchInformation or
     * teams section is absent. Nothing in details is cleared first: players and actions are
     * appended to the lists already there, and other fields are overwritten.
     */
    public static void parseJson(GameDetails details, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        parseStatus(details, root);
        parseMatchInformation(details, root);
        parseOfficials(details, root);
        // This step must run before the two below, because both match box score and action entries
        // to the Player objects it creates through their pno.
        parseTeams(details, root);
        parseBoxscore(details, root);
        parsePlayByPlay(details, root);
    }

    /**
     * Only a missing status object escapes as an exception. Any later JSONException is logged and
     * returns, so the fields after the failing step keep their old values.
     */
    private static void parseStatus(GameDetails details, JSONObject root) throws JSONException {
        JSONObject jsonObjStatus;
        try {
            jsonObjStatus = root.getJSONObject("status");
        } catch (JSONException e) {
            Log.e(TAG, "no status data found");
            throw e;
        }

        try {
            // A teamNumber of 1 is the home team and 2 is the guest; other numbers are ignored. A
            // score entry without teamNumber or score throws, which skips the clock, period and
            // status handling below.
            JSONArray jsonArrayScores = jsonObjStatus.getJSONArray("scores");
            for (int i = 0; i < jsonArrayScores.length(); i++) {
                JSONObject jsonObjScore = jsonArrayScores.getJSONObject(i);
                if (jsonObjScore.getInt("teamNumber") == 1) {
                    details.home.score = jsonObjScore.getString("score");
                } else if (jsonObjScore.getInt("teamNumber") == 2) {
                    details.guest.score = jsonObjScore.getString("score");
                }
            }
            // A missing clock is passed on to BCLHelper.timeString as an empty string.
            details.plTime = BCLHelper.timeString(jsonObjStatus.optString("clock", ""));

            // Without a period object, quarter and the finished flags stay unchanged.
            JSONObject jsonObjPeriod = jsonObjStatus.optJSONObject("period");
            if (jsonObjPeriod != null) {
                // Set periods as finished
                if (jsonObjPeriod.optString("periodType", "REGULAR").equals("OVERTIME")) {
                    details.quarter = "OT" + jsonObjPeriod.optString("current", "1");
                    for (int i = 1; i < 5; i++) {
                        details.getStatisticsPeriode("Q" + String.valueOf(i), true)
                                .finished = true;
                    }
                    if (jsonObjPeriod.optInt("current", 1) > 1) {
                        for (int i = 1; i < jsonObjPeriod.optInt("current", 1); i++) {
                            details.getStatisticsPeriode("OT" + String.valueOf(i), true)
                                    .finished = true;
                        }
                    }
                    StatisticsPeriode q = details.getStatisticsPeriode("OT" + String.valueOf(jsonObjPeriod.optInt("current", 1)), true);
                    String periodStatus = jsonObjStatus.optString("periodStatus", "").toUpperCase();
                    // periodStatus is compared in upper case, so its case does not matter. Any
                    // other value, including a missing one, writes false, which also resets a flag
                    // that was true before.
                    q.finished = periodStatus.equals("ENDED") || periodStatus.equals("CONFIRMED");
                } else {
                    // Regular time works the same way. For example, current=2 gives quarter "Q2"
                    // and marks Q1 finished, and Q2 is finished only once its status is ENDED or
                    // CONFIRMED.
                    details.quarter = "Q" + jsonObjPeriod.optString("current", "1");
                    if (jsonObjPeriod.optInt("current", 1) > 1) {
                        for (int i = 1; i < jsonObjPeriod.optInt("current", 1); i++) {
                            details.getStatisticsPeriode("Q" + String.valueOf(i), true)
                                    .finished = true;
                        }
                    }
                    StatisticsPeriode q = details.getStatisticsPeriode("Q" + String.valueOf(jsonObjPeriod.optInt("current", 1)), true);
                    String periodStatus = jsonObjStatus.optString("periodStatus", "").toUpperCase();
                    q.finished = periodStatus.equals("ENDED") || periodStatus.equals("CONFIRMED");
                }
            }

            // Reduces the status to one letter, ignoring case. "S" covers in-progress, break and
            // interrupted; "E" covers finished, protested, complete and cancelled. "N" covers
            // prematch and any unknown value, and a missing status counts as prematch.
            switch (jsonObjStatus.optString("status", "prematch").toUpperCase()) {
                case "INPROGRESS":
                case "PERIODBREAK":
                case "INTERRUPTED":
                    details.status = "S";
                    break;

                case "FINISHED":
                case "PROTESTED":
                case "COMPLETE":
                case "CANCELLED":
                    details.status = "E";
                    break;

                case "PREMATCH":
                default:
                    details.status = "N";
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "error parsing status data");
            return;
        }
        Log.d(TAG, "parse status finished");
    }

    /**
     * Throws only when matchInformation is missing. Any other failure is caught as a generic
     * Exception and logged, including a date that does not match the pattern.
     */
    private static void parseMatchInformation(GameDetails details, JSONObject root) throws JSONException {
        JSONObject jsonObjMatchInformation;
        try {
            jsonObjMatchInformation = root.getJSONObject("matchInformation");
        } catch (JSONException e) {
            Log.e(TAG, "no matchInformation data found");
            throw e;
        }

        try {
            JSONObject jsonObjMatch = jsonObjMatchInformation.optJSONObject("match");
            JSONObject jsonObjVenue = jsonObjMatchInformation.optJSONObject("venue");
            // Match and venue are read only together. Fields are set in the order id, site, date,
            // so a failure at venueName leaves the id written but the site and date untouched.
            if (jsonObjMatch != null && jsonObjVenue != null) {
                details.id = jsonObjMatch.getString("matchId");
                details.site = jsonObjVenue.getString("venueName");
                // matchTime must look like "2023-10-05 20:00:00" and is read as local time at the
                // venue. Europe/Berlin is used when the venue gives no timezone, and
                // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone(jsonObjVenue.optString("timezone", "Europe/Berlin")));
                details.date = DateUtil.getDateAsStringDayDateTime(dateFormat.parse(jsonObjMatch.getString("matchTime")));
            }
        } catch (Exception e) {
            Log.e(TAG, "error parsing matchInformation data");
            return;
        }
        Log.d(TAG, "parse matchInformation finished");
    }

    /**
     * Never throws: a missing officials section is only logged. Referees 1 to 3 fill referee slots
     * 1 to 3, and the commissioner takes slot 4.
     */
    private static void parseOfficials(GameDetails details, JSONObject root) {
        JSONObject jsonObjOfficials;
        try {
            jsonObjOfficials = root.getJSONObject("officials");
        } catch (JSONException e) {
            Log.e(TAG, "no officials data found");
            return;
        }

        try {
            for (int i = 1; i < 4; i++) {
                JSONObject jsonObjRef = jsonObjOfficials.optJSONObject("referee" + i);
                if (jsonObjRef != null) {
                    String fName = jsonObjRef.optString("firstName");
                    String lName = jsonObjRef.optString("familyName");
                    // A referee without nationality is shown without it.
                    String nat = jsonObjRef.has("nationalityCodeIOC") ? jsonObjRef.getString("nationalityCodeIOC") : null;
                    if (fName != null && lName != null) {
                        // The result looks like "firstName familyName (IOC code)", with the
                        // bracket part left out when there is no nationality.
                        details.addReferee(i, fName + " " + lName + (nat != null ? " (" + nat + ")" : ""));
                    }
                }
            }

            JSONObject jsonObjCommissioner = jsonObjOfficials.optJSONObject("commissioner");
            if (jsonObjCommissioner != null) {
                String fName = jsonObjCommissioner.optString("firstName");
                String lName = jsonObjCommissioner.optString("familyName");
                if (fName != null && lName != null) {
                    // The commissioner goes into slot 4, always without a nationality.
                    details.addReferee(4, fName + " " + lName);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "error parsing officials data");
            return;
        }
        Log.d(TAG, "parse officials finished");
    }

    /**
     * Rethrows if either the outer teams object or its inner teams array is missing. After that,
     * errors are logged and the method returns.
     */
    private static void parseTeams(GameDetails details, JSONObject root) throws JSONException {
        JSONArray jsonArrayTeams;
        try {
            JSONObject jsonObjTeams = root.getJSONObject("teams");
            jsonArrayTeams = jsonObjTeams.getJSONArray("teams");
        } catch (JSONException e) {
            Log.e(TAG, "no teams data found");
            throw e;
        }

        try {
            for (int i = 0; i < jsonArrayTeams.length(); i++) {
                JSONObject jsonObjTeams = jsonArrayTeams.getJSONObject(i);

                // Only teamNumber 1 means home. Any other value, including a missing one, goes to
                // the guest team, so every entry after the first non-home one overwrites the
                // guest.
                boolean home = jsonObjTeams.optInt("teamNumber", 0) == 1;
                TeamDetails team = home ? details.home : details.guest;

                JSONObject jsonObjTeamDetail = jsonObjTeams.optJSONObject("detail");
                if (jsonObjTeamDetail != null) {
                    team.name = jsonObjTeamDetail.optString("teamName", "");
                    team.id = jsonObjTeamDetail.optString("teamId", "");
                    // The team code is simply the team name.
                    team.teamcode = team.name;
                }
                team.isHomeTeam = home;
                team.isGuestTeam = !home;

                JSONObject jsonObjCoach = jsonObjTeams.optJSONObject("coach");
                if (jsonObjCoach != null) {
                    String fName = jsonObjCoach.optString("firstName");
                    String lName = jsonObjCoach.optString("familyName");
                    if (fName != null && lName != null) {
                        team.coach = fName + " " + lName;
                    }
                }

                // Players are appended to team.players. The pno stored in bclPNO, which is 0 when
                // absent, is the only key the box score and play-by-play steps use to find a
                // player again.
                JSONArray jsonArrayPlayers = jsonObjTeams.optJSONArray("players");
                if (jsonArrayPlayers != null) {
                    for (int j = 0; j < jsonArrayPlayers.length(); j++) {
                        JSONObject jsonObjPlayer = jsonArrayPlayers.getJSONObject(j);
                        Player player = new Player();
                        player.firstname = jsonObjPlayer.optString("firstName", "");
                        player.lastname = jsonObjPlayer.optString("familyName", "");
                        player.id = jsonObjPlayer.optString("personId", "");
                        player.num = jsonObjPlayer.optString("shirtNumber", "");
                        player.playing = jsonObjPlayer.optInt("active", 0) == 1;
                        player.bclPNO = jsonObjPlayer.optInt("pno", 0);
                        player.isBCL = true;
                        team.players.add(player);
                    }
                }
            }
            // Each team's opponent is set once both entries are done. If a team had no detail, its
            // name, and so the other team's opponent, is whatever it held before.
            details.home.opponent = details.guest.name;
            details.guest.opponent = details.home.name;

        } catch (JSONException e) {
            Log.e(TAG, "error parsing teams data");
            return;
        }
        Log.d(TAG, "parse teams finished");
    }

    /**
     * Never throws: a missing box score is only logged. For each team entry, teamNumber 1 is home
     * and anything else is guest, as in parseTeams.
     */
    private static void parseBoxscore(GameDetails details, JSONObject root) {
        JSONObject jsonObjBoxscore;
        JSONArray jsonArrayBoxscoreTeams;
        {
            try {
                jsonObjBoxscore = root.getJSONObject("boxscore");
                jsonArrayBoxscoreTeams = jsonObjBoxscore.getJSONArray("teams");
            } catch (JSONException e) {
                Log.e(TAG, "no boxscore data found");
                return;
            }
        }

        try {
            for (int i = 0; i < jsonArrayBoxscoreTeams.length(); i++) {
                JSONObject jsonObjBoxscoreTeam = jsonArrayBoxscoreTeams.getJSONObject(i);
                boolean home = jsonObjBoxscoreTeam.optInt("teamNumber", 0) == 1;

                // quarter results
                parseQuarterResults(details, home, jsonObjBoxscoreTeam);

                // team statistic
                JSONObject jsonObjBoxscoreTeamTotal = jsonObjBoxscoreTeam.optJSONObject("total");
                // "total" holds the team totals and the per-player lines, and both are skipped
                // when it is absent.
                if (jsonObjBoxscoreTeamTotal != null) {
                    parseTeamStatistic(details, home, jsonObjBoxscoreTeamTotal);
                    parseIndividualStatistic(details, home, jsonObjBoxscoreTeamTotal);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "error parsing boxscore data");
            return;
        }
        Log.d(TAG, "parse boxscore finished");
    }

    /**
     * Never throws: a missing playbyplay section is only logged. A JSONException partway through
     * leaves the actions added so far in place.
     */
    private static void parsePlayByPlay(GameDetails details, JSONObject root) {
        JSONArray jsonArrayPlaybyplay;
        try {
            JSONObject jsonObjPlaybyplay = root.getJSONObject("playbyplay");
            jsonArrayPlaybyplay = jsonObjPlaybyplay.getJSONArray("actions");
        } catch (JSONException e) {
            Log.e(TAG, "no playByPlay data found");
            return;
        }

        try {
            // Runs from the last array element to the first, so each period's action list receives
            // actions in reverse array order.
            for (int i = jsonArrayPlaybyplay.length() - 1; i >= 0; i--) {
                JSONObject action = jsonArrayPlaybyplay.getJSONObject(i);
                // An action whose deleted field holds any non-empty value is left out.
                if (action.has("deleted") && !action.optString("deleted", "").isEmpty()) {
                    Log.d(TAG, "skip deleted action " + action);
                    continue;
                }
                PlayByPlayAction result = mapBCLAction(action);
                if (result != null) {
                    // All overtime actions are filed under the single key "OT". Regular actions
                    // use "Q" plus the period number, so period 3 gives "Q3" and a missing period
                    // gives "Q1".
                    String quarter = action.optString("periodType", "REGULAR").equalsIgnoreCase("OVERTIME") ? "OT" : "Q" + action.optInt("period", 1);
                    // Only team numbers 1 and 2 set a team. Any other value leaves result.team
                    // null, and then no player lookup happens.
                    int teamNumber = action.optInt("teamNumber", 0);
                    if (teamNumber == 1) {
                        result.team = details.home;
                    } else if (teamNumber == 2) {
                        result.team = details.guest;
                    }

                    // Looks up the shooter or actor by pno among the players parseTeams loaded. If
                    // no player matches, player1 stays unset.
                    if (action.has("pno") && result.team != null) {
                        int pno = action.optInt("pno", -1);
                        for (Player p : result.team.players) {
                            if (p.bclPNO == pno) {
                                result.player1 = p;
                                break;
                            }
                        }
                    }

                    // The action is stored even when it has no team or player.
                    details.getStatisticsPeriode(quarter, true)
                            .actions.add(result);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "error parsing playByPlay data");
            return;
        }
        Log.d(TAG, "parse playByPlay finished");
    }

    /**
     * Returns null for actions to drop: clock actions, game actions other than "end", jump balls
     * other than "won", and any unknown type. Every kept action gets its code from the switch and
     * then the shared fields from mapCommon. A period action whose subtype is neither start nor
     * end keeps the actionCode a new PlayByPlayAction has.
     */
    private static PlayByPlayAction mapBCLAction(JSONObject jsonObject) {
        PlayByPlayAction result = new PlayByPlayAction();
        String type = jsonObject.optString("actionType", "");
        String subType = jsonObject.optString("subType", "");

        switch (type) {
            case "clock":
                return null;
            case "game":
                if (subType.equals("end")) {
                    result.actionCode = ActionCode.END;
                    result.info1 = AdditionalInfoCode.G;
                } else {
                    return null;
                }
                break;
            case "period":
                mapPeriodTypes(result, subType);
                break;
            case "foul":
                mapFoulTypes(result, subType);
                break;
            case "foulon":
                result.actionCode = ActionCode.RFOUL;
                break;
            case "jumpball":
                if (subType.equals("won")) {
                    result.actionCode = ActionCode.JB;
                } else {
                    return null;
                }
                break;
            case "timeout":
                result.actionCode = ActionCode.TIMEO;
                break;
            case "3pt":
                result.actionCode = ActionCode.P3;
                break;
            case "2pt":
                result.actionCode = ActionCode.P2;
                break;
            case "freethrow":
                result.actionCode = ActionCode.FT;
                break;
            case "rebound":
                mapReboundTypes(result, subType, jsonObject);
                break;
            case "steal":
                result.actionCode = ActionCode.ST;
                break;
            case "assist":
                result.actionCode = ActionCode.ASS;
                break;
            case "block":
                result.actionCode = ActionCode.BS;
                break;
            case "turnover":
                mapTurnoverTypes(result, subType, jsonObject);
                break;
            case "substitution":
                mapSubstitutionTypes(result, subType, jsonObject);
                break;
            default:
                Log.d(TAG, "skip action of type " + type);
                return null;
        }
        mapCommon(result, jsonObject);
        return result;
    }

    /**
     * Any turnover is TO, unless the first qualifier is "team", which makes it TTO. Only the first
     * qualifier is checked.
     */
    private static void mapTurnoverTypes(PlayByPlayAction result, String subType, JSONObject jsonObject) {
        result.actionCode = ActionCode.TO;
        if (jsonObject.has("qualifiers")) {
            JSONArray qualifiers = jsonObject.optJSONArray("qualifiers");
            if (qualifiers != null && qualifiers.length() > 0) {
                if ("team".equals(qualifiers.optString(0, ""))) {
                    result.actionCode = ActionCode.TTO;
                }
            }
        }
    }

    /**
     * Subtypes other than "in" and "out" give NONE.
     */
    private static void mapSubstitutionTypes(PlayByPlayAction result, String subType, JSONObject jsonObject) {
        result.actionCode = ActionCode.NONE;
        if ("in".equals(subType)) result.actionCode = ActionCode.IN;
        else if ("out".equals(subType)) result.actionCode = ActionCode.OUT;
    }

    /**
     * Defensive and offensive rebounds set info1 to D or O. A first qualifier of "team" changes
     * the code to TREB and keeps info1.
     */
    private static void mapReboundTypes(PlayByPlayAction result, String subType, JSONObject jsonObject) {
        result.actionCode = ActionCode.REB;
        if ("defensive".equals(subType)) result.info1 = AdditionalInfoCode.D;
        else if ("offensive".equals(subType)) result.info1 = AdditionalInfoCode.O;
        if (jsonObject.has("qualifiers")) {
            JSONArray qualifiers = jsonObject.optJSONArray("qualifiers");
            if (qualifiers != null && qualifiers.length() > 0) {
                if ("team".equals(qualifiers.optString(0, ""))) {
                    result.actionCode = ActionCode.TREB;
                }
            }
        }
    }

    /**
     * Every foul starts as FOUL. Player subtypes set info1 to P, U, T or D. Coach technicals and
     * coach disqualifications switch the code to CFOUL and leave info1 unset. An unlisted subtype
     * stays a plain FOUL with no info1.
     */
    private static void mapFoulTypes(PlayByPlayAction result, String subType) {
        result.actionCode = ActionCode.FOUL;
        if ("personal".equals(subType) || "offensive".equals(subType))
            result.info1 = AdditionalInfoCode.P;
        else if ("unsportsmanlike".equals(subType))
            result.info1 = AdditionalInfoCode.U;
        else if ("technical".equals(subType) || "benchTechnical".equals(subType) || "adminTechnical".equals(subType))
            result.info1 = AdditionalInfoCode.T;
        else if ("disqualifying".equals(subType))
            result.info1 = AdditionalInfoCode.D;
        else if ("coachTechnical".equals(subType) || "coachDisqualifying".equals(subType))
            result.actionCode = ActionCode.CFOUL;
    }

    private static void mapPeriodTypes(PlayByPlayAction result, String subType) {
        if ("start".equals(subType)) result.actionCode = ActionCode.START;
        else if ("end".equals(subType)) result.actionCode = ActionCode.END;
    }

    /**
     * Absent score1 or score2 give null scores, not empty strings. Only a success of exactly 0
     * counts as FAIL, so a value of 1 or a missing field (read as -1) counts as SUCCESS.
     */
    private static void mapCommon(PlayByPlayAction result, JSONObject jsonObject) {
        result.time = BCLHelper.timeString(jsonObject.optString("clock", ""));
        result.scoreHome = jsonObject.optString("score1", null);
        result.scoreGuest = jsonObject.optString("score2", null);
        result.result = jsonObject.optInt("success", -1) == 0 ? ActionResultCode.FAIL : ActionResultCode.SUCCESS;
    }

    /**
     * Count fields are copied as strings, and a missing one becomes "". The feed's percentages are
     * fractions: 0.756 becomes 75.6 and is formatted with "%.0f" as "76". A missing percentage
     * gives "0".
     */
    private static void parseTeamStatistic(GameDetails details, boolean home, JSONObject jsonObjBoxscoreTeamTotal) {
        JSONObject jsonObjBoxscoreTeamStatistics = jsonObjBoxscoreTeamTotal.optJSONObject("team");

        if (jsonObjBoxscoreTeamStatistics == null) {
            return;
        }

        TeamDetails team = home ? details.home : details.guest;
        team.freethrow.hits = jsonObjBoxscoreTeamStatistics.optString("sFreeThrowsMade");
        team.freethrow.trys = jsonObjBoxscoreTeamStatistics.optString("sFreeThrowsAttempted");
        team.freethrow.percent = String.format(Locale.getDefault(), "%.0f", jsonObjBoxscoreTeamStatistics.optDouble("sFreeThrowsPercentage", 0) * 100);

        team.twopointer.hits = jsonObjBoxscoreTeamStatistics.optString("sTwoPointersMade");
        team.twopointer.trys = jsonObjBoxscoreTeamStatistics.optString("sTwoPointersAttempted");
        team.twopointer.percent = String.format(Locale.getDefault(), "%.0f", jsonObjBoxscoreTeamStatistics.optDouble("sTwoPointersPercentage", 0) * 100);

        team.threepointer.hits = jsonObjBoxscoreTeamStatistics.optString("sThreePointersMade");
        team.threepointer.trys = jsonObjBoxscoreTeamStatistics.optString("sThreePointersAttempted");
        team.threepointer.percent = String.format(Locale.getDefault(), "%.0f", jsonObjBoxscoreTeamStatistics.optDouble("sThreePointersPercentage", 0) * 100);

        team.fouls = jsonObjBoxscoreTeamStatistics.optString("sFoulsTotal");
        team.defensiveRebounds = jsonObjBoxscoreTeamStatistics.optString("sReboundsDefensive");
        team.offensiveRebounds = jsonObjBoxscoreTeamStatistics.optString("sReboundsOffensive");
        team.blocks = jsonObjBoxscoreTeamStatistics.optString("sBlocks");
        team.steals = jsonObjBoxscoreTeamStatistics.optString("sSteals");
        team.turnovers = jsonObjBoxscoreTeamStatistics.optString("sTurnovers");
        team.highestLeading = jsonObjBoxscoreTeamStatistics.optString("sBiggestLead");
        team.bestRun = jsonObjBoxscoreTeamStatistics.optString("sBiggestScoringRun");
    }

    /**
     * Each box score line is matched to an already loaded player by pno, and lines with no match
     * are ignored. A line without pno uses -1, which matches no player loaded with a pno of 0 or
     * higher.
     */
    private static void parseIndividualStatistic(GameDetails details, boolean home, JSONObject jsonObjBoxscoreTeamTotal) {
        JSONArray jsonArrayBoxscoreTeamPlayers = jsonObjBoxscoreTeamTotal.optJSONArray("players");

        if (jsonArrayBoxscoreTeamPlayers == null) {
            return;
        }

        TeamDetails team = home ? details.home : details.guest;
        for (int j = 0; j < jsonArrayBoxscoreTeamPlayers.length(); j++) {
            JSONObject jsonObjPlayer = jsonArrayBoxscoreTeamPlayers.optJSONObject(j);
            if (jsonObjPlayer != null) {
                Player searchedPlayer = null;
                for (Player player : team.players) {
                    if (player.bclPNO == jsonObjPlayer.optInt("pno", -1)) {
                        searchedPlayer = player;
                        break;
                    }
                }

                if (searchedPlayer != null) {
                    searchedPlayer.score = jsonObjPlayer.optString("sPoints");
                    searchedPlayer.freethrow.hits = jsonObjPlayer.optString("sFreeThrowsMade");
                    searchedPlayer.freethrow.trys = jsonObjPlayer.optString("sFreeThrowsAttempted");
                    // Percentages are worked out here from made and attempted rather than read
                    // from the feed. For example, 2 of 3 is 66.67, shown as "67". With no attempts
                    // the old percent is kept, which also avoids dividing by zero.
                    if (jsonObjPlayer.optDouble("sFreeThrowsAttempted", 0) > 0) {
                        searchedPlayer.freethrow.percent = String.format(Locale.getDefault(), "%.0f", jsonObjPlayer.optDouble("sFreeThrowsMade", 0) / jsonObjPlayer.optDouble("sFreeThrowsAttempted", 0) * 100);
                    }

                    searchedPlayer.twopointer.hits = jsonObjPlayer.optString("sTwoPointersMade");
                    searchedPlayer.twopointer.trys = jsonObjPlayer.optString("sTwoPointersAttempted");
                    if (jsonObjPlayer.optDouble("sTwoPointersAttempted", 0) > 0) {
                        searchedPlayer.twopointer.percent = String.format(Locale.getDefault(), "%.0f", jsonObjPlayer.optDouble("sTwoPointersMade", 0) / jsonObjPlayer.optDouble("sTwoPointersAttempted", 0) * 100);
                    }

                    searchedPlayer.threepointer.hits = jsonObjPlayer.optString("sThreePointersMade");
                    searchedPlayer.threepointer.trys = jsonObjPlayer.optString("sThreePointersAttempted");
                    if (jsonObjPlayer.optDouble("sThreePointersAttempted", 0) > 0) {
                        searchedPlayer.threepointer.percent = String.format(Locale.getDefault(), "%.0f", jsonObjPlayer.optDouble("sThreePointersMade", 0) / jsonObjPlayer.optDouble("sThreePointersAttempted", 0) * 100);
                    }

                    searchedPlayer.fouls = jsonObjPlayer.optString("sFoulsPersonal");
                    searchedPlayer.assists = jsonObjPlayer.optString("sAssists");
                    searchedPlayer.rebounds = jsonObjPlayer.optString("sReboundsTotal");
                    searchedPlayer.blocks = jsonObjPlayer.optString("sBlocks");
                    searchedPlayer.steals = jsonObjPlayer.optString("sSteals");
                    searchedPlayer.turnovers = jsonObjPlayer.optString("sTurnovers");

                    // Minutes are rounded to a whole number, so 23.6 becomes "24". A value that is
                    // not numeric is read as 0 and gives "0".
                    Double d2 = jsonObjPlayer.optDouble("sMinutes", 0);
                    searchedPlayer.time = String.format(Locale.getDefault(), "%.0f", d2);
                }
            }
        }
    }

    /**
     * Works only on the home entry, whose "team" block holds the home team's points (sPoints) and
     * the guest's points (sPointsAgainst) for each period. Team fouls for the current period are
     * copied when details.quarter matches that period. String.valueOf turns an unset quarter into
     * "null", which matches no period.
     */
    private static void parseQuarterResults(GameDetails details, boolean home, JSONObject jsonObjBoxscoreTeam) {
        if (!home) return;
        JSONArray jsonArrayPeriods = jsonObjBoxscoreTeam.optJSONArray("periods");

        if (jsonArrayPeriods != null) {
            for (int quarterIndex = 0; quarterIndex < jsonArrayPeriods.length(); quarterIndex++) {
                JSONObject periodResult = jsonArrayPeriods.optJSONObject(quarterIndex);
                if (periodResult != null) {
                    JSONObject team = periodResult.optJSONObject("team");
                    if (team != null) {
                        if (periodResult.optString("periodType", "REGULAR").equals("OVERTIME")) {
                            // Overtime points are added to whatever resultQOT already holds. For
                            // example, OT1 at 8–6 and OT2 at 5–7 give a home total of "13" and a
                            // guest total of "13".
                            if (details.home.resultQOT != null && !details.home.resultQOT.isEmpty())
                                details.home.resultQOT = String.valueOf(Integer.parseInt(details.home.resultQOT) + team.optInt("sPoints", 0));
                            else details.home.resultQOT = String.valueOf(team.optInt("sPoints", 0));

                            if (details.guest.resultQOT != null && !details.guest.resultQOT.isEmpty())
                                details.guest.resultQOT = String.valueOf(Integer.parseInt(details.guest.resultQOT) + team.optInt("sPointsAgainst", 0));
                            else
                                details.guest.resultQOT = String.valueOf(team.optInt("sPointsAgainst", 0));

                            // Any overtime entry counts as the current period when quarter starts
                            // with "OT", so the last overtime in the array sets the fouls.
                            if (String.valueOf(details.quarter).startsWith("OT")) {
                                details.home.quaterFouls = team.optInt("sFoulsTotal", 0);
                                details.guest.quaterFouls = team.optInt("sFoulsOn", 0);
                            }
                        } else {
                            // A missing period (read as 0) or any number outside 1 to 4 falls
                            // through to the Q1 case.
                            switch (periodResult.optInt("period", 0)) {
                                case 1:
                                default:
                                    details.home.resultQ1 = team.optString("sPoints");
                                    details.guest.resultQ1 = team.optString("sPointsAgainst");
                                    if (String.valueOf(details.quarter).startsWith("Q1")) {
                                        details.home.quaterFouls = team.optInt("sFoulsTotal", 0);
                                        details.guest.quaterFouls = team.optInt("sFoulsOn", 0);
                                    }
                                    break;
                                case 2:
                                    details.home.resultQ2 = team.optString("sPoints");
                                    details.guest.resultQ2 = team.optString("sPointsAgainst");
                                    if (String.valueOf(details.quarter).startsWith("Q2")) {
                                        details.home.quaterFouls = team.optInt("sFoulsTotal", 0);
                                        details.guest.quaterFouls = team.optInt("sFoulsOn", 0);
                                    }
                                    break;
                                case 3:
                                    details.home.resultQ3 = team.optString("sPoints");
                                    details.guest.resultQ3 = team.optString("sPointsAgainst");
                                    if (String.valueOf(details.quarter).startsWith("Q3")) {
                                        details.home.quaterFouls = team.optInt("sFoulsTotal", 0);
                                        details.guest.quaterFouls = team.optInt("sFoulsOn", 0);
                                    }
                                    break;
                                case 4:
                                    details.home.resultQ4 = team.optString("sPoints");
                                    details.guest.resultQ4 = team.optString("sPointsAgainst");
                                    if (String.valueOf(details.quarter).startsWith("Q4")) {
                                        details.home.quaterFouls = team.optInt("sFoulsTotal", 0);
                                        details.guest.quaterFouls = team.optInt("sFoulsOn", 0);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
