/*
 * Base for plain fragments: onCreateView inflates the layout from getContentView() into root and
 * then calls the subclass's init(), so init runs before the framework has a view attached.
 * getView() falls back to root while the framework holds no view, which lets findViewById work
 * inside init(). The lifecycle callbacks only log, apart from turning on the options menu in
 * onCreate and removing the refresh menu item. The check methods combine the host activity's
 * running flag, its current fragment and visibility, so subclasses can decide whether to touch the
 * UI.
 */
package de.sellebex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.generic.fragment.FragmentActivityInterface;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

public abstract class BasicFragment extends Fragment implements FragmentInterface {

    /**
     * Refresh policy handed to subclasses: refresh at the start of the view, using the
     * application-wide default interval.
     */
    protected RefreshConfig refreshConfig = new RefreshConfig(RefreshType.AT_START_OF_VIEW, Application.getApplicationDefaultRefreshIntervall());
    protected boolean disableRefresh = false;

    View root;
    /**
     * Read in onCreate, so a subclass must change it before onCreate runs, for example in its
     * constructor, to keep the fragment out of the options menu.
     */
    protected boolean setHasOptionsMenuOnCreate = true;
    /**
     * Private and never reassigned here, so onCreateOptionsMenu removes the refresh item whatever
     * disableRefresh holds.
     */
    private boolean onlySupportPullToRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.logLifecycle("onCreateView()");
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        root = inflater.inflate(getContentView(), container, false);
        init();
        return root;
    }

    /**
     * Returns null rather than failing when no view exists yet or any more.
     */
    public View findViewById(int id) {
        if (getView() == null)
            return null;
        else
            return getView().findViewById(id);
    }

    @Override
    public View getView() {
        View res;
        // Until onCreateView returns, super.getView() is still null, so root stands in; after that
        // the framework's view is used.
        if (super.getView() == null && root != null)
            res = root;
        else
            res = super.getView();

        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needed to populate the menu
        if (setHasOptionsMenuOnCreate)
            setHasOptionsMenu(true);

        Log.logLifecycle("onCreate()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.logLifecycle("onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.logLifecycle("onResume()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.logLifecycle("onActivityCreated()");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Log.logLifecycle("onCreateOptionsMenu() disableRefresh " + disableRefresh);
        // The menu's refresh action is dropped when refreshing is disabled or only the pull
        // gesture should start it.
        if (disableRefresh || onlySupportPullToRefresh) {
            menu.removeItem(R.id.refresh);
        }
    }

    // -------------------------------- Helpers --------------------------------
    public View getRoot() {
        return root;
    }

    public void setRoot(View root) {
        this.root = root;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // Checks
    // -----------------------------------------------------------------------------------------------------------------------
    protected boolean isActivityRunning() {
        // The host must implement FragmentActivityInterface and report itself running; a detached
        // fragment, whose activity is null, counts as not running.
        return (getActivity() != null  && getActivity() instanceof FragmentActivityInterface && ((FragmentActivityInterface) getActivity()).isRunning());
    }

    protected boolean isThisTheCurrentFragment() {
        return ((getActivity() != null) && equals(((FragmentActivityInterface) getActivity()).getCurrentFragment()));
    }

    protected boolean isFragmentCurrentRunning() {
        return (isActivityRunning() && isThisTheCurrentFragment());
    }

    /**
     * Fragment.isVisible is true only when the fragment is added, not hidden and its view is
     * attached to the window.
     */
    protected boolean isFragmentActive() {
        return (isActivityRunning() && isVisible());
    }

    protected abstract int getContentView();

    @Override
    public abstract CharSequence getPageTitle();

    // -------------------------------- Init ----------------------------------------
    protected abstract void init();

    // -------------------------------- Refresh ----------------------------------------
    @Override
    public abstract void refresh();

}
