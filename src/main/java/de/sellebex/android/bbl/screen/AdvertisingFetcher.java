/*
 * Chooses one advertisement from the stored advertising data for the banner rotation, using a
 * snapshot of the last minimum and a live map of show counts. It walks the cursor once for the
 * first advertisement shown fewer times than that minimum or never shown. If none qualifies it
 * rewinds and takes the first one whose count does not exceed the minimum. The result carries the
 * advertisement with its count before this pick, and the caller updates the counts.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.news.Advertising;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AdvertisingFetcher implements DataFetchTask.DataFetchTaskHandler  {
  final  int          advertisingcounter_lastMin;
  final  HashMap<String,Integer> advertisingcounter;

    public AdvertisingFetcher(int advertisingcounter_lastMin,HashMap<String,Integer> advertisingcounter) {
        this.advertisingcounter_lastMin = advertisingcounter_lastMin;
        this.advertisingcounter = advertisingcounter;
    }

    @Override
    public List executeFetch(Context context) {
        Advertising advertising;
        GenericPMInterface pm = ContentType.BBL_CONTENTTYPE_ADVERTISING.dataType.getPM(context);
        List result = new LinkedList();
        // Without a persistence manager an empty list comes back, which the caller ignores.
        if (pm == null) return result;

        Cursor c = pm.getAll();

        int lastMin  = this.advertisingcounter_lastMin;

       while (c.moveToNext()) {
            advertising = (Advertising) pm.getItem(c);

            // Already shown at least lastMin times in this round, so it waits for the fallback
            // pass.
            if (this.advertisingcounter.containsKey(advertising.guidUrl) && this.advertisingcounter.get(advertising.guidUrl) >= lastMin)
                continue;


            // Unseen advertisements report a count of 0.
            int value = 0;
            if(this.advertisingcounter.containsKey(advertising.guidUrl)) {
                value = this.advertisingcounter.get(advertising.guidUrl);
            }

            result.add(new AdvertisingFetchResult(advertising, value));
            break;
        }

        if (result.isEmpty()) { //nothing found yet
            //fall back to the first advertisement not shown more often than the last minimum
            if (c.moveToFirst())  {
                do {
                    advertising = (Advertising) pm.getItem(c);
                    if (this.advertisingcounter.get(advertising.guidUrl) <= lastMin) {
                        int value = this.advertisingcounter.get(advertising.guidUrl);
                        result.add(new AdvertisingFetchResult(advertising, value));
                        break;
                    }
                } while (c.moveToNext());
            }
        }

        // The cursor is closed on both the found and the fallback path before returning.
        c.close();
        return result;
    }


    public class AdvertisingFetchResult {
        public final Advertising advertising ;
        public final  int   minShow;

        AdvertisingFetchResult(Advertising advertising, int minShow) {
            this.advertising = advertising;
            this.minShow = minShow;
        }
    }
}
