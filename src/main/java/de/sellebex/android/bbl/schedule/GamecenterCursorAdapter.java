/*
 * Shows games in a list grouped under one header per calendar day. copyToList turns each cursor
 * row into a ScheduleEntry through the SchedulePM singleton and buckets the entries by their
 * kickoff date as a yyyyMMdd key. It then sorts the keys and calls addPosition, which appends a
 * (readable day header, entries) pair to the inherited all list. getAmazingView inflates a row for
 * one entry and picks its layout from the showTeamName preference and the team ids. The static
 * fillLayout then fills logos, optional names, kickoff or LIVE, score and a status label, and can
 * be called without an adapter.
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

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.DateUtil;
import de.sellebex.android.bbl.utils.TeamUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GamecenterCursorAdapter extends GamesListCursorAdapter {
    /**
     * Default row without team names; the constructor swaps in the named layout when the
     * preference is on, and getAmazingView can still force it per row.
     */
    protected int layout = R.layout.gamecenter_entry_no_title;

    /**
     * constructor for GamecenterCursorAdapter
     * @param context The application context.
     * @param c The database cursor.
     **/
    public GamecenterCursorAdapter(Context context, Cursor c) {
        super(context, c);
        // check configuration if team names should be shown
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing setting reads as false, so the layout without names stays.
        boolean showTeamNames = prefs.getBoolean("showTeamName", false);
        if(showTeamNames) {
            layout = R.layout.gamecenter_entry;
        }
    }

    /**
     * static method to fill Layout of GamecenterCursorAdapter
     * @param item The current schedule entry
     * @param view the view to be filled.
     * @param showTeamNames show team names, too
     **/
    public static void fillLayout(final ScheduleEntry item, final View view, boolean showTeamNames) {
        // Team Logos
        TeamUtil.buildTeamLogoImageView((ImageView) view.findViewById(R.id.teamlogo_home),
                item.homeTeamid, item.homeTeamname, item.homeLogo);
        TeamUtil.buildTeamLogoImageView((ImageView) view.findViewById(R.id.teamlogo_guest),
                item.guestTeamid, item.guestTeamname, item.guestLogo);
        // Each team-name view is looked up and null-checked, so a layout without those views or an
        // entry without names leaves the row as inflated.
        if (showTeamNames){
            TextView textview = (TextView) view.findViewById(R.id.teamname_home);
            // set Team Names
            if (textview != null && item.homeTeamname != null) {
                // copy to view
                textview.setText(item.homeTeamname);
            }
            textview = (TextView) view.findViewById(R.id.teamname_guest);
            // set Team Names
            if (textview != null && item.guestTeamname != null) {
                // copy to view
                textview.setText(item.guestTeamname);
            }
        }

        // kickoff
        TextView textview = (TextView) view.findViewById(R.id.kickoff);
        // The flag is true only when gameDatetimeQuality equals the enum name "assumed" exactly,
        // so the stored string must match that spelling.
        String text = DateUtil.datetimeForHomeGame(item.kickoff,
                ScheduleEntry.BBLGameDatetimeQuality.assumed.name().equals(item.gameDatetimeQuality));
        // A live game shows LIVE in place of any kickoff text computed above.
        if(item.isLive()) {
            text = "LIVE";
        }
        // set kickoff
        if (textview != null && text != null) {
            // copy to view
            textview.setText(text);
        }

        // result
        textview = (TextView) view.findViewById(R.id.result);
        text = "- : -";
        // && binds tighter than ||, so this reads as sum > 0 or (BCL and live). A 0 : 0 game keeps
        // "- : -" unless it is a live BCL game, where "0 : 0" appears.
        if (item.homeResult + item.guestResult > 0 || item.isBcl() && item.isLive()) {
            text = item.homeResult  + " : " + item.guestResult;
        }
        // set result
        if (textview != null) {
            // copy to view
            textview.setText(text);
            // Live results get the highlighted colour, all others the normal result colour.
            if(item.isLive()) {
                textview.setTextColor(view.getResources().getColor(R.color.CD_COLOR_GAME_RESULT_TEXTCOLOR_HIGHLIGHTED));
            }
            else {
                textview.setTextColor(view.getResources().getColor(R.color.CD_COLOR_GAME_RESULT_TEXTCOLOR));
            }
        }

        // matchday
        textview = (TextView) view.findViewById(R.id.matchday);
        // Label priority: live period, canceled, postponed, matchday label, competition name, app
        // name. For example, competitionid 0 with matchdaynumber 5 gives the matchday label,
        // competitionid 1 with matchday 0 gives the competition name, and competitionid 0 with
        // matchday 0 gives the app name.
        if (item.isLive()) {
            // If period is null, text is null and the check below leaves the label untouched.
            text = item.period;
        } else {
            if (ScheduleEntry.BBLGameDatetimeQuality.canceled.name().equals(item.gameDatetimeQuality)) {
                text = view.getResources().getString(R.string.game_canceled);
            }
            else if (ScheduleEntry.BBLGameDatetimeQuality.postponed.name().equals(item.gameDatetimeQuality)) {
                text = view.getResources().getString(R.string.game_postponed);
            }
            else if (item.competitionid < 2 && item.matchdaynumber > 0) {
                text = item.getMatchDayLabel();
            }
            else if(item.competitionid > 0){
                text = ScheduleCursorAdapter.competitionAsString(item.competitionid);
            }
            else {
                text = BBLApplication.getAppName();
            }
        }
        // set matchday label
        if (textview != null && text != null) {
            // copy to view
            textview.setText(text);
            // Canceled and postponed games get a red label, all others the normal text colour.
            if (ScheduleEntry.BBLGameDatetimeQuality.canceled.name().equals(item.gameDatetimeQuality)
                    || ScheduleEntry.BBLGameDatetimeQuality.postponed.name().equals(item.gameDatetimeQuality) ) {
                textview.setTextColor(view.getResources().getColor(R.color.Red));
            }
            else {
                textview.setTextColor(view.getResources().getColor(R.color.CD_TEXTCOLOR));
            }
        }
    }

    /**
     * converts cursor data to 'all' structure where every date has an entry
     *
     * @param mCursor a cursor already used by cursoradapter
     */
    protected void copyToList(Cursor mCursor) {
        // Keys are yyyyMMdd strings, so sorting them as text puts the days in calendar order.
        final HashMap<String, List<Object>> newmap = new HashMap<String, List<Object>>(10);
        String date;
        if (mCursor.moveToFirst()) {
            do {
                // Build Object an determine header
                final ScheduleEntry data = (ScheduleEntry) ((SchedulePM) SchedulePM.getInstance(context)).getItem(mCursor);
                date = de.sellebex.android.utils.DateUtil.getDateAsStringYYYYMMDD(data.kickoff);
                // Entries without a usable kickoff date share the empty key, which sorts before
                // every real date.
                if (date == null) {
                    date = "";
                }
                // put object to map
                List<Object> tmpList = newmap.get(date);
                if (tmpList == null) {
                    tmpList = new ArrayList<Object>();
                    newmap.put(date, tmpList);
                }
                // Entries keep cursor order within their day.
                tmpList.add(data);
            } while (mCursor.moveToNext());
        }
        // sort it
        String[] datesArray = new String[newmap.keySet().size()];
        datesArray = newmap.keySet().toArray(datesArray);
        Arrays.sort(datesArray);
        for (String elem : datesArray) {
            // Sections are appended in sorted date order, so the list shows days in that order.
            addPosition(elem, newmap);
        }
    }

    @Override
    protected void addPosition(String section, HashMap<String, List<Object>> mapOfItems) {
        // content
        List<Object> content = mapOfItems.get(section);
        // The section key is parsed back from yyyyMMdd and reformatted as a day-and-date header.
        if (content != null) {
            // Create Header
            String sectionNew = de.sellebex.android.utils.DateUtil.getDateAsStringDayAndDate(
                    de.sellebex.android.utils.DateUtil.getDateYYYYMMDD(section));
            // Create Entry
            all.add(new Pair<String, List<Object>>(sectionNew, mapOfItems.get(section)));
        }
    }

    @Override
    public View getAmazingView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on every call because the layout can differ from row to row.
        final LayoutInflater inflater = LayoutInflater.from(context);
        final ScheduleEntry item = (ScheduleEntry)getItem(position);
        int layoutLocal = layout;
        // Rows that fail the regular-team-id check always use the layout with names, whatever the
        // preference says.
        if (!TeamUtil.regularTeamIds(item)){
            // no team ids, thus layout with team names and team logos is not possible
            layoutLocal = R.layout.gamecenter_entry;
        }
        final View v = inflater.inflate(layoutLocal, parent, false);
        setBackground(v, position);

        // Fill Layout
        fillLayout(item, v, layoutLocal == R.layout.gamecenter_entry);

        // Marking applies to this class and TopFourCursorAdapter, but not to other
        // ScheduleCursorAdapter subclasses.
        if (!(this instanceof ScheduleCursorAdapter) || this instanceof TopFourCursorAdapter){
            // mark background for my team
            TeamUtil.markMyTeam(v, item.homeTeamid, item.guestTeamid);
        }
        appendDivider(position, (ViewGroup) v);
        return v;
    }
}
