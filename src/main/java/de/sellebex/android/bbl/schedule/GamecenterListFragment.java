/*
 * Section list fragment for games whose cursor is chosen by the content type stored in its
 * arguments. For the current-gameday type, startTimer schedules a java.util.Timer that calls
 * refresh on the UI thread at a configured interval. onResume starts the timer and onPause cancels
 * it. After the first load of that type, the list scrolls once to the position SchedulePM reports
 * for the start of today.
 */
package de.sellebex.android.bbl.schedule;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;

import com.foound.widget.AmazingListView;

import de.sellebex.android.bbl.content.BBLSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.utils.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GamecenterListFragment
 *
 */

public class GamecenterListFragment extends BBLSectionListFragment {

    private static final String TAG = "GameCenter";
    /**
     * Stays null for other content types. After onPause it still holds the cancelled timer, so
     * refresh does not restart it and onResume creates a new one.
     */
    private Timer updateGameHomeScreenTimer;

    /**
     * newInstance of GamecenterListFragment
     *
     * @param contentType the Content Type this Fragment delivers
     * @return the fragment
     */
    public static GamecenterListFragment newInstance(ContentType contentType) {
        GamecenterListFragment f = new GamecenterListFragment();
        Bundle args = new Bundle();
        // getContentType reads the type back from this key by enum name.
        args.putString("contenttype", contentType.name());
        f.setArguments(args);
        return f;
    }

    /**
     * Makes the scroll to today happen once per instance, so timer reloads keep the user's scroll
     * position.
     */
    private boolean movedToStartPosition = false;

    @Override
    public void onResume() {
        super.onResume();
        // start timer updates
        if (getContentType() == ContentType.BBL_CONTENTTYPE_GC_ACTUAL) {
            startTimer();
        }
    }

    private void startTimer(){
        // initialize refresh interval
        final long intervalMillis = ConfigurationManager.getInstance(getActivity()).getLongValue("checktimeinterval_gameday")*1000;
        updateGameHomeScreenTimer = new Timer();
        updateGameHomeScreenTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    // A detached fragment has no activity, and that tick is skipped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Runs on the UI thread because refresh touches the list and
                                // views.
                                refresh();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception on refreshing Gamecenter");
                }
            }
        }, intervalMillis, intervalMillis);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (updateGameHomeScreenTimer != null) {
            updateGameHomeScreenTimer.cancel();
        }
    }

    @Override
    public synchronized void refresh() {
        // Starts the timer if refresh runs before onResume has created one.
        if (getContentType() == ContentType.BBL_CONTENTTYPE_GC_ACTUAL && updateGameHomeScreenTimer == null) {
            startTimer();
        }
        super.refresh();
    }

    @Override
    protected Cursor getCursor(){
        if (getContentType() == ContentType.BBL_CONTENTTYPE_GAMES_TOP) {
            return ((SchedulePM) pm).getTopFour();
        }
        if (getContentType() == ContentType.BBL_CONTENTTYPE_GAMES_PLAYOFF) {
            return ((SchedulePM) pm).getPlayoffs();
        }
        if (getContentType() == ContentType.BBL_CONTENTTYPE_TOURNAMENT_ALL) {
            return ((SchedulePM) pm).getAllOfTournament();
        }
        else {
            // Fallback for every other type: filter by the content type's dataType string.
            return pm.getByFilter(new String[]{getContentType().dataType.toString()});
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        if(getContentType() == ContentType.BBL_CONTENTTYPE_GC_ACTUAL && !movedToStartPosition) {
            try {
                // The flag is set before the work, so a failure is not retried on later loads.
                movedToStartPosition = true;
                // scroll to current date
                Calendar cal = Calendar.getInstance();
                // start of today
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                // Start of today to the second, used to look up today's list position.
                Date start = cal.getTime();
                int index = ((SchedulePM) pm).getPosition(start, getContentType().dataType.toString());
                getListView().setSelection(index);
                // Measuring first gives the header height used to offset the selected row below
                // the header.
                getListView().measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                getListView().setSelectionFromTop(index, ((AmazingListView)getListView()).getHeaderViewHeight());
            }
            catch (Throwable t){
                Log.e(TAG, "Exception on onLoadFinished");
            }
        }
    }
}
