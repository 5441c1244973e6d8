/*
 * Builds one member's detail page with two sections, personal data and previous clubs, from only
 * the first cursor row. The member itself is drawn by the parent TeammembersPositionCursorAdapter,
 * and only when playerType is not 1. Every other row is a title/value ContainerObject drawn from
 * the name_value_entry layout. copyToList also sets rowCount, which appendDivider reads to choose
 * between a full-width and an inset divider.
 */
package de.sellebex.android.bbl.team;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.bbl.R;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeammemberDetailAdapter extends TeammembersPositionCursorAdapter {

	/**
	 * Number of item rows across both sections, headers excluded. It stays 0 until copyToList
	 * finds a row, and at 0 every divider is drawn inset.
	 */
	private int rowCount;

	public TeammemberDetailAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	protected void copyToList(Cursor c) {
		Log.d("TeammemberDetailAdapter", "copyToList()");
		HashMap<String, List<Object>> map = new HashMap<String, List<Object>>(10);

		// These resource strings serve both as map keys and as the section headers.
		String titleUser = this.context.getString(R.string.personal_data);
		String titleClub = this.context.getString(R.string.previous_clubs);
		if (c.moveToFirst()) {
			Teammember t = new Teammember();
			t.setValuesFromCursor(c);
			List<Object> innerList = new ArrayList<Object>();
			map.put(titleUser, innerList);
			// For playerType 1 the member row is left out, so the section starts with the birthday
			// row.
			if (t.playerType != 1) {
				innerList.add(t);
			}
			innerList.addAll(teamMemberPersonalData(t));
			this.rowCount = innerList.size();

			// The handler stores clubs as names each followed by "|". split drops the trailing
			// empty piece, so "A|B|" yields two rows. Club rows have no title, so the view hides
			// their name column.
			if (t.lastclub != null && !t.lastclub.isEmpty()) {
				innerList = new ArrayList<Object>();
				map.put(titleClub, innerList);
				String[] split = t.lastclub.split("\\|");
				for (String p : split) {
					innerList.add(new ContainerObject(null, p));
				}
				this.rowCount += innerList.size();
			}
		}

		Log.d("TeammemberCursorAdapter", "copyToList() - addPosition");
		// Personal data always comes before previous clubs; addPosition skips the club section
		// when no clubs were found.
		addPosition(titleUser, map);
		addPosition(titleClub, map);
		Log.d("TeammemberCursorAdapter", "copyToList() - end");
	}

	/**
	 * Builds the personal rows in a fixed order. The birthday row is always present, with "-" as
	 * fallback. Age, nationality, position, height and weight are each added only when a value is
	 * present.
	 */
	private ArrayList<Object> teamMemberPersonalData(Teammember t) {
		ArrayList<Object> list = new ArrayList<Object>();
		String birthday = "-";
		String age = null;
		// If formatting the date throws, birthday stays "-" and age is dropped. If only getAge
		// throws, the formatted birthday is kept and age is dropped.
		try {
			 birthday = DateUtil.getDateAsStringDDMMYYYY(t.born);
			 age = String.valueOf(DateUtil.getAge(t.born));
		} catch (Exception e) {
			 age = null;
		}

		birthday = birthday == null || birthday.isEmpty() ? "-" : birthday;
		list.add(new ContainerObject(context.getString(R.string.birthday), birthday));
		if(age != null) {
			// Colons are stripped from the age label before it is used as the row title.
			list.add(new ContainerObject(context.getString(R.string.age).replace(":", ""), age));
		}
		if(t.nationality != null && !t.nationality.isEmpty()) {
			list.add(new ContainerObject(context.getString(R.string.nationality), t.nationality));
		}
		if(t.position != null) {
			list.add(new ContainerObject(context.getString(R.string.position), Position.getFullname(t.position)));
		}
		if(nvl(t.height)) {
			// Units are appended to the stored text, so 1.98 shows as "1.98 m".
			list.add(new ContainerObject(context.getString(R.string.height), t.height + " m"));
		}
		if(nvl(t.weight)) {
			list.add(new ContainerObject(context.getString(R.string.weight), t.weight + " kg"));
		}
		return list;
	}

	/**
	 * True only for text that is non-null, non-empty and not "0", so a stored 0 height or weight
	 * produces no row.
	 */
	private boolean nvl(String val) {
		return val != null && !"".equals(val) && !"0".equals(val);
	}

	@Override
	protected void addPosition(String position, HashMap<String, List<Object>> map) {

		List<Object> tMs = map.get(position);
		if (tMs != null) {
			// Uses the title itself as the header, unlike the parent, which uses the raw position
			// code.
			all.add(new Pair<String, List<Object>>(position, map.get(position)));
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		// The two row types use different layouts, so the member row gets a null convertView and
		// value rows are always inflated fresh rather than recycled.
		if (getItem(position) instanceof Teammember) {
			return super.getAmazingView(position, null, parent);
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View rowView = inflater.inflate(R.layout.name_value_entry, null);
		ContainerObject o = (ContainerObject)getItem(position);
		rowView.findViewById(R.id.name_logo).setVisibility(View.GONE);
		// Without a title the name column is hidden and the weight sum drops to 1, so the value
		// fills the row.
		if(o.title == null || o.title.isEmpty()) {
			rowView.findViewById(R.id.name).setVisibility(View.GONE);
			((LinearLayout)rowView.findViewById(R.id.name_value_ll)).setWeightSum(1);
		} else {
			rowView.findViewById(R.id.name).setVisibility(View.VISIBLE);
			((LinearLayout)rowView.findViewById(R.id.name_value_ll)).setWeightSum(2);
			((TextView)rowView.findViewById(R.id.name)).setText(o.title);
		}
		TextView value = ((TextView)rowView.findViewById(R.id.value));
		value.setText(o.text);

      this.appendDivider(position, (ViewGroup) rowView);
		return rowView;
	}

	/**
	 * First removes the last child tagged DividerView, so a view that already has a divider does
	 * not get a second. It then adds a 1px divider that is full width when the next row is in
	 * another section and inset by divider_margin_left otherwise. The last row counts as
	 * otherwise: with rowCount 5, position 4 fails position + 1 < rowCount and gets the inset
	 * divider.
	 */
	@Override
	protected void appendDivider(int position, ViewGroup parent) {
		int childCount = parent.getChildCount()-1;
		while(childCount >= 0) {
			if("DividerView".equals(parent.getChildAt(childCount).getTag())) {
				parent.removeViewAt(childCount);
				break;
			}
			childCount--;
		}

      View divider = new View(this.context);
      divider.setTag("DividerView");
      divider.setBackgroundColor(parent.getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
      if (position + 1 < this.rowCount
            && this.getSectionForPosition(position) != this.getSectionForPosition(position+1)) {
         android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, 1);
         divider.setLayoutParams(lp);
      }
      else {
         android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, 1);
         lp.setMargins(parent.getResources().getDimensionPixelSize(R.dimen.divider_margin_left), 0, 0, 0);
         divider.setLayoutParams(lp);
      }
      parent.addView(divider);
   }

	/**
	 * One value row: title may be null or empty for value-only rows such as previous clubs.
	 */
	public class ContainerObject {
		public final String text;
		public final String title;

		public ContainerObject(String title, String text) {
			this.text = text;
			this.title = title;
		}
	}
}
