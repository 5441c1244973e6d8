/*
 * Lists matchdays with MatchdayCursorAdapter in place of the inherited adapter. The cursor covers
 * all matchdays, or is filtered by parameters built from the arguments when the content type's
 * dataType takes arguments. After every load the list scrolls to the current matchday and leaves
 * up to three earlier entries visible above it.
 */
package de.sellebex.android.bbl.schedule;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import de.sellebex.android.bbl.content.BBLSectionListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.generic.GenericSectionListAdapter;

import java.util.Date;

public class MatchdaysListFragment extends BBLSectionListFragment {

    public static MatchdaysListFragment newInstance() {
        MatchdaysListFragment f = new MatchdaysListFragment();
        Bundle args = new Bundle();
        args.putString("contenttype", ContentType.BBL_CONTENTTYPE_GAMES_ALL.name());
        f.setArguments(args);
        return f;
    }

    public static MatchdaysListFragment newInstance(ContentType contentType, Bundle parameter) {
        MatchdaysListFragment f = new MatchdaysListFragment();
        Bundle args = new Bundle();
        if (parameter != null) {
            // Dropping the caller's content type lets the contentType argument win. This changes
            // the passed bundle.
            parameter.remove("contenttype");
            args.putAll(parameter);
        }
        args.putString("contenttype", contentType.name());
        f.setArguments(args);
        return f;
    }

    @Override
    protected GenericSectionListAdapter getGenericSectionListAdapter(Cursor cursor) {
        // This adapter turns each row into a MatchDayObject.
        return new MatchdayCursorAdapter(getContext(), cursor);
    }

    @Override
    protected Cursor getCursor() {
        // Argument types pass the arguments, converted to parameters, to both the query and the
        // position lookup below, so the cursor and the index refer to the same list.
        if (getContentType().dataType.isArgumentType()) {
            return ((SchedulePM) pm).getMatchdays(getContentType().dataType.argumentsToParameter(getArguments()));
        }
        return ((SchedulePM) pm).getMatchdays();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // scroll to current date
        int index;
        try {
            index = getContentType().dataType.isArgumentType() ? ((SchedulePM) pm)
                    .getPositionForMatchay(new Date(), getContentType().dataType.argumentsToParameter(getArguments())) : ((SchedulePM) pm).getPositionForMatchay(new Date());
            // Moves back three rows to show recent matchdays: index 7 becomes 4, while 3 or less
            // becomes 0.
            if (index > 3) {
                // show recent games
                index -= 3;
            } else {
                index = 0;
            }
            getListView().setSelection(index);
        } catch (Throwable t) {
        }
    }

    @Override
    public int getSectionHeaderLayoutId(){
        return -1;
    }
}
