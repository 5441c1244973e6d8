/*
 * Keeps DataStatus rows keyed by url in the datastatus table and decides whether data behind a url
 * needs reloading. A caller fetches a remote hash with getMD5FromUrl and asks updateNecessary
 * whether it differs from the stored lastUpdateHash. After loading, it writes the new state with
 * saveDataStatus, which inserts or updates by url. Rows are turned into DataStatus objects and
 * back by getDataStatus(Cursor) and populate, with DateUtil converting dates to and from longs.
 */
package de.sellebex.android.datastatus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.datastatus.DataStatus;
import de.sellebex.android.db.DBManager;
import de.sellebex.android.db.EntityPM;
import de.sellebex.android.utils.CommonSettings;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class DataStatusPM extends EntityPM {

	private static final String TAG = "DataStatusPM";

	public DataStatusPM(DBManager db) {
		super(db);
	}

	public DataStatusPM(Context context) {
		super(context);
	}

	/**
	 * The cursor must already sit on a row; columns are looked up by name, so the column order of
	 * the query does not matter.
	 */
	public static DataStatus getDataStatus(Cursor cursor) {
		DataStatus dataStatus = null;

		String url = cursor.getString(cursor.getColumnIndex(DataStatusTbl.URL));
		String param = cursor.getString(cursor.getColumnIndex(DataStatusTbl.PARAM)); 
		String lastUpdateHash = cursor.getString(cursor.getColumnIndex(DataStatusTbl.LASTUPDATEHASH));

		Date lastUpdateTime = DateUtil.getDate(cursor.getLong(cursor.getColumnIndex(DataStatusTbl.LASTUPDATETIMESTAMP)));
		Date validFrom = DateUtil.getDate(cursor.getLong(cursor.getColumnIndex(DataStatusTbl.VALIDFROM)));
		Date validUntil = DateUtil.getDate(cursor.getLong(cursor.getColumnIndex(DataStatusTbl.VALIDUNTIL)));

		dataStatus = new DataStatus(url, param, lastUpdateHash, lastUpdateTime, validFrom, validUntil);

		return dataStatus;
	}

	/**
	 * Returns the response body as a string, or null when the url is null, the content type has no
	 * handler, or an exception is thrown; failures are only logged.
	 */
	public static String getMD5FromUrl(String urlString) {

		String resultString = null;

		try {
			Log.logDataLifecycle(TAG + " - getMD5FromUrl() urlString: " + urlString);

			HttpURLConnection conn = null;
			if (urlString != null) {

				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
				conn.setReadTimeout(CommonSettings.READ_TIMEOUT);
				conn.setUseCaches(false);

				String contentType = conn.getContentType();
				Log.logDataLifecycle(TAG + " - getMD5FromUrl() contentType: " + contentType);

				// A missing content type or one of three exact binary types reads raw bytes in
				// 100-byte chunks; because null is caught here first, the contains checks below
				// never see null.
				if (contentType == null || "application/octetstream".equals(contentType) || "application/octet-stream".equals(contentType) || "application/x-md5".equals(contentType)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();

					int b;
					byte[] buf = new byte[100];
					while (true) {
						b = in.read(buf);
						if (b < 0) {
							break;
						}
						baos.write(buf, 0, b);
					}
					in.close();
					baos.close();

					// Decodes with the platform default charset.
					resultString = new String(baos.toByteArray());

				} else if (contentType.contains("text/plain") || contentType.contains("text/html")) {
					InputStream in = conn.getInputStream();
					BufferedReader breader = new BufferedReader(new InputStreamReader(in));

					StringBuilder sbuilder = new StringBuilder();
					String line = null;

					// Line breaks are dropped, so a body of "abc" followed by a newline yields
					// "abc".
					while ((line = breader.readLine()) != null) {
						sbuilder.append(line);
					}
					breader.close();

					resultString = sbuilder.toString();

				} else {
					Log.e(TAG, "!!! MD5 laden fehlgeschlagen !!! - Kein Handler f\u00fcr ContentType: " + contentType);
				}
			}

			if (resultString == null && urlString != null) {
				Log.w(TAG, "!!! MD5 laden fehlgeschlagen !!! url: " + urlString);
			}

		} catch (IOException e) {
			Log.e(TAG, "!!! MD5 laden fehlgeschlagen !!! - IOException in DataStatusPM: " + e);
			resultString = null;
		} catch (Exception e) {
			Log.e(TAG, "!!! MD5 laden fehlgeschlagen !!! - Exception in DataStatusPM:" + e.toString());
			resultString = null;
		}

		return resultString;

	}

	/**
	 * Upserts by url: a null or empty url always takes the insert path, since the lookup returns
	 * null for it, and insertOrThrow raises an SQLException on failure.
	 */
	public void saveDataStatus(DataStatus dataStatus) {
		DataStatus existingDataStatus = getDataStatus(dataStatus.url);
		if (existingDataStatus == null) {
			ContentValues values = populate(dataStatus);
			getDb().getWritableDatabase().insertOrThrow(DataStatusTbl.TABLE_NAME, null, values);
			Log.logDataLifecycle("DataStatus created. dataType=" + dataStatus.url);
		} else {
			updateStatus(dataStatus);
		}
	}

	private void updateStatus(DataStatus dataStatus) {
		ContentValues values = populate(dataStatus);
		// Overwrites the columns from populate on every row whose url matches.
		getDb().getWritableDatabase().update(DataStatusTbl.TABLE_NAME, values, DataStatusTbl.WHERE_URL_EQUALS, new String[] { dataStatus.url });
		Log.logDataLifecycle("updated DataStatus with url=" + dataStatus.url);
	}

	public DataStatus getDataStatus(String url) {
		DataStatus dataStatus = null;
		Cursor cursor = null;

		if (url == null || "".equals(url)) {
			return dataStatus;
		}

		try {
			// Only the first matching row is read; the finally block closes the cursor even if the
			// query or the mapping throws.
			cursor = getWritableDb().query(DataStatusTbl.TABLE_NAME, DataStatusTbl.ALL_COLUMNS, DataStatusTbl.WHERE_URL_EQUALS, new String[] { url }, null, null, null);

			if (cursor.moveToFirst()) {
				dataStatus = getDataStatus(cursor);
				Log.logDataLifecycle("DataStatus loaded for URL: " + url);
				Log.logDataLifecycle("DataStatus: " + dataStatus.url + ", " + dataStatus.lastUpdateHash + ", " + dataStatus.lastUpdateTime + ", " + dataStatus.param + ", " + dataStatus.validFrom + ", " + dataStatus.validUntil);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return dataStatus;
	}

	/**
	 * additionalParam is the fresh hash; the result is false only when a stored status exists and
	 * its lastUpdateHash equals it, e.g. stored "abc" with "abc" gives false, while "abd" or no
	 * row gives true.
	 */
	public boolean updateNecessary(String url, String additionalParam)  {

		Log.logDataLifecycle("updateNecessary() url: " + url + " md5: " + additionalParam);

		boolean updateNecessary = true;
		
		// Without a hash there is nothing to compare, so an update is always requested.
		if (additionalParam == null) {
			return true;
		}

		DataStatus dataStatus = getDataStatus(url);

		if (dataStatus != null) {
			Log.logDataLifecycle("updateNecessary() lastUpdateHash: " + dataStatus.lastUpdateHash);
		}
		
		if (dataStatus != null) {
			if (additionalParam.equals(dataStatus.lastUpdateHash)) {
				updateNecessary = false;
			}
		}

		return updateNecessary;
	}

	private ContentValues populate(DataStatus dataStatus) {

		ContentValues values = new ContentValues();

		// _ID is left out, so SQLite assigns it on insert and an update keeps the existing one.
		values.put(DataStatusTbl.URL, dataStatus.url);
		values.put(DataStatusTbl.PARAM, dataStatus.param);
		values.put(DataStatusTbl.LASTUPDATEHASH, dataStatus.lastUpdateHash);
		values.put(DataStatusTbl.LASTUPDATETIMESTAMP, DateUtil.getDateAsLong(dataStatus.lastUpdateTime));
		values.put(DataStatusTbl.VALIDFROM, DateUtil.getDateAsLong(dataStatus.validFrom));
		values.put(DataStatusTbl.VALIDUNTIL, DateUtil.getDateAsLong(dataStatus.validUntil));

		return values;

	}

}
