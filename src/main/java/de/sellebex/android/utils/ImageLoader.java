/*
 * Turns an image URL into a Bitmap. It tries the file cache first, then optionally downloads and
 * caches the bytes, then decodes them. Bytes that fail to decode are removed from the cache, so
 * the next call fetches them again.
 */
package de.sellebex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;

public class ImageLoader {
	/**
	 * Runs on the calling thread, including any download; the drawable is used only when no bitmap
	 * came back and its id is positive.
	 */
	public static void setImage(ImageView view, String imgurl, boolean tryInternet, int drawable) {
		Bitmap bitmap = fetchImage(imgurl, tryInternet, view.getContext());
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			if (drawable > 0) {
				view.setImageResource(drawable);
			}
		}
	}

	public static Bitmap fetchImage(String imgurl, boolean tryInternet, Context context) {
		byte[] data;

		Log.logCacheLifecycle("fetchImage() - tryInternet: "+tryInternet);

		Bitmap bitmap = null;
		if (imgurl != null) {
			data = FileUtils.readFromCache(imgurl);

			// A null result and an empty cached file both count as cache misses.
			if (data == null || data.length == 0) {
				data = loadImageFromUrl(imgurl, tryInternet, context);
			}

			if (data != null  && data.length > 0) {
				try {
					Log.logCacheLifecycle("decodeByteArray()");
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

					// decodeByteArray returns null for bytes it cannot decode; the cache file is
					// deleted by its MD5 name, even when the bytes were just downloaded and
					// written.
					if (bitmap == null) {
						Log.e("ImageLoader", "Faild to decodeByteArray - delete cache");
						// Hashcode neu berechnen, um absFilename zu bekommen
						FileUtils.deleteFromCache(Hash.md5(imgurl));
					}
				} catch (Exception e) {
					Log.e("ImageLoader", "Exception in decodeByteArray");
				}
			}
		}

		return bitmap;
	}

	private static byte[] loadImageFromUrl(String url, boolean tryInternet, Context context) {
		byte[] data;
		if (tryInternet) {
			// Downloads only when a connection is reported and the URL starts with "http", which
			// also matches https.
			if (Network.checkInternetConnection(context) && url.startsWith("http")) {
				Log.logCacheLifecycle("fetchImage() - could not load file from cache, use Internet");
				data = FileUtils.getBytesFromUrl(url);

				if (data != null) {
					// Empty downloads are not cached, and a failed cache write is ignored; the
					// bytes are still returned.
					if (data.length > 0) {
						try {
							FileUtils.writeToCache(url, data);
						} catch (IOException e) {
						}
					}
				}
			} else {
				data = null;
			}
		} else {
			data = null;
		}

		return data;
	}
}
