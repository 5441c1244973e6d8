/*
 * Turns a cursor of games into a list sectioned by matchday and draws each game row. copyToList
 * reads every row through SchedulePM and groups the entries under a header made of the matchday_
 * string plus the matchday number. It sorts those headers and passes each to addPosition, which
 * appends a header and game-list pair to the inherited all list. getAmazingView inflates one row
 * per game and fills it through the static fillLayout, which can draw a ScheduleEntry into any
 * view that uses the same ids.
 */
package de.sellebex.android.bbl.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PlaydownsCursorAdapter extends GamesListCursorAdapter {

    protected int layout;

    public PlaydownsCursorAdapter(final Context cxt, final Cursor cursor) {

        super(cxt, cursor);

        layout = R.layout.gamecenter_entry_no_title;

        // Rows without team names are the default. The showTeamName preference is read only here
        // and switches every regular row to the layout with name fields.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cxt);

        if (preferences.getBoolean("showTeamName", false)) {

            layout = R.layout.gamecenter_entry;
        }
    }

    /**
     * Text fields are null-checked, so a layout without one of these ids leaves that field out.
     * Team names are written only when withTeamName is true.
     */
    public static void fillLayout(final ScheduleEntry entry, final View view, final boolean withTeamName) {

        TeamUtil.buildTeamLogoImageView((ImageView) view.findViewById(R.id.teamlogo_home), entry.homeTeamid, entry.homeTeamname);
        TeamUtil.buildTeamLogoImageView((ImageView) view.findViewById(R.id.teamlogo_guest), entry.guestTeamid, entry.guestTeamname);

        if (withTeamName) {

            final TextView homeTeamName = (TextView) view.findViewById(R.id.teamname_home);
            if (homeTeamName != null && entry.homeTeamname != null) {

                homeTeamName.setText(entry.homeTeamname);
            }

            final TextView guestTeamName = (TextView) view.findViewById(R.id.teamname_guest);
            if (guestTeamName != null && entry.guestTeamname != null) {

                guestTeamName.setText(entry.guestTeamname);
            }
        }

        final TextView kickoffTextView = (TextView) view.findViewById(R.id.kickoff);

        String kickoffString = DateUtil.getDateAsStringDayDateTime(entry.kickoff);
        // A live game shows Live instead of its kickoff date, and the same isLive check colours
        // the score and picks the label below.
        if (entry.isLive()) {

            kickoffString = "Live";
        }

        if (kickoffTextView != null && kickoffString != null) {

            kickoffTextView.setText(kickoffString);
        }


        final TextView resultTextView = (TextView) view.findViewById(R.id.result);

        String resultString = "- : -";
        // A score shows only once the two results add up to more than zero, so an unplayed 0 : 0
        // reads - : -, while 78 and 80 read 78 : 80.
        if (entry.homeResult + entry.guestResult > 0) {

            resultString = entry.homeResult + " : " + entry.guestResult;
        }

        if (resultTextView != null) {

            resultTextView.setText(resultString);

            if (entry.isLive()) {

                // makierter Text
                resultTextView.setTextColor(view.getResources().getColor(R.color.CD_COLOR_GAME_RESULT_TEXTCOLOR_HIGHLIGHTED));

            } else {

                // normaler text
                resultTextView.setTextColor(view.getResources().getColor(R.color.CD_COLOR_GAME_RESULT_TEXTCOLOR));
            }
        }


        final TextView matchdayTextView = (TextView) view.findViewById(R.id.matchday);

        String matchdayString;
        // Label priority is the live period first, then the matchday label when the matchday
        // number is positive, then the competition name when the competition id is positive, else
        // the app name.
        if (entry.isLive()) {

            matchdayString = entry.period;

        } else if (entry.matchdaynumber > 0) {

            matchdayString = entry.getMatchDayLabel();

        } else if (entry.competitionid > 0) {

            matchdayString = ScheduleCursorAdapter.competitionAsString(entry.competitionid);

        } else {

            matchdayString = BBLApplication.getAppName();
        }

        if (matchdayTextView != null && matchdayString != null) {

            matchdayTextView.setText(matchdayString);
        }
    }

    @Override
    protected void copyToList(final Cursor cursor) {

        // Maps header text to the entries of that matchday. HashMap order is lost here and only
        // the key sort below fixes the section order.
        final HashMap<String, List<Object>> lookup = new HashMap<String, List<Object>>(10);

        List<Object> list;
        ScheduleEntry entry;
        if (cursor.moveToFirst()) {

            do {

                entry = ((SchedulePM) SchedulePM.getInstance(context)).getItem(cursor);
                // Entries with equal matchday numbers share one section, so a matchday 3 game
                // lands under the matchday_ string followed by 3.
                final String section = Application.res.getString(R.string.matchday_) + entry.matchdaynumber;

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
        Arrays.sort(keys);

        for (final String key : keys) {

            addPosition(key, lookup);
        }
    }

    @Override
    public View getAmazingView(final int position, final View convertView, final ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        final ScheduleEntry entry = (ScheduleEntry) getItem(position);

        int layoutResource = layout;
        // Games whose team ids TeamUtil does not accept as regular always get the layout with name
        // fields, and fillLayout writes names only for that layout.
        if (!TeamUtil.regularTeamIds(entry)) {

            // kein regulaeres Team, also eigenes Layout
            layoutResource = R.layout.gamecenter_entry;
        }

        final View view = inflater.inflate(layoutResource, parent, false);
        setBackground(view, position);

        fillLayout(entry, view, R.layout.gamecenter_entry == layoutResource);

        TeamUtil.markMyTeam(view, entry.homeTeamid, entry.guestTeamid);

        appendDivider(position, (ViewGroup) view);

        return view;
    }

    @Override
    protected void addPosition(final String section, final HashMap<String, List<Object>> lookup) {

        // The section title is the header text itself, not an id turned into a name.
        if (lookup.get(section) != null) {

            all.add(new Pair(section, lookup.get(section)));
        }
    }
}
