/*
 * Shows all games of one matchday. newInstance writes the all-games content type into the caller's
 * own bundle and uses it as the arguments. The cursor comes from SchedulePM with those arguments,
 * and the page title adds the matchday number to the label.
 */
package de.sellebex.android.bbl.schedule;

import android.database.Cursor;
import android.os.Bundle;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.BBLSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;

/**
 * MatchdayListFragment
 *
 */

public class MatchdayListFragment extends BBLSectionListFragment {

	/**
	 * Same key that MatchDayObject.buildFunctionArguments writes when a matchday row is opened.
	 */
	static private final String MATCHDAY = "matchday";
	/**
	 * newInstance of MatchdayListFragment
	 *
	 * @param args the argument
	 * @return the fragment
	 */
	public static MatchdayListFragment newInstance(Bundle args) {
		MatchdayListFragment f = new MatchdayListFragment();
        // Overwrites any content type already in the bundle.
        args.putString("contenttype", ContentType.BBL_CONTENTTYPE_GAMES_ALL.name());
		f.setArguments(args);
		return f;
	}

	@Override
	protected Cursor getCursor() {
        return ((SchedulePM) pm).getAllOfMatchday(getArguments());
    }

    @Override
    public CharSequence getPageTitle() {
        if(getArguments() == null) {
            return getString(R.string.matchday_);
        }
        // getInt yields 0 when the key is missing, giving the label followed by 0.
        return getString(R.string.matchday_) + getArguments().getInt(MATCHDAY);
    }
}
