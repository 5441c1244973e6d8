/*
 * Feeds the list from a Cursor through a LoaderManager loader. showData() starts the loader, or
 * restarts it if it already exists; onCreateLoader returns a CursorLoader given this fragment, and
 * onLoadFinished passes the cursor to showCursorData. That method either shows an empty
 * placeholder beside the list or puts the cursor into the adapter while keeping the scroll
 * position. The loader is destroyed in onPause and created again by showData in onResume, and its
 * id and the first visible position survive recreation through the saved-state Bundle.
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.sellebex.android.R;
import de.sellebex.android.db.CursorLoader;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.Log;

public abstract class CursorListFragment extends BasicListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Data access object; not assigned here, and CommonListFragment passes it to getGenericData.
     */
    protected GenericPMInterface pm;
    /**
     * When false, an empty or null cursor goes to the adapter instead of showing the placeholder.
     */
    protected boolean showEmptyView = true;
    /**
     * Adapter installed last; it is reused with swapCursor only for the default list_content
     * layout.
     */
    private BaseAdapter mBaseAdapter;
    /**
     * -1 means not yet chosen, in which case getLoader_id falls back to hashCode().
     */
    private int loader_id = -1;

    protected abstract Cursor getCursor();

    public Cursor getCursorForLoader() {
        return getCursor();
    }

    @Override
    public void onPause() {
        if (getActivity() == null) {
            super.onPause();
            return;
        }
        // Destroying the loader here means the next onResume triggers a fresh load through
        // showData.
        if (getActivity().getSupportLoaderManager().getLoader(getLoader_id()) != null) {
            getActivity().getSupportLoaderManager().destroyLoader(getLoader_id());
        }
        super.onPause();
    }

    // ----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        showData();
    }

    public int getLoader_id() {
        // Chosen lazily so fragment instances normally use separate loaders in the activity-wide
        // LoaderManager; the id is kept across recreation through saved state.
        if (loader_id == -1)
            loader_id = hashCode();

        return loader_id;
    }

    protected void showData() {
        Log.logLifecycle("showData");
        if (getActivity() != null) {
            // initLoader would reuse an existing loader and its old cursor, so an existing loader
            // is restarted to query again.
            if (getActivity().getSupportLoaderManager().getLoader(getLoader_id()) == null) {
                getActivity().getSupportLoaderManager().initLoader(getLoader_id(), null, this);
            } else {
                getActivity().getSupportLoaderManager().restartLoader(getLoader_id(), null, this);
            }
        }
    }

    private int index;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                // Both values come from onSaveInstanceState, which writes loader_id in every case.
                index = savedInstanceState.getInt("index");
                loader_id = savedInstanceState.getInt("loader_id");
            } catch (Exception e) {
                android.util.Log.e("data-lifecycle", "Exception in onViewStateRestored " + e.getMessage());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getContentView() != android.R.layout.list_content) {
            try {
                if (getListView() != null)
                    outState.putInt("index", getListView().getFirstVisiblePosition());
            } catch (Exception e) {
                android.util.Log.e("data-lifecycle", "Exception in onSaveInstanceState " + e.getMessage());
            }
        }
        // Saved even while it is still -1; after restore, getLoader_id then picks hashCode()
        // again.
        outState.putInt("loader_id", loader_id);
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    // !!!!!!!!!!!!!!!!!! Loader !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Loader !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
    // ------------------------------------------------------------------------------------------------------------------------------
    protected View getEmptyView(LayoutInflater inflater) {
        // Subclasses may override this to supply another placeholder; it is inflated without a
        // parent and placed by showCursorData.
        return inflater.inflate(R.layout.empty_view, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.logDataLifecycle("onCreateLoader");
        // getCursorForLoader() is the public route to the subclass's getCursor() for the loader it
        // is given.
        return new CursorLoader(getContext(), this);
    }

    /**
     * liefert den Adapter fuer die Listenelemente des Cursors
     */
    abstract BaseAdapter getAdapter(Cursor cursor);

    /**
     * Runs after every finished load.
     */
    private void showCursorData(Cursor cursor) {

        if (getActivity() == null)
            return;

        // Each empty load adds a new placeholder, so the loop removes all that earlier loads left
        // behind.
        while (findViewById(R.id.empty_view) != null) {
            View view = findViewById(R.id.empty_view);
            ViewGroup vG = (ViewGroup)view.getParent();
            vG.removeView(view);
        }

        // A null or empty cursor with showEmptyView set shows the placeholder; otherwise the
        // adapter receives the cursor, even a null one.
        if ((cursor == null || cursor.getCount() == 0) && showEmptyView) {

            Log.logDataLifecycle("No Data in Cursor - showing empty layout");

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View emptyView = getEmptyView(inflater);

            ViewGroup vG = (ViewGroup)getListView().getParent();

            // Index 1 puts the placeholder directly after the first child of the list's parent.
            vG.addView(emptyView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // With an empty view set, the ListView hides itself and shows the placeholder while
            // its adapter is empty.
            getListView().setEmptyView(emptyView);
        } else {
            try {
                ListView listView = getListView();
                View v = listView.getChildAt(0);
                // Pixel offset of the first visible row from the padded top; a row at top 30 with
                // padding 10 gives 20, which setSelectionFromTop restores.
                int top = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
                // With no rows yet, the index restored from saved state is kept, so a saved scroll
                // position applies on the first load.
                if (v != null)
                    index = listView.getFirstVisiblePosition();
                // swapCursor keeps the existing adapter, which requires getAdapter to have
                // returned a CursorAdapter; custom layouts get a new adapter from getAdapter on
                // every load.
                if (getContentView() == android.R.layout.list_content && mBaseAdapter != null)
                    ((CursorAdapter)mBaseAdapter).swapCursor(cursor);
                else
                    setListAdapter(mBaseAdapter = getAdapter(cursor));
                try {
                    getListView().setSelectionFromTop(index, top);
                } catch (Exception e) {
                    android.util.Log.e("data-lifecycle", "Exception in setSelectionFromTop " + e.getMessage());
                }
            } catch (Throwable t) {
                android.util.Log.d("sellebex-common", String.valueOf(t.getMessage()));
            }
        }
        // For the default layout ListFragment starts with its progress view shown, and this
        // switches to the list.
        if (getContentView() == android.R.layout.list_content)
            setListShown(true);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.logDataLifecycle("onLoadFinished");
        showCursorData(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.logDataLifecycle("onLoaderReset");
        // Takes the cursor out of the adapter, which must not keep using a cursor the loader is
        // resetting.
        if (getContentView() == android.R.layout.list_content && mBaseAdapter != null)
            ((CursorAdapter)mBaseAdapter).swapCursor(null);
    }

    public BaseAdapter getCurrentAdapter() {
        return mBaseAdapter;
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    // !!!!!!!!!!!!!!!!!! Loader !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Loader !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
    // ------------------------------------------------------------------------------------------------------------------------------
}
