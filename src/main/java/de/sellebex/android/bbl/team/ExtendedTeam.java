/*
 * Holds the detail fields of one team, filled either by the convenience constructor or by
 * setValuesFromCursor from a database row, as InfoCursorAdapter does. As a Function.FunctionObject
 * it supplies only a filter, built from the first alias as a "teamId = '...'" clause; content
 * type, arguments and sort order are all null. getInstance hands out one lazily created shared
 * empty instance.
 */
package de.sellebex.android.bbl.team;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;

public class ExtendedTeam extends GenericEntry implements Function.FunctionObject {

    /**
     * Not set by the parameterised constructor, which stores its _id argument only in teamId, so
     * this field stays 0 there.
     */
    public int _id;

    public String teamId;

    public String name;

    public String founded;

    public String homepage;

    public String managerMail;

    public String manager;

    public String sportsHallAddress;

    public String sportsHallCapacity;

    public String sportsHallCapacitySeats;

    public String sportsHallImage;

    public int points;

    public String president;

    public int winningStreak;

    public int ranking;

    public int gamesWon;

    public int last10Won;

    public int last10Lost;

    public int gamesLost;

    public String shirtColors;

    public String ticketHotline;

    public String ticketHotlineWeb;

    public String sportsHall;

    public String teamAddress;

    public String facebookLink;

    public String youtubeLink;

    public String twitterLink;

    private static GenericEntry instance;
    public ExtendedTeam() {

    }

    public ExtendedTeam(
            int _id,
            String name,
            int ranking,
            int points,
            int winningStreak,
            String founded,
            String president,
            String manager,
            String shirtColors,
            String sportshall,
            String homepage
            ) {

        // The numeric id is kept only as text; fields without a parameter, such as managerMail,
        // teamAddress and the sports hall capacity fields, stay null.
        this.teamId = String.valueOf(_id);
        this.name = name;
        this.founded = founded;
        this.homepage = homepage;
        this.manager = manager;
        this.points = points;
        this.president = president;
        this.ranking = ranking;
        this.shirtColors = shirtColors;
        this.sportsHall = sportshall;
        this.winningStreak = winningStreak;
    }

    /**
     * Creates one empty ExtendedTeam on the first call and returns that same object on every later
     * call.
     */
    public static GenericEntry getInstance() {
        if (instance == null) {
            instance = new ExtendedTeam();
        }
        return instance;
    }

    @Override
    public ContentType getFunctionContentType() {
        return null;
    }

    @Override
    public Bundle buildFunctionArguments() {
        return null;
    }

    @Override
    public String getFilter(String[] sqlAliases) {
        // Only arrays of length 1 or 4 give a filter; null or any other length gives null. For
        // {"12"} the result is teamId = '12'. The first alias is pasted into the clause text as it
        // is.
        return (sqlAliases != null) && ((sqlAliases.length == 1) || (sqlAliases.length == 4)) ? "teamId = '" + sqlAliases[0] + "'" : null;
    }

    @Override
    public String getSortOrder() {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
