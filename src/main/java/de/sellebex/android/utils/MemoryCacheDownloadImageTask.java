/*
 * Puts an in-memory bitmap cache in front of DownloadImageTask: a hit skips disk and network,
 * while a miss runs the parent's load and stores the result under the same URL key.
 */
package de.sellebex.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class MemoryCacheDownloadImageTask extends DownloadImageTask {
	@Override
	protected Bitmap doInBackground(ImageView... params) {
		if (params == null || params.length == 0) {
			return null;
		}

		imageView = new WeakReference<ImageView>(params[0]);

		Bitmap bitmap = BitmapMemoryCache.getBitmapFromMemCache(url);

		if (bitmap == null) {
			bitmap = super.doInBackground(params);

			// The stored result may be the fallback-text bitmap drawn by the parent, so later hits
			// for this URL reuse that image.
			BitmapMemoryCache.addBitmapToMemoryCache(url, bitmap);
		}

		return bitmap;
	}
}
