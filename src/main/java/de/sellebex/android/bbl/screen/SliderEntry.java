/*
 * A list entry that stands for a horizontal slider. It starts with a placeholder fragment and
 * fetches its cursor in the background. It then builds a SliderFragment and hands it, together
 * with its container id, to a listener so the host can swap it in. It fetches once on construction
 * and again on every loader callback, whether or not the data changed. Its height is derived from
 * the screen width for each content type, plus the height of the slider dots.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.slider.SliderFragment;
import de.sellebex.android.bbl.slider.SliderPlaceHolderFragment;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.Log;

import java.util.List;

public class SliderEntry extends ContentEntry implements ContentTypeDataUpdatedHandler {
    /**
     * Holds the placeholder until the first successful fetch, then the most recently built slider.
     */
    SliderFragment fragment;
    /**
     * View id of the layout container that hosts this slider's fragment.
     */
    final int id;
    int height;
    final SliderFragmentLoadedListener listener;
    final ContentType contentType;
    final Context context;
    final ContentTypeDataUtil contentTypeDataUtil;

    interface SliderFragmentLoadedListener {
        void sliderFragmentLoaded(int containerId, SliderFragment fragment);
    }

    public SliderEntry(ContentType contentType, int id, int width, Context context, SliderFragmentLoadedListener listener) {
        this.contentType = contentType;
        this.id = id;
        fragment = SliderPlaceHolderFragment.newInstance(contentType);
        layoutId = R.layout.slider_frame;
        // News keeps a 667:348 ratio and videos a 320:180 ratio, both using integer division. For
        // example, a width of 1080 gives 563 for news and 607 for videos. Any other type gets a
        // fixed 171 before the dots are added.
        if (contentType == ContentType.BBL_CONTENTTYPE_NEWS) {
            height = width * 348 / 667;
        } else if (contentType == ContentType.BBL_CONTENTTYPE_YOUTUBE_RSS) {
            section = BBLApplication.res.getString(R.string.videos);
            height = width * 180 / 320;
        } else {
            height = 171;
        }
        // getDimension returns pixels as a float; the sum is truncated back to an int.
        height = (int) (height + BBLApplication.res.getDimension(R.dimen.slider_dots_height));
        // listener and context must be set before executeFetch, because the fetch uses context and
        // its callback uses listener.
        this.listener = listener;
        this.context = context;
        executeFetch();
        contentTypeDataUtil = new ContentTypeDataUtil(contentType, context, this);
    }

    @Override
    public void handleDataUpdate(ContentType contentType) {
        executeFetch();
    }

    @Override
    public void handleDataNotUpdated(ContentType contentType) {
        // Refetches even when the data did not change, so the placeholder is replaced in either
        // case.
        Log.i("data-lifecycle", "handleDataNotUpdated");
        executeFetch();
    }

    private void executeFetch() {
        Log.i("appkit-common", "Slider executeFetch");
        (new DataFetchTask(context, new SliderFetcher(contentType), new AsyncTaskCompleteListener<List>() {
            @Override
            public void onTaskComplete(List result) {
                Log.i("appkit-common", "Slider DataFetchTask onTaskComplete");
                // A null or empty result leaves the current fragment in place; otherwise the first
                // element is the cursor built by SliderFetcher.
                if (null != result && !result.isEmpty()) {
                    Cursor cursor = (Cursor) result.get(0);
                    Log.i("appkit-common", "Slider DataFetchTask build Fragment");
                    fragment = SliderFragment.newInstance(contentType, cursor);
                    listener.sliderFragmentLoaded(id, fragment);
                }
            }
        })).execute();
        Log.i("appkit-common", "Slider DataFetchTask execute");
    }
}
