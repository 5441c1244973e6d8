/*
 * Prunes the file cache by choosing entries from the cache table through FileCachePM and passing
 * each entry's uid to FileUtils.deleteFromCache. Entries are chosen either by a last-access
 * deadline or by how far the summed size exceeds a limit. Rows come back ordered by last access
 * time, so the least recently accessed entries are chosen first. Running the thread does only the
 * size-based pass.
 */
package de.sellebex.android.db.filecache;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.db.filecache.db.FileCachePM;
import de.sellebex.android.utils.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CleanThread extends Thread {

	FileCachePM fileCachePM;

	/**
	 * Default limit, used when no limit is given to the constructor.
	 */
	private static final long MAX_CACHE_SIZE = 10000000;

	private long size = MAX_CACHE_SIZE;

	public CleanThread(Context context) {
		fileCachePM = new FileCachePM(context);
	}

	public CleanThread(Context context, long milliSizeLimit) {
		this(context);
		this.size = milliSizeLimit;
	}

	@Override
	public void run() {
		clean();
	}

	public void clean(Date deadline) {
		Cursor oldEntries = fileCachePM.getAllAccessedBefore(deadline);
		List<FileCacheEntry> list = cursorToList(oldEntries);
		oldEntries.close();
		removeEntries(list);
	}

	public void clean() {
		long totalSize = fileCachePM.getTotalSize();
		// A limit of 0 takes every entry. When getTotalSize fails it returns -1, so nothing is
		// pruned unless the limit is 0.
		if (totalSize > size || size == 0) {
			Cursor oldEntries = fileCachePM.getAll();
			// Passes the number of bytes to free. Example: limit 100, total 250, so 150 must go.
			List<FileCacheEntry> list = cursorToList(oldEntries, totalSize - size);
			oldEntries.close();
			removeEntries(list);
		}
	}

	private List<FileCacheEntry> cursorToList(Cursor cursor) {
		List<FileCacheEntry> result = new ArrayList<>();
		if (cursor != null && cursor.getCount() > 0) {
			boolean more = cursor.moveToFirst();
			while (more) {
				FileCacheEntry fileCacheEntry = fileCachePM.getFileCacheEntry(cursor);
				result.add(fileCacheEntry);
				more = cursor.moveToNext();
			}
		}
		return result;
	}

	/**
	 * Adds entries in cursor order until at least size bytes are gathered. For 150 with sizes 80,
	 * 50, 40, 30: it adds 80, 50 and 40 (running total 170) and skips 30. Size 0 adds every row,
	 * and a negative size adds none.
	 */
	private List<FileCacheEntry> cursorToList(Cursor cursor, long size) {
		List<FileCacheEntry> result = new ArrayList<>();
		long currentSize = 0;
		if (cursor != null && cursor.getCount() > 0) {
			boolean more = cursor.moveToFirst();
			while (more) {
				FileCacheEntry fileCacheEntry = fileCachePM.getFileCacheEntry(cursor);
				if (currentSize < size || size == 0) {
					currentSize += fileCacheEntry.size;
					result.add(fileCacheEntry);
				}
				more = cursor.moveToNext();
			}
		}
		return result;
	}

	private void removeEntries(List<FileCacheEntry> list) {
		for (FileCacheEntry fileCacheEntry : list) {
			FileUtils.deleteFromCache(fileCacheEntry.uid);
		}
	}

}
