/*
 * Lists the games of one playoff series, using the team and competition ids that
 * PlayoffSeriesEntry.buildFunctionArguments puts into the fragment arguments.
 */
package de.sellebex.android.bbl.schedule;

import android.database.Cursor;
import android.os.Bundle;

import de.sellebex.android.bbl.content.BBLSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;

public class PlayoffSeriesFragment extends BBLSectionListFragment {

    public static PlayoffSeriesFragment newInstance(final Bundle arguments) {

        final PlayoffSeriesFragment f = new PlayoffSeriesFragment();

        // Writes into the caller's Bundle, so arguments must not be null. The content type marks
        // the fragment as playoff detail.
        arguments.putString("contenttype", ContentType.BBL_CONTENTTYPE_GAMES_PLAYOFF_DETAIL.name());

        f.setArguments(arguments);

        return f;
    }

    @Override
    protected Cursor getCursor() {

        // Without arguments there is nothing to query, so this gives no cursor and the title is
        // empty.
        if (null == getArguments()) {

            return null;
        }

        return ((SchedulePM) pm).getPlayoffsSeries(getArguments().getString("hometeamId"), getArguments().getString("guestteamId"), getArguments().getString("competitionId"));
    }

    @Override
    public CharSequence getPageTitle() {

        if (getArguments() == null) {

            return "";
        }

        return getArguments().getString("seriestitle");
    }
}
