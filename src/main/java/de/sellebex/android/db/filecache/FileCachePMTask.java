/*
 * Runs one FileCachePM write off the main thread as an AsyncTask. The Interaction passed to the
 * constructor picks the call, and the single execute argument supplies its input. A missing
 * FileCachePM or a wrong argument is logged and nothing is written.
 */
package de.sellebex.android.db.filecache;

import android.os.AsyncTask;

import de.sellebex.android.db.filecache.db.FileCachePM;
import de.sellebex.android.utils.Log;

public class FileCachePMTask extends AsyncTask<Object, Void, Void> {

	public enum Interaction {
		INSERT, TOUCH, DELETE
	}

	private FileCachePM fileCachePM;

	private Interaction interaction;

	private static final String TAG = "FileUtils";

	public FileCachePMTask(FileCachePM fileCachePM, Interaction interaction) {
		this.fileCachePM = fileCachePM;
		this.interaction = interaction;
	}

	@Override
	protected Void doInBackground(Object... params) {

		if (fileCachePM == null) {
			Log.e(TAG, "FileCachePM for FileCacheTask is null!");
			return null;
		}
		// A null interaction throws NullPointerException here, because switch on an enum
		// dereferences it.
		switch (interaction) {
		case INSERT:
			// INSERT needs exactly one FileCacheEntry. TOUCH and DELETE below each need exactly
			// one String uid.
			if (params != null && params.length == 1 && params[0] instanceof FileCacheEntry) {
				fileCachePM.insert((FileCacheEntry) params[0]);
			} else {
				Log.e(TAG, "Invalid argument for FileCacheTask " + interaction.name());
			}
			break;
		case TOUCH:
			if (params != null && params.length == 1 && params[0] instanceof String) {
				fileCachePM.touch((String) params[0]);
			} else {
				Log.e(TAG, "Invalid argument for FileCacheTask " + interaction.name());
			}
			break;
		case DELETE:
			if (params != null && params.length == 1 && params[0] instanceof String) {
				fileCachePM.delete((String) params[0]);
			} else {
				Log.e(TAG, "Invalid argument for FileCacheTask " + interaction.name());
			}
			break;
		default:
			break;
		}

		return null;
	}

}
