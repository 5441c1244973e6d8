/*
 * Shows video rows through the news layout: each cursor row is read into a Youtube and mapped onto
 * a News that fillLayout renders.
 */
package de.sellebex.android.bbl.videos;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import de.sellebex.android.bbl.news.News;
import de.sellebex.android.bbl.news.NewsCursorAdapter;

public class YoutubeCursorAdapter extends NewsCursorAdapter{
	
	public YoutubeCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {		
		Youtube y = new Youtube();
		y.setValuesFromCursor(cursor);
		// Only imageUrl, description, itemTitle and pubDate come from the video; the other News
		// arguments are null or false.
		News n = new News(null, y.imageUrl, y.description, null, y.itemTitle, null, 
				y.pubDate, 
				false, null, null);
		fillLayout(n, view);		
	}
}
