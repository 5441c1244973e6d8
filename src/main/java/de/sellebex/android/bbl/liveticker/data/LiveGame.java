package de.sellebex.android.bbl.liveticker.data;

import de.sellebex.android.generic.GenericEntry;

/**
 * Raw JSON of one BCL live match as downloaded, keyed by data type and game id.
 */
public class LiveGame extends GenericEntry {
    public int _id;
    public String gameId;
    public String dataString;
    public String dataType;

    public LiveGame() {
    }

    private static GenericEntry instance;

    public static GenericEntry getInstance() {
        if (instance == null) {
            instance = new LiveGame();
        }
        return instance;
    }

    /**
     * parameter is {dataType, gameId}.
     */
    @Override
    public String getFilter(String[] parameter) {
        if (parameter == null || parameter.length != 2) {
            return null;
        }
        // einfache Anfuehrungszeichen escapen, damit der Wert das SQL nicht veraendern kann
        return "dataType = '" + String.valueOf(parameter[0]).replace("'", "''")
                + "' AND gameId = '" + String.valueOf(parameter[1]).replace("'", "''") + "'";
    }

    @Override
    public String getSortOrder() {
        return null;
    }
}
