/*
 * Replaces the cursor-driven page list with exactly one dummy card and never queries data. For
 * game types the card is a "PreMatch" schedule entry dated now, with BBLApplication.getMyTeamId()
 * passed twice; any other type gets an empty News entry. Because itemCount is 1, the inherited
 * timer never advances the page, since handleMessage requires more than one item.
 */
package de.sellebex.android.bbl.slider;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.news.News;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.screen.GameEntry;
import de.sellebex.android.bbl.screen.NewsEntry;
import de.sellebex.android.bbl.screen.ScreenEntry;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment to show placeholder slider
 *
 * Displays one empty entry of a game or news
 */

public class SliderPlaceHolderFragment extends SliderFragment {

    /**
     * create fragment with provided content type
     *
     * @param contentType contenttype to show
     * @return fragment
     */
    public static SliderPlaceHolderFragment newInstance(ContentType contentType) {
        // No cursor is supplied, and none is needed because getFragments is overridden.
        SliderPlaceHolderFragment f = new SliderPlaceHolderFragment();

        Bundle args = new Bundle();
        args.putString("contenttype", contentType.name());
        f.setArguments(args);

        return f;
    }


    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new LinkedList<>();

        // we want to show just one entry
        itemCount = 1;

        ScreenEntry contentItem = null;

        if (isGameType()) {
            Context ctx = getContext();
            ScheduleEntry dummyScheduleEntry = new ScheduleEntry("", -1, 0, new Date(), 1, "PreMatch", BBLApplication.getMyTeamId(), "", 0, BBLApplication.getMyTeamId(), "", 0, null, null, null);
            GameEntry item = new GameEntry(ctx, dummyScheduleEntry, false, false);
            contentItem = item;
        } else {
            Context ctx = getContext();
            News item = new News();
            NewsEntry entry = new NewsEntry(ctx, item);
            contentItem = entry;
        }

        fragments.add(SliderFragment.SliderDetailFragment.newInstance(contentItem));

        return fragments;
    }


}
