package de.sellebex.android.bbl.liveticker.data;

import de.sellebex.android.generic.GenericEntry;

/**
 * MVP state of one game. phase holds a Phase name; it is a String because GenericEntry cannot
 * store enums.
 */
public class MVP extends GenericEntry {
    public int _id;
    public String gameId;
    public String phase;

    public enum Phase {
        VOTING
    }

    public MVP() {
    }

    private static GenericEntry instance;

    public static GenericEntry getInstance() {
        if (instance == null) {
            instance = new MVP();
        }
        return instance;
    }

    /**
     * The id MVP rows are stored under: BCL games get the prefix "bcl_" so they cannot clash with
     * BBL ids. null stays null.
     */
    public static String getGameIdForMVP(String gameId, boolean isBcl) {
        return gameId != null && isBcl ? "bcl_" + gameId : gameId;
    }

    /**
     * The stored phase, null when none or an unknown one is stored.
     */
    public Phase getPhase() {
        for (Phase p : Phase.values()) {
            if (p.name().equals(phase)) {
                return p;
            }
        }
        return null;
    }

    /**
     * parameter is {gameId}.
     */
    @Override
    public String getFilter(String[] parameter) {
        if (parameter == null || parameter.length != 1) {
            return null;
        }
        // einfache Anfuehrungszeichen escapen, damit der Wert das SQL nicht veraendern kann
        return "gameId = '" + String.valueOf(parameter[0]).replace("'", "''") + "'";
    }

    @Override
    public String getSortOrder() {
        return null;
    }
}
