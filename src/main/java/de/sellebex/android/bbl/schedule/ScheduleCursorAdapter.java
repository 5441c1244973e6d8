/*
 * Groups a cursor of games into one section per competition and supplies the competition names
 * that the other schedule adapters use. copyToList buckets each SchedulePM entry under its
 * competition id as text and sorts the ids. addPosition then appends each list with a header from
 * competitionAsString. competitionAsString and getDefaultCompetitionAsString are static and read
 * only shared configuration and resources.
 */
package de.sellebex.android.bbl.schedule;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.bcl.BCLHelper;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.ConfigurationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ScheduleCursorAdapter extends GamecenterCursorAdapter {

    public static final String ROUND_1 = "Hauptrunde";

    public static final String ROUND_2 = "PO-1/4 Finale";
    public static final String ROUND_3 = "PO-1/2 Finale";
    public static final String ROUND_4 = "PO-Finale";
    public static final String ROUND_5 = "PO-1/8 Finale";

    public static final String ROUND_PO_GROUP_1 = "PO-Gruppe 1";
    public static final String ROUND_PO_GROUP_2 = "PO-Gruppe 2";
    public static final String ROUND_PO_GROUP_3 = "PO-Gruppe 3";
    public static final String ROUND_PO_GROUP_4 = "PO-Gruppe 4";
    public static final String ROUND_PO_GROUP_5 = "PO-Gruppe 5";
    public static final String ROUND_PO_GROUP_6 = "PO-Gruppe 6";
    public static final String ROUND_PO_FINAL = "PO-Gruppe Finale";
    public static final String ROUND_PO_HALFFINAL_1 = "PO-Gruppe 1/2 Finale 1";
    public static final String ROUND_PO_HALFFINAL_2 = "PO-Gruppe 1/2 Finale 2";

    public static final String ROUND_6 = "PD";

    public ScheduleCursorAdapter(final Context cxt, final Cursor cursor) {

        super(cxt, cursor);
    }

    /**
     * The BCL competition id from BCLHelper comes first. Otherwise, with config_competitionlable
     * on, the label under competitionlable_ plus the id is used, falling back to the resource
     * name; with it off, the resource name is used directly. For id 3 with the flag on, key
     * competitionlable_3 is read.
     */
    public static String competitionAsString(final int competitionId) {

        if (String.valueOf(competitionId).equals(BCLHelper.bclCompetitionId())) {
            return BCLHelper.bclCompetitionName();
        }

        if (ConfigurationManager.getInstance().getBoolValue("config_competitionlable")) {

            return ConfigurationManager.getInstance().getStringValue("competitionlable_" + competitionId, getDefaultCompetitionAsString(competitionId));

        } else {

            return getDefaultCompetitionAsString(competitionId);
        }
    }

    @Override
    protected void copyToList(final Cursor cursor) {

        final HashMap<String, List<Object>> lookup = new HashMap<String, List<Object>>(10);

        List<Object> list;
        ScheduleEntry entry;
        if (cursor.moveToFirst()) {

            do {

                entry = ((SchedulePM) SchedulePM.getInstance(context)).getItem(cursor);
                // Every game of one competition id lands in one list, keyed by the id as text.
                final String section = String.valueOf(entry.competitionid);

                list = lookup.get(section);

                if (list == null) {

                    list = new ArrayList<Object>();
                    lookup.put(section, list);
                }

                list.add(entry);

            } while (cursor.moveToNext());
        }

        final String[] helper = new String[lookup.keySet().size()];

        final String[] keys = lookup.keySet().toArray(helper);
        // Sorting the keys fixes the section order regardless of HashMap iteration order.
        Arrays.sort(keys);

        for (final String key : keys) {

            addPosition(key, lookup);
        }
    }

    @Override
    protected void addPosition(final String section, final HashMap<String, List<Object>> lookup) {

        // The key came from String.valueOf of an int, so parseInt gets back that int. The header
        // becomes the competition name, not the id.
        if (lookup.get(section) != null) {

            final String competitionString = ScheduleCursorAdapter.competitionAsString(Integer.parseInt(section));
            all.add(new Pair(competitionString, lookup.get(section)));
        }
    }

    /**
     * Only the listed ids have their own string resource; any other id, negative ones included,
     * gets the generic bbl_competiton_name.
     */
    public static String getDefaultCompetitionAsString(final int competitionId) {
        switch (competitionId) {
            case 0:
                return Application.res.getString(R.string.bbl_competiton_name_0);
            case 1:
                return Application.res.getString(R.string.bbl_competiton_name_1);
            case 2:
                return Application.res.getString(R.string.bbl_competiton_name_2);
            case 3:
                return Application.res.getString(R.string.bbl_competiton_name_3);
            case 4:
                return Application.res.getString(R.string.bbl_competiton_name_4);
            case 5:
                return Application.res.getString(R.string.bbl_competiton_name_5);
            case 6:
                return Application.res.getString(R.string.bbl_competiton_name_6);
            case 100:
                return Application.res.getString(R.string.bbl_competiton_name_100);
            case 101:
                return Application.res.getString(R.string.bbl_competiton_name_101);
            case 102:
                return Application.res.getString(R.string.bbl_competiton_name_102);
            case 103:
                return Application.res.getString(R.string.bbl_competiton_name_103);
            case 104:
                return Application.res.getString(R.string.bbl_competiton_name_104);
            case 107:
                return Application.res.getString(R.string.bbl_competiton_name_107);
            case 1000:
                return Application.res.getString(R.string.bbl_competiton_name_1000);
            case 1001:
                return Application.res.getString(R.string.bbl_competiton_name_1001);
            case 1002:
                return Application.res.getString(R.string.bbl_competiton_name_1002);
            default:
                return Application.res.getString(R.string.bbl_competiton_name);
        }
    }
}
