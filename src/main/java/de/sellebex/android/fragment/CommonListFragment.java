/*
 * Adds network refresh to the cursor list, taking data from a remote checksum check through a
 * download task back into the loader. refresh() fetches the MD5 from md5URL with MD5LoaderTask, or
 * loads directly when md5URL is null. onTaskComplete then lets UpdateNecessaryTask decide from
 * dataURL and the new MD5 whether an update is needed, and only then refresh(String) starts the
 * GenericData task built by the subclass. That task reports through dataUpdateHandler, whose
 * messages close the progress dialog and swipe indicator and, on success, reload the list through
 * showData(). onResume also starts AutoRefreshTask with refreshConfig, and onCreateView wraps the
 * list in a SwipeRefreshLayout whose pull gesture calls refresh().
 */
package de.sellebex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.db.AutoRefreshTask;
import de.sellebex.android.db.UpdateNecessaryTask;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.fragment.FragmentActivityInterface;
import de.sellebex.android.utils.CommonSettings;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.MD5LoaderTask;
import de.sellebex.android.utils.Network;

public abstract class CommonListFragment extends CursorListFragment implements
        AsyncTaskCompleteListener<String>, AutoRefreshTask.CompletionListener {

    /**
     * Data URL passed to AutoRefreshTask and UpdateNecessaryTask; it is not assigned in this
     * class.
     */
    protected String dataURL;
    /**
     * Checksum URL; when null, refresh() skips the MD5 step and loads straight away.
     */
    protected String md5URL;
    /**
     * Created in onCreate, so it is null before that; it is handed to the auto-refresh,
     * update-check and data tasks.
     */
    protected DataStatusPM dataStatusPM;
    // ----------------------------------------------------------------------------------------------------------------------
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Must be set before onCreateView to get the plain list view back without the pull-to-refresh
     * wrapper.
     */
    public boolean disableSwipeRefreshLayout = false;

    /**
     * Direction -1 asks whether the list can still scroll towards its top.
     */
    private static boolean canListViewScrollUp(ListView listView) {
        return listView.canScrollVertically(-1);
    }

    /**
     * SwipeRefreshLayout, das beim Pull-to-Refresh die Scrollposition der ListView beruecksichtigt
     *
     */
    private class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {

        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        /**
         * SwipeRefreshLayout starts a refresh only when this returns false, so a pull while the
         * list is scrolled down scrolls it instead; a missing or hidden list never blocks the
         * gesture.
         */
        @Override
        public boolean canChildScrollUp() {
            final ListView listView = getListView();
            return listView != null && listView.getVisibility() == View.VISIBLE && canListViewScrollUp(listView);
        }

    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment, so handleMessage runs on that thread.
     */
    static class DataUpdateHandler extends Handler {
        private final CommonListFragment fragment;

        DataUpdateHandler(CommonListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            fragment.handleMessage(msg);
        }
    }

    public Handler dataUpdateHandler = new DataUpdateHandler(this);

    /**
     * what 0 closes the dialog and indicator and reloads the list, but only while the fragment is
     * active; what -1 closes them and shows the timeout message, only for the running current
     * fragment; what 1 just closes them; other values are ignored.
     */
    public void handleMessage(Message msg) {
        Log.logDataLifecycle("CommonListFragment handleMessage() msg: " + msg.what);
        if (msg.what == 0 && isFragmentActive() && getActivity() != null) {
            // Only the current fragment closes the activity's progress dialog, so a background
            // fragment does not close a dialog opened for another.
            if (isFragmentCurrentRunning()
                    && ((FragmentActivityInterface)getActivity()).isProgressDialogShowing())
                ((FragmentActivityInterface)getActivity()).dismissProcessDialog();

            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);

            // Restarts the loader so the cursor reads the new data again.
            showData(); // Refreshen
        }
        if (msg.what == -1 && isFragmentCurrentRunning()) {
            if (((FragmentActivityInterface)getActivity()).isProgressDialogShowing())
                ((FragmentActivityInterface)getActivity()).dismissProcessDialog();
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);

            DialogUtil.showMessageDialog(getActivity(), "Hinweis:", CommonSettings.TIMEOUT_MESSAGE,
                    Application.getApplicationDefaultDialogTitleColorResource(), "OK");
        }
        if (msg.what == 1) {
            if (getActivity() != null) {
                if (((FragmentActivityInterface)getActivity()).isProgressDialogShowing())
                    ((FragmentActivityInterface)getActivity()).dismissProcessDialog();
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * The returned task must send what 0, -1 or 1 to dataUpdateHandler for handleMessage to react.
     */
    protected abstract GenericData getGenericData(Handler dataUpdateHandler, GenericPMInterface pm, DataStatusPM dataStatusPM, String md5);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // With refresh or the swipe wrapper disabled, the view from the superclass is returned
        // unchanged.
        if (!disableRefresh && !disableSwipeRefreshLayout) {
            if (view == null)
                return null;
            mSwipeRefreshLayout = new ListFragmentSwipeRefreshLayout(
                    view.getContext());
            // The wrapper becomes the fragment's view, while root still points at the inner list
            // view.
            mSwipeRefreshLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            return mSwipeRefreshLayout;
        } else {
            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity, which is attached by the time onCreate runs.
        dataStatusPM = new DataStatusPM(getActivity());
    }

    /**
     * zentraler Aufruf
     *
     * @param newMD5
     */
    protected synchronized void refresh(String newMD5) {
        Log.logDataLifecycle("refresh() md5: " + newMD5);
        // Without a connection or a running host no task starts; refresh() stops the swipe
        // indicator for the missing connection.
        if (!Network.checkInternetConnection(getContext())
                || !isActivityRunning())
            return;
        GenericData task = getGenericData(dataUpdateHandler, pm, dataStatusPM, newMD5);

        // The progress dialog is shown only for the current fragment while its empty placeholder
        // is present; otherwise only the swipe indicator shows progress.
        if (isFragmentCurrentRunning() && findViewById(R.id.empty_view) != null
                && getActivity() != null)
            ((FragmentActivityInterface)getActivity()).createProcessDialog(task);

        task.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts AutoRefreshTask, which reports back to this fragment as its
        // CompletionListener.
        if (!disableRefresh)
            autoRefresh();
    }

    protected synchronized void autoRefresh() {
        new AutoRefreshTask(dataStatusPM, refreshConfig, getContext(), this)
                .execute(dataURL);
    }

    @Override
    public synchronized void refresh() {
        Log.logDataLifecycle("refresh() mit MD5LoaderTask md5URL: " + md5URL);
        // Either starts MD5LoaderTask, whose result arrives in onTaskComplete, or loads directly
        // when md5URL is null.
        launchMD5LoaderTask(md5URL);

        if (!Network.checkInternetConnection(getContext())
                && mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * kein Refresh noetig: Fortschrittsdialog und Refresh-Anzeige beenden
     *
     */
    @Override
    public void noRefresh() {
        Log.logDataLifecycle("noRefresh()");
        // A detached fragment has no dialog or indicator to reset.
        if (getActivity() == null)
            return;
        if (((FragmentActivityInterface)getActivity()).isProgressDialogShowing())
            ((FragmentActivityInterface)getActivity()).dismissProcessDialog();
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * MD5LoaderTask hat mir als Rueckgabewert gesagt, dass das MD5 der Datei
     * geholt wurde
     *
     * @param newMD5
     */
    @Override
    public void onTaskComplete(final String newMD5) {
        Log.logDataLifecycle("onTaskComplete() - md5: " + newMD5);
        // Results that arrive after the host has stopped are dropped, so no update check or
        // download starts in the background.
        if (!isActivityRunning()) {
            Log.logDataLifecycle("onTaskComplete() - activity is currently not running");
            return;
        }

        if (isThisTheCurrentFragment() && getActivity() != null) {
            Log.logDataLifecycle(getPageTitle() + " fragment is currently running");
            ((FragmentActivityInterface)getActivity()).doRefreshAnimation();
        }

        // The task decides, from dataURL, the new MD5 and dataStatusPM, whether an update is
        // needed; only then does the download start through refresh(md5).
        UpdateNecessaryTask uT = new UpdateNecessaryTask(dataStatusPM, new UpdateNecessaryTask.CompletionListener() {
            @Override
            public void updateNecessaryTaskCompleted(boolean updateNecessary, String md5) {
                Log.logDataLifecycle("updateNecessaryTaskCompleted() -> refresh - " + updateNecessary);
                if (updateNecessary) {
                    CommonListFragment.this.refresh(md5);
                } else {
                    // No task starts in this case, so no handler message will stop the indicator;
                    // it is stopped here.
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        uT.execute(dataURL, newMD5);
    }

    public void launchMD5LoaderTask(String md5URL) {
        if (md5URL == null) { // ohne MD5-URL direkt laden
            refresh(null);
        } else {
            if (getActivity() == null)
                return;
            // The MD5 comes back to this fragment in onTaskComplete.
            new MD5LoaderTask(getActivity(), this).execute(md5URL);
            Log.logDataLifecycle("launchMD5LoaderTask() - md5URL: " + md5URL);
        }
    }

    /**
     * Also counts as current when the ListDetailCallbacks object is the activity's current
     * fragment, for example when the callbacks object is itself a fragment shown by the activity.
     */
    protected boolean isThisTheCurrentFragment() {
        if (getActivity() == null)
            return false;
        return equals(((FragmentActivityInterface)getActivity()).getCurrentFragment())
                || (mCallbacks != null) && mCallbacks.equals(((FragmentActivityInterface)getActivity()).getCurrentFragment());
    }

    protected boolean isActivityRunning() {
        return (getActivity() != null && getActivity() instanceof FragmentActivityInterface && ((FragmentActivityInterface)getActivity()).isRunning());
    }

    protected boolean isFragmentCurrentRunning() {
        return (isActivityRunning() && isThisTheCurrentFragment());
    }

    /**
     * handleMessage uses this to decide whether a finished load may reload the list.
     */
    protected boolean isFragmentActive() {
        return (isActivityRunning() && isVisible());
    }

}
