/*
 * Shows an advertising banner as a screen entry and rotates which advertisement is picked each
 * time advertising data is reloaded. Each update runs an AdvertisingFetcher in the background with
 * the class-wide show counts. The completion callback stores the chosen advertisement, makes its
 * link the entry's parameter, bumps the counts and then loads the image. The counts are static, so
 * every AdvertisingEntry instance continues the same rotation.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.widget.ImageView;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.news.Advertising;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.URLUtils;

import java.util.HashMap;
import java.util.List;

public class AdvertisingEntry extends ScreenEntry implements ContentTypeDataUpdatedHandler {

    public Advertising advertising;

    /**
     * Show count per advertisement guidUrl, shared by all instances; the fetcher reads this same
     * map by reference during the background fetch.
     */
    static final HashMap<String, Integer> advertisingcounter = new HashMap<>();
    /**
     * Count an advertisement must stay under to be picked in the first pass; starts at 0 and
     * becomes the chosen ad's count plus one after each pick.
     */
    static int advertisingcounter_lastMin;

    public AdvertisingEntry(Context ctx) {
        super(ctx);
        this.section = Application.res.getString(R.string.advertising);
        this.layoutId = R.layout.advertising_entry;
        this.function = Function.WEB;
        // Stays null until an advertisement has been loaded, then holds its link URL.
        this.param = null;

        ContentTypeDataUtil dataUpdateUtil = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_ADVERTISING, ctx, this);
        // The fetch also starts right away, besides the registration above, so the banner can fill
        // from stored data without waiting for an update.
        this.handleDataUpdate(ContentType.BBL_CONTENTTYPE_ADVERTISING);
    }

    @Override
    public void handleDataUpdate(ContentType finalContentType) {
        DataFetchTask taskRunner = new DataFetchTask(context,new AdvertisingFetcher(advertisingcounter_lastMin,advertisingcounter), new AsyncTaskCompleteListener<List>() {
            @Override
            public void onTaskComplete(List list) {
                if(list !=null && !list.isEmpty()) {

                    AdvertisingFetcher.AdvertisingFetchResult result = (AdvertisingFetcher.AdvertisingFetchResult)list.get(0);
                    advertising = result.advertising ;
                    param = advertising.linkUrl;

                    // Example: lastMin 1 and map {A:1}; unseen B comes back with minShow 0, so
                    // lastMin stays 1 and B is stored as 1, putting both ads at the same count.
                    advertisingcounter_lastMin = result.minShow +1;
                    advertisingcounter.put(advertising.guidUrl,advertisingcounter_lastMin);
                    fillLayout();
                }
            }
        });

        taskRunner.execute();
    }

     @Override
    public void handleDataNotUpdated(ContentType finalContentType) {
        Log.i("data-lifecycle", "handleDataNotUpdated");
    }

    public void fillLayout() {

        // Called after each fetch; until the view exists and an advertisement has loaded it draws
        // nothing.
        if (view != null && this.advertising != null) {
            ImageView iv = (ImageView) view.findViewById(R.id.image);
            iv.setAdjustViewBounds(true);
            String url = this.advertising.imageUrl;
            if (url != null && !url.isEmpty()) {
                // The encoded URL goes into the view tag before the download task is handed the
                // ImageView.
                iv.setTag(URLUtils.encodeURL(url));
                DownloadImageTask downloadImageTask= new DownloadImageTask();
                downloadImageTask.saveExecuteParallel(iv);
            }
        }
    }
}
