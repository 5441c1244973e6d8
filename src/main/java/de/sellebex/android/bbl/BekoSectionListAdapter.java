package de.sellebex.android.bbl;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.sellebex.android.generic.GenericSectionListAdapter;

/**
 * Section list of the app: headers from layout section_header in the app's colours, rows with
 * dividers.
 */
public abstract class BekoSectionListAdapter extends GenericSectionListAdapter {

	/** number of rows, kept by the subclasses that count them */
	protected int total;

	public BekoSectionListAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	protected int getheaderTextId() {
		return R.id.headerText;
	}

	@Override
	protected int getheaderId() {
		return R.id.header;
	}

	@Override
	protected int getHeaderTextColor() {
		return context.getResources().getColor(R.color.White) & 0xFFFFFF;
	}

	@Override
	protected int getHeaderBackGroundColor() {
		return context.getResources().getColor(R.color.PrimaryColor) & 0xFFFFFF;
	}

	/**
	 * Replaces the row's divider: full width after the last row of a section that another section
	 * follows, otherwise, and after the list's last row, indented by divider_margin_left.
	 */
	protected void appendDivider(int position, ViewGroup row) {
		for (int i = row.getChildCount() - 1; i >= 0; i--) {
			if ("DividerView".equals(row.getChildAt(i).getTag())) {
				row.removeViewAt(i);
				break;
			}
		}
		View divider = new View(context);
		divider.setTag("DividerView");
		divider.setBackgroundColor(row.getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		if (position + 1 >= getCount() || getSectionForPosition(position) == getSectionForPosition(position + 1)) {
			params.setMargins(row.getResources().getDimensionPixelSize(R.dimen.divider_margin_left), 0, 0, 0);
		}
		divider.setLayoutParams(params);
		row.addView(divider);
	}
}
