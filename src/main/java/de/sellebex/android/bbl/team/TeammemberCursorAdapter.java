/*
 * Shows a team's squad as a sectioned list grouped by playing position. copyToList turns every
 * cursor row into a Teammember and buckets the members by position code. It then appends sections
 * to the inherited all list in a fixed order, each labelled with the full position name.
 * getAmazingView fills each row with a photo, names and age, then adds the inherited divider.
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
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeammemberCursorAdapter extends BekoSectionListAdapter {

	public TeammemberCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	protected void copyToList(Cursor c) {
		Log.d("TeammemberCursorAdapter","copyToList()");
		// Maps a position code to its members in cursor order; a null position is stored under ""
		// so those members fall into the final section.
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
		// This call order sets the section order. A position code not named here never gets a
		// section, so its members are not listed.
		addPosition("T", map);
        addPosition("CT", map);
        addPosition("C", map);
        addPosition("PF", map);
        addPosition("SF", map);
        addPosition("SG", map);
        addPosition("PG", map);
        addPosition("", map);
        Log.d("TeammemberCursorAdapter","copyToList() - end");
	}

	/**
	 * Adds a section only when the map holds members for the code, so empty positions get no
	 * header; the header is Position.getFullname of the code.
	 */
	@Override
   protected void addPosition(String position, HashMap<String, List<Object>> map) {

      List<Object> tMs = map.get(position);
      if (tMs != null) {
         all.add(new Pair<String, List<Object>>(
               ""+Position.getFullname(position), map.get(position)));
      }
   }

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = LayoutInflater.from(context);
	    View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.teammembers_entry, null);
		}

		// The cast holds because copyToList puts only Teammember objects into the sections.
		Teammember t = (Teammember)getItem(position);

		ImageView iv = (ImageView) v.findViewById(R.id.player_img);
		// The placeholder is set first because convertView may be a recycled row still showing
		// another player's photo. The image URL is then put on the view's tag before the download
		// task is started with that view.
		iv.setImageResource(R.drawable.player_dummy);
		iv.setAdjustViewBounds(true);

      iv.setTag(t.imagePlayer);
      DownloadImageTask dit = new DownloadImageTask();
      dit.saveExecuteParallel(iv);

      String firstName = t.firstname;
      TextView lblListItemh2 = (TextView) v
            .findViewById(R.id.player_firstname);
      // A null name clears the label so a recycled row shows no stale text.
      if (lblListItemh2 != null) {
          lblListItemh2.setText(firstName != null ? firstName : "");
      }

		String lastName = t.name;
		lblListItemh2 = (TextView) v.findViewById(R.id.player_lastname);
		if (lblListItemh2 != null) {
		    lblListItemh2.setText(lastName != null ? lastName : "");
		}

		String age = t.getAge();
		lblListItemh2 = (TextView) v.findViewById(R.id.player_age);
		// getAge never returns null, so the label is set whenever the layout has it.
		if (lblListItemh2 != null &&  age != null) {
		    lblListItemh2.setText(age);
		}

      this.appendDivider(position, (ViewGroup) v);

		return v;
	}
}
