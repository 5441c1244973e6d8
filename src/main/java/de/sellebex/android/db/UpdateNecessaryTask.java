/*
 * Checks on a background thread whether stored data needs an update, then reports the result to a
 * listener on the main thread. doInBackground passes its two parameters, in order, to
 * DataStatusPM.updateNecessary, and when an update is needed it carries the second one back as
 * md5. A null Result stands for "no update", which onPostExecute reports as (false, null).
 */
package de.sellebex.android.db;

import android.os.AsyncTask;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.Log;

public class UpdateNecessaryTask extends AsyncTask<String, Void, UpdateNecessaryTask.Result> {

    /**
     * Only ever created when an update is needed, so updateNecessary is always true; the absence
     * of a Result stands for false.
     */
    class Result {

        Result(String md5) {
            this.md5 = md5;
            this.updateNecessary = true;
        }

        boolean updateNecessary;
        String md5;
    }

    public interface CompletionListener {
        void updateNecessaryTaskCompleted(boolean updateNecessary, String md5);
    }

    private DataStatusPM dataStatusPM;
    private CompletionListener listener;

    public UpdateNecessaryTask(DataStatusPM dataStatusPM, CompletionListener listener) {
        this.dataStatusPM = dataStatusPM;
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(String... params) {
        // At least two parameters are required, because both params[0] and params[1] are read.
        if (dataStatusPM.updateNecessary(params[0], params[1]))
            return new Result(params[1]);
        return null;
    }

    @Override
    protected void onPostExecute(Result updateNecessary) {
        super.onPostExecute(updateNecessary);
        // A Result is logged through its default Object toString, and a missing one is logged as
        // null.
        Log.logDataLifecycle("onPostExecute() -> refresh - " + updateNecessary);
        if (listener != null)
            if (updateNecessary != null)
                listener.updateNecessaryTaskCompleted(updateNecessary.updateNecessary, updateNecessary.md5);
            else
                listener.updateNecessaryTaskCompleted(false, null);

    }
}
