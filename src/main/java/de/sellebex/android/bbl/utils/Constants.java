/*
 * Holds shared string keys for argument Bundles, period and status codes from live game data, and
 * mode names. isGameEnd checks these codes to decide whether a game has finished.
 */
package de.sellebex.android.bbl.utils;

public class Constants {
    // arguments
    public static final String ARGUMENT_COMPETITION_ID = "competitionId";
    /**
     * Keys are case-sensitive and must match on the writing and reading sides, e.g. "hometeamId"
     * versus "homeTeamName".
     */
    public static final String ARGUMENT_DATA_TYPE = "dataType";
    public static final String ARGUMENT_NAME = "name";
    public static final String ARGUMENT_DATE = "date";
    public static final String ARGUMENT_EUROCODE = "euroCode";
    public static final String ARGUMENT_HOME_TEAM_NAME = "homeTeamName";
    public static final String ARGUMENT_HOME_TEAM_LOGO = "homeTeamLogo";
    public static final String ARGUMENT_HOME_TEAM_ID = "hometeamId";
    public static final String ARGUMENT_RESULT = "result";
    public static final String ARGUMENT_GUEST_TEAM_NAME = "guestTeamName";
    public static final String ARGUMENT_GUEST_TEAM_LOGO = "guestTeamLogo";
    public static final String ARGUMENT_GUEST_TEAM_ID = "guestteamId";
    public static final String ARGUMENT_PERIOD = "period";
    public static final String ARGUMENT_KICKOFF = "kickoff";
    public static final String ARGUMENT_MATCHDAY = "matchDay";
    public static final String ARGUMENT_GAME_DATE = "gamedate";
    public static final String ARGUMENT_GAME_ID = "gameId";
    public static final String ARGUMENT_TEAMID = "teamId";
    public static final String ARGUMENT_TEAMNAME = "teamName";
    public static final String ARGUMENT_PLAYERID = "playerid";
    public static final String ARGUMENT_IS_MYTEAM_TAB = "isMyTeamTab";
    public static final String ARGUMENT_PLAYOFFS_SERIESTITLE = "seriestitle";
    public static final String ARGUMENT_LIGA = "liga";

    // values
    public static final String GAMELIVEBBL_PERIOD_PREMATCH = "PreMatch";
    /**
     * "End" comes in the period field, while "E" and "O" are single-letter status codes; isGameEnd
     * accepts all three.
     */
    public static final String GAMELIVEBBL_PERIOD_END = "End";
    public static final String GAMELIVEBBL_GAMEINFO_STATUS_PERIOD_END = "E";
    public static final String GAMELIVEBBL_GAMEINFO_STATUS_PERIOD_OFFICIAL = "O";

    public static final String MODUS = "modus";
    public static final String BBL = "bbl";
    public static final String BCL = "bcl";

    /**
     * Calling equals on the constants makes a null period return false rather than throw;
     * "PreMatch" and any other value also return false.
     */
    public static boolean isGameEnd(String period) {
        return GAMELIVEBBL_GAMEINFO_STATUS_PERIOD_END.equals(period)
                || GAMELIVEBBL_GAMEINFO_STATUS_PERIOD_OFFICIAL.equals(period)
                || GAMELIVEBBL_PERIOD_END.equals(period);
    }
}
