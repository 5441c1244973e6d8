package de.sellebex.android.bbl.schedule;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Controller for BBL matchdayes.
 *
 *
 */
public class MatchdayCursorAdapter extends BekoSectionListAdapter {
    /**
     * constructor for MatchdayCursorAdapter
     *
     * @param context The application context.
     * @param c       The database cursor.
     */
    public MatchdayCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * converts cursor data to 'all' structure, which is one map with a single empty key, having a list with elements
     * for bindSectionObjectHeader and bindSectionContent
     *
     * @param mCursor a cursor alreadyused by cursoradapter
     */
    protected void copyToList(Cursor mCursor) {
        // Every row goes under the single key "", which gives one section. For that reason
        // bindSectionHeader does nothing.
        final HashMap<String, List<Object>> newmap = new HashMap<String, List<Object>>(10);
        if (mCursor.moveToFirst()) {
            do {
                // Build Object an determine header
                String date = "";
                MatchDayObject object = new MatchDayObject();
                // Columns used: 1 is the matchday number, 2 is the start and 3 the end in epoch
                // milliseconds, and 4, optionally, is the league. Column 0 is not read.
                object.matchday = mCursor.getInt(1);
                object.start = DateUtil.getDate(mCursor.getLong(2));
                object.end = DateUtil.getDate(mCursor.getLong(3));
                // The league is read only when the cursor has a fifth column. Otherwise it stays
                // null.
                if (mCursor.getColumnCount() > 4) {
                    object.liga = mCursor.getString(4);
                }
                // put object to map
                List<Object> tmpList = newmap.get(date);
                if (tmpList == null) {
                    tmpList = new ArrayList<Object>();
                    newmap.put(date, tmpList);
                }
                tmpList.add(object);
            } while (mCursor.moveToNext());
        }
        // This is called even for an empty cursor. The map then has no "" entry, and addPosition
        // adds nothing.
        addPosition("", newmap);
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
    }

    public View getAmazingView(final int position, View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.matchday_entry, parent, false);
        MatchDayObject data = (MatchDayObject) getItem(position);
        TextView tv = (TextView) v.findViewById(R.id.matchday_day_number);
        tv.setText(String.valueOf(data.matchday));
        // Set match day content
        // set view for matchday label
        tv = (TextView) v.findViewById(R.id.matchday_day);
        // The number is shown twice: bare above, and here after the matchday label string.
        tv.setText(v.getContext().getString(R.string.matchday_) + data.matchday);
        // set view for date
        tv = (TextView) v.findViewById(R.id.matchday_date);
        tv.setText(DateUtil.getDateAsStringDDMMYYYY(data.start) + " - " + DateUtil.getDateAsStringDDMMYYYY(data.end));
        // Stripe
        if (v.findViewById(R.id.stripe) != null) {
            v.findViewById(R.id.stripe)
                    .setBackgroundColor(
                            v.getResources().getColor(data.end.getTime() < System.currentTimeMillis() ? R.color.CD_COLOR_SECONDARY : R.color.CD_COLOR_FIVE_LIGHT));
        }
        appendDivider(position, (ViewGroup) v);
        return v;
    }

    /**
     * MatchDayObject is needed to display informations about day
     */
    public class MatchDayObject implements Function.FunctionObject {
        int matchday;
        String liga;
        Date start;
        Date end;

        @Override
        public ContentType getFunctionContentType() {
            return ContentType.BBL_CONTENTTYPE_GAMES_ALL_DETAIL;
        }

        @Override
        public Bundle buildFunctionArguments() {
            final Bundle args = new Bundle();
            args.putInt("matchday", matchday);
            // A null league is left out entirely, so the receiver sees no "liga" key.
            if (liga != null) {
                args.putString("liga", liga);
            }
            return args;
        }
    }
}
