/*
 * Reads and writes the file cache table described by FileCacheTbl. Dates are stored as longs
 * through DateUtil. getFileCacheEntry turns a positioned cursor row back into a FileCacheEntry,
 * and populate does the reverse for inserts. The Cursor-returning queries leave closing to the
 * caller, as CleanThread does. Most write methods catch every Throwable, so callers see no
 * failures, and getTotalSize signals its failure by returning -1.
 */
package de.sellebex.android.db.filecache.db;

import static de.sellebex.android.db.filecache.db.FileCacheTbl.ALL_COLUMNS;
import static de.sellebex.android.db.filecache.db.FileCacheTbl.CREATIONTIME;
import static de.sellebex.android.db.filecache.db.FileCacheTbl.LASTACCESSTIME;
import static de.sellebex.android.db.filecache.db.FileCacheTbl.SIZE;
import static de.sellebex.android.db.filecache.db.FileCacheTbl.TABLE_NAME;
import static de.sellebex.android.db.filecache.db.FileCacheTbl.UID;
import static de.sellebex.android.db.filecache.db.FileCacheTbl.WHERE_LASTACCESS_BEFORE;
import static de.sellebex.android.db.filecache.db.FileCacheTbl.WHERE_UID_EQUALS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.sellebex.android.db.FileCacheDBManager;
import de.sellebex.android.db.FileCacheEntityPM;
import de.sellebex.android.db.filecache.FileCacheEntry;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.Log;

import java.util.Date;

public class FileCachePM extends FileCacheEntityPM {

	private final static String TAG = "FileCachePM";

	public FileCachePM(Context context) {
		super(context);
	}

	public FileCachePM(FileCacheDBManager dbManager) {
		super(dbManager);
	}

	/**
	 * A null entry is ignored. Each insert first removes earlier rows with the same uid, so one
	 * uid keeps at most one row.
	 */
	public void insert(FileCacheEntry fileCacheEntry) {
		if (fileCacheEntry == null) {
			return;
		}

		ContentValues values = populate(fileCacheEntry);
		SQLiteDatabase database = getDb().getWritableDatabase();
		// A failed insert is logged and rolls back the delete, so the old row stays.
		try {
			database.beginTransaction();
			try {
				if (fileCacheEntry.uid != null) {
					// delete swallows its own errors, so a failing delete does not stop the
					// insert.
					delete(fileCacheEntry.uid);
				}
				database.insertOrThrow(TABLE_NAME, null, values);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Throwable e) {
			Log.e(TAG, "Throwable in insert: " + e.getMessage());
		}
	}

	/**
	 * Removes every row. Errors are ignored.
	 */
	public void deleteAll() {
		SQLiteDatabase database = getDb().getWritableDatabase();
		try {
			database.delete(TABLE_NAME, null, null);
		} catch (Throwable e) {
		}
	}

	public void delete(String uid) {
		SQLiteDatabase database = getDb().getWritableDatabase();
		try {
			database.delete(TABLE_NAME, WHERE_UID_EQUALS, new String[] { uid });
		} catch (Throwable e) {
		}
	}

	/**
	 * Returns the last access time of the first row matching uid, or null when no row matches.
	 */
	public Date getLastaccessTime(String uid) {

		Date date = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = getWritableDb();
			String selection = WHERE_UID_EQUALS;
			String[] selectionArgs = { uid };
			cursor = database.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				int idxLastaccess = cursor.getColumnIndex(LASTACCESSTIME);
				long lastaccess = cursor.getLong(idxLastaccess);
				return DateUtil.getDate(lastaccess);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return date;
	}

	/**
	 * Ordered by last access time ascending, oldest first, which CleanThread relies on when it
	 * picks entries to free.
	 */
	public Cursor getAll() {
		SQLiteDatabase database = getWritableDb();
		String columns[] = ALL_COLUMNS;
		return database.query(TABLE_NAME, columns, null, null, null, null, LASTACCESSTIME);
	}

	public Cursor getAllAccessedBefore(Date deadline) {
		SQLiteDatabase database = getWritableDb();
		String columns[] = ALL_COLUMNS;
		String filter = WHERE_LASTACCESS_BEFORE;
		String[] filterArgs = { DateUtil.getDateAsLong(deadline).toString() };
		// The deadline is bound as the text of its long value and compared with a strict
		// less-than, so rows exactly at the deadline are kept.
		return database.query(TABLE_NAME, columns, filter, filterArgs, null, null, LASTACCESSTIME);
	}

	/**
	 * Sums the size column over all rows. Returns -1 when the query throws or yields no row.
	 */
	public long getTotalSize() {
		SQLiteDatabase database = getDb().getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select sum(" + SIZE + ") from " + TABLE_NAME + ";";
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (Throwable e) {
			Log.e(TAG, "Throwable in getTotalSize: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return -1;
	}

	/**
	 * Sets the last access time to now. An unknown uid matches no row, so nothing changes.
	 */
	public void touch(String uid) {
		Log.logCacheLifecycle("touch() - uid: " + uid);
		SQLiteDatabase database = getDb().getWritableDatabase();
		String sql = "UPDATE " + TABLE_NAME + " SET " + LASTACCESSTIME + " = ?  WHERE " + UID + " = ?";
		try {
			String now = DateUtil.getDateAsLong(new Date()).toString();
			database.execSQL(sql, new String[] { now, uid });
		} catch (Throwable e) {
			Log.e(TAG, "Throwable in touch: " + e.getMessage());
		}
	}

	/**
	 * Reads the row the cursor is currently positioned on. The caller must move the cursor first.
	 */
	public FileCacheEntry getFileCacheEntry(Cursor cursor) {
		String uid = cursor.getString(cursor.getColumnIndex(UID));
		Date creationdate = DateUtil.getDate(cursor.getLong(cursor.getColumnIndex(CREATIONTIME)));
		Date lastaccessdate = DateUtil.getDate(cursor.getLong(cursor.getColumnIndex(LASTACCESSTIME)));
		long size = cursor.getLong(cursor.getColumnIndex(SIZE));
		return new FileCacheEntry(uid, creationdate, lastaccessdate, size);
	}

	/**
	 * _id is left out, so the database assigns it on insert.
	 */
	private ContentValues populate(FileCacheEntry fileCacheEntry) {
		ContentValues values = new ContentValues();
		values.put(UID, fileCacheEntry.uid);
		values.put(CREATIONTIME, DateUtil.getDateAsLong(fileCacheEntry.creationtime));
		values.put(LASTACCESSTIME, DateUtil.getDateAsLong(fileCacheEntry.lastaccesstime));
		values.put(SIZE, fileCacheEntry.size);
		return values;
	}

}
