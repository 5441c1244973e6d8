/*
 * Decides on a background thread whether the data stored for one URL should be reloaded, then
 * reports the answer to a listener on the main thread. doInBackground looks up the stored
 * DataStatus for params[0]. It answers true only if the refresh type allows a refresh, a network
 * connection is available, and either no last update time is recorded or the configured interval
 * has passed since it. onPostExecute turns true into refresh() and false into noRefresh().
 */
package de.sellebex.android.db;

import android.content.Context;
import android.os.AsyncTask;

import de.sellebex.android.datastatus.DataStatus;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.Network;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

import java.lang.ref.WeakReference;
import java.util.Date;

public class AutoRefreshTask extends AsyncTask<String, Void, Boolean> {

    public interface CompletionListener {
        void refresh();
        void noRefresh();
    }

    private WeakReference<Context> context;
    private DataStatusPM dataStatusPM;
    private RefreshConfig refreshConfig;
    private CompletionListener callback;

    public AutoRefreshTask(DataStatusPM dataStatusPM, RefreshConfig refreshConfig, Context c, CompletionListener callback) {
        this.dataStatusPM = dataStatusPM;
        this.context = new WeakReference<>(c);
        this.refreshConfig = refreshConfig;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Log.logDataLifecycle("autoRefresh() dataURL: " + params[0]);
        DataStatus dataStatus = dataStatusPM.getDataStatus(params[0]);

        Date lastUpdateTime = null;
        // The Context is held weakly, so this is null once it has been garbage collected, and null
        // is what gets passed to the network check.
        Context connectionContext = context != null ? context.get() : null;

        // && binds tighter than ||, so MANUAL counts only when no status is stored yet, while
        // REGULARLY and AT_START_OF_VIEW always pass this part; the network check applies to all
        // three.
        if ((refreshConfig.getRefreshType() == RefreshType.REGULARLY || refreshConfig.getRefreshType() == RefreshType.AT_START_OF_VIEW ||
                refreshConfig.getRefreshType() == RefreshType.MANUAL && dataStatus == null) &&
                Network.checkInternetConnection(connectionContext)) {
            if (dataStatus != null) {
                lastUpdateTime = dataStatus.lastUpdateTime;
            }
            if (lastUpdateTime == null) {
                Log.logDataLifecycle("autoRefresh() -> refresh - lastUpdateTime nicht vorhanden");
                return true;
            }
            Date currentTime = new Date();
            long diff = currentTime.getTime() - lastUpdateTime.getTime();
            // Both times are in milliseconds, so the interval is compared as milliseconds: with an
            // interval of 60000 and a last update 90 s ago, diff is 90000 and a refresh follows; a
            // diff exactly equal to the interval does not refresh.
            if (diff > refreshConfig.getRefreshIntervall()) {
                Log.logDataLifecycle("autoRefresh() -> refresh - Intervall abgelaufen lastUpdateTime: " + lastUpdateTime + " currentTime: " + currentTime);
                return true;
            }
        }
        // Reached for any other refresh type, when there is no connection, or when the interval
        // has not yet passed.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean doRefresh) {
        super.onPostExecute(doRefresh);
        Log.logDataLifecycle("onPostExecute() -> refresh - " + doRefresh.toString());
        if (callback != null)
            if (doRefresh)
                callback.refresh();
            else
                callback.noRefresh();

    }
}
