/*
 * Shows a hint on the main screen while MVP voting is open for the selected game. Game-change
 * messages reach handleMessage through GameChangedListenerHandler. It stores the game bundle and
 * derives the MVP game id. If the game has a result or is in a live period, it records that id,
 * fetches MVP data with MVPFetchHandler in a DataFetchTask, and sets up a ContentTypeDataUtil for
 * live MVP updates. Each completed fetch stores the MVP, and fillLayout shows the view only in the
 * VOTING phase. A click forwards the stored bundle to the live MVP screen.
 */
package de.sellebex.android.bbl.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.liveticker.data.MVP;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.Log;

import java.util.List;

/**
 * Screen entry on the main page of the app
 */
public class MVPHintEntry extends ScreenEntry implements ContentTypeDataUpdatedHandler {

    private static final String TAG = "MVPHint";

    private ContentTypeDataUtil ctu;

    private Bundle scheduleEntryBundle;

    private String gameId;

    private MVP mvpData;

    /**
     * Messages posted to this handler are forwarded to handleMessage on this entry.
     */
    final Handler gameChangedListener = new GameChangedListenerHandler(this);

    public MVPHintEntry(Context context) {
        super(context);
        this.layoutId = R.layout.mvp_hint;
    }

    public void handleMessage(Message message) {
        scheduleEntryBundle = message.getData();
        for (String key : scheduleEntryBundle.keySet()) {
            Log.d(TAG, "##### Framgent gameChangedListener: " + key + " " + scheduleEntryBundle.get(key));
        }

        // Either key is enough to continue. If gameId is missing, Bundle.getString yields null and
        // that is what reaches MVP.getGameIdForMVP; the bcl flag comes only from modus.
        if (scheduleEntryBundle.containsKey("gameId") || scheduleEntryBundle.containsKey("modus")) {
            Bundle params = new Bundle();
            String gameId = MVP.getGameIdForMVP(scheduleEntryBundle.getString("gameId"), "bcl".equals(scheduleEntryBundle.getString("modus")));
            params.putString("gameId", gameId);

            boolean actual = false;
            if (scheduleEntryBundle.containsKey("kickoff") && scheduleEntryBundle.containsKey("result")) {
                long kickoff = scheduleEntryBundle.getLong("kickoff");
                String result = scheduleEntryBundle.getString("result");
                // game has started and already has a result
                if (kickoff < System.currentTimeMillis() && !"- : -".equals(result)) {
                    // The field must be set before handleDataUpdate, because that method builds
                    // its MVPFetchHandler from this gameId.
                    this.gameId = gameId;
                    handleDataUpdate(ContentType.BBL_CONTENTTYPE_LIVE_MVP);
                    // A new util is created here even if one already exists. Setting actual to
                    // true then skips the live-period branch.
                    ctu = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_LIVE_MVP, context, this, params);
                    actual = true;
                }
            }
            if (!actual && scheduleEntryBundle.containsKey("period") && ScheduleEntry.isLivePeriod(scheduleEntryBundle.getString("period"))) {
                this.gameId = gameId;
                handleDataUpdate(ContentType.BBL_CONTENTTYPE_LIVE_MVP);
                // An existing util is refreshed instead of a second one being created.
                if (ctu == null) {
                    ctu = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_LIVE_MVP, context, this, params);
                } else {
                    ctu.refresh();
                }
            }
        }

    }

    @Override
    public void handleDataUpdate(ContentType type) {

        // Each call starts a separate asynchronous fetch for the current gameId. An empty or null
        // result leaves the previous mvpData and the view unchanged.
        new DataFetchTask(context, new MVPFetchHandler(gameId), new AsyncTaskCompleteListener<List>() {
            @Override
            public void onTaskComplete(List result) {
                if (result != null && !result.isEmpty()) {
                    mvpData = (MVP) result.get(0);
                    Log.d(TAG, "handleDataUpdate");
                    fillLayout();
                }
            }
        }).execute();
    }

    @Override
    public void handleDataNotUpdated(ContentType type) {
        Log.i("data-lifecycle", "handleDataNotUpdated");
    }

    @Override
    public void fillLayout() {
        if (view != null) {
            // view stays null until setView, and setView calls fillLayout itself. So a fetch that
            // finishes earlier still takes effect once the view is attached.
            view.setVisibility(mvpData != null && mvpData.getPhase() == MVP.Phase.VOTING ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onListItemClick(Activity activity, ListView l, View view, int position, long id) {
        // Before any game message has arrived, a click does nothing. The content type is written
        // into the stored bundle itself.
        if (scheduleEntryBundle != null) {
            scheduleEntryBundle.putString("currentContentType", ContentType.BBL_CONTENTTYPE_LIVE_MVP.name());
            ContentType previousContentType = ContentType.BBL_CONTENTTYPE_PAGER_LIVE;
            // The two BCL data types switch the previous content type to the BCL live pager. A
            // missing or any other dataType keeps the default live pager.
            if (scheduleEntryBundle.containsKey("dataType") && (DataType.DATATYPE_BCL_CURRENT_MATCH.toString().equals(scheduleEntryBundle.getString("dataType")) || DataType.DATATYPE_BCL_MATCHES.toString().equals(scheduleEntryBundle.getString("dataType")))) {
                previousContentType = ContentType.BBL_CONTENTTYPE_PAGER_LIVE_BCL;
            }
            Function.onFunctionObjectClick(activity, view, previousContentType, scheduleEntryBundle);
        }
    }

    /**
     * Static nested Handler that keeps a reference to its entry and delegates every message to it.
     */
    static class GameChangedListenerHandler extends Handler {

        private final MVPHintEntry entry;

        GameChangedListenerHandler(MVPHintEntry entry) {
            this.entry = entry;
        }

        @Override
        public void handleMessage(Message message) {
            this.entry.handleMessage(message);
        }
    }

}
