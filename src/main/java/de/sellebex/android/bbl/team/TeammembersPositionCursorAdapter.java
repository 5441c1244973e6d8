/*
 * Lists team members in one section per distinct position value found in the cursor, headed by
 * that raw value. TeammemberDetailAdapter extends it to draw its member row. Each row shows the
 * photo, names, and either the shirt number with the position or the age.
 */
package de.sellebex.android.bbl.team;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeammembersPositionCursorAdapter extends BekoSectionListAdapter {

	private DataStatusPM dataStatusPM;

	public TeammembersPositionCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	/**
	 * Creates the DataStatusPM on first request and reuses it afterwards.
	 */
	private DataStatusPM getDataStatusPM() {
		if (dataStatusPM == null) {
			dataStatusPM = new DataStatusPM(context);
		}
		return dataStatusPM;
	}

	@Override
	protected void copyToList(Cursor c) {
		Log.d("TeammemberCursorAdapter","copyToList()");
		HashMap<String, List<Object>> map =
	               new HashMap<String, List<Object>>(10);

		if (c.moveToFirst()) {
			do {
				Teammember t = new Teammember();
				t.setValuesFromCursor(c);
				String position = t.position;
				position = (position == null ? "" : position);
				List<Object> innerList = map.get(position);
				if (innerList == null) {
					 innerList = new ArrayList<Object>();
	                 map.put(position, innerList);
				}
				innerList.add(t);
			} while (c.moveToNext());
        }

		Log.d("TeammemberCursorAdapter","copyToList() - addPosition");
		// Section order follows HashMap iteration, so the code fixes no order. Every position
		// present gets a section, unlike the fixed list in TeammemberCursorAdapter.
		for(String position : map.keySet()) {
			addPosition(position, map);
		}
        Log.d("TeammemberCursorAdapter","copyToList() - end");
	}

	@Override
   protected void addPosition(String position, HashMap<String, List<Object>> map) {

      List<Object> tMs = map.get(position);
      if (tMs != null) {
         // Members with a null position sit under the "" key and get an empty header.
         all.add(new Pair<String, List<Object>>(""+position, map.get(position)));
      }
   }

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.teammembers_entry, null);
		}

		Teammember t = (Teammember)getItem(position);

		ImageView iv = (ImageView) v.findViewById(R.id.player_img);
		iv.setImageResource(R.drawable.player_dummy);
		iv.setAdjustViewBounds(true);

		// The download runs only when a URL is present; otherwise the placeholder stays.
		if(t.imagePlayer != null) {
			iv.setTag(t.imagePlayer);
	      DownloadImageTask dit = new DownloadImageTask();
	      dit.saveExecuteParallel(iv);
		}
      String firstName = t.firstname;
      TextView lblListItemh2 = (TextView) v
            .findViewById(R.id.player_firstname);
      // A null name leaves whatever text the label already holds.
      if (lblListItemh2 != null && firstName != null) {
          lblListItemh2.setText(firstName);
      }

		String lastName = t.name;
		lblListItemh2 = (TextView) v.findViewById(R.id.player_lastname);
		if (lblListItemh2 != null &&  lastName != null) {
		    lblListItemh2.setText(lastName);
		}

		lblListItemh2 = (TextView) v.findViewById(R.id.player_age);
		// With a number the row shows it as "#12", with the position as the caption. Without one
		// it shows getAge, "-" when unknown, under the age caption.
		if(t.number != null && !t.number.isEmpty()) {
			lblListItemh2.setText("#" + t.number);
			((TextView)v.findViewById(R.id.player_age_titel)).setText(t.position);
		}
		else {
			lblListItemh2.setText(t.getAge());
			((TextView)v.findViewById(R.id.player_age_titel)).setText(R.string.age);
		}

      this.appendDivider(position, (ViewGroup) v);

		return v;
	}
}
