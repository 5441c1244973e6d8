/*
 * Turns a parsed property-list dictionary of matches into ScheduleEntry objects and hands each one
 * to the persistence interface in list order. parse walks the "matches" array and passes every
 * element to parseGamesDictionary, tagging each entry with the first requested data type.
 */
package de.sellebex.android.bbl.schedule;

import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ScheduleHandler extends GenericPListHandler {
    public static ScheduleEntry parseGamesDictionary(final HashMap dictionary, final String contentType) {
        final HashMap hGastdic = (HashMap) dictionary.get("home");
        final HashMap gGastdic = (HashMap) dictionary.get("guest");

        // Used only when the key is absent; a key that is present with a null value yields a null
        // quality.
        String quality = "definite";

        if(dictionary.containsKey("startDateTimeQuality"))
        {
            quality = (String)dictionary.get("startDateTimeQuality");
        }

        // Numbers arrive as Long and are narrowed to int, so a missing numeric key or team
        // dictionary throws NullPointerException. Team ids go through toString, so ids of any type
        // are accepted. Both logos are left null.
        ScheduleEntry gamesEntry = new ScheduleEntry(contentType,
                ((Long)dictionary.get("matchId")).intValue(),
                ((Long) dictionary.get("matchdayNumber")).intValue(),
                (Date)dictionary.get("kickoff"),
                ((Long) dictionary.get("competitionId")).intValue(),
                (String)dictionary.get("period"),
                hGastdic.get("teamId").toString(),
                (String)hGastdic.get("teamName"),
                ((Long)hGastdic.get("result")).intValue(),
                gGastdic.get("teamId").toString(),
                (String)gGastdic.get("teamName"),
                ((Long)gGastdic.get("result")).intValue(),quality, null, null);

        return gamesEntry;
    }

    @Override
    public void parse(HashMap dict, GenericPMInterface pmInterface, String[] datatypes) {
        for (final HashMap dictionary : (ArrayList<HashMap>) dict.get("matches")) {
            pmInterface.saveItem(parseGamesDictionary(dictionary,datatypes[0]));
        }
    }

    }
