/*
 * ListFragment counterpart of BasicFragment: onCreateView builds root from ListFragment's standard
 * list layout or from a custom layout, then calls init() and restores the activated list row from
 * saved state. The activated row is saved to and read from the Bundle under
 * STATE_ACTIVATED_POSITION. onResume switches the list to single choice only when a
 * ListDetailCallbacks has been set. getView() falls back to root until the framework holds the
 * view, so init() and other code run during onCreateView can look views up.
 */
package de.sellebex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

public abstract class BasicListFragment extends ListFragment implements FragmentInterface {

    View root;
    /**
     * Read in onCreateView here, not in onCreate as in BasicFragment, so it can still be changed
     * until the view is created.
     */
    protected boolean setHasOptionsMenuOnCreate = true;

    // -------------------------------------------------------------------------------------------------------------------------
    // lifecycle
    // -------------------------------------------------------------------------------------------------------------------------
    public void onCreate(Bundle savedInstanceState) {
        Log.logLifecycle("onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.logLifecycle("onCreateView()");
        if (setHasOptionsMenuOnCreate) {
            setHasOptionsMenu(true);
        }
        // For the default layout, ListFragment's own onCreateView builds the standard list
        // together with its progress area, which setListShown later relies on.
        if (getContentView() == android.R.layout.list_content) {
            root = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // A custom layout must contain a ListView with the id android.R.id.list for
            // getListView to find it.
            root = inflater.inflate(getContentView(), container, false);
        }
        // init() runs after root is set, so lookups through findViewById already reach the new
        // view.
        init();
        // Restored only when a position was saved; onSaveInstanceState leaves the key out for
        // INVALID_POSITION.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.logLifecycle("onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.logLifecycle("onResume()");
        super.onResume();
        // Single choice keeps the activated row highlighted while a container listens for
        // selections; without callbacks no row stays checked.
        getListView().setChoiceMode(mCallbacks != null ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.logLifecycle("onSaveInstanceState()");
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * INVALID_POSITION unchecks the row activated so far, and any other value checks that row;
     * either way the value is stored for onSaveInstanceState.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }
        mActivatedPosition = position;
    }

    @Override
    public void onPause() {
        Log.logLifecycle("onPause()");
        super.onPause();
    }

    public View findViewById(int id) {
        if (getView() == null)
            return null;
        else
            return getView().findViewById(id);
    }

    /**
     * Same fallback as in BasicFragment: root is returned until the framework holds the view.
     */
    @Override
    public View getView() {
        View res;
        if (super.getView() == null && root != null)
            res = root;
        else
            res = super.getView();

        return res;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Log.logLifecycle("onCreateOptionsMenu() disableRefresh " + disableRefresh);
        // onlySupportPullToRefresh is never reassigned, so the refresh item is removed in every
        // case.
        if (disableRefresh || onlySupportPullToRefresh) {
            menu.removeItem(R.id.refresh);
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------
    // ListDetailCallbacks
    // -------------------------------------------------------------------------------------------------------------------------
    /**
     * A callback interface that all ListFragment containers must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface ListDetailCallbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(FragmentInterface fragment, Activity from);
    }

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "BasicListFragment.activated_position";
    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    protected ListDetailCallbacks mCallbacks = null;
    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * The value decides the choice mode applied in the next onResume.
     */
    public void setListDetailCallbacks(ListDetailCallbacks listDetailCallbacks) {
        this.mCallbacks = listDetailCallbacks;
    }

    @Override
    public abstract CharSequence getPageTitle();

    /**
     * CursorListFragment compares against this default to choose between swapping the cursor and
     * replacing the adapter, and to decide whether to call setListShown.
     */
    protected int getContentView() {
        return android.R.layout.list_content;
    }

    // -------------------------------- Init ----------------------------------------
    protected abstract void init();

    // -------------------------------- Refresh ----------------------------------------
    @Override
    public abstract void refresh();

    private boolean onlySupportPullToRefresh = true;
    /**
     * Same default refresh policy as in BasicFragment; CommonListFragment passes it to
     * AutoRefreshTask.
     */
    protected RefreshConfig refreshConfig = new RefreshConfig(RefreshType.AT_START_OF_VIEW, Application.getApplicationDefaultRefreshIntervall());
    /**
     * When true, CommonListFragment skips both the automatic refresh on resume and the
     * pull-to-refresh wrapper.
     */
    protected boolean disableRefresh = false;
}
