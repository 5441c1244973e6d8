/*
 * Holds references to the game header views of an activity: team logos and names for home and
 * guest, the view with the kickoff id, the result view, the match day and the details container.
 * They are looked up once in the constructor so callers can reuse them.
 */
package de.sellebex.android.bbl.liveticker;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.bbl.R;

public class LivetickerViewHolder {
    public final TextView time;
    public final TextView score;
    public final TextView matchDay;
    public final LinearLayout livetickerDetails;
    public final ImageView logo_home;
    public final TextView name_home;
    public final ImageView logo_guest;
    public final TextView name_guest;

    /**
     * The activity must already have its content view set. Any id missing from that layout leaves
     * its field null, and a view of another type fails the cast.
     */
    public LivetickerViewHolder(Activity activity) {
        livetickerDetails = (LinearLayout) activity.findViewById(R.id.liveticker_details);
        logo_home = (ImageView) activity.findViewById(R.id.teamlogo_home);
        logo_guest = (ImageView) activity.findViewById(R.id.teamlogo_guest);
        name_home = (TextView) activity.findViewById(R.id.teamname_home);
        name_guest = (TextView) activity.findViewById(R.id.teamname_guest);
        time = (TextView) activity.findViewById(R.id.kickoff);
        score = (TextView) activity.findViewById(R.id.result);
        matchDay = (TextView) activity.findViewById(R.id.matchday);
    }
}
