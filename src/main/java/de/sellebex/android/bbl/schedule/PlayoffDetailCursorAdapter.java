/*
 * Plain ScheduleCursorAdapter subclass, so playoff detail games are grouped and titled by
 * competition.
 */
package de.sellebex.android.bbl.schedule;

import android.content.Context;
import android.database.Cursor;

public class PlayoffDetailCursorAdapter extends ScheduleCursorAdapter {

    public PlayoffDetailCursorAdapter(Context cxt, Cursor cursor) {

        super(cxt, cursor);
    }


}
