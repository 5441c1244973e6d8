/*
 * Binds standings rows from a cursor to list items and colours each item's stripe by table zone.
 * newView inflates standings_entry. bindView loads the cursor row into the shared Standings
 * instance and passes it to fillLayout, which writes the fields into the views. The stripe colour
 * comes from the position and the ConfigurationManager playoff and relegation indexes, which
 * default to 8 and 17.
 */
package de.sellebex.android.bbl.standings;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.bbl.utils.TeamUtil;

public class StandingsCursorAdapter extends CursorAdapter {

    public StandingsCursorAdapter(Context context, Cursor cursor) {
        // Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, so the adapter reacts to changes
        // in the cursor's content.
        super(context, cursor, 2);
    }

    /**
     * Static and takes any view, so every layout holding these ids can be filled. The games-lost
     * and points views are optional and are skipped when the layout lacks them.
     */
    public static void fillLayout(Standings standing, View view) {
        // set logo
        TeamUtil.buildTeamLogoImageView((ImageView) view.findViewById(R.id.standings_teamlogo), standing.teamId, standing.teamName, standing.teamLogo);
        ((TextView) view.findViewById(R.id.standings_position)).setText(
                String.valueOf(standing.position));
        ((TextView) view.findViewById(R.id.standings_teamname)).setText(standing.teamName);
        ((TextView) view.findViewById(R.id.standings_games)).setText(
                String.valueOf(standing.games));
        ((TextView) view.findViewById(R.id.standings_gameswon)).setText(
                String.valueOf(standing.gamesWon));

        TextView winningStreak = ((TextView) view.findViewById(R.id.standings_winningstreak));
        // A streak of 3 shows "+3", -2 shows "-2", and 0 or null shows "0".
        winningStreak.setText(standing.winningStreak != null && standing.winningStreak > 0 ? "+" + standing.winningStreak : standing.winningStreak != null && standing.winningStreak < 0 ? "" + standing.winningStreak : "0");

        if (view.findViewById(R.id.standings_gameslost) != null) {
            ((TextView) view.findViewById(R.id.standings_gameslost)).setText(
                    String.valueOf(standing.gamesLost));
        }

        if (view.findViewById(R.id.standings_points) != null) {
            String points = standing.pointsWon + ":" + standing.pointsLost;
            // BCL standings show only points won, e.g. "84"; every other data type shows won and
            // lost, as in "84:60".
            String pointValue = DataType.DATATYPE_BCL_STANDINGS.toString().equals(standing.dataType) ? String.valueOf(standing.pointsWon) : points;

            ((TextView) view.findViewById(R.id.standings_points)).setText(pointValue);
        }

        winningStreak.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        setData(view, cursor);
    }

    /**
     * Positions below this value form the top zone. For data types ending in "-pd" the value is 3,
     * covering positions 1 and 2. Otherwise it is the playoff index plus one, 9 by default,
     * covering positions 1 to 8.
     */
    private int splitValue(Standings standing) {
        return standing.dataType != null && standing.dataType.endsWith("-pd") ? 3 : ConfigurationManager.getInstance().getIntValue("teamranking_playoffs_index", 8) + 1;
    }

    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.standings_entry, parent, false);
    }

    private void setData(View view, Cursor cursor) {
        // The singleton is refilled for each bound row, so afterwards its fields hold the last row
        // bound.
        Standings standing = (Standings) Standings.getInstance();
        standing.setValuesFromCursor(cursor);

        StandingsCursorAdapter.fillLayout(standing, view);

        View stripe = view.findViewById(R.id.stripe);

        // With the defaults, positions 1–8 get the secondary colour, 9–16 colour five, and 17
        // onward red. For a "-pd" type, positions 1–2 are secondary, while 3–8 pass neither test
        // and end up red.
        if (standing.position < splitValue(standing)) {
            stripe.setBackgroundColor(view.getResources().getColor(R.color.CD_COLOR_SECONDARY));
        } else if (standing.position > ConfigurationManager.getInstance().getIntValue("teamranking_playoffs_index", 8) && standing.position < ConfigurationManager.getInstance().getIntValue("teamranking_relegation_index", 17)) {
            stripe.setBackgroundColor(view.getResources().getColor(R.color.CD_COLOR_FIVE));
        } else {
            stripe.setBackgroundColor(view.getResources().getColor(R.color.Red));
        }


    }

}
