/*
 * Shows the data stored for one url as a list. init sets the url and a GenericEntityPM over
 * SimpleEntry, getCursor loads that url's rows, and the inner adapter turns each row into a
 * SimpleEntry for the subclass to bind into an inflated item layout. Subclasses supply the url,
 * the layout and the binding.
 */
package de.sellebex.android.db.simple;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.fragment.ListFragment;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;

public abstract class SimpleFragment extends ListFragment {

    @Override
    protected CursorAdapter getCursorAdapter(Cursor cursor) {
        SimpleDataCursorAdapter dataCursorAdapter = new SimpleDataCursorAdapter(this.getActivity(), cursor);
        return dataCursorAdapter;
    }

    @Override
    protected GenericData getGenericData(Handler handler, GenericPMInterface gpmi, DataStatusPM dpm, String deviceResolutionId) {
        // Uses the fragment's own handler and pm fields rather than the handler and gpmi
        // parameters, and passes no filter arguments.
        SimpleData simpleData = new SimpleData(this.dataUpdateHandler, this.pm, dpm, deviceResolutionId, this.dataURL, null);
        return simpleData;
    }

    @Override
    protected Cursor getCursor() {
        // Matches rows by url through SimpleEntry.getFilter, so init must have set dataURL and pm
        // before this runs.
        String filterArgs[] = {this.dataURL};
        return this.pm.getByFilter(filterArgs);
    }

    @Override
    protected void init() {
        this.dataURL = getDataURL();
        this.md5URL = null;
        this.pm = new GenericEntityPM(getActivity(), SimpleEntry.getInstanze());
    }

    protected abstract String getDataURL();

    public abstract void bindSimpleEntry(View itemView, Context context, SimpleEntry simpleEntry);

    protected abstract int getListEntryLayoutId();

    class SimpleDataCursorAdapter extends CursorAdapter {

        public SimpleDataCursorAdapter(Context context, Cursor c) {
            // Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER.
            super(context, c, 2);
        }

        @Override
        public void bindView(View itemView, Context context, Cursor cursor) {

            if(cursor != null) {
                // Each bind builds a fresh SimpleEntry from the current row.
                SimpleEntry simpleEntry = new SimpleEntry();
                simpleEntry.setValuesFromCursor(cursor);
                bindSimpleEntry(itemView, context, simpleEntry);
            }

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            int layoutId = getListEntryLayoutId();
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the list attaches the returned view itself.
            View view = inflater.inflate(layoutId, parent, false);
            return view;
        }

    }

}
