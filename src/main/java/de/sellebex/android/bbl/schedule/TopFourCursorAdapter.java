/*
 * Subclass of ScheduleCursorAdapter that adds no behaviour, so it renders rows exactly as its
 * parent does.
 */
package de.sellebex.android.bbl.schedule;

import android.content.Context;
import android.database.Cursor;

public class TopFourCursorAdapter extends ScheduleCursorAdapter {

    public TopFourCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

}
