/*
 * Runs DataStatusPM.getMD5FromUrl for the first string parameter off the main thread and passes
 * the result to the callback on the main thread.
 */
package de.sellebex.android.utils;

import android.content.Context;
import android.os.AsyncTask;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.AsyncTaskCompleteListener;

import java.lang.ref.WeakReference;

public class MD5LoaderTask extends AsyncTask<String, Void, String> {
	String md5url = null;
	WeakReference<Context> context;
	protected AsyncTaskCompleteListener<String> callback;

	public MD5LoaderTask(Context context, AsyncTaskCompleteListener<String> callback) {
		this.context = new WeakReference<Context>(context);
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... param) {
		// Only the first parameter is used; starting the task with no parameters throws
		// ArrayIndexOutOfBoundsException in the background.
		md5url = param[0];
		return DataStatusPM.getMD5FromUrl(md5url);
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback from the constructor is called unconditionally, so it must not be null.
		callback.onTaskComplete(result);
	}
}
