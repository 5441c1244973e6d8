/*
 * Keeps an on-disk cache of downloaded bytes and fetches URLs over HTTP. init must run first. It
 * chooses the app's external files directory, falling back to a "cache" folder under internal
 * storage, and creates the FileCachePM used for metadata. Each cached file is named by the MD5 hex
 * of its URL. Every write, read and delete also queues a FileCachePMTask that inserts, touches or
 * deletes the metadata entry with that same hash. getBytesFromUrl downloads into memory with a
 * bounded number of retries.
 */
package de.sellebex.android.utils;

import android.content.Context;

import de.sellebex.android.db.filecache.FileCacheEntry;
import de.sellebex.android.db.filecache.FileCachePMTask;
import de.sellebex.android.db.filecache.db.FileCachePM;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Date;

public class FileUtils {
	private static final String TAG = "FileUtils";
	/**
	 * Platform path separator, used to join cacheDir with hash file names.
	 */
	public final static String fileSeparator = System.getProperty("file.separator");
	private static final int MAX_RETRIES = 5;
	/**
	 * True only when the external files directory exists; cacheAvailable is also true when the
	 * internal fallback folder exists or could be created.
	 */
	public static boolean sdcardAvailable;
	static boolean cacheAvailable;
	public static FileCachePM fileCachePM = null;

	/**
	 * Set by init; the methods below dereference it directly, so calls before init throw
	 * NullPointerException, which is caught in read and delete but propagates from the writes.
	 */
	static File cacheDir = null;

	public static void init(Context context) {
		fileCachePM = new FileCachePM(context);

		File externalFilesDir = context.getExternalFilesDir(null);
		cacheAvailable = false;
		if (externalFilesDir != null && externalFilesDir.exists()) {
			cacheDir = externalFilesDir;
			sdcardAvailable = true;
		} else {
			sdcardAvailable = false;
		}
		// External storage wins; the internal fallback is tried only when it is missing.
		cacheAvailable = sdcardAvailable;


		if (!cacheAvailable) {
			File dir = context.getFilesDir();
			if (dir != null) {
				cacheDir = new File(dir.getAbsolutePath() + "/cache");
				if (cacheDir.exists()) {
					cacheAvailable = true;
				} else {
					// mkdirs returns false if the folder cannot be created, which leaves
					// cacheAvailable false.
					cacheAvailable = cacheDir.mkdirs();
				}
			} else {
				cacheAvailable = false;
			}
		}
	}

	public static void writeToCache(String url, byte[] bytesFromUrl) throws IOException {
		if (bytesFromUrl != null) {
			// The same URL always maps to the same 32-character file name, so writing it again
			// overwrites the earlier file.
			String hashcode = Hash.md5(url);

			String absFilename = cacheDir.getAbsolutePath() + fileSeparator + hashcode;
			File file = new File(absFilename);
			OutputStream output = new FileOutputStream(file);
			try {
				output.write(bytesFromUrl);
			} finally {
				// The stream is closed even when the write fails; the metadata insert is then
				// skipped because the exception leaves the method.
				output.close();
			}

			// Creation and last-access times share one timestamp, and the recorded size is the
			// number of bytes written.
			Date lastaccess = new Date();
			(new FileCachePMTask(fileCachePM, FileCachePMTask.Interaction.INSERT)).execute(new FileCacheEntry(hashcode, lastaccess, lastaccess, bytesFromUrl.length));
		}
	}

	public static void writeToCache(String url, InputStream input) throws IOException {
		if (input != null) {
			String hashcode = Hash.md5(url);

			String absFilename = cacheDir.getAbsolutePath() + fileSeparator + hashcode;
			File file = new File(absFilename);
			OutputStream output = new FileOutputStream(file);
			// copy closes both streams, including the caller's input, and its byte count becomes
			// the recorded size.
			long length = copy(input, output);

			Date lastaccess = new Date();
			(new FileCachePMTask(fileCachePM, FileCachePMTask.Interaction.INSERT)).execute(new FileCacheEntry(hashcode, lastaccess, lastaccess, length));
		}
	}

	/**
	 * Streams the response body straight into the cache under the URL's external form. There is no
	 * status check, so an error response makes getInputStream throw an IOException to the caller.
	 */
	public static void writeToCache(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
		conn.setReadTimeout(CommonSettings.READ_TIMEOUT);

		InputStream input = conn.getInputStream();

		writeToCache(url.toExternalForm(), input);
	}

	public static byte[] readFromCache(String url) {
		byte[] resultBytes = null;
		Log.logCacheLifecycle("readFromCache()");
		try {
			String hashcode = Hash.md5(url);
			String absFilename = cacheDir.getAbsolutePath() + fileSeparator + hashcode;
			Log.logCacheLifecycle("readFromCache() - absFilename: " + absFilename);

			// A missing file throws FileNotFoundException, caught below to return null, so the
			// touch task is queued only after a successful read.
			resultBytes = getBytesFromFile(new File(absFilename));
			Log.logCacheLifecycle("readFromCache() - getBytesFromFile: " + (resultBytes != null));

			(new FileCachePMTask(fileCachePM, FileCachePMTask.Interaction.TOUCH)).execute(hashcode);
		} catch (Exception ignore) {
			resultBytes = null;
		}

		return resultBytes;
	}

	/**
	 * cacheId is already the hash file name, not the URL. The metadata delete is queued even when
	 * no file existed.
	 */
	public static void deleteFromCache(String cacheId) {
		try {
			String absFilename = cacheDir.getAbsolutePath() + fileSeparator + cacheId;
			File file = new File(absFilename);

			if (file.exists() && !file.delete()) {
				Log.e(TAG, "Fehler beim Löschen aus Cache. Hashcode:" + cacheId);
			}

			(new FileCachePMTask(fileCachePM, FileCachePMTask.Interaction.DELETE)).execute(cacheId);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Deletes every entry directly in the cache directory; metadata entries are not touched here.
	 */
	public static void deleteCache() {
		try {
			File fileDir = new File(cacheDir.getAbsolutePath());
			String[] files = fileDir.list();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String absFilename = cacheDir.getAbsolutePath() + fileSeparator + files[i];
					File file = new File(absFilename);

					// A non-empty subdirectory cannot be deleted this way and is only logged.
					if (file.exists() && !file.delete()) {
						Log.e(TAG, "Fehler beim Löschen aus Cache. Hashcode:" + files[i]);
					}
				}
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1 and closes both streams, ignoring close errors.
	 * Returns the total byte count, e.g. 20000 bytes arrive as 8192 + 8192 + 3616.
	 */
	public static long copy(InputStream input, OutputStream output) throws IOException {
		byte[] data = new byte[8192];
		int count;
		long copiedBytes = 0;

		try {
			while ((count = input.read(data)) >= 0) {
				copiedBytes += count;

				output.write(data, 0, count);
			}
		} finally {
			try {
				input.close();
			} catch (IOException ignore) {
			}

			try {
				output.close();
			} catch (IOException ignore) {
			}
		}

		return copiedBytes;
	}

	/**
	 * Sizes the array from file.length() before reading, so an empty file returns an empty array.
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		// You cannot create an array using a long type.
		// It needs to be an int type.
		// Before converting to an int type, check
		// to ensure that file is not larger than Integer.MAX_VALUE.
		if (length > Integer.MAX_VALUE) {
			// File is too large
			Log.w("data-lifecycle", "File is too large");
		}

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int bytesRead = 0;
		try {
			// Stops once the array is full or the stream ends; a file that shrank during the read
			// ends early and fails the check below.
			while (offset < bytes.length && (bytesRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += bytesRead;
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				throw new IOException("Could not completely read file " + file.getName());
			}
		} finally {
			// Close the input stream
			is.close();
		}
		return bytes;
	}

	/**
	 * Returns the body bytes or null. A status other than 200, or no status at all, disconnects
	 * and retries while i is below MAX_RETRIES, which gives up to six requests in total. On the
	 * last request the body is read whatever the status. Any exception, including an error status
	 * at that point, ends the loop with null.
	 */
	public static byte[] getBytesFromUrl(String surl) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// retries on a non-OK status, then makes one final attempt
		for (int i = 0; ; i++) {
			try {
				HttpURLConnection conn = null;

				URL url = new URL(surl);

				String protocol = url.getProtocol();
				// Any other scheme throws ProtocolException, which the catch below turns into a
				// null result.
				switch (protocol) {
					case "https":
						conn = (HttpURLConnection) url.openConnection();
						break;
					case "http":
						conn = (HttpURLConnection) url.openConnection();
						break;
					default:
						throw new ProtocolException("Unupported Protocol");
				}

				conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
				conn.setReadTimeout(CommonSettings.READ_TIMEOUT);

				int status = -1;
				// If no response code can be read, status stays -1 and is treated as a non-OK
				// status.
				try {
					status = conn.getResponseCode();
				} catch (Exception ignore) {
				}
				if (status != HttpURLConnection.HTTP_OK && i < MAX_RETRIES) {
					conn.disconnect();
					continue;
				}

				InputStream input = conn.getInputStream();
				try {
					byte[] data = new byte[8192];
					int count;
					while ((count = input.read(data)) >= 0) {
						out.write(data, 0, count);
					}
				} finally {
					input.close();
				}
				break;
			} catch (Exception e) {
				try {
					out.close();
				} catch (Exception ignore) {
				}

				if (e instanceof FileNotFoundException) {
					Log.e(TAG, "Url: " + surl + " lieferte keine Daten.");
				} else {
					Log.e(TAG, "Fehler beim Laden von " + surl + ".\n", e);
				}

				// Marks failure so the method returns null rather than a partial body.
				out = null;
				break;
			}
		}

		if (out != null) {
			try {
				out.close();
			} catch (Exception ignore) {
			}
		}

		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
		// collected bytes.
		return out != null ? out.toByteArray() : null;
	}
}
