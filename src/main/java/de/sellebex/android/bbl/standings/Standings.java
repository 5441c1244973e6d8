/*
 * Holds one team's row of a standings table and says how such rows are selected and opened.
 * getFilter selects by dataType and, optionally, groupType, and getSortOrder orders rows by
 * position. buildFunctionArguments and getFunctionContentType route a tap to the team pager for
 * this row's team. getInstance hands out one lazily created shared object, which
 * StandingsCursorAdapter refills for every row it binds.
 */
package de.sellebex.android.bbl.standings;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;

public class Standings extends GenericEntry implements Function.FunctionObject {

    /**
     * Shared by every caller of getInstance, so a held reference sees its fields change whenever
     * another row is loaded into it.
     */
    private static GenericEntry instance = null;

    public static GenericEntry getInstance() {
        if (instance == null) {
            instance = new Standings();
        }
        return instance;
    }

    public int _id;
    public String dataType;
    public String groupType;
    public int position;
    public String teamId;
    public String teamName;
    public int games;
    public int gamesLost;
    public int gamesWon;
    public int pointsLost;
    public int pointsWon;
    /**
     * Integer rather than int so that a streak can be null; fillLayout shows null as "0".
     */
    public Integer winningStreak;
    public String teamLogo;

    public Standings(String dataType, String groupType, int position, String teamId, String teamName, int games, int gameslost, int gameswon, int pointslost, int pointswon, Integer winningStreak) {
        this.dataType = dataType;
        this.groupType = groupType;
        this.position = position;
        this.teamId = teamId;
        this.teamName = teamName;
        this.games = games;
        this.gamesLost = gameslost;
        this.gamesWon = gameswon;
        this.pointsLost = pointslost;
        this.pointsWon = pointswon;
        this.winningStreak = winningStreak;
    }

    public Standings() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void clear() {
        dataType = null;
        position = 0;
        teamId = null;
        teamName = null;
        games = 0;
        gamesLost = 0;
        gamesWon = 0;
        pointsLost = 0;
        pointsWon = 0;
        winningStreak = null;
        teamLogo = null;
    }

    @Override
    public String getFilter(String[] params) {
        // One parameter filters by data type only, e.g. {"x"} gives dataType = 'x'. Two parameters
        // add the group type. Null or any other count returns null.
        if (params != null && params.length == 1) {
            return "dataType = '" + params[0] + "'";
        }

        // search for parameters with standing group type instead of only data
        // type
        if (params != null && params.length == 2) {
            return "dataType = '" + params[0] + "' AND groupType ='" + params[1] + "'";
        }

        return null;
    }

    @Override
    public String getSortOrder() {
        return "position ASC";
    }

    /**
     * Function object implementation
     */
    @Override
    public Bundle buildFunctionArguments() {
        // Only teamId and teamName are passed on to the team pager named by
        // getFunctionContentType.
        Bundle temp = new Bundle();

        // pass the teamId so the team page view can retrieve the correct team
        // data
        temp.putString("teamId", teamId);
        temp.putString("teamName", teamName);

        return temp;
    }

    @Override
    public ContentType getFunctionContentType() {
        return ContentType.BBL_CONTENTTYPE_PAGER_TEAM;
    }

}
