/*
 * Backs a list with a Cursor through the CursorAdapter from the subclass. It tracks whether the
 * view is destroyed, so getListView returns null from onDestroyView until the next onCreateView
 * instead of asking the superclass.
 */
package de.sellebex.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.cursoradapter.widget.CursorAdapter;

import de.sellebex.android.utils.Log;

public abstract class ListFragment extends CommonListFragment {

    boolean destroyed = false;


    /**
     * Links the parent class's adapter hook to the subclass's getCursorAdapter.
     */
    BaseAdapter getAdapter(Cursor cr) {
        Log.i("TAG ", "getAdapter");
        return getCursorAdapter(cr);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every onCreateView so a view that is built again is reachable once more.
        destroyed = false;
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        destroyed = true;
    }

    public ListView getListView() {

        // Callers must handle null here once the view has been destroyed.
        if (destroyed)
            return null;
        else
            return super.getListView();

    }


    protected abstract CursorAdapter getCursorAdapter(Cursor cr);
}
