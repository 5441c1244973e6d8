/*
 * Checks for new contest data, downloads it when needed, and then reconciles the stored contests
 * with per-user contest state. checkData throttles calls by the content type's refresh interval,
 * stores the activity and starts an MD5LoaderTask whose result returns through onTaskComplete.
 * When the checksum differs, a ContestData loader reports back through the nested handler, which
 * calls handleDataChance; otherwise handleDataChance runs directly. syncronizeContests uses the
 * activity stored by the last checkData call to drive beacon activation, one-time contest
 * messages, image prefetching and the navigation's active contest list. onTaskComplete relies on
 * checkData having created dataStatusPM first.
 */
package de.sellebex.android.bbl.utils;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.NavigationHelper;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.contest.Contest;
import de.sellebex.android.bbl.contest.ContestData;
import de.sellebex.android.bbl.contest.ContestParticipant;
import de.sellebex.android.bbl.contest.ContestUserData;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.MD5LoaderTask;
import de.sellebex.android.utils.Network;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DataLoaderHelper implements AsyncTaskCompleteListener<String> {

    private final DataLoaderHelperHandler handler = new DataLoaderHelperHandler(this);

    /**
     * Held only weakly, so the instance can be collected when no caller keeps a strong reference;
     * getInstance then builds a fresh one, which starts again with lastCheck 0, no activity and no
     * dataStatusPM.
     */
    private static WeakReference<DataLoaderHelper> contestInstance = new WeakReference<>(new DataLoaderHelper(ContentType.BBL_CONTENTTYPE_SERVICE_CONTESTS));

    private final ContentType contentType;
    private DataStatusPM dataStatusPM;
    private Activity activity;
    /**
     * Starting at 0 means the first checkData call on an instance always passes the interval
     * check.
     */
    private long lastCheck = 0;

    private DataLoaderHelper(final ContentType contentType) {
        this.contentType = contentType;
    }

    // the parameter is ignored, only the contest loader exists
    public static DataLoaderHelper getInstance(final ContentType notUsed) {
        // Covers both a null holder and a referent that has already been collected.
        if(contestInstance == null  || contestInstance.get() == null ) {
            contestInstance = new WeakReference<DataLoaderHelper>(new DataLoaderHelper(ContentType.BBL_CONTENTTYPE_SERVICE_CONTESTS));
        }
        return contestInstance.get();
    }

    /**
     * check if new data is available and update if yes
     *
     * @param activity
     */
    public void checkData(Activity activity) {

        // check interval
        if ((lastCheck + contentType.dataType.getRefreshInterval()) > System.currentTimeMillis()) {
            // check interval not yet exceeded -> return without doing anything.
            return;
        } else {
            // set timestamp to now as we are doing an update right now.
            lastCheck = System.currentTimeMillis();
        }

        // The activity is stored before the beacon check, but lastCheck has already been updated.
        // A call that fails the beacon or network check still uses up the refresh interval, so the
        // next call within that interval returns at once.
        this.activity = activity;
        if (contentType.equals(ContentType.BBL_CONTENTTYPE_SERVICE_CONTESTS) && !BeaconUtil.getInstance().checkBeaconRequirements()) {
            // config reacting to beacon only works with a beacon
            return;
        }
        // When offline, the contests already in the local database are synchronized right away
        // instead of waiting for a download.
        if (Network.checkInternetConnection(activity)) {
            // get md5-sum for data to update
            // prepare updater
            if (dataStatusPM == null) {
                // Created once on the first online check and reused by later calls and by
                // onTaskComplete.
                dataStatusPM = new DataStatusPM(activity);
            }
            // load md5-sum
            final MD5LoaderTask md5loader = new MD5LoaderTask(activity, this);
            // Runs asynchronously; the checksum string arrives in onTaskComplete on this same
            // helper.
            md5loader.execute(contentType.dataType.getMd5URL());
        } else {
            // post offline data
            handleDataChance();
        }
    }

    //
    // callback from MD5LoaderTask
    //
    @Override
    public void onTaskComplete(final String result) {
        // compare md5-sum -> ask datastatus if update is necessary or not
        Log.logDataLifecycle("ConfigLoader - onTaskComplete() - md5: " + result);
        // The data status store compares this checksum with the one recorded for the data URL;
        // only a changed checksum triggers a download.
        if (dataStatusPM.updateNecessary(contentType.dataType.getDataURL(), result)) {
            // load new data
            final ContestData loader = new ContestData(
                handler,
                new GenericEntityPM(getActivity(), Contest.getInstance()),
                dataStatusPM, result, contentType.dataType.getDataURL(), null
            );
            // The loader reports completion through the handler, whose handleMessage runs the same
            // synchronization as the no-update branch.
            loader.start();
        } else {
            // post offline data
            handleDataChance();
        }
    }

    /**
     * Loads all contests and all stored user records, then matches them by uuid. A running,
     * activated and uncompleted contest is handed to the beacon monitor. Every other matched state
     * is deactivated, and user records without a contest are removed. Contests that are still
     * valid then fire their pending message once and prefetch participant images. The contests
     * occurring now are finally passed to the navigation helper.
     */
    private void syncronizeContests() {
        Log.i("BBL-Contests", "syncronizeContests");
        // load contests
        final GenericEntityPM sync = new GenericEntityPM(getActivity(), Contest.getInstance());
        final Cursor contestCursor = sync.getAll();
        List<Contest> contests = new LinkedList<>();
        List<ContestUserData> activeConstestUserData = new LinkedList<>();
        List<Contest> activeContests = new LinkedList<>();

        // moveToFirst returns false on an empty cursor, so the loop is skipped and the lists stay
        // empty.
        if (contestCursor.moveToFirst()) {
            do {
                final Contest c = new Contest();
                c.setValuesFromCursor(contestCursor);
                contests.add(c);
                if (c.occurNow()) {
                    activeContests.add(c);
                }
            } while (contestCursor.moveToNext());
        }
        contestCursor.close();

        // load activated Contests
        final GenericEntityPM syncContests = new GenericEntityPM(getActivity(), ContestUserData.getInstance());
        final Cursor userDataCursor = syncContests.getAll();
        if (userDataCursor.moveToFirst()) {
            do {
                final ContestUserData u = new ContestUserData();
                u.setValuesFromCursor(userDataCursor);
                activeConstestUserData.add(u);
            } while (userDataCursor.moveToNext());
        }
        userDataCursor.close();

        // check each activated contest if still valid
        for (final ContestUserData u : activeConstestUserData) {
            // Set when a contest with the same uuid exists; it decides below whether the user
            // record is orphaned.
            boolean activatedContest = false;
            for (final Contest c : contests) {

                if (!c.uuid.equals(u.uuid)) {
                    continue;
                }
                activatedContest = true;

                // Activation needs all three: the contest is running now, the user activated it,
                // and the user has not completed it.
                if (c.occurNow() && u.contestActivated && !u.contestCompleted) {
                    BeaconUtil.getInstance().activate(c, u);
                }

                // check all possible states where beacon-monitoring needs to be stopped
                if (u.contestActivated && (u.contestCompleted || !c.occurNow())) {
                    // Example: activated, completed and still running gives a deactivate here but
                    // not below. Activated, not completed and no longer running hits both checks,
                    // so deactivate is called twice for that uuid.
                    BeaconUtil.getInstance().deactivate(c.uuid);
                }
                // Covers contests the user never activated, and any contest outside its time
                // window.
                if (!u.contestActivated || !c.occurNow()) {
                    BeaconUtil.getInstance().deactivate(c.uuid);
                }
                // Only the first contest with a matching uuid is considered.
                break;
            }
            // contest not found: delete from userdata
            if (!activatedContest) {
                // remove subscribed contest from beacon listener. comprises completed, deleted and ended contests.
                BeaconUtil.getInstance().deactivate(u.uuid);
                // Records are deleted only when at least one contest was loaded, so an empty
                // contest table does not wipe all stored user state.
                if (contests.size() > 0) {
                    syncContests.beginTransaction();
                    syncContests.deleteByFilter(new String[]{u.uuid});
                    try {
                        // Wrapped because the call can throw; the exception is only printed and
                        // endTransaction still runs.
                        syncContests.setTransactionSuccessful(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    syncContests.endTransaction();
                }
            }
        }

        // One reference time is used for every validity and message check in the loop below.
        final Date abortDate = new Date();
        for (final Contest c : contests) {

            // skip contests that are no longer valid
            if (!c.valid_to.after(abortDate)) {
                // Contests whose valid_to is at or before now are skipped entirely, with no
                // message and no prefetch.
                continue;
            }

            // checking for pending message
            if (c.message_text != null && c.message_text.length() > 0 && c.message_title != null &&
                    c.message_timestamp.before(abortDate)) {
                // A message is due when its text is non-empty, its title is set and its timestamp
                // has passed; the user's record for this contest is searched for next.
                ContestUserData userData = null;
                for (final ContestUserData u : activeConstestUserData) {
                    if (u.uuid.equals(c.uuid)) {
                        userData = u;
                        break;
                    }
                }
                if (userData == null) {
                    // With no stored record, a new one is created carrying only the uuid, so the
                    // shown flag can be persisted.
                    userData = new ContestUserData();
                    userData.uuid = c.uuid;
                }
                if (!userData.contestMessageShown) {
                    userData.contestMessageShown = true;
                    // store userData to DB
                    syncContests.beginTransaction();
                    // Delete then save acts as an upsert keyed by uuid. Because
                    // contestMessageShown is persisted before the notification fires, each
                    // contest's message is shown at most once.
                    syncContests.deleteByFilter(new String[]{userData.uuid});
                    syncContests.saveItem(userData);
                    try {
                        syncContests.setTransactionSuccessful(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    syncContests.endTransaction();

                    // Goes to an in-app dialog or a system notification, depending on whether the
                    // app is in the foreground.
                    NotificationUtil.fireNotification(getActivity(), c.message_title, c.message_text, c.uuid);
                }
            }

            // checking for prefetch images
            if (c.prefetchImage() && Network.checkInternetConnection(getActivity())) {
                final GenericEntityPM pmPrefetch = new GenericEntityPM(getActivity(), ContestParticipant.getInstance());
                final Cursor cursorPrefetch = pmPrefetch.getByFilter(new String[]{c.uuid});
                // Participants are looked up by the contest's uuid; each non-empty image link gets
                // its own parallel prefetch task.
                if (cursorPrefetch.moveToFirst()) {
                    do {
                        final ContestParticipant cp = new ContestParticipant();
                        cp.setValuesFromCursor(cursorPrefetch);
                        if (cp.imageLink != null && cp.imageLink.length() > 0) {
                            new ImagePrefetchTask(getActivity()).saveExecuteParallel(cp.imageLink);
                        }
                        // The completed image is skipped when it has the same link as the normal
                        // image, so the same URL is not fetched twice.
                        if (cp.completedImageLink != null && cp.completedImageLink.length() > 0 && !cp.completedImageLink.equals(cp.imageLink)) {
                            new ImagePrefetchTask(getActivity()).saveExecuteParallel(cp.completedImageLink);
                        }
                    } while (cursorPrefetch.moveToNext());
                }
                cursorPrefetch.close();
            }
        }

        // refresh list of active contests
        ((NavigationHelper) Application.getNavigationHelper()).addContests(activeContests);
    }

    // as soon as new data is loaded -> postHandler registers there and gets informed if new data available
    static class DataLoaderHelperHandler extends Handler {
        private boolean partTwoPassed = false;

        private final DataLoaderHelper helper;

        DataLoaderHelperHandler(final DataLoaderHelper helper) {
            this.helper = helper;
        }

        /**
         * msg.what is only logged; every message triggers a full synchronization.
         */
        @Override
        public void handleMessage(Message msg) {
            // returned from DataLoader
            Log.logDataLifecycle("ContestsLoader - handleMessage() msg: " + msg.what);
            // Exceptions from the synchronization are logged and swallowed so they do not escape
            // the message loop.
            try {
                helper.handleDataChance();
            } catch (Exception e) {
                Log.e("ContestsLoader", "Exception on handle Contests-Update");
            }
        }
    }

    /**
     * Runs the synchronization synchronously on the calling thread, whether it is called directly
     * or from the handler.
     */
    public void handleDataChance() {
        syncronizeContests();
    }

    private Activity getActivity() {
        return activity;
    }

}
