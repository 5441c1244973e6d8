/*
 * Abstract activity layer that shows an advertising banner under fragments whose content type
 * allows ads. On each resume and each root-fragment change it runs a DataFetchTask with an
 * AdvertisingFetcher, which gets the shared show counters. showAdvertising receives the first
 * result, bumps the counters, and shows the image with a click-through link. The counters are
 * static, so every activity of this type shares them for the life of the process.
 */
package de.sellebex.android.bbl;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import de.sellebex.android.bbl.content.BBLViewPagerFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.news.Advertising;
import de.sellebex.android.bbl.screen.AdvertisingFetcher;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.fragment.FragmentInterface;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;

import java.util.HashMap;
import java.util.List;

abstract public class BBLAdvBasicActivity extends BBLBasicActivity implements ContentTypeDataUpdatedHandler
{
	/**
	 * Keyed by each ad's guidUrl; each value is the count written in showAdvertising, passed to
	 * every new AdvertisingFetcher.
	 */
	public static final HashMap<String,Integer> advertisingcounter = new HashMap<String, Integer>();
	/**
	 * The last count written, also passed to the fetcher on the next fetch.
	 */
	public static int advertisingcounter_lastMin = 0;
	public Advertising advertising;

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i("BBLActivity", "Advertising call");
		// Fetches at once and also passes this activity, which implements the handler interface,
		// to ContentTypeDataUtil.
		this.handleDataUpdate(ContentType.BBL_CONTENTTYPE_ADVERTISING);
		new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_ADVERTISING, this, this);
	}

	@Override
	public void setRootFragment(FragmentInterface fragment)
	{
		super.setRootFragment(fragment);

		// advertising reset image reference and hide container
		if(findViewById(R.id.advertisingImageView) != null){
			findViewById(R.id.advertisingImageView).setVisibility(View.GONE);
		}
		if(findViewById(R.id.advertisingSeparator) != null){
			findViewById(R.id.advertisingSeparator).setVisibility(View.GONE);
		}

		if(this.fragment instanceof BBLViewPagerFragment){
			// Only ViewPager fragments whose content type allows advertising trigger a fetch here.
			if(BBLApplication.showAdvertising(((BBLViewPagerFragment)(this.fragment)).getContentType())) {
				Log.i("BBLActivity", "Advertising call");
				this.handleDataUpdate(ContentType.BBL_CONTENTTYPE_ADVERTISING);
			}
		}
	}

	@Override
	public void handleDataUpdate(ContentType contentType)
	{
		// The contentType argument is ignored; every call starts an advertising fetch.
		new DataFetchTask( this, new AdvertisingFetcher(advertisingcounter_lastMin, advertisingcounter), new AsyncTaskCompleteListener<List>()
		{
			@Override
			public void onTaskComplete(List result)
			{
				if( result != null && !result.isEmpty() )
				{
					// Only the first element is used and must be an AdvertisingFetchResult.
					AdvertisingFetcher.AdvertisingFetchResult advertisingFetchResult = (AdvertisingFetcher.AdvertisingFetchResult) result.get(0);
					showAdvertising(advertisingFetchResult.minShow,advertisingFetchResult.advertising);
				}
			}
		}).execute();
	}

	@Override
	public void handleDataNotUpdated(ContentType contentType)
	{
	}

	/**
	 * The ad is stored even when null, but the banner changes only if the view exists and the
	 * current fragment allows ads.
	 */
	public void showAdvertising(int minShow, Advertising advertising){
		// resolve correct and valid Advertising
		this.advertising = advertising;
		Log.i("BBLActivity", "show Advertisement " + (this.advertising == null ? "null" : this.advertising.guidUrl));
		if(this.advertising != null && findViewById(R.id.advertisingImageView) != null ) {
			if(this.fragment instanceof BBLViewPagerFragment){
				if(BBLApplication.showAdvertising(((BBLViewPagerFragment)(this.fragment)).getContentType())) {
					// increase counter for source guid
					advertisingcounter_lastMin = minShow + 1;
					advertisingcounter.put(this.advertising.guidUrl, advertisingcounter_lastMin);

					// set new image
					if (this.advertising.imageUrl != null && !this.advertising.imageUrl.isEmpty()) {
						findViewById(R.id.advertisingSeparator).setVisibility(View.VISIBLE);
						findViewById(R.id.advertisingImageView).setVisibility(View.VISIBLE);
						ImageView iv = (ImageView) findViewById(R.id.advertisingImageView);
						// The view is handed to the download task with the image URL set as its
						// tag.
						iv.setTag(this.advertising.imageUrl);
						// Final copy so a later click opens the link of the ad shown at that time,
						// even if this.advertising is replaced.
						final Advertising shownAdvertising = this.advertising;
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (shownAdvertising.linkUrl != null) {
									try {
										// Failures such as no app being able to open the link are
										// caught and only logged.
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shownAdvertising.linkUrl)));
									} catch (Exception e) {
										Log.e("sellebex-common", "failed to click Advertising");
									}
								}
							}
						});
						new MemoryCacheDownloadImageTask().saveExecute(iv);
					} else {
						// A missing or empty image hides the banner, but the counter above has
						// already been increased.
						findViewById(R.id.advertisingSeparator).setVisibility(View.GONE);
						findViewById(R.id.advertisingImageView).setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
