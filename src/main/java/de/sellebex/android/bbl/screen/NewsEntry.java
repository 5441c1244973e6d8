/*
 * Represents one tile in the news slider on the main screen, built from either a News item or a
 * YouTube video. The News constructor keeps the item and marks the tile as a fragment function.
 * The Youtube constructor stores the video link as param for a YouTube intent. fillLayout sets the
 * title and a dummy image, then starts the thumbnail download. Clicks on video tiles are also
 * reported to analytics.
 */
package de.sellebex.android.bbl.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.news.News;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.bbl.videos.Youtube;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.URLUtils;

/**
 * Screen entry on the main page of the app
 */
public class NewsEntry extends ScreenEntry {

    final String itemTitle;
    String imageURL;
    /**
     * Stays null for video tiles, and onListItemClick uses that to pick its branch.
     */
    News news;

    public NewsEntry(Context context, News news) {
        super(context);
        this.news = news;
        this.itemTitle = news.itemTitle;
        this.imageURL = news.imageUrl;
        function = Function.FRAGMENT;
        layoutId = R.layout.news_slider_entry;
        section = Application.res.getString(R.string.news);
    }

    public NewsEntry(Context context, Youtube youtube) {
        super(context);
        this.itemTitle = youtube.itemTitle;
        imageURL = youtube.imageUrl;
        // Replaces the hqdefault part of the thumbnail URL with mqdefault; for example, a path
        // ending in hqdefault.jpg becomes one ending in mqdefault.jpg.
        if (youtube.imageUrl != null && youtube.imageUrl.contains("hqdefault")) {
            imageURL = youtube.imageUrl.replace("hqdefault", "mqdefault");
        }
        function = Function.YOUTUBE_INTENT;
        param = youtube.linkUrl;
        layoutId = R.layout.news_slider_entry;
        section = Application.res.getString(R.string.videos);
    }

    @Override
    public void onListItemClick(Activity activity, ListView l, View view, int position, long id) {
        if (news != null) {
            Function.onFunctionObjectClick(activity, view, news);
        } else {
            // Video tiles fall back to the inherited click handling, which works from the function
            // and param set in the constructor.
            super.onListItemClick(activity, l, view, position, id);
        }
        // Video tiles are recognised by comparing section with the localized videos string that
        // only the Youtube constructor assigns.
        if (section.equals(Application.res.getString(R.string.videos))) {
            AnalyticsHelper.trackContentTypeDirectly(ContentType.BBL_CONTENTTYPE_YOUTUBE_RSS, activity);
        }
    }

    @Override
    public void fillLayout() {
        TextView titel = (TextView) view.findViewById(R.id.news_titel);
        titel.setText(itemTitle);

        ImageView imageView = (ImageView) view.findViewById(R.id.news_image_thumb);
        imageView.setAdjustViewBounds(true);
        // first set dummy image when list scrolling, then try to load the news image
        imageView.setImageResource(R.drawable.news_dummy);
        // The encoded URL is stored as the view tag before the view is handed to the download
        // task. Without a URL, the dummy image remains.
        if (imageURL != null && !imageURL.isEmpty()) {
            imageView.setTag(URLUtils.encodeURL(imageURL));
            new DownloadImageTask().saveExecuteParallel(imageView);
        }
    }

}
