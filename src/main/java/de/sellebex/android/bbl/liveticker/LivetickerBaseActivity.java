package de.sellebex.android.bbl.liveticker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.BBLSectionListFragment;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.generic.fragment.GenericViewPagerActivity;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.DialogUtil;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.Network;

import java.util.Date;

/**
 * Shared header (logos, score, time, fouls) and empty view for liveticker screens.
 */
public abstract class LivetickerBaseActivity extends GenericViewPagerActivity
        implements LivetickerActivityInterface {

    private static final String TAG = "LivetickerBase";
    public LivetickerViewHolder views;
    /**
     * Hold the last known game state
     */
    protected GameDetails game;
    public String homeTeamName, guestTeamName;
    protected String hometeamId;
    protected String guestteamId;

    protected String gamedate;
    protected String matchDay;
    protected Long kickoff;
    protected boolean refreshAllHeadContent;
    protected View emptyView;
    protected int competitionId;

    /**
     * Called when the liveticker data thread fails to provide data. In this case this method
     * decides whether an empty view can be shown with the start-time or whether there was simply no
     * data received. In any case it will display that no data could be found and the user will be
     * asked to use the schedule to retrieve more information.
     */
    protected void showNoDataEmptyContent() {
        // kickoff is in epoch milliseconds. A future kickoff adds the start time to the message;
        // null, zero or past kickoff shows the generic text.
        if (kickoff != null && kickoff > new Date().getTime()) {
            String startTime = "";
            // If formatting fails, startTime stays empty and the message is shown without a start
            // time.
            try {
                startTime = "\n" + getString(R.string.gamestart) + ": "
                        + DateUtil.getDateAsStringDayAndDateAndTime(DateUtil
                        .getDate(kickoff));
            } catch (Exception e) {
                Log.w(TAG, "failed to build start");
            }
            showEmptyContent(startTime + getString(R.string.no_data_for_game_use_schedule));
        } else {
            showEmptyContent();
        }
    }

    /**
     * game must be non-null. With no startTime, only the date is shown.
     */
    protected void showGameHeadContent() {
        String gameDate;

        if (game.startTime == null || game.startTime.isEmpty()) {
            gameDate = game.date;
        } else {
            gameDate = game.date + " " + game.startTime;
        }

        // A game that has not started and stands at 0:0 shows the placeholder instead of a score.
        if ("N".equals(game.status) && "0".equals(game.home.getScore()) && "0".equals(game.guest.getScore())) {
            showHeadContent(game.home.id, game.home.name, game.guest.id,
                    game.guest.name, gameDate, "- : -", null, null);
        } else {
            showHeadContent(game.home.id, game.home.name, game.guest.id,
                    game.guest.name, gameDate,
                    game.home.getScore() + " : " + game.guest.getScore(), null, null);
        }
    }

    /**
     * Overwrites time and matchDay, so it must run after showHeadContent, which resets them.
     */
    protected void showLiveGameHeadContent() {
        // switch to live state once the game has started
        if (!"N".equals(this.game.status)) {
            // BBL overtime keys "X1".. are shown as "OT1".., as in showHeadContent
            String quarter = this.game.quarter == null ? null : this.game.quarter.replaceFirst("^X", "OT");
            views.score.setTextColor(getResources().getColor(
                    R.color.CD_COLOR_GAME_RESULT_TEXTCOLOR_HIGHLIGHTED));
            if (this.game.plTime != null && !"".equals(this.game.plTime)) {
                quarter = quarter == null ? this.game.plTime : quarter + " - " + this.game.plTime;
            } else if (this.game.quarter != null && game.getStatisticsPeriode(game.quarter).finished) {
                quarter = quarter + getString(R.string._end_of_quarter);
            }
            views.time.setText(quarter);

            // Fouls above 4 show as "5" in red. The spans cover two characters at each end: the
            // digit and the adjoining character of the separator text.
            String home = this.game.home.quaterFouls > 4 ? "5" : String.valueOf(this.game.home.quaterFouls);
            String guest = this.game.guest.quaterFouls > 4 ? "5" : String.valueOf(this.game.guest.quaterFouls);

            SpannableString fouls = new SpannableString(home + getString(R.string._teamfouls_) + guest);
            if (this.game.home.quaterFouls > 4)
                fouls.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, 0);
            if (this.game.guest.quaterFouls > 4)
                fouls.setSpan(new ForegroundColorSpan(Color.RED), fouls.length() - 2, fouls.length(), 0);

            // show fouls in match day/league section
            views.matchDay.setText(fouls);
        }
    }

    /**
     * Team logos and names are redrawn only when refreshAllHeadContent is set; the flag is then
     * cleared. Later calls update only time and score.
     */
    public void showHeadContent(String hometeamid, String home_name,
                                String guestteamid, String guest_name, String datetime,
                                String score, String home_icon, String guest_icon) {
        // only rebuild the team section when a new game was found (in case
        // no basic data - hometeam, etc. - were saved)
        if (refreshAllHeadContent) {
            // set new teams
            TeamUtil.buildTeamLogoImageView(views.logo_home, hometeamid,
                    home_name, home_icon);

            if (views.name_home != null) {
                views.name_home.setText(home_name);
            }

            TeamUtil.buildTeamLogoImageView(views.logo_guest, guestteamid,
                    guest_name, guest_icon);

            if (views.name_guest != null) {
                views.name_guest.setText(guest_name);
            }

            refreshAllHeadContent = false;
        }

        if (datetime != null) {
            // String.replace replaces every occurrence, not only the leading one.
            if (datetime.startsWith("X")) {
                datetime = datetime.replace("X", "OT");
            }
            if (datetime.startsWith(" - ")) {
                datetime = datetime.replace(" - ", "");
            }
            // A null datetime keeps the previous time text.
            views.time.setText(datetime);
        }
        views.time
                .setTextColor(getResources().getColor(
                        R.color.CD_COLOR_GAME_GAMEDATETIME_TEXTCOLOR));
        views.score.setText(score);

        views.matchDay.setTextColor(getResources().getColor(
                R.color.CD_COLOR_GAME_GAMEDATETIME_TEXTCOLOR));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showExitQuestion = false;

        // initialize views
        views = new LivetickerViewHolder(this);

        setTitle(getString(R.string.live));
    }

    @Override
    protected int getContentViewLayoutId() {
        // Layout with team names only when the "showTeamName" preference is set; it defaults to
        // false.
        boolean showTeamnames = Application.prefs.getBoolean("showTeamName", false);
        if(showTeamnames) {
            return R.layout.liveticker_details;
        }
        return R.layout.liveticker_details_no_title;
    }

    public void onResume() {
        super.onResume();

        // "keepScreenOn" defaults to true. The flag is cleared explicitly because it stays on the
        // window between resumes.
        if (!BBLApplication.prefs.getBoolean("keepScreenOn", true)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Show different layout with tab page and fragments with details
     */
    protected void showDetailSectionContent() {
        // check if view was set to empty view - remove this view
        if (emptyView != null) {
            // After removal isEmptyViewShown returns false again.
            final ViewGroup parent = (ViewGroup) findViewById(R.id.liveticker_details_content);
            parent.removeView(emptyView);
            emptyView = null;
        }

        // Call refresh for fragments to update their content
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Each fragment refreshes on its own, so one failure doesn't stop the others.
            try {
                if (f instanceof LivetickerFragment) {
                    ((LivetickerFragment) f).refresh();
                } else if (f instanceof BBLSectionListFragment) {
                    ((BBLSectionListFragment) f).refresh();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    protected void showErrorMessage() {
        try {
            DialogUtil.showMessageDialog(this, getString(R.string.hint), getString(R.string.timeout_message), R.color.PrimaryColor, getString(R.string.ok));
        } catch (Exception e) {
            Log.e(TAG, "Exception on showErrorMessage: " + e.getMessage());
        }
    }

    public GameDetails getGame() {
        return game;
    }

    public String getGuestTeamName() {
        return guestTeamName;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    @Override
    public String getHomeTeamId() {
        return hometeamId;
    }

    @Override
    public String getGuestTeamId() {
        return guestteamId;
    }

    protected void showEmptyContent() {
        if (Network.checkInternetConnection(this)) {
            showEmptyContent(getString(R.string.data_not_available));
        } else {
            showEmptyContent(getString(R.string.no_internet_connection));
        }
    }

    /**
     * Show empty content - user has to be informed if he has got internet connection or not
     *
     * @param message Message displayed in view if all update-tries didn't lead to success
     */
    protected void showEmptyContent(String message) {
        // dismiss dialog if open
        if (isProgressDialogShowing()) {
            dismissProcessDialog();
        }
        final LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup parent = (ViewGroup) findViewById(R.id.liveticker_details_content);

        // Inflate basic layout
        if (emptyView == null && inflater != null) {
            // Inflated once and reused by later calls.
            emptyView = inflater.inflate(R.layout.empty_view, null);
        }
        // If device rotates - don't show image because of lack of space
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // INVISIBLE keeps the image's space in the layout.
            emptyView.findViewById(R.id.empty_image).setVisibility(View.INVISIBLE);
        } else {
            emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
        }

        // set Livetickertitle to avoid displaying older contents
        ((TextView) emptyView.findViewById(R.id.title)).setText(R.string.live);
        ((TextView) emptyView.findViewById(R.id.text)).setText(message);
        final View sImage = parent.findViewById(R.id.empty_view);
        // Added only if no empty_view is attached yet. Repeated calls update the text without
        // adding a second copy.
        if (sImage == null) {
            parent.addView(emptyView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isEmptyViewShown() {
        return emptyView != null;
    }
}
