package de.sellebex.android.bbl.bcl;

import android.util.Log;

import de.sellebex.android.bbl.utils.ConfigurationManager;

/**
 * Helper class for utility functions related to the BCL
 */
public class BCLHelper {

    public static boolean bclLiveEnable() {
        return ConfigurationManager.getInstance().getBoolValue("bcl_schedule_clickable");
    }
    public static String bclCompetitionId() {
        return ConfigurationManager.getInstance().getStringValue("bcl_competitionid");
    }
    /**
     * Should the BCL standings tab be shown (e.g. might not be the case before start of a new season)
     */
    public static boolean showBclStandings() {
        return ConfigurationManager.getInstance().getBoolValue("bclstandings");
    }
    /**
     * Should the BCL schedule tab be shown (e.g. might not be the case before start of a new season)
     */
    public static boolean showBclSchedule() {
        return ConfigurationManager.getInstance().getBoolValue("bclschedule");
    }

    public static String bclCompetitionName() {
        return ConfigurationManager.getInstance().getStringValue("bcl_competition_name");
    }
    /**
     * Map matchStatus to period
     * IN_PROGRESS -> Live
     * FINISHED/COMPLETE/CANCELLED -> End
     * anything else -> PreMatch
     * @param matchStatus
     */
    public static String matchStatusToPeriod(String matchStatus) {
        // Comparison is case-sensitive and null-safe, so null or any unlisted status gives
        // "PreMatch".
        if ("IN_PROGRESS".equals(matchStatus))
            return "Live";
        else if ("FINISHED".equals(matchStatus) || "COMPLETE".equals(matchStatus) || "CANCELLED".equals(matchStatus))
            return "End";
        else
            return "PreMatch";

    }

    public static String logoForTeam(String teamId) {
        // teamId is inserted unchecked and unencoded, and a null id becomes the text "null" in the
        // URL.
        return "https://cdn.example/basketball/v1/bcl/images/"+teamId+".png";
    }

    /**
     * The BCL API returns numbers in strings which sometimes are empty - prevent exceptions in that case.
     * Also the NumberFormatException could be filtered out.
     * @param value
     */
    public static int numberFromAPIString(String value) {
        // Null, empty and non-numeric input all return 0, so 0 cannot be told apart from a real
        // score of 0.
        if (value != null && !value.isEmpty()) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Log.w("BCLHelper", "NumberFormatException in numberFromAPIString for" + value);
                return 0;
            }
        }
        return 0;
    }

    public static String playerImageURL(String playerId) {
        return "https://cdn.example/basketball/v1/bcl/images/player/"+playerId+".jpg";
    }

    /**
     * Cuts a time string of the format HH:MM:SS to HH:MM
     * just to prevent having seconds in the output
     * @param apiTime
     */
    public static String timeString(String apiTime) {
        // Only a string of exactly eight characters is cut, e.g. "19:30:00" becomes "19:30". Any
        // other length, and null, is returned unchanged.
        if (apiTime != null && apiTime.length() == 8) {
            return apiTime.substring(0, 5);
        }
        return apiTime;
    }
}
