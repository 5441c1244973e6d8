/*
 * Draws the made and missed two- and three-point shots of one team in one quarter as bubbles on a
 * chart, and fills a detail panel for the shot that is tapped or picked by default. The listener
 * set in init sends tapped bubbles to showDetailDataForAction, and refresh wires the quarter and
 * team buttons before its first showData call. showData rebuilds all chart data on every call from
 * the activity's game, the inherited quarter selection and playersSectionHome. Callers of showData
 * must pass views in this order: five quarter buttons, home button, guest button, chart.
 */
package de.sellebex.android.bbl.liveticker;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.liveticker.data.ActionCode;
import de.sellebex.android.bbl.liveticker.data.ActionResultCode;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.PlayByPlayAction;
import de.sellebex.android.bbl.liveticker.data.StatisticsPeriode;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ShotChartFragment extends PlayFragment
{
    /**
     * Shot x positions are mirrored against maxXValue, and maxYValue caps the left axis.
     */
    static final int maxXValue = 280;
    static final int maxYValue = 200;
    /**
     * Set by the two team buttons and read by showData both to filter shots by team and to color
     * the team buttons.
     */
    boolean playersSectionHome = true;

    @Override
    public CharSequence getPageTitle()
    {
        return ContentType.BBL_CONTENTTYPE_LIVE_SHOTCHART.menuTitle();
    }

    @Override
    public void switchPlayByPlayQuarter(View v)
    {
        // Clearing the highlight matters because showData only highlights the first shot when
        // nothing is highlighted, so the new quarter's first shot gets selected.
        final ShotChart bubbleChart = (ShotChart) findViewById(R.id.bubbleChartView);
        bubbleChart.highlightValues(new Highlight[0]);

        super.switchPlayByPlayQuarter(v);
    }

    @Override
    public void refresh()
    {
        // Without an attached activity there is neither a UI thread to post to nor a game to read,
        // so the refresh is dropped.
        if (getActivity() == null)
            return;

        // Everything below touches views, so it is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final Button[] quarterPlayByPlayButtons = {
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_1),
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_2),
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_3),
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_4),
                        (Button) findViewById(R.id.liveticker_details_subbuttons_2_5)
                };

                final Button homeTeam = (Button) findViewById(R.id.liveticker_details_sectionButton4);
                final Button guestTeam = (Button) findViewById(R.id.liveticker_details_sectionButton5);

                for (int i = 0; i < 5; i++) {
                    quarterPlayByPlayButtons[i].setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            switchPlayByPlayQuarter(v);
                        }
                    });
                }

                // showData reads this array by position, so this order must not change.
                final View[] views = {
                        quarterPlayByPlayButtons[0],
                        quarterPlayByPlayButtons[1],
                        quarterPlayByPlayButtons[2],
                        quarterPlayByPlayButtons[3],
                        quarterPlayByPlayButtons[4],
                        homeTeam, guestTeam,
                        findViewById(R.id.bubbleChartView)};

                // register event handler for the buttons to select the team of which the shot chart is shown
                homeTeam.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((BubbleChart) views[7]).highlightValues(new Highlight[0]);
                        // The highlight cleared above lets showData select the first shot of the
                        // newly chosen team.
                        playersSectionHome = true;
                        showData(views);
                    }
                });

                guestTeam.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((BubbleChart) views[7]).highlightValues(new Highlight[0]);
                        playersSectionHome = false;
                        showData(views);
                    }
                });

                // First draw, with whichever team playersSectionHome currently names.
                showData(views);
            }
        });
    }

    @Override
    protected void init()
    {
        super.init();

        // Each shot entry carries its PlayByPlayAction as data. The placeholder entry carries
        // none, so tapping it passes null, which showDetailDataForAction ignores.
        ShotChart chart = (ShotChart) findViewById(R.id.bubbleChartView);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            // called, if a shot of the shot chart is clicked/tapped
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
                showDetailDataForAction((PlayByPlayAction) e.getData());
            }

            @Override
            public void onNothingSelected()
            {
            }
        });
    }

    // set the details of an action with the image of the player, the action
    // text and the score after this action
    public void showDetailDataForAction(final PlayByPlayAction action)
    {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final ShotChart chart = (ShotChart) findViewById(R.id.bubbleChartView);

                // A null action leaves the panel exactly as it was.
                if (action != null) {
                    LinearLayout playerImageLayout = (LinearLayout) findViewById(R.id.actionDetail);

                    ImageView playerImageView = (ImageView) findViewById(R.id.playerImage);
                    // The image URL is put in the view's tag before DownloadImageTask runs on the
                    // view; without player1 the dummy image is shown.
                    if (action.player1 != null) {
                        playerImageView.setTag(ApplicationSettings.getPlayerImageURL(action.player1.id));
                        new DownloadImageTask().saveExecuteParallel(playerImageView);
                    }
                    else {
                        playerImageView.setImageResource(R.drawable.player_dummy);
                    }

                    TextView actionTextView = (TextView) findViewById(R.id.actionText);
                    actionTextView.setText(action.getActionText(null));
                    actionTextView.setVisibility(View.VISIBLE);

                    TextView actionTimeView = (TextView) findViewById(R.id.actionTime);
                    actionTimeView.setText(action.time);
                    actionTimeView.setVisibility(View.VISIBLE);

                    TextView resultTextView = (TextView) findViewById(R.id.result);
                    resultTextView.setVisibility(View.VISIBLE);
                    // The score is the one stored on the action, or the one showData filled in for
                    // actions that had none.
                    resultTextView.setText(action.scoreHome + " : " + action.scoreGuest);
                    if (action.result == ActionResultCode.SUCCESS)
                        resultTextView.setTextColor(getResources().getColor(R.color.CD_TEXTCOLOR_HIGHLIGHTED));
                    else
                        resultTextView.setTextColor(getResources().getColor(R.color.CD_TEXTCOLOR));

                    // In landscape the panel can be too short. Views are dropped in order: all
                    // three texts if the result does not fit, then time and text, then only the
                    // text. They were set visible above, so each call starts from a fully shown
                    // panel.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (playerImageLayout != null) {
                            // set dummy picture to get the height of the player picture even the layout should be invisible now
                            playerImageView.setImageResource(R.drawable.player_dummy);

                            // measure(0, 0) passes an unspecified spec, so each view reports its
                            // natural size.
                            playerImageLayout.measure(0, 0);
                            resultTextView.measure(0, 0);
                            actionTextView.measure(0, 0);
                            actionTimeView.measure(0, 0);
                            playerImageView.measure(0, 0);

                            int height = playerImageView.getMeasuredHeight();
                            int resultHeight = resultTextView.getMeasuredHeight();
                            int actionTimeHeight = actionTimeView.getMeasuredHeight();

                            // Example: layout 300 px, image 200 px, top padding 10 px gives 90 px.
                            // With a 40 px result, 50 px remain; a 30 px time leaves 20 px, so an
                            // action text of 35 px is hidden.
                            int availableHeight = (playerImageLayout.getMeasuredHeight() - height) - getResources().getDimensionPixelSize(R.dimen.table_padding_top);
                            if (availableHeight < resultHeight) {
                                resultTextView.setVisibility(View.GONE);
                                actionTimeView.setVisibility(View.GONE);
                                actionTextView.setVisibility(View.GONE);
                            }
                            else {
                                int remainingHeight = availableHeight - resultHeight;
                                if (remainingHeight < actionTimeHeight) {
                                    actionTimeView.setVisibility(View.GONE);
                                    actionTextView.setVisibility(View.GONE);
                                }
                                else if (remainingHeight - actionTimeHeight < actionTextView.getMeasuredHeight()) {
                                    actionTextView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showData(View... views)
    {
        if (getActivity() == null)
            return;

        // Indices 5, 6, 0 to 4 and 7 follow the array built in refresh.
        final Button homeTeam = (Button) views[5];
        final Button guestTeam = (Button) views[6];
        final Button[] quarterButtons = {(Button) views[0], (Button) views[1], (Button) views[2], (Button) views[3], (Button) views[4]};

        GameDetails game = ((LivetickerActivity) getActivity()).getGame();
        // Without a game only the team names from the activity are shown and the chart is left
        // untouched.
        if (game == null) {
            // no game exists, show dummy data instead
            homeTeam.setText(((LivetickerActivity) getActivity()).homeTeamName);
            guestTeam.setText(((LivetickerActivity) getActivity()).guestTeamName);
            return;
        }

        homeTeam.setText(game.home.name);
        guestTeam.setText(game.guest.name);

        if (playersSectionHome) {
            homeTeam.setTextColor(getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON_TEXT_HIGHLIGHTED));
            guestTeam.setTextColor(getResources().getColor(R.color.White));
        }
        else {
            homeTeam.setTextColor(getResources().getColor(R.color.White));
            guestTeam.setTextColor(getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON_TEXT_HIGHLIGHTED));
        }

        // by default, show play by play of the actual/current quarter
        if (playByPlaySelectedQuarter == null || !userSwitchedQuarter)
            playByPlaySelectedQuarter = game.quarter;

        // This may be null for a quarter without statistics; the checks below then color no
        // quarter button and add no shots.
        StatisticsPeriode playByPlayPeriode = game.getStatisticsPeriode(playByPlaySelectedQuarter);

        // play by play buttons are highlighted, if the related quarter is active (this allows to show the quarter that way if shown play by play or stats data)
        for (int i = 0; i < 5; i++) {
            // A quarter button is matched by comparing its label with the period name.
            final Button quarterButton = quarterButtons[i];
            if (playByPlayPeriode != null && playByPlayPeriode.periodeName.equals(quarterButton.getText().toString()))
                quarterButton.setTextColor(getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON_TEXT_HIGHLIGHTED));
            else
                quarterButton.setTextColor(getResources().getColor(R.color.White));
        }

        final ShotChart chart = (ShotChart) views[7];

        // The chart is reconfigured and gets a new ShotChartRenderer on every call, so the
        // highlight circle drawing is always in place.
        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);
        chart.setNoDataText("");
        chart.getPaint(Chart.PAINT_INFO).setColor(getResources().getColor(R.color.CD_TEXTCOLOR));
        chart.getAxisLeft().setAxisMaximum(maxYValue);
        chart.setRenderer(new ShotChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));

        List<BubbleEntry> valsComp1 = new ArrayList<>();

        List<IBubbleDataSet> dataSets = new ArrayList<>();

        // Holds the highlight of the first shot in list order, or null if the period has none for
        // this team.
        Highlight whatchartFirstPoint = null;

        // placeholder entry at the maximum x value
        valsComp1.add(new BubbleEntry(280, -1, 0.1f));
        // The placeholder set sits at index 0, so shot sets start at index 1 and the set at index
        // 0 is not a ShotChartDataSet.
        dataSets.add(new BubbleDataSet(valsComp1, ""));

        // A new list keeps the placeholder set's list separate from the shot lists.
        valsComp1 = new ArrayList<>();

        // The running score starts from the first scored action of the period, or from the game
        // score.
        String[] scores = getHighestScore(playByPlayPeriode, game);
        String scoreHome = scores[0];
        String scoreGuest = scores[1];

        // process all actions and add just shots to the data set
        if (playByPlayPeriode != null && playByPlayPeriode.actions != null && !playByPlayPeriode.actions.isEmpty()) {
            for (PlayByPlayAction action : playByPlayPeriode.actions) {
                try {
                    // Actions without a team are skipped and keep whatever score fields they had.
                    if (action.team == null)
                        continue;

                    // calcBackScore removes this action's points, and the result is written to
                    // later actions without a score. Example: a home P3 at 50:48 gives 47:48.
                    if (action.scoreHome != null && action.scoreGuest != null && !action.scoreHome.isEmpty() && !action.scoreGuest.isEmpty()) {
                        scores = calcBackScore(action);
                        scoreHome = scores[0];
                        scoreGuest = scores[1];
                    }
                    else {
                        // the action has no score, so set the current score
                        action.scoreHome = scoreHome;
                        action.scoreGuest = scoreGuest;
                    }

                    // Teams are compared by reference with game.home and game.guest.
                    if ((action.actionCode == ActionCode.P2 || action.actionCode == ActionCode.P3) &&
                            ((action.team == game.home && playersSectionHome) || (action.team == game.guest && playersSectionHome == false))) {
                        // mirror the x position of the shot
                        int posX = maxXValue - Integer.parseInt(action.throwPositionX);

                        valsComp1.add(new BubbleEntry(posX, Float.parseFloat(action.throwPositionY), 10, action));
                        // Each shot gets its own single-entry set, so its data set index
                        // identifies the shot for highlighting and for the cast further down.
                        ShotChartDataSet set = new ShotChartDataSet(valsComp1, action);

                        dataSets.add(set);
                        valsComp1 = new ArrayList<>();

                        if (whatchartFirstPoint == null)
                            whatchartFirstPoint = new Highlight(posX, Float.parseFloat(action.throwPositionY), dataSets.indexOf(set));
                    }
                } catch (Exception e) {
                    // A parse failure or other error skips only this action; the loop continues
                    // with the next.
                    Log.e("Liveticker", "exception in processing action for ShotChart");
                }
            }
        }

        BubbleData dataSet = new BubbleData(dataSets);
        chart.setData(dataSet);

        // if nothing is highlighted yet, highlight the first shot and show its details
        if (dataSet.getDataSetCount() > 0 && (chart.getHighlighted() == null || chart.getHighlighted().length == 0)) {
            // An existing highlight is kept, so a refresh does not move the selection.
            if (whatchartFirstPoint != null) {
                chart.highlightValue(whatchartFirstPoint);
                // The index comes from a shot set, so the cast to ShotChartDataSet holds.
                showDetailDataForAction(((ShotChartDataSet) dataSet.getDataSetByIndex(whatchartFirstPoint.getDataSetIndex())).action);
            }
        }

        chart.notifyDataSetChanged();
        // animateY with zero duration redraws the new data at once.
        chart.animateY(0);
    }

    /**
     * Starts from "0" : "0" and takes the game score when the home score is set. The first action
     * in the period with both scores non-empty then overrides it. Example: game 80:75, first
     * scored action 78:75 gives 78:75.
     */
    private String[] getHighestScore(StatisticsPeriode statisticsPeriode, GameDetails game)
    {
        String scoreHome = "0";
        String scoreGuest = "0";

        if (game != null && game.home != null && game.home.score != null && !game.home.score.isEmpty()) {
            scoreHome = game.home.score;
            scoreGuest = game.guest.score;
        }

        if (statisticsPeriode != null) {
            // take the score of the first action that has one
            for (PlayByPlayAction action : statisticsPeriode.actions) {
                if (action.scoreHome != null && !action.scoreHome.isEmpty() && action.scoreGuest != null && !action.scoreGuest.isEmpty()) {
                    scoreHome = action.scoreHome;
                    scoreGuest = action.scoreGuest;
                    break;
                }
            }
        }

        return new String[]{scoreHome, scoreGuest};
    }

    /**
     * Undoes the action's points for the action's team: 2 for P2, 3 for P3 and 1 for any other
     * code. Example: guest free throw at 60:61 gives 60:60. A non-numeric score throws
     * NumberFormatException, which the loop in showData catches.
     */
    private String[] calcBackScore(PlayByPlayAction action)
    {
        String scoreHome = action.scoreHome;
        String scoreGuest = action.scoreGuest;

        // The side is chosen by the team's isHomeTeam flag, not by comparing with game.home.
        if (action.team.isHomeTeam) {
            if (action.actionCode == ActionCode.P2)
                scoreHome = String.valueOf(Integer.parseInt(scoreHome) - 2);
            else if (action.actionCode == ActionCode.P3)
                scoreHome = String.valueOf(Integer.parseInt(scoreHome) - 3);
            else
                scoreHome = String.valueOf(Integer.parseInt(scoreHome) - 1);
        }
        else {
            if (action.actionCode == ActionCode.P2)
                scoreGuest = String.valueOf(Integer.parseInt(scoreGuest) - 2);
            else if (action.actionCode == ActionCode.P3)
                scoreGuest = String.valueOf(Integer.parseInt(scoreGuest) - 3);
            else
                scoreGuest = String.valueOf(Integer.parseInt(scoreGuest) - 1);
        }

        return new String[]{scoreHome, scoreGuest};
    }

    @Override
    protected int getContentView()
    {
        return R.layout.liveticker_shotchart;
    }
}
