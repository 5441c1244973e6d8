/*
 * Adapts a list of ContentEntry objects to list rows. Each row is inflated from the entry's own
 * layout id and filled by fillLayout. A recycled view is reused only when its LAYOUT_ID_TAG
 * matches the entry's layout id, so entries with different layouts can share one list. The static
 * fillLayout sets the text, the clickable indicator, a list icon and an optional title, depending
 * on the entry's subtype.
 */
package de.sellebex.android.content;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.sellebex.android.R;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.content.entry.ContentListEntry;
import de.sellebex.android.content.entry.ContentTextEntry;

import java.util.List;

public class ContentListAdapter extends BaseAdapter {
	
	protected final Context context;
	protected final LayoutInflater mLayoutInflater;
	
	List<ContentEntry> rowData;
	
	public ContentListAdapter(Context context, List<ContentEntry> rowData) {
		this.context = context;
		mLayoutInflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.rowData = rowData;
	}

	@Override
	public int getCount() {
		return rowData.size();
	}

	@Override
	public ContentEntry getItem(int position) {
		return rowData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	public static void fillLayout(ContentEntry c, View v) {
		TextView mText = (TextView) v.findViewById(R.id.more_text);
		// HTML text is parsed, and LinkMovementMethod makes its links tappable.
		if (c.html) {
			mText.setText(Html.fromHtml(c.text));
			mText.setMovementMethod(LinkMovementMethod.getInstance());
			
		}
		else {
			mText.setText(c.text);
		}
		
		// more_clickable is optional in a layout; INVISIBLE hides it but keeps its space, so row
		// text stays aligned.
		if (c.function == null || !c.function.isClickAble()){
			ImageView mClickable = (ImageView) v.findViewById(R.id.more_clickable);
			if (mClickable != null) {
				mClickable.setVisibility(View.INVISIBLE);
			}
		}
		else {
			ImageView mClickable = (ImageView) v.findViewById(R.id.more_clickable);
			if (mClickable != null) {
				mClickable.setVisibility(View.VISIBLE);
			}
		}
		
		if (c instanceof ContentListEntry) {
			// Layouts for ContentListEntry must contain more_listicon, since it is used without a
			// null check.
			ImageView mListIcon = (ImageView) v.findViewById(R.id.more_listicon);
			mListIcon.setImageResource(((ContentListEntry)c).resourceId);
			
			if (c.function == null || !c.function.isClickAble()){
				ImageView mClickable = (ImageView) v.findViewById(R.id.more_clickable);
				if (mClickable != null) {
					mClickable.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		if (c instanceof ContentTextEntry) {
			// The title view is optional; a null title collapses it with GONE.
			if (v.findViewById(R.id.more_titel) != null) {
				ContentTextEntry cte = (ContentTextEntry)c;
				if (cte.title != null) {
					TextView mTitle = (TextView) v.findViewById(R.id.more_titel);
					mTitle.setText(cte.title);
					mTitle.setVisibility(View.VISIBLE);
				}
				else {
					v.findViewById(R.id.more_titel).setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ContentEntry c = getItem(position);
		View view;

		// Reuses the view only for the same layout id; otherwise a new view is inflated and tagged
		// with that id.
		if (v != null && ((Integer)v.getTag(R.id.LAYOUT_ID_TAG)) == c.layoutId)
			view = v;
		else {
			view = mLayoutInflater.inflate(c.layoutId, null);
			view.setTag(R.id.LAYOUT_ID_TAG, c.layoutId);
		}
		
		fillLayout(c,view);
		return view;
	}
}
