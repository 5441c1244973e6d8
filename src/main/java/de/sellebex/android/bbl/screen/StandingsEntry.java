/*
 * A screen row showing one standings record. Setting a record switches the row's click function to
 * open the standings screen of the matching competition, and redraws the row if it already has a
 * view.
 */
package de.sellebex.android.bbl.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.bbl.standings.StandingsCursorAdapter;

public class StandingsEntry extends ScreenEntry {

    /**
     * When true, a click opens the record through Function.onFunctionObjectClick instead of the
     * entry's own function; it is false unless changed elsewhere.
     */
    protected Boolean toTeam = false;
    private Standings standings;

    public StandingsEntry(Context context, Standings standings, String section) {
        super(context);
        setStandings(standings);
        layoutId = R.layout.standings_entry;
        this.section = section;
    }

    @Override
    public void fillLayout() {
        // Draws only once both a record and a view are present.
        if (null != getStandings() && null != view) {
            StandingsCursorAdapter.fillLayout(getStandings(), view);
        }
    }

    public Standings getStandings() {
        return standings;
    }

    public void setStandings(Standings standings) {
        // null clears the click function but keeps any earlier record, so the row still draws the
        // previous data.
        if (standings != null) {
            this.standings = standings;
            function = Function.FRAGMENT;
            param = ContentType.BBL_CONTENTTYPE_TEAMRANKING.name();
            // BCL standings data opens the BCL standings type; any other data type opens the team
            // ranking.
            if ( standings.dataType.equals(DataType.DATATYPE_BCL_STANDINGS.toString())) {
                param = ContentType.BBL_CONTENTTYPE_BCL_STANDINGS.name();
            }
            fillLayout();
        } else {
            function = Function.NONE;
        }
    }


    @Override
    public void onListItemClick(Activity activity, ListView l, View v, int position, long id) {
        if (toTeam) {
            Function.onFunctionObjectClick(activity, v, getStandings());
        } else {
            super.onListItemClick(activity, l, v, position, id);
        }
    }
}
