package de.sellebex.android.bbl.liveticker.data;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.R;

/**
 * An official of a live game. number 1 to 3 are the referees, 4 the commissioner.
 */
public class Referee {
    public int number;
    public String name;
    public String id;

    /**
     * The label for the number, "" for an unknown number.
     */
    public String getTitle() {
        switch (number) {
            case 1:
                return Application.res.getString(R.string.Referee_title_1);
            case 2:
                return Application.res.getString(R.string.Referee_title_2);
            case 3:
                return Application.res.getString(R.string.Referee_title_3);
            case 4:
                return Application.res.getString(R.string.Referee_title_4);
            default:
                return "";
        }
    }
}
