/*
 * Condenses a cursor of playoff games into one row per series, showing each side's win count.
 * copyToList reads each game through SchedulePM, finds or creates the series for its two teams
 * with getSeriesEntry, and credits the winner to that series. Afterwards the series are grouped by
 * competition id, sorted and turned into competition-named sections by addPosition. getAmazingView
 * draws one series row. PlayoffSeriesEntry supplies the arguments and content type for opening the
 * games of a series.
 */
package de.sellebex.android.bbl.schedule;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.TeamUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PlayoffsScheduleCursorAdapter extends GamecenterCursorAdapter {

    /**
     * Holds the series found so far. It is created lazily by getSeries, kept across calls, and
     * ordered by when each pairing first appeared.
     */
    List<PlayoffSeriesEntry> series;

    public PlayoffsScheduleCursorAdapter(final Context cxt, final Cursor cursor) {

        super(cxt, cursor);
    }

    @Override
    protected void copyToList(final Cursor cursor) {

        final HashMap<String, List<Object>> lookup = new HashMap<String, List<Object>>(10);

        ScheduleEntry entry;
        if (cursor.moveToFirst()) {

            do {

                entry = ((SchedulePM) SchedulePM.getInstance(context)).getItem(cursor);
                // The series keeps the home and guest sides of the first game seen for this
                // pairing, so a later game may have them swapped.
                final ScheduleEntry series = getSeriesEntry(entry);

                // Credits the winner to the side it holds in the series. Example: a series opened
                // with A at home against B, then a game with B at home winning 80 to 75, matches
                // the third branch and raises the series guestResult for B. Equal scores, such as
                // an unplayed 0 : 0, credit nobody.
                if (entry.homeResult > entry.guestResult && series.homeTeamid.equals(entry.homeTeamid)) {

                    series.homeResult++;

                } else if (entry.homeResult < entry.guestResult && series.guestTeamid.equals(entry.homeTeamid)) {

                    series.homeResult++;

                } else if (entry.homeResult > entry.guestResult && series.guestTeamid.equals(entry.homeTeamid)) {

                    series.guestResult++;

                } else if (entry.homeResult < entry.guestResult && series.guestTeamid.equals(entry.guestTeamid)) {

                    series.guestResult++;
                }

            } while (cursor.moveToNext());
        }

        // Only series reach the list; the single games serve just to count wins.
        if (getSeries().size() > 0) {

            for (final ScheduleEntry s : getSeries()) {

                final String section = String.valueOf(s.competitionid);

                List<Object> list = lookup.get(section);

                if (list == null) {

                    list = new ArrayList<Object>();
                    lookup.put(section, list);
                }

                list.add(s);
            }
        }

        final String[] helper = new String[lookup.keySet().size()];

        final String[] keys = lookup.keySet().toArray(helper);
        Arrays.sort(keys);

        for (final String key : keys) {

            addPosition(key, lookup);
        }
    }

    /**
     * Teams match in either order and the competition is not compared, so games A vs B and B vs A
     * share one series. A new series starts at 0 : 0 with the kickoff, period and competition of
     * the game that opened it.
     */
    private PlayoffSeriesEntry getSeriesEntry(final ScheduleEntry e) {

        boolean series_exists = false;
        PlayoffSeriesEntry entry = null;
        if (getSeries().size() > 0) {

            for (final PlayoffSeriesEntry s : getSeries()) {

                if ((s.homeTeamid.equals(e.homeTeamid) || s.homeTeamid.equals(e.guestTeamid))
                        && (s.guestTeamid.equals(e.guestTeamid) || s.guestTeamid.equals(e.homeTeamid))) {

                    // serie entspricht e, nix tun - Ermitteln uns somit die Series
                    series_exists = true;
                    entry = s;
                    break;
                }
            }
        }

        if (!series_exists) {

            entry = new PlayoffSeriesEntry(e.type,
                    0, 0,
                    e.kickoff,
                    e.competitionid,
                    e.period,
                    e.homeTeamid,
                    e.homeTeamname,
                    0,
                    e.guestTeamid,
                    e.guestTeamname,
                    0);

            getSeries().add(entry);
        }

        return entry;
    }

    @Override
    protected void addPosition(final String section, final HashMap<String, List<Object>> lookup) {

        if (lookup.get(section) != null) {

            // The section is the competition id as text, so parsing it back gives the id that
            // competitionAsString names.
            final String competitionString = ScheduleCursorAdapter.competitionAsString(Integer.parseInt(section));
            all.add(new Pair(competitionString, lookup.get(section)));
        }
    }

    private List<PlayoffSeriesEntry> getSeries() {

        if (series == null) {

            series = new LinkedList<PlayoffSeriesEntry>();
        }

        return series;
    }

    @Override
    public View getAmazingView(final int position, final View convertView, final ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        final ScheduleEntry entry = (ScheduleEntry) getItem(position);

        // Same layout choice as the single-game lists: irregular team ids force the layout with
        // team names.
        int layoutResource = layout;
        if (!TeamUtil.regularTeamIds(entry)) {

            // kein regulaeres Team, also eigenes Layout
            layoutResource = R.layout.gamecenter_entry;
        }

        final View view = inflater.inflate(layoutResource, parent, false);
        setBackground(view, position);

        final ImageView home = (ImageView) view.findViewById(R.id.teamlogo_home);
        TeamUtil.buildTeamLogoImageView(home, entry.homeTeamid, entry.homeTeamname);

        final ImageView guest = (ImageView) view.findViewById(R.id.teamlogo_guest);
        TeamUtil.buildTeamLogoImageView(guest, entry.guestTeamid, entry.guestTeamname);

        if (R.layout.gamecenter_entry == layoutResource) {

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

        // The kickoff and matchday slots hold fixed series captions instead of a date and round,
        // and the result slot shows wins, for example 2 : 1. These fields are not null-checked, so
        // the layout must contain them.
        kickoffTextView.setText(R.string.series_result);


        final TextView resultTextView = (TextView) view.findViewById(R.id.result);

        final String resultString = entry.homeResult + " : " + entry.guestResult;

        resultTextView.setText(resultString);


        final TextView matchdayTextView = (TextView) view.findViewById(R.id.matchday);

        matchdayTextView.setText(R.string.best_of_five);

        TeamUtil.markMyTeam(view, entry.homeTeamid, entry.guestTeamid);

        appendDivider(position, (ViewGroup) view);

        return view;
    }

    /**
     * A series row whose homeResult and guestResult carry series wins rather than points. The last
     * three ScheduleEntry values are passed as null.
     */
    public static class PlayoffSeriesEntry extends ScheduleEntry {

        public PlayoffSeriesEntry(final String type,
                                  final int homeResult,
                                  final int guestResult,
                                  final Date kickoff,
                                  final int competitionid,
                                  final String period,
                                  final String homeTeamId,
                                  final String homeTeamName,
                                  final int homeTeamNumber,
                                  final String guestTeamId,
                                  final String guestTeamName,
                                  final int guestTeamNumber) {

            super(type, homeResult, guestResult, kickoff, competitionid, period,
                    homeTeamId, homeTeamName, homeTeamNumber,
                    guestTeamId, guestTeamName, guestTeamNumber,
                    null, null, null);
        }

        @Override
        public Bundle buildFunctionArguments() {

            // These are exactly the keys PlayoffSeriesFragment reads to query the series games and
            // to title its page.
            final Bundle arguments = new Bundle();
            arguments.putString("hometeamId", homeTeamid);
            arguments.putString("guestteamId", guestTeamid);
            arguments.putString("competitionId", String.valueOf(competitionid));
            arguments.putString("seriestitle", ScheduleCursorAdapter.competitionAsString(competitionid));

            return arguments;
        }

        @Override
        public ContentType getFunctionContentType() {

            return ContentType.BBL_CONTENTTYPE_GAMES_PLAYOFF_DETAIL;
        }
    }
}
