/*
 * Runs a caller-supplied fetch on the AsyncTask background thread and hands the resulting list to
 * a listener on the main thread. The Context is held weakly, so once it has been collected the
 * task returns null without calling the handler.
 */
package de.sellebex.android.utils;

import android.content.Context;
import android.os.AsyncTask;

import de.sellebex.android.generic.AsyncTaskCompleteListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class DataFetchTask extends AsyncTask<Void, Void, List>
{
    private WeakReference<Context> context;
    private AsyncTaskCompleteListener<List> callback;
    private DataFetchTaskHandler fetchTaskHandler;

    public DataFetchTask(Context context, DataFetchTaskHandler fetchTaskHandler, AsyncTaskCompleteListener<List> callback)
    {
        this.context = new WeakReference<>(context);
        this.callback = callback;
        this.fetchTaskHandler = fetchTaskHandler;
    }

    @Override
    protected List doInBackground(Void... params)
    {
        if(fetchTaskHandler != null && context != null && context.get() != null)
            return fetchTaskHandler.executeFetch(context.get());
        return null;
    }

    @Override
    protected void onPostExecute(List result)
    {
        // The callback also receives the null result from a missing handler or context.
        if(callback != null)
            callback.onTaskComplete(result);
    }

    public interface DataFetchTaskHandler
    {
        List executeFetch(Context context);
    }
}
