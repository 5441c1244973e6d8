/*
 * Shows a live ticker for one BCL match in a pager of info, game, play-by-play, statistics and top
 * fragments. Each resume reads the match from the intent, starts a load of the live-match content
 * type and schedules a timer that keeps refreshing it until pause. Once the game has ended and its
 * team codes are known, the timer is also stopped. When the data util reports an update,
 * executeFetch reads the cached match through BCLLiveGameFetcher on a DataFetchTask.
 * updateFetchResult then stores it in the game field, which fragments read through getGame, and
 * redraws the head and detail sections.
 */
package de.sellebex.android.bbl.bcl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.liveticker.GameFragment;
import de.sellebex.android.bbl.liveticker.InfoFragment;
import de.sellebex.android.bbl.liveticker.LivetickerActivityInterface;
import de.sellebex.android.bbl.liveticker.LivetickerBaseActivity;
import de.sellebex.android.bbl.liveticker.StatistikFragment;
import de.sellebex.android.bbl.liveticker.TopFragment;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.bbl.utils.Constants;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BCLLivetickerActivity extends LivetickerBaseActivity implements LivetickerActivityInterface, ContentTypeDataUpdatedHandler {

    private static final String TAG = "BCL-Liveticker";

    protected String period;
    protected int gameId;
    protected String homeTeamLogo;
    protected String guestTeamLogo;
    private Timer updateGameTimer;

    private ContentTypeDataUtil dataLoaderUtil;


    /* -------------------------- ACTIVITY LIFECYCLE -------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the start position for the view page
        int startIndex = ContentHelper.startIndexForViewPager(ContentType.BBL_CONTENTTYPE_PAGER_LIVE_BCL);
        // An intent opened for the MVP content type overrides the configured start page with index
        // 5, and any other content type keeps the configured index. A name that is not a
        // ContentType constant makes valueOf throw.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("currentContentType")) {
            ContentType contentType = ContentType.valueOf(getIntent().getExtras().getString("currentContentType"));
            if (ContentType.BBL_CONTENTTYPE_LIVE_MVP == contentType) {
                startIndex = 5;
            }
        }
        viewPager.setCurrentItem(startIndex);
    }

    @Override
    protected List<Fragment> getFragments() {
        final List<Fragment> fList = new LinkedList<>();

        // All five fragments get the same bundle of team ids, names and date, taken from the
        // fields at the moment the pager builds them.
        Bundle infoBundle = new Bundle();
        infoBundle.putString("hometeamId", hometeamId);
        infoBundle.putString("guestteamId", guestteamId);

        infoBundle.putString("homeTeamName", homeTeamName);
        infoBundle.putString("guestTeamName", guestTeamName);
        infoBundle.putString("gamedate", gamedate);

        fList.add(Fragment.instantiate(this, InfoFragment.class.getName(), infoBundle));
        fList.add(Fragment.instantiate(this, GameFragment.class.getName(), infoBundle));
        fList.add(Fragment.instantiate(this, BCLPlayFragment.class.getName(), infoBundle));

        fList.add(Fragment.instantiate(this, StatistikFragment.class.getName(), infoBundle));
        fList.add(Fragment.instantiate(this, TopFragment.class.getName(), infoBundle));

        return fList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before refreshGame, because the data util is created with the gameId read here.
        getInitialDataFromIntent();
        AnalyticsHelper.trackContentType(ContentType.BBL_CONTENTTYPE_PAGER_LIVE_BCL, this);
        handleDataUpdate(ContentType.BBL_CONTENTTYPE_BCL_LIVE_MATCH);
        refreshGame();

        // The configured value is in seconds. With 30, the first refresh runs after 30000 ms and
        // then every 30000 ms. A value of zero or below makes Timer.schedule throw.
        long updateInterval = ConfigurationManager.getInstance(this).getLongValue("checktimeinterval_bcl_livegame");
        /* update the views on every update interval */
        updateGameTimer = new Timer();
        // A new Timer is created on every resume, because onPause cancels the old one and a
        // cancelled Timer accepts no further tasks.
        updateGameTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // TimerTask runs on the timer's background thread, so the refresh is posted to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshGame();
                        }
                    });
                } catch (Exception ex) {
                    Log.e(TAG, "failed to refreshGame" + ex.getMessage());
                }
            }
        }, updateInterval * 1000, updateInterval * 1000);

    }

    public void refreshGame() {
        // The first call creates the data util for the current gameId, and later calls, including
        // the timer's, ask that existing util to refresh.
        if (dataLoaderUtil == null) {
            Bundle dataExtras = new Bundle();
            dataExtras.putString("gameId", String.valueOf(gameId));
            dataLoaderUtil = new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_BCL_LIVE_MATCH, this, this, dataExtras);
        }
        else {
            dataLoaderUtil.refresh();
        }
    }

    /**
     * Shows the head content with the BCL competition name as match day
     */
    @Override
    public void showHeadContent(String hometeamid, String hometeamrating, String guestteamId, String guestteamrating, String gamedate, String result,
                                String homeTeamName, String guestTeamName)
    {
        super.showHeadContent(hometeamid, hometeamrating, guestteamId, guestteamrating, gamedate, result, homeTeamName, guestTeamName);
        views.matchDay.setText(BCLHelper.bclCompetitionName());
    }


    protected void getInitialDataFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            hometeamId = getIntent().getExtras().getString("hometeamId");
            guestteamId = getIntent().getExtras().getString("guestteamId");

            // The gameId extra is a string; Integer.valueOf throws if it is missing or not
            // numeric.
            gameId = Integer.valueOf(getIntent().getExtras().getString("gameId"));

            homeTeamName = getIntent().getExtras().getString("homeTeamName");
            guestTeamName = getIntent().getExtras().getString("guestTeamName");
            gamedate = getIntent().getExtras().getString("date");
            matchDay = getIntent().getExtras().getString("matchDay");

            final String matchResult = getIntent().getExtras().getString("result");
            kickoff = getIntent().getExtras().getLong("kickoff");
            homeTeamLogo = getIntent().getExtras().getString("homeTeamLogo");
            guestTeamLogo = getIntent().getExtras().getString("guestTeamLogo");
            refreshAllHeadContent = true;
            showHeadContent(hometeamId, homeTeamName, guestteamId, guestTeamName, gamedate, matchResult, homeTeamLogo, guestTeamLogo);

            // in this case there is no back navigation to another activity -> thus, we remove the back button in the action bar
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    protected void refresh() {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops periodic refreshes while the activity is paused; onResume schedules a fresh timer.
        if (updateGameTimer != null) {
            updateGameTimer.cancel();
        }
    }


    @Override
    public String getGameId() {
        return String.valueOf(gameId);
    }

    @Override
    public GameDetails getGame() {
        return game;
    }

    @Override
    protected void showErrorMessage() {
        try {
            DialogUtil.showMessageDialog(this, getString(R.string.hint), getString(R.string.timeout_message), R.color.PrimaryColor, getString(R.string.ok));
        } catch (Exception e) {
            Log.e(TAG, "Exception on showErrorMessage: " + e.getMessage());
        }
    }

    @Override
    public void handleDataUpdate(ContentType contentType) {
        // Any reported update re-reads the stored match from the database instead of using data
        // passed in by the util.
        executeFetch();
    }

    @Override
    public void handleDataNotUpdated(ContentType contentType) {
        Log.i(TAG, "handleDataNotUpdated");
    }

    void executeFetch()
    {
        BCLLiveGameFetcher fetcher = new BCLLiveGameFetcher(gameId);
        DataFetchTask fetchTask = new DataFetchTask(this, fetcher, new AsyncTaskCompleteListener<List>() {

            @Override
            public void onTaskComplete(List result) {
                // Null means the fetcher found no stored row or hit a JSON error. Both null and an
                // empty list show the empty-content view.
                if (result == null)
                {
                    showNoDataEmptyContent();
                }
                else if(!result.isEmpty())
                {
                    // The fetcher's list holds at most one element, the parsed GameDetails.
                    GameDetails gameResult = (GameDetails) result.get(0);
                    updateFetchResult(gameResult);
                } else
                {
                    showNoDataEmptyContent();
                    Log.i("DataFetchTask", "list is empty");
                }
            }
        });
        fetchTask.execute();
    }


    private void updateFetchResult(final GameDetails game) {
        this.game = game;

        showGameHeadContent();
        // Live head content is drawn only while isRunning is set and the status is not an end
        // status.
        if (isRunning && !Constants.isGameEnd(game.status)) {
            showLiveGameHeadContent();
        }

        // For an ended game with a known home team code, the title becomes the two team codes
        // joined by " vs ". The timer is then cancelled so no further refreshes run.
        if (Constants.isGameEnd(game.status) && game.home != null && game.home.teamcode != null && isRunning) {
            setTitle(game.home.teamcode + " vs " + game.guest.teamcode);
            updateGameTimer.cancel();
        }

        showDetailSectionContent();
    }

    @Override
    public boolean isBcl() {
        return true;
    }
}
