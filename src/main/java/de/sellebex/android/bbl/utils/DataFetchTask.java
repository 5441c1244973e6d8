/*
 * Runs a caller-supplied fetch off the main thread and hands the resulting List to a completion
 * listener on the main thread. Only a weak reference to the Context is kept.
 */
package de.sellebex.android.bbl.utils;

import android.content.Context;
import android.os.AsyncTask;

import de.sellebex.android.generic.AsyncTaskCompleteListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class DataFetchTask extends AsyncTask<Void, Void, List> {
    /**
     * Weakly held, so get() may return null once the Context is collected, and executeFetch then
     * receives null.
     */
    final WeakReference<Context> context;
    protected final AsyncTaskCompleteListener<List> callback;
    final DataFetchTaskHandler fetchTaskHandler;

    public DataFetchTask(Context context, DataFetchTaskHandler fetchTaskHandler, AsyncTaskCompleteListener<List> callback) {
        this.context = new WeakReference<>(context);
        this.callback = callback;
        this.fetchTaskHandler = fetchTaskHandler;
    }

    @Override
    protected List doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread; the handler must not touch views.
        return fetchTaskHandler.executeFetch(context.get());
    }

    /**
     * Runs on the main thread after doInBackground, receiving its result unchanged, even null.
     */
    @Override
    protected void onPostExecute(List result) {
        //result has returned from doInBackground and now assign it to callback object and make respective call to interface method onTaskComplete
        callback.onTaskComplete(result);
    }

    public interface DataFetchTaskHandler {

        List executeFetch(Context context);
    }
}
