/*
 * Fetches one image in the background through ImageLoader so that it is available later. The
 * context is held weakly, so a queued task does not keep an activity alive; if the context is
 * already gone, nothing is fetched. Two wrapper methods start the task, one on the default
 * executor and one on the shared thread pool, and they log start failures instead of throwing.
 */
package de.sellebex.android.bbl.utils;

import android.content.Context;
import android.os.AsyncTask;

import de.sellebex.android.utils.ImageLoader;
import de.sellebex.android.utils.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

public class ImagePrefetchTask extends AsyncTask<String, Void, Void> {
    String url = null;
    final WeakReference<Context> context;

    ImagePrefetchTask(final Context context) {
        this.context = new WeakReference<Context>(context);
    }


    @Override
    protected Void doInBackground(String... images) {
        // Only the first argument is used; any further URLs are ignored.
        url = images[0];
        if (context.get() == null) {
            return null;
        }
        ImageLoader.fetchImage(url, true, context.get());
        return null;
    }

    @Override
    protected void onPostExecute(Void moved) {
    }

    /**
     * Returns null when the task cannot be started, for example when the executor rejects it or
     * this instance was already executed. Each task instance runs only once, so callers create a
     * new task per image.
     */
    public AsyncTask<String, Void, Void> saveExecute(String... images) {
        try {
            return this.execute(images);
        } catch (final RejectedExecutionException rejectException) {
            Log.e("ImagePrefetchTask", "RejectedExecutionException");
        } catch (final Exception exception) {
            Log.e("ImagePrefetchTask", "Exception");
        }
        return null;
    }

    public AsyncTask<String, Void, Void> saveExecuteParallel(String... images) {
        try {
            // Runs on the shared thread pool, so several prefetches proceed at once instead of
            // queuing behind each other.
            return this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, images);
        } catch (final RejectedExecutionException rejectException) {
            Log.e("ImagePrefetchTask", "RejectedExecutionException");
        } catch (final Exception exception) {
            Log.e("ImagePrefetchTask", "Exception");
        }
        return null;
    }
}
