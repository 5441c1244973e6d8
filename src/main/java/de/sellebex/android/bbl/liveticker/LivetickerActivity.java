/*
 * Drives the live ticker screen for one game: it picks the game from launch extras or through a
 * three-step load, starts a background live-data thread, and turns that thread's messages into
 * header and tab updates. With no "modus" extra and a network connection, part one loads
 * DATATYPE_BBL_GAME_LAST and part two loads DATATYPE_BBL_GAME_CURRENT, both reporting to
 * DataUpdateHandlerPartOne. Part three then reads the liveticker game for the user's team from
 * SchedulePM and starts BBLLiveData; offline, part three runs at once. The live thread posts to
 * MainHandler, which calls handleMainMessage; after each usable update, that method notifies
 * livetickerData's monitor while the game is not over. onResume reruns the load, refresh either
 * reruns it or messages the running thread, and onPause also messages the thread.
 */
package de.sellebex.android.bbl.liveticker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.content.DataTypeData;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.thread.BBLLiveData;
import de.sellebex.android.bbl.liveticker.thread.LiveData;
import de.sellebex.android.bbl.schedule.ScheduleCursorAdapter;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.bbl.utils.Constants;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.ExtendedMessage;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.Network;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class LivetickerActivity extends LivetickerBaseActivity implements
        LivetickerActivityInterface {

    /**
     * handleMainMessage handles each of these five msg.what codes, while DataUpdateHandlerPartOne
     * treats only LIVETICKER_DATA as success and everything else as failure.
     */
    public final static int LIVETICKER_DATA = 0;
    public final static int LIVETICKER_INITIAL_BBL_DATA = 1;
    public final static int LIVETICKER_NO_DATA = 2;
    public final static int LIVETICKER_QUATER_DATA = 3;
    /**
     * Kept below all other codes, so the check msg.what > LIVETICKER_TIMEOUT in handleMainMessage
     * skips the refresh animation only for timeouts.
     */
    public final static int LIVETICKER_TIMEOUT = -1;
    private final static String TAG = "Liveticker";
    /**
     * The background live-data thread for the current game, replaced each time a start path
     * creates one; it is also the monitor that handleMainMessage notifies. It is null until the
     * first thread is started.
     */
    private LiveData livetickerData;
    /**
     * Becomes true only when a live-data thread is created; refresh uses it to choose between a
     * full reload and messaging the existing thread.
     */
    private boolean initialized = false;
    /**
     * Set from the launch extras or from the schedule entry; getGameId falls back to game.id when
     * this is null.
     */
    protected String gameId;
    /**
     * Receives the results of the DataTypeData loads for parts one and two.
     */
    final Handler dataUpdateHandlerPartOne = new DataUpdateHandlerPartOne(this);
    static class DataUpdateHandlerPartOne extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued;
         * messages that arrive after that are dropped at the null check.
         */
        private final WeakReference<LivetickerActivity> liveticker;
        /**
         * Set when part two starts and cleared when part three starts or a step fails. The first
         * success starts part two; the next success starts part three.
         */
        private boolean partTwoPassed = false;

        DataUpdateHandlerPartOne(LivetickerActivity activity) {
            liveticker = new WeakReference<>(activity);
        }

        // Updated UI messages.
        public void handleMessage(Message msg) {
            LivetickerActivity activity = liveticker.get();
            if (activity == null) return;

            // On success continue with the next loading step, otherwise show an error.
            if (msg.what == LIVETICKER_DATA) {
                // Example: part one succeeds while the flag is false, so part two starts and the
                // flag becomes true; part two's success then finds it true, clears it and runs
                // part three.
                if (partTwoPassed) {
                    partTwoPassed = false;
                    activity.getInitialDataPartTree();
                } else {
                    activity.getInitialDataPartTwo();
                    partTwoPassed = true;
                }
            } else {
                // After a failure the user sees the error dialog, and a later reload again needs
                // two successes before part three runs.
                partTwoPassed = false;
                activity.showErrorMessage();
            }
        }

    }
    /**
     * Receives every message from the live-data threads this class creates.
     */
    final Handler mainHandler = new MainHandler(this);

    static class MainHandler extends Handler {
        private final WeakReference<LivetickerActivity> liveticker;

        MainHandler(LivetickerActivity activity) {
            liveticker = new WeakReference<>(activity);
        }

        // Updated UI messages.
        public void handleMessage(Message msg) {
            LivetickerActivity activity = liveticker.get();
            if (activity == null) return;

            activity.handleMainMessage(msg);
        }
    }
    /**
     * Applies one live-data message: it stores the delivered GameDetails and redraws the header
     * and tabs, or shows the one-time timeout dialog or the no-data view. Then, if the game is
     * known and not over, it wakes the thread and refreshes the live score and title.
     */
    public void handleMainMessage(Message msg) {

        // Messages that arrive while isRunning is false are dropped without touching any views.
        if (!isRunning) {
            return;
        }

        if (msg.what > LIVETICKER_TIMEOUT)
            doRefreshAnimation();

        // Any message ends the loading dialog opened by getInitialDataPartOne.
        if (isProgressDialogShowing()) {
            dismissProcessDialog();
        }

        boolean canContinue = true;

        switch (msg.what) {
            case LIVETICKER_TIMEOUT: // Timeout
                // alertWasShown is never cleared in this class, so the timeout dialog appears at
                // most once per activity instance.
                if (!alertWasShown) {
                    DialogUtil.showMessageDialog(this, getString(R.string.hint), getString(R.string.timeout_message), R.color.PrimaryColor, getString(R.string.ok));
                    alertWasShown = true;
                }

                // A timeout skips the notify step below, so this message does not wake the thread.
                canContinue = false;
                break;
            case LIVETICKER_DATA:
            case LIVETICKER_INITIAL_BBL_DATA:
                try {
                    // The payload is an ExtendedMessage carrying GameDetails; a payload of another
                    // type throws, is logged, and game keeps its earlier value.
                    game = (GameDetails) ((ExtendedMessage) msg.obj).object;
                    showGameHeadContent();
                    showDetailSectionContent();
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
                    e.printStackTrace();
                }
                break;
            case LIVETICKER_QUATER_DATA:
                // set new game data
                try {
                    game = (GameDetails) ((ExtendedMessage) msg.obj).object;
                    showGameHeadContent();
                    showDetailSectionContent();
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
                    e.printStackTrace();
                }
                break;
            case LIVETICKER_NO_DATA:
                try {
                    showNoDataEmptyContent();
                    // Like a timeout, an empty result skips the notify step below.
                    canContinue = false;
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
                    e.printStackTrace();
                }
                break;
        }

        if (canContinue) {
            // The thread is woken only for a known game that isn't over; once the end status
            // arrives, no further notify is sent from here.
            if (game != null && isRunning && !Constants.isGameEnd(game.status)) {
                // notify thread to keep on working
                synchronized (livetickerData) {
                    livetickerData.notify();
                }

                // update score
                showLiveGameHeadContent();

                // maybe short names are available and can be used for the title (only for BBL)
                if ("N".equals(game.status)) {
                    if(game.home != null && game.home.teamcode != null)
                        setTitle(game.home.teamcode + " vs " + game.guest.teamcode);
                }
            }

            // set shortnames in title to save place
            if (game != null && Constants.isGameEnd(game.status)) {
                if(game.home != null && game.home.teamcode != null) {
                    if (isRunning) {
                        setTitle(game.home.teamcode + " vs " + game.guest.teamcode);
                    }
                }
            }
        }
    }
    /**
     * Guards the timeout dialog in handleMainMessage.
     */
    private boolean alertWasShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both persistence helpers must exist before any load starts, because the DataTypeData
        // loads and showInitialDataBBL use them.
        pm = (SchedulePM) SchedulePM.getInstance(this);
        dataStatusPM = new DataStatusPM(this);

        // The TopFragment index follows the order in getFragments: 5 without the shot chart tab
        // and 6 with it. ContentType.valueOf throws for a name it doesn't know.
        int currentPage = ContentHelper
                .startIndexForViewPager(ContentType.BBL_CONTENTTYPE_PAGER_LIVE);
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().hasExtra("currentContentType")) {
            ContentType contentType = ContentType.valueOf(getIntent()
                    .getExtras().getString("currentContentType"));
            // Only the live MVP content type changes the start page; every other known type keeps
            // the pager's default live index.
            if (ContentType.BBL_CONTENTTYPE_LIVE_MVP == contentType) {
                currentPage = ConfigurationManager.getInstance(this)
                        .getBoolValue("show_shotchart") ? 6 : 5;
            }
        }
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Builds the tabs in a fixed order; each one gets a bundle with the team ids, names and game
     * date as they stand when this runs.
     */
    protected List<Fragment> getFragments() {
        List<Fragment> fList = new LinkedList<Fragment>();
        Bundle args = new Bundle();
        args.putString("hometeamId", hometeamId);
        args.putString("guestteamId", guestteamId);
        args.putString("homeTeamName", homeTeamName);
        args.putString("guestTeamName", guestTeamName);
        args.putString("gamedate", gamedate);

        fList.add(Fragment.instantiate(this, InfoFragment.class.getName(), args));
        fList.add(Fragment.instantiate(this, GameFragment.class.getName(), args));
        fList.add(Fragment.instantiate(this, PlayFragment.class.getName(), args));
        fList.add(Fragment.instantiate(this, StatistikFragment.class.getName(), args));
        ConfigurationManager cm = ConfigurationManager.getInstance(this);
        // The shot chart tab is optional, and including it moves GameFlowFragment and TopFragment
        // up by one index.
        if(cm.getBoolValue("show_shotchart")) {
            fList.add(Fragment.instantiate(this, ShotChartFragment.class.getName(), args));
        }
        fList.add(Fragment.instantiate(this, GameFlowFragment.class.getName(), args));
        fList.add(Fragment.instantiate(this, TopFragment.class.getName(), args));
        return fList;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isProgressDialogShowing()) {
            dismissProcessDialog();
        }

        // Only a thread created by this activity receives the message; the thread's handler
        // decides what what=0 means.
        if (livetickerData != null) {
            Message m = new Message();
            m.what = 0;
            livetickerData.getHandler().sendMessage(m);
        }
    }

    /**
     * Refresh livedata
     */
    @Override
    protected void refresh() {
        // With no thread, or with one that has died, the whole load runs again; otherwise the
        // running thread gets a message with what=1.
        if (!initialized) {
            getInitialDataPartOne();
        } else {
            if (livetickerData == null || !livetickerData.isAlive()) {
                getInitialDataPartOne();
            } else {
                Message msg = new Message();
                msg.what = 1;

                livetickerData.getHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Part three: looks up the liveticker game for the user's team, copies its ids, names,
     * competition, kickoff and matchday into the fields, and starts a new BBLLiveData thread. With
     * no such game it shows the empty view and starts nothing, so initialized and livetickerData
     * keep their values.
     */
    public void showInitialDataBBL(boolean force) {
        final ScheduleEntry game = pm
                .getLivetickerGame(BBLApplication.getMyTeamId());
        if (game == null) {
            showEmptyContent();
            return;
        }

        hometeamId = game.homeTeamid;
        gameId = new Integer(game.matchid).toString();
        homeTeamName = game.homeTeamname;
        guestteamId = game.guestTeamid;
        guestTeamName = game.guestTeamname;
        competitionId = game.competitionid;
        // Kickoff is kept in milliseconds, which showNoDataEmptyContent compares with the current
        // time.
        kickoff = game.kickoff.getTime();
        // mandatory fields end here

        gamedate = DateUtil.getDateAsStringDayAndDateAndTime(game.kickoff);
        matchDay = new Integer(game.matchdaynumber).toString();

        initialized = true;
        livetickerData = new BBLLiveData(this, mainHandler, hometeamId, gameId);
        livetickerData.start();

        // initialize view
        refreshAllHeadContent = true;
        showHeadContent(hometeamId, homeTeamName, guestteamId,
                guestTeamName, gamedate, "- : -");
        // Clearing game keeps handleMainMessage from acting on a previous game until the new
        // thread delivers one.
        this.game = null;
    }

    private DataStatusPM dataStatusPM;
    private SchedulePM pm;

    @Override
    public void onResume() {
        super.onResume();
        // Runs the full load on every resume, including the first one after onCreate.
        getInitialDataPartOne();
        AnalyticsHelper.trackContentType(ContentType.BBL_CONTENTTYPE_PAGER_LIVE, this);
    }

    /**
     * Prepare DataThread and start it to get the data needed for liveticker.
     */
    protected void getInitialDataPartOne() {
        // The dialog stays until handleMainMessage, showEmptyContent or onPause dismisses it.
        createProcessDialog(null);

        // These Strings come with the Intent - The rest will be
        // downloaded by livedata...
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().hasExtra("modus")) {

            // liveticker was invoked with intent - get data from it
            String modus = getIntent().getExtras().getString("modus");
            hometeamId = getIntent().getExtras().getString("hometeamId");
            guestteamId = getIntent().getExtras().getString("guestteamId");
            gameId = getIntent().getExtras().getString("gameId");
            homeTeamName = getIntent().getExtras().getString("homeTeamName");
            guestTeamName = getIntent().getExtras().getString("guestTeamName");
            gamedate = getIntent().getExtras().getString("date");
            matchDay = getIntent().getExtras().getString("matchDay");
            String scheduleResult = getIntent().getExtras().getString("result");
            kickoff = getIntent().getExtras().getLong("kickoff");
            competitionId = getIntent().getExtras().getInt("competitionId");

            // initialize view
            refreshAllHeadContent = true;
            game = new GameDetails();
            game.home.name = homeTeamName;
            game.guest.name = guestTeamName;
            game.date = gamedate;
            // show schedule result
            showHeadContent(hometeamId, homeTeamName, guestteamId,
                    guestTeamName, gamedate, scheduleResult);

            game = null;
            // Remove drawer
            mDrawerToggle.setDrawerIndicatorEnabled(false);

            // Only the "bbl" mode starts a thread; for any other mode, initialized is left
            // unchanged and no thread starts.
            if ("bbl".equals(modus)) {
                initialized = true;
                livetickerData = new BBLLiveData(this, mainHandler, hometeamId, gameId);
                livetickerData.start();
            }
        } else {
            // Part one reports to DataUpdateHandlerPartOne, which chains parts two and three;
            // without a connection, part three runs directly.
            if (Network.checkInternetConnection(this)) {


                DataType type;
                type = DataType.DATATYPE_BBL_GAME_LAST;
                final DataTypeData dtd = new DataTypeData(dataUpdateHandlerPartOne,
                        pm,
                        dataStatusPM,
                        null,
                        null,
                        type);

                dtd.start();

            } else {
                showInitialDataBBL(false);
            }
        }
    }

    /**
     * livetickerData must already be set by one of the start paths, because it is dereferenced
     * without a check.
     */
    public void sendMessage(Message msg) {
        livetickerData.getHandler().sendMessage(msg);
    }


    public void showHeadContent(String hometeamId, String hometeamName,
                                String guestteamId, String guestteamName, String date,
                                String result) {
        super
                .showHeadContent(hometeamId, hometeamName, guestteamId,
                        guestteamName, date, result, null, null);
        // show league or matchday in score section
        if (competitionId >= 2
                || (matchDay != null && !matchDay.isEmpty() && "0".equals(matchDay))) {
            views.matchDay.setText(ScheduleCursorAdapter
                    .competitionAsString(competitionId));
        } else if (matchDay != null && !matchDay.isEmpty()) {
            views.matchDay.setText(String.format(
                    getString(R.string.matchday_x), matchDay));
        }
    }

    /**
     * Prepare the second part of the initial data: the current game.
     */
    protected void getInitialDataPartTwo() {
        DataTypeData dtd = null;
        DataType type;
        type = DataType.DATATYPE_BBL_GAME_CURRENT;
        // Reports to the same handler as part one; by then its partTwoPassed flag is true, so the
        // next success runs part three.
        dtd = new DataTypeData(dataUpdateHandlerPartOne, pm, dataStatusPM, null,
                null, type);

        dtd.start();
    }

    protected void getInitialDataPartTree() {
        // Part three starts no DataTypeData load of its own; it reads the game from SchedulePM.
        showInitialDataBBL(false);

    }


    public String getGameId() {
        // Prefers the id from the extras or the schedule entry, then falls back to the loaded
        // game's id, and returns null if neither exists.
        if(gameId != null)
            return gameId;

        if(game == null || game.id == null) {
            Log.w(TAG, "no gameId");
            return null;
        }

        return game.id;
    }

    @Override
    public boolean isBcl() {
        return false;
    }
}
