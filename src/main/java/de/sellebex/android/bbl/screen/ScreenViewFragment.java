/*
 * Builds a scrolling screen of content entries for one content type, which is stored in the
 * fragment's arguments, and keeps that screen current. On each resume, buildEntries creates fresh
 * entries and loaders, and onResume turns them into rows with section headers and separator lines.
 * Slider entries are hosted as child fragments in their layout containers. Standings and game rows
 * start empty and are filled by handleDataUpdate, which runs right away and is also handed to the
 * loaders as their update handler. Slider entries call back through sliderFragmentLoaded to swap
 * in their loaded fragment. On the home screen, a timer started in onResume and cancelled in
 * onPause refreshes the live game entry.
 */
package de.sellebex.android.bbl.screen;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.slider.SliderFragment;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.fragment.BasicFragment;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenViewFragment extends BasicFragment implements ContentTypeDataUpdatedHandler, SliderEntry.SliderFragmentLoadedListener {

    /**
     * Stays null until the first call to getContentType, which parses it lazily, so read it
     * through that method.
     */
    private ContentType contentType;

    /**
     * Five standings rows and three game rows for the games screens. They are created in
     * buildEntries, filled by the fetch callbacks in handleDataUpdate, and stay null on other
     * screens.
     */
    private StandingsEntry standings1;
    private StandingsEntry standings2;
    private StandingsEntry standings3;
    private StandingsEntry standings4;
    private StandingsEntry standings5;
    private GameEntry game1;
    private GameEntry game2;
    private GameEntry game3;

    /**
     * Live game entry of the home screen; when it is set, onResume starts the refresh timer for
     * it.
     */
    private GameEntry gameHomeScreenEntry;

    /**
     * A new timer is created on each home-screen resume and cancelled in onPause, so the periodic
     * refresh stops once the fragment is paused.
     */
    private Timer updateGameHomeScreenTimer;
    /**
     * Set only by buildEntries on the games screens; refresh skips whichever loader is still null.
     */
    private ContentTypeDataUtil standingsLoader;
    private ContentTypeDataUtil scheduleLoader;

    /**
     * Stores the enum constant's name under the contenttype key, which getContentType later turns
     * back into the enum.
     */
    public static ScreenViewFragment newInstance(ContentType contentType) {
        ScreenViewFragment f = new ScreenViewFragment();
        Bundle b = new Bundle();
        b.putString("contenttype", contentType.name());
        f.setArguments(b);
        return f;
    }

    public ContentType getContentType() {
        // Cached after the first call. A fragment without the contenttype argument falls back to
        // the unknown type, for which buildEntries adds only the advertising entry.
        if (null == contentType) {
            if (null != getArguments() && getArguments().containsKey("contenttype")) {
                contentType = ContentType.valueOf(getArguments().getString("contenttype"));
            } else {
                contentType = ContentType.BBL_CONTENTTYPE_UNKNOWN;
            }
        }
        return contentType;
    }

    @Override
    protected void init() {
    }

    @Override
    public void refresh() {
        // The loaders exist only after buildEntries has run for a games screen, hence the null
        // checks.
        if (standingsLoader != null) {
            standingsLoader.refresh();
        }
        if (scheduleLoader != null) {
            scheduleLoader.refresh();
        }
    }

    @Override
    protected int getContentView() {
        // The home screen uses its own layout; every other type shares the generic one.
        if (getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_HOME) {
            return R.layout.screenview_home;
        }
        return R.layout.screenview;
    }

    @Override
    public void onResume() {
        super.onResume();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rebuilds the screen from scratch on every resume. Old rows and child fragments are
        // removed first; otherwise the slider fragments added below would pile up on top of those
        // from the previous resume.
        LinearLayout sp = (LinearLayout) findViewById(R.id.screen_entries);
        sp.removeAllViews();
        if (null != getChildFragmentManager().getFragments()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                ft.remove(fragment);
            }
            ft.commit();
        }
        // New entry objects and loaders replace the previous ones, so the fields set by
        // buildEntries refer to the rows drawn in this pass.
        final List<ContentEntry> entries = buildEntries();
        boolean firstLine = true;
        if (entries != null && entries.size() > 0) {
            // Starts as the empty string so that the first entry with any non-null section gets a
            // header.
            String lastSection = "";
            for (final ContentEntry entry : entries) {
                // A new section gets a full-width line plus a header. Later entries with the same
                // or no section get a separator, except the very first entry and MVP hints, which
                // get none. On a games screen this makes child 0 a line, child 1 the standings
                // header and child 2 the first standings row. The next four rows and the
                // full-standings button each then add a separator and their view, ending at child
                // 12.
                if (entry.section != null && !entry.section.equals(lastSection)) {
                    LinearLayout divider = (LinearLayout) inflater.inflate(R.layout.section_header, null);
                    ((TextView) divider.findViewById(R.id.headerText)).setText(entry.section);
                    // The home game entry keeps the header's text view so the entry can reach that
                    // heading later.
                    if (getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_HOME) {
                        if (entry instanceof GameEntry) {
                            ((GameEntry) entry).headerTextView = (TextView) divider.findViewById(R.id.headerText);
                        }
                    }
                    sp.addView(buildLine(true));
                    sp.addView(divider);
                    lastSection = entry.section;
                } else if (firstLine || entry instanceof MVPHintEntry) {
                } else {
                    // Buttons get a full-width line and other rows an indented one (see
                    // buildLine).
                    sp.addView(buildLine(entry instanceof ButtonEntry));
                }
                // Slider entries add no row. Their container is looked up by id in the inflated
                // layout, given the computed height, and receives the entry's current fragment.
                if (entry instanceof SliderEntry) {
                    SliderEntry sliderEntry = (SliderEntry) entry;
                    findViewById(sliderEntry.id).getLayoutParams().height = sliderEntry.height;
                    getChildFragmentManager()
                            .beginTransaction()
                            .add(sliderEntry.id, sliderEntry.fragment)
                            .commit();
                    // fill second column
                    if (sliderEntry.id == R.id.fragment_container_video) {
                        // Everything after the video slider goes into the second column; on the
                        // home screen that is only the advertising entry.
                        sp = (LinearLayout) findViewById(R.id.screen_entries2);
                        sp.removeAllViews();
                    }
                } else {
                    View v = inflater.inflate(entry.layoutId, null);
                    // The click hands the row's view to the entry, passing null and zeros for the
                    // list, position and id.
                    ScreenContentListAdapter.fillLayout(entry, v);
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            entry.onListItemClick(getActivity(), null, v, 0, 0);
                        }
                    });
                    sp.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                firstLine = false;
            }
        }
        if (getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_HOME) {
            if (gameHomeScreenEntry != null) {
                // The configured interval is treated as seconds and scaled to milliseconds for
                // both the first delay and the period. For example, 30 gives a first run after
                // 30000 ms and then one every 30000 ms.
                long interval = ConfigurationManager.getInstance(getActivity()).getLongValue("checktimeinterval_gameday");
                updateGameHomeScreenTimer = new Timer();
                updateGameHomeScreenTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A TimerTask runs on the timer's background thread, so the refresh is
                        // posted to the UI thread and skipped when the fragment is no longer
                        // attached. Exceptions are caught and logged so that a failure does not
                        // end the timer thread.
                        try {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gameHomeScreenEntry.refreshActual();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e("lifecycle", "failed to gameHomeScreenEntry.refreshActual()");
                        }
                    }
                }, interval * 1000, interval * 1000);
            }
        }
        AnalyticsHelper.trackContentType(getContentType(), getActivity());
    }

    /**
     * Makes a 1-pixel separator row: passing true gives a full-width line, while false indents it
     * by divider_margin_left.
     */
    protected View buildLine(boolean marginLeft) {
        View v = new View(getActivity());
        v.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (!marginLeft) {
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.divider_margin_left);
        }
        v.setLayoutParams(params);
        return v;
    }

    @Override
    public CharSequence getPageTitle() {
        return getContentType().getText();
    }

    /**
     * Returns an empty list while the fragment is detached from an activity. Besides building the
     * list, it sets the entry, game-entry and loader fields that onResume, handleDataUpdate and
     * refresh use. Every screen type ends with an advertising entry.
     */
    public List<ContentEntry> buildEntries() {
        List<ContentEntry> entries = new LinkedList<ContentEntry>();
        if (null == getActivity()) {
            return entries;
        }
        // set slider width to screen size
        Point size = new Point();
        // Slider heights are derived from this display width in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        if (getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_HOME) {
            entries.add(new SliderEntry(ContentType.BBL_CONTENTTYPE_NEWS, R.id.fragment_container_news, width, getContext(), this));
            MVPHintEntry hintEntry = new MVPHintEntry(getContext());
            // The game entry reports game changes to the hint entry through the hint's listener,
            // so the hint has to be created first.
            gameHomeScreenEntry = new GameEntry(this, hintEntry.gameChangedListener);
            entries.add(gameHomeScreenEntry);
            entries.add(hintEntry);
            // Opens the web content type, with the shop address passed as the url argument.
            ButtonEntry btnTickets = new ButtonEntry(getContext(), null, "Tickets & Fanshop", ContentType.BBL_CONTENTTYPE_MENU_WEB);
            btnTickets.arguments = new Bundle();
            btnTickets.arguments.putString("url", "https://tickets.example/shop/");
            entries.add(btnTickets);
            // The video slider carries a section, so it gets a header, and it switches onResume to
            // the second column.
            entries.add(new SliderEntry(ContentType.BBL_CONTENTTYPE_YOUTUBE_RSS, R.id.fragment_container_video, width, getContext(), this));
        } else if (getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_GAMES || getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_GAMES_BCL) {
            entries.add(new SliderEntry(scheduleTypeForScreen(), R.id.fragment_container, width, getContext(), this));

            String standingsTitle = getResources().getString(R.string.standings);
            if (getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_GAMES_BCL) {
                // On the BCL screen, the standings heading gets a configured suffix.
                standingsTitle = standingsTitle + " " + ConfigurationManager.getInstance().getStringValue("bcl_standings_appending");
            }
            // All five empty rows share one section, so only the first draws a header; they are
            // filled once standings data arrives.
            standings1 = new StandingsEntry(getContext(), null, standingsTitle);
            standings2 = new StandingsEntry(getContext(), null, standingsTitle);
            standings3 = new StandingsEntry(getContext(), null, standingsTitle);
            standings4 = new StandingsEntry(getContext(), null, standingsTitle);
            standings5 = new StandingsEntry(getContext(), null, standingsTitle);
            entries.add(standings1);
            entries.add(standings2);
            entries.add(standings3);
            entries.add(standings4);
            entries.add(standings5);
            ContentType contentType = standigTypeForScreen();
            entries.add(new ButtonEntry(getContext(), standingsTitle, getResources().getString(R.string.full_standings), contentType));
            // Fills the rows from the data available right away; the loader created next is given
            // this fragment as its handler.
            handleDataUpdate(contentType);
            standingsLoader = new ContentTypeDataUtil(contentType, getContext(), this);
            // Three empty game rows, filled by the games branch of handleDataUpdate.
            game1 = new GameEntry(getContext(), null, true, true);
            game2 = new GameEntry(getContext(), null, true, true);
            game3 = new GameEntry(getContext(), null, true, true);
            entries.add(game1);
            entries.add(game2);
            entries.add(game3);
            contentType = scheduleTypeForScreen();
            entries.add(new ButtonEntry(getContext(), getResources().getString(R.string.schedule), getResources().getString(R.string.full_schedule), contentType));
            handleDataUpdate(contentType);
            scheduleLoader = new ContentTypeDataUtil(contentType, getContext(), this);
        }
        entries.add(new AdvertisingEntry(getContext()));
        return entries;
    }

    /**
     * BCL screens use BCL matches; all other screens use all games.
     */
    private ContentType scheduleTypeForScreen() {
        if (getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_GAMES_BCL) {
            return ContentType.BBL_CONTENTTYPE_BCL_MATCHES;
        }
        return ContentType.BBL_CONTENTTYPE_GAMES_ALL;
    }

    /**
     * BCL screens use BCL standings; all other screens use the team ranking.
     */
    private ContentType standigTypeForScreen() {
        if (getContentType() == ContentType.BBL_CONTENTTYPE_SCREEN_GAMES_BCL) {
            return ContentType.BBL_CONTENTTYPE_BCL_STANDINGS;
        }
        return ContentType.BBL_CONTENTTYPE_TEAMRANKING;
    }

    @Override
    public void handleDataUpdate(ContentType contentType) {
        // Both standings types take this branch, but the fetch always uses the data type of the
        // current screen's standings type.
        if (contentType == ContentType.BBL_CONTENTTYPE_TEAMRANKING || contentType == ContentType.BBL_CONTENTTYPE_BCL_STANDINGS) {
            DataType dataType = standigTypeForScreen().dataType;
            (new DataFetchTask(getContext(), new StandingsFetcher(dataType), new AsyncTaskCompleteListener<List>() {

                @Override
                public void onTaskComplete(List result) {
                    // A non-empty result first makes children 1 to 13 of the entry column visible
                    // again, undoing any earlier hiding. With the games-screen layout built in
                    // onResume, child 1 is the standings header and children 2 to 12 are the five
                    // rows, their separators and the full-standings button.
                    if (null != result && !result.isEmpty()) {
                        // getChildAt returns null past the last child, so a short column throws
                        // here. The exception is only logged, and the rows below are still filled.
                        try {
                            LinearLayout sl = (LinearLayout) findViewById(R.id.screen_entries);
                            for (int i = 1; i < 14; i++) {
                                sl.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Log.e("lifecycle", "exception in handleDataUpdate");
                        }
                        // Results map in order onto standings1 to standings5. The break ends the
                        // loop once position passes five, so any further results are ignored.
                        int position = 1;
                        for (Object o : result) {
                            Standings standings = (Standings) o;
                            switch (position++) {
                                case 1:
                                    standings1.setStandings(standings);
                                    break;
                                case 2:
                                    standings2.setStandings(standings);
                                    break;
                                case 3:
                                    standings3.setStandings(standings);
                                    break;
                                case 4:
                                    standings4.setStandings(standings);
                                    break;
                                case 5:
                                    standings5.setStandings(standings);
                                    break;
                            }
                            if (position > 5) {
                                break;
                            }
                        }
                        // hide unused standings rows
                        if (result.size() < 5) {
                            try {
                                LinearLayout sl = (LinearLayout) findViewById(R.id.screen_entries);
                                // Each row takes two children, so with n results the loop hides
                                // children 12 down to 2n+1. For example, n = 3 hides children 7 to
                                // 12, which leaves the header and the first three rows but also
                                // hides the full-standings button.
                                for (int i = 12; i > result.size() * 2; i--) {
                                    sl.getChildAt(i).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Log.e("lifecycle", "exception in handleDataUpdate");
                            }
                        }
                    } else {
                        // hide all standings rows
                        try {
                            // With a null or empty result, the whole standings block, header
                            // included, is hidden.
                            LinearLayout sl = (LinearLayout) findViewById(R.id.screen_entries);
                            for (int i = 1; i < 14; i++) {
                                sl.getChildAt(i).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.e("lifecycle", "exception in handleDataUpdate");
                        }
                    }
                }
            })).execute();
        } else if (contentType == ContentType.BBL_CONTENTTYPE_GAMES_ALL || contentType == ContentType.BBL_CONTENTTYPE_BCL_MATCHES) {
            (new DataFetchTask(getContext(), new GamesFetcher(contentType,
                    contentType == ContentType.BBL_CONTENTTYPE_GAMES_ALL ? BBLApplication.getMyTeamId() : null
            ), new AsyncTaskCompleteListener<List>() {

                @Override
                public void onTaskComplete(List result) {
                    // Unlike the standings branch, a null or empty result leaves the game rows as
                    // they were. The fetch receives the user's team id for all-games and null for
                    // BCL matches. The first three results fill game1 to game3 in order, and the
                    // break drops the rest.
                    if (null != result) {
                        int position = 1;
                        for (Object o : result) {
                            ScheduleEntry schedule = (ScheduleEntry) o;
                            switch (position++) {
                                case 1:
                                    game1.setScheduleEntry(schedule);
                                    break;
                                case 2:
                                    game2.setScheduleEntry(schedule);
                                    break;
                                case 3:
                                    game3.setScheduleEntry(schedule);
                                    break;
                            }
                            if (position > 3) {
                                break;
                            }
                        }
                    }
                }
            })).execute();
        }
    }

    @Override
    public void handleDataNotUpdated(ContentType contentType) {
        // Only logged; the existing rows are kept as they are.
        Log.i("data-lifecycle", "handleDataNotUpdated");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic refresh; the next onResume creates a new timer.
        if (updateGameHomeScreenTimer != null) {
            updateGameHomeScreenTimer.cancel();
        }
    }

    @Override
    public void sliderFragmentLoaded(int containerId, SliderFragment fragment) {
        // Swaps the fragment in the given container for the loaded slider. The call comes from a
        // finished fetch and may arrive after the fragment has been paused or detached. If the
        // transaction fails, for example when it is committed after the state was saved, the
        // failure is logged and the old fragment stays.
        try {
            Log.i("appkit-common", "Slider sliderFragmentLoaded " + containerId);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, fragment)
                    .commit();
        } catch (Exception e) {
            Log.e("appkit-common", "failed to replace sliderFragmentLoaded " + e.getMessage());
        }
    }
}
