/*
 * Shows one game in a screen list, either a fixed schedule entry or the game currently most
 * relevant to the user's team, which it keeps up to date. In the live mode each data update for a
 * content type runs a GameFetcher in the background, and the callback hands the result to
 * updateFetchResult, which decides under a lock whether it replaces the shown game.
 * setScheduleEntry then stores it, sets the click function and parameter, notifies the optional
 * Handler listener when the match or period changed or the game is live, and redraws. If a
 * current-game query yields nothing, the entry falls back to the full schedule lists.
 */
package de.sellebex.android.bbl.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.bcl.BCLHelper;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.schedule.GamecenterCursorAdapter;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.bbl.utils.DateUtil;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.Log;

import java.util.List;

public class GameEntry extends ScreenEntry implements ContentTypeDataUpdatedHandler {

    /**
     * When true, a click opens the schedule list instead of the game itself.
     */
    public final boolean toSchedule;
    public TextView headerTextView;

    /**
     * Set by the owner to keep the view's own left padding.
     */
    public boolean skipPadding;
    private final Object lock = new Object();
    /**
     * Whether the shown game is over with a score; selects the "last game" header.
     */
    private boolean pastGame;
    /**
     * Content type the shown game came from; lets updateFetchResult keep a current-game pick
     * against later plain schedule results.
     */
    private ContentType currentGameContentType;
    /**
     * Receives a Message with the game's function arguments whenever setScheduleEntry sees a new
     * match, period or live game.
     */
    public Handler listener;

    private ScheduleEntry scheduleEntry;
    private boolean liveGame =false;
    private static final String TAG = "GameEntry";

    public ScheduleEntry getScheduleEntry() {
        return scheduleEntry;
    }

    public void setScheduleEntry(ScheduleEntry scheduleEntry) {
        // Match id and period of the previous game form the change key; with no previous game the
        // empty key always differs from the new one, which contains a space.
        String oldString = "";
        if (this.scheduleEntry != null ) {
            oldString = this.scheduleEntry.matchid+" "+ this.scheduleEntry.period;
        }
        this.scheduleEntry = scheduleEntry;
        if (this.scheduleEntry != null ) {
            // Live games notify on every call so each refresh of a running game reaches the
            // listener.
            if(!oldString.equals(scheduleEntry.matchid+" "+scheduleEntry.period) || this.scheduleEntry.isLive()) {
                if(this.listener != null) {
                    Message msg = new Message();
                    msg.setData(this.scheduleEntry.buildFunctionArguments());
                    Log.i(TAG,">>>> sendToListener");
                    this.listener.sendMessage(msg);
                }
            }
            liveGame = this.scheduleEntry.isLive();
            Log.i(TAG,">>>> setScheduleEntry "+this.scheduleEntry.homeTeamname +" vs. "+this.scheduleEntry.guestTeamname);
            this.function = Function.FRAGMENT;
            // Only schedule-linked entries get a parameter: the BCL matches list for BCL games,
            // else the full games list.
            if(this.toSchedule) {
                this.param = ContentType.BBL_CONTENTTYPE_GAMES_ALL.name();
                if(this.scheduleEntry.isBcl()) {
                    this.param = ContentType.BBL_CONTENTTYPE_BCL_MATCHES.name();
                }
            }
            fillLayout();
        } else {
            // Null clears the click function but leaves the drawn content as it was.
            this.function = Function.NONE;
        }
    }

    public GameEntry(Context context, ScheduleEntry scheduleEntry, boolean toSchedule, boolean showTeams) {
        super(context);
        this.toSchedule = toSchedule;
        setScheduleEntry(scheduleEntry);
        // The titled layout needs both the showTeamName preference and the caller's showTeams
        // flag.
        if(BBLApplication.prefs.getBoolean("showTeamName",false) && showTeams) {
            layoutId = R.layout.game_entry;
        } else {
            layoutId = R.layout.game_entry_no_title;
        }
       section = Application.res.getString(R.string.schedule);
    }
    public GameEntry(Fragment fragment, Handler listener) {
        super(fragment.getContext());

        this.toSchedule = false;
        this.listener = listener;
        if(BBLApplication.prefs.getBoolean("showTeamName",false)) {
            layoutId = R.layout.game_entry;
        } else {
            layoutId = R.layout.game_entry_no_title;
        }
        section = fragment.getString(R.string.next_game);
        // Fetches immediately and then registers for updates of the same type; the BCL current
        // match is added only when BCLHelper enables BCL live data, so two fetches can both reach
        // updateFetchResult.
        this.handleDataUpdate(ContentType.BBL_CONTENTTYPE_GC_ACTUAL);
        //register data update callback
        ContentTypeDataUtil dataUpdateUtil = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_GC_ACTUAL, context, this);
        if(BCLHelper.bclLiveEnable()) {
            this.handleDataUpdate(ContentType.BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH);
            dataUpdateUtil = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH, context, this);
        }
    }

    @Override
    public void onListItemClick(Activity activity, ListView l, View view, int position, long id) {
        if (toSchedule) {
            super.onListItemClick(activity, l, view, position, id);
        } else if(this.getScheduleEntry() != null) {
            // Without toSchedule a click opens the shown game; before any game is loaded the click
            // does nothing.
            Function.onFunctionObjectClick(activity, view, this.getScheduleEntry());
        }
    }

    @Override
    public void fillLayout() {
        // Does nothing until both view and game exist; setScheduleEntry calls it again once a game
        // arrives.
        if(this.view != null && this.getScheduleEntry() != null) {
            if (!this.skipPadding) {
                this.view.setPadding((int) BBLApplication.res.getDimension(R.dimen.padding_left_full), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }

            // The last flag asks for the team-name variant whenever the titled layout is in use.
            GamecenterCursorAdapter.fillLayout(this.getScheduleEntry(), view, layoutId == R.layout.game_entry);
            if (this.headerTextView != null) {
                // Live games keep the kickoff text the adapter wrote; otherwise kickoff is
                // formatted with a flag telling DateUtil whether gameDatetimeQuality is the
                // assumed value.
                if (!liveGame ) {
                    TextView kickoffTextView = (TextView) view.findViewById(R.id.kickoff);
                    kickoffTextView.setText(DateUtil.datetimeForHomeGame(this.getScheduleEntry().kickoff, ScheduleEntry.BBLGameDatetimeQuality.assumed.name().equals(this.getScheduleEntry().gameDatetimeQuality)));
                }
                // Header priority: live, then last game, then next game.
                if (liveGame ) {
                    this.headerTextView.setText(context.getString(R.string.live));
                } else if (pastGame) {
                    this.headerTextView.setText(context.getString(R.string.last_game));
                } else {
                    this.headerTextView.setText(context.getString(R.string.next_game));
                }
            }
        }
    }

    @Override
    public void handleDataUpdate(ContentType finalContentType) {
        Log.i("GameEntry","#### handleDataUpdate for contentType: "+finalContentType.name()+" #####");
        DataFetchTask taskRunner = new DataFetchTask(context,new GameFetcher(finalContentType), new AsyncTaskCompleteListener<List>() {
            @Override
            public void onTaskComplete(List list) {
                Log.i("DataFetchTask","finish for ContentType "+String.valueOf(finalContentType));
                // A null list means the fetcher found no rows or no fitting game; the current-game
                // types then fall back to their full list (GAMES_ALL or BCL_MATCHES), fetching it
                // now and registering for its updates. An empty list is only logged.
                if(list ==null) {
                    Log.i("DataFetchTask","list is null");
                    if(finalContentType == ContentType.BBL_CONTENTTYPE_GC_ACTUAL) {
                        handleDataUpdate(ContentType.BBL_CONTENTTYPE_GAMES_ALL);
                        ContentTypeDataUtil dataUpdateUtil = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_GAMES_ALL, context, GameEntry.this);
                    } else if(finalContentType == ContentType.BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH) {
                        handleDataUpdate(ContentType.BBL_CONTENTTYPE_BCL_MATCHES);
                        ContentTypeDataUtil dataUpdateUtil = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_BCL_MATCHES, context, GameEntry.this);
                    }
                } else if (!list.isEmpty()) {
                    // Only the first result is used; GameFetcher returns at most one.
                    GameFetcher.GameFetcherResult result = (GameFetcher.GameFetcherResult) list.get(0);
                    updateFetchResult(result);
                } else {
                    Log.i("DataFetchTask","list is empty");
                }
            }
        });

        taskRunner.execute();

    }
    @Override
    public void handleDataNotUpdated(ContentType finalContentType) {
        Log.i("data-lifecycle", "handleDataNotUpdated");
    }

    void updateFetchResult(GameFetcher.GameFetcherResult result) {
        Log.i("data-lifecycle", "updateFetchResult");
        // The decision and the writes to the shown game, its source type and pastGame run as one
        // block under the lock.
        synchronized (lock) {

            ScheduleEntry loadedGame = result.scheduleEntry;
            if(loadedGame != null) {
                long now = System.currentTimeMillis();
                boolean pCriteria = false;
                // Rules in order: take anything when nothing is shown, and always take a live
                // game.
                if(this.scheduleEntry == null) {
                    Log.i("data-lifecycle", "updateFetchResult - this.scheduleEntry == null");
                    pCriteria = true;
                } else if(loadedGame.isLive()) {
                    Log.i("data-lifecycle", "updateFetchResult - loadedGame.isLive()");
                    pCriteria = true;
                } else if(loadedGame.kickoff.getTime() < DateUtil.dateYesterdayTimestamp() && this.scheduleEntry.kickoff.getTime() > now) {
                    Log.i("data-lifecycle", "updateFetchResult - loadedGame.kickoff.getTime() <");
                    return;
                } else if(currentGameContentType == ContentType.BBL_CONTENTTYPE_GC_ACTUAL && result.currentGameContentType == ContentType.BBL_CONTENTTYPE_GAMES_ALL &&
                          loadedGame.homeResult == 0 && loadedGame.guestResult == 0) {
                   // A fallback schedule result with a 0:0 score does not replace a game picked
                   // from the current-game data; the BCL pair below follows the same rule.
                   Log.i("data-lifecycle", "updateFetchResult - currentGameContentType == ContentType.BBL_CONTENTTYPE_GC_ACTUAL");
                   return;
                } else if(this.currentGameContentType == ContentType.BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH && result.currentGameContentType == ContentType.BBL_CONTENTTYPE_BCL_MATCHES &&
                        loadedGame.homeResult == 0 && loadedGame.guestResult == 0) {
                    Log.i("data-lifecycle", "updateFetchResult - currentGameContentType == ContentType.BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH");
                   return;
                } else if (Math.abs(loadedGame.kickoff.getTime() - now ) <= Math.abs(this.scheduleEntry.kickoff.getTime() - now)) {
                    if(loadedGame.kickoff.getTime() < now  && (loadedGame.homeResult != 0 || loadedGame.guestResult != 0)) {
                        pCriteria = true;
                    }
                    this.pastGame = pCriteria;
                    Log.i("data-lifecycle", "Math.abs(loadedGame.kickoff.getTime()");
                    pCriteria = true;
                }
                if(pCriteria) {
                    Log.i("DataFetchTask","result for ContentType : "+result.scheduleEntry.homeTeamname
                            +"vs."+
                            result.scheduleEntry.guestTeamname);
                    // The fetcher's pastGame, source type and entry are what finally apply.
                    this.pastGame = result.pastGame;
                    this.currentGameContentType = result.currentGameContentType;
                    // setScheduleEntry then notifies the listener and redraws.
                    setScheduleEntry(result.scheduleEntry);
                }
            }
        }
    }

    public void refreshActual() {
        Log.i(TAG,"#### refreshActual #####");
        // Refreshes through the current-match type that fits the shown game: BCL games through the
        // BCL current match, all others, and the case with no game yet, through the actual game
        // center data.
        if(this.getScheduleEntry() != null && this.getScheduleEntry().isBcl()) {
            new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH, context, this);
        } else {
            new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_GC_ACTUAL, context, this);
        }
    }
}
