/*
 * Binds news rows from a cursor to list item views. newView inflates news_listitem, and bindView
 * copies the row into a fresh News and passes it to fillLayout. fillLayout is public and static
 * and checks optional views for null, so it can fill any layout that has at least the title and
 * thumbnail views.
 */
package de.sellebex.android.bbl.news;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.bbl.R;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.URLUtils;

public class NewsCursorAdapter extends CursorAdapter {	
		
	public NewsCursorAdapter(Context context, Cursor cursor) {
	    // Passing false turns off automatic requery.
	    super(context, cursor,false);    	    
	}
	
	@Override
	public void bindView(View view,  Context context, Cursor c) {		
		setData(view,c);
	}
	
	@Override
	public View newView (Context context, Cursor c, ViewGroup parent){		
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.news_listitem, parent,false);		
		return view;
	}
	
	private void setData(View view, Cursor c) {
		News entry = new News();
		entry.setValuesFromCursor(c);
		fillLayout(entry, view);
	}

	public static void fillLayout(News item, View view) {		
		// The header is optional, and any failure while formatting the date is ignored, leaving
		// the old text.
		try {
			if(view.findViewById(R.id.headerText)!=null)
				((TextView)view.findViewById(R.id.headerText)).setText(DateUtil.getDateAsStringDayAndDateAndTime(item.pubDate));
		} catch(Exception e) {			
		}
		
		TextView tv = (TextView)view.findViewById(R.id.news_titel);			
		tv.setText(item.itemTitle);
				
		ImageView iv = ((ImageView)view.findViewById(R.id.news_image_thumb));
		iv.setAdjustViewBounds(true);
		// The placeholder is set before the download starts, so a recycled view never keeps the
		// previous row's image.
		iv.setImageResource(R.drawable.news_dummy);
		
		if(item.imageUrl!=null && !item.imageUrl.isEmpty()) {
			// The encoded URL goes in the view's tag before the view is handed to
			// DownloadImageTask.
			iv.setTag(URLUtils.encodeURL(item.imageUrl));			
			new DownloadImageTask().saveExecuteParallel((ImageView)iv);
		} 
		
		// The teaser is set VISIBLE again explicitly because a recycled view may have been hidden
		// by an earlier row with no description.
		if(view.findViewById(R.id.news_teaser)!=null && item.itemDescription!=null && !item.itemDescription.isEmpty()) {			
			tv = (TextView)view.findViewById(R.id.news_teaser);
			tv.setText(item.itemDescription);
			tv.setVisibility(View.VISIBLE);
		} else if(view.findViewById(R.id.news_teaser)!=null && (item.itemDescription==null || item.itemDescription.isEmpty())) {
			view.findViewById(R.id.news_teaser).setVisibility(View.GONE);
		}		
	}	

}
