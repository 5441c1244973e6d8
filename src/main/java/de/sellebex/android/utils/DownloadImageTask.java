/*
 * Loads a bitmap for an ImageView off the main thread and posts it only if the view still asks for
 * the same URL. saveExecute or saveExecuteParallel first copies the view's tag (the URL), its
 * context, measured size and fallback text on the calling thread, then starts the task.
 * doInBackground fetches through ImageLoader. If nothing comes back and fallback text exists, it
 * draws that text on a white bitmap of the view's size. onPostExecute compares the view's current
 * tag with the stored URL before setting the image.
 */
package de.sellebex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.ImageView;

import de.sellebex.android.Application;
import de.sellebex.android.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap> {
	/**
	 * Tag key under which a view carries its fallback text.
	 */
	static public int DEFAULTTEXT = R.id.empty_view;
	/**
	 * Weak references let a recycled or destroyed view and its context be collected while the task
	 * runs.
	 */
	WeakReference<ImageView> imageView = null;
	String url = null;
	String defaultText = null;
	WeakReference<Context> context;
	int imgWidth;
	int imgHeight;

	@Override
	protected Bitmap doInBackground(ImageView... param) {
		if (param == null || param.length == 0) {
			return null;
		}

		Bitmap bmp;

		try {
			imageView = new WeakReference<ImageView>(param[0]);

			// url and context come from readParams; starting the task without it leaves context
			// null, and the resulting exception is caught below and yields null.
			bmp = ImageLoader.fetchImage(url, true, context.get());

			if (bmp == null && defaultText != null) {
				Paint paint = new Paint();
				paint.setTextSize(Application.res.getDimensionPixelSize(R.dimen.text_default_size));
				paint.setAntiAlias(true);
				float width = paint.measureText(defaultText);

				// Shrinks the text size by one pixel per step until the text fits the view width,
				// e.g. text measuring 130 px in a 100 px view is reduced until it measures 100 px
				// or less.
				while (width > imgWidth) {
					paint.setTextSize(paint.getTextSize() - 1.0f);
					width = paint.measureText(defaultText);
				}

				// A view that was never measured (both sizes 0) gets no bitmap at all.
				if (imgWidth == 0 && imgHeight == 0) {
					return null;
				} else {
					Bitmap myBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
					Canvas myCanvas = new Canvas(myBitmap);
					myCanvas.drawColor(Color.WHITE);

					// Centres horizontally, e.g. view width 200 and text width 80 give x = 100 -
					// 40 = 60; ycor is the text baseline, so the text sits just above the vertical
					// middle.
					int xcor = (int) ((imgWidth / 2) - (width / 2.0f));
					int ycor = imgHeight / 2;

					myCanvas.drawText(defaultText, xcor, ycor, paint);

					return myBitmap;
				}
			}

		} catch (Exception e) {
			return null;
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// use this to avoid displaying images in wrong ImageViews
		// because we are using a ListView with recycle ImageViews
		ImageView view = imageView != null ? imageView.get() : null;
		// The tag check drops the result when a recycled view now shows a different URL.
		if (url != null && view != null && url.equals(view.getTag()) && result != null) {
			view.setImageBitmap(result);
		}
	}

	/**
	 * Reads parameters on the caller's thread, then runs on AsyncTask's default executor. A
	 * rejected or failing start, including a second execute on the same task, is logged and
	 * returns null instead of throwing.
	 */
	public AsyncTask<ImageView, Void, Bitmap> saveExecute(ImageView... param) {
		try {
			readParams(param);

			return execute(param);
		} catch (RejectedExecutionException e) {
			Log.e("DownloadImageTask", "RejectedExecutionException");
		} catch (Exception e) {
			Log.e("DownloadImageTask", "Exception");
		}

		return null;
	}

	/**
	 * Must run on the thread owning the view and before the task starts, since doInBackground
	 * reads these fields; a tag that is not a String throws ClassCastException, which the callers
	 * catch.
	 */
	protected void readParams(ImageView... params) {
		if (params != null && params.length > 0) {
			url = (String) params[0].getTag();
			context = new WeakReference<Context>(params[0].getContext());
			imgWidth = params[0].getMeasuredWidth();
			imgHeight = params[0].getMeasuredHeight();
			defaultText = (String) params[0].getTag(DEFAULTTEXT);
		}
	}

	/**
	 * Same as saveExecute but on the shared thread pool, so several downloads can run at once.
	 */
	public AsyncTask<ImageView, Void, Bitmap> saveExecuteParallel(ImageView... param) {
		try {
			readParams(param);
			return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
		} catch (RejectedExecutionException e) {
			Log.e("DownloadImageTask", "RejectedExecutionException");
		} catch (Exception e) {
			Log.e("DownloadImageTask", "Exception");
		}
		return null;
	}
}
