/*
 * Draws the score progression of the game held by the hosting LivetickerActivity as a line chart,
 * with two views that a toggle button switches between: both teams' running scores, or two filled
 * series built from each entry's home and guest lead. refresh() hands the looked-up views to
 * showData() on the UI thread. showData() builds both LineData sets, the quarter markers and the
 * selection listener, and stores the data in fields so the toggle listener from init() can swap
 * them without rebuilding. getXValueForEntry() maps each quarter/clock pair to an elapsed-minute x
 * value.
 */
package de.sellebex.android.bbl.liveticker;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.ScoreListEntry;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameFlowFragment extends LivetickerFragment {

    LineChart lineChartView;
    /**
     * Running home and guest scores; null until showData() has found a non-empty score list.
     */
    private LineData lineData;
    /**
     * Filled series from getHomeLeading() and getGuestLeading(); set at the same time as lineData.
     */
    private LineData differenceData;
	/**
	 * Makes only the first successful showData() animate; later refreshes redraw with animateX(0).
	 */
	private boolean animationDone;
    TextView actionTimeLable;
    TextView resultLable;
    ImageButton toggleChart;

	/**
	 * Which of the two data sets is shown; flipped by the toggle button and read by showData() so
	 * a refresh keeps the current mode.
	 */
	private boolean isDifference;
	/**
	 * Smallest getGuestLeading() value seen so far, used as the left-axis floor in difference
	 * mode. It starts at 0, only ever decreases and is not reset between refreshes.
	 */
	private int mindiv = 0;

	@Override
	public void refresh() {
		if (getActivity() == null) {
			return;
		}
		// Chart and label updates must happen on the UI thread, so the view lookup and showData()
		// run there.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				View[] views = {
				    findViewById(R.id.lineChartView),
				    findViewById(R.id.actionTime),
				    findViewById(R.id.result),
					findViewById(R.id.toggleChart)};
				showData(views);
			}
		});
	}

	@Override
	protected void init() {
	  super.init();
		toggleChart = (ImageButton) findViewById(R.id.toggleChart);
		lineChartView = (LineChart) findViewById(R.id.lineChartView);
		toggleChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDifference = !isDifference;

				// In difference mode the axis floor is one below mindiv, so a mindiv of -8 gives
				// -9; the line view instead pins the floor at 0.
				if (isDifference) {
                    if(differenceData != null) {
                        lineChartView.setData(differenceData);
                    }
					lineChartView.getAxisLeft().resetAxisMaximum();
					lineChartView.getAxisLeft().setAxisMinimum(mindiv - 1);
					toggleChart.setImageResource(R.drawable.game_flow_lines);
				} else {
                    if(lineData != null) {
                        lineChartView.setData(lineData);
                    }
					lineChartView.getAxisLeft().setAxisMinimum(0);
					toggleChart.setImageResource(R.drawable.game_flow_filled);
				}
				lineChartView.notifyDataSetChanged();

                // Animation length grows with the number of points: fewer than 5 gives 500 ms, 5
                // to 9 gives 1000 ms, 10 or more gives 2000 ms. Any exception here, including
                // lineData still being null before the first showData(), is logged and not
                // rethrown.
                try {
                    if(lineData.getEntryCount() < 5) {
                        lineChartView.animateX(500);
                    } else if(lineData.getEntryCount() < 10) {
                        lineChartView.animateX(1000);
                    } else {
                        lineChartView.animateX(2000);
                    }
                } catch(Exception e) {
                    Log.e("sellebex-common",
                            "failed to init GameFlowFragment " + e.getMessage());
                }
            }
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.liveticker_gameflow;
	}

	@Override
	public CharSequence getPageTitle() {
		return BBLApplication.res.getString(R.string.game_flow);
	}

	@Override
	public void showData(View... views) {
		if (getActivity() == null) {
			return;
		}

		// The views are expected in the order refresh() passes them: chart, time label, score
		// label, toggle button.
		lineChartView = (LineChart) views[0];
		actionTimeLable = (TextView) views[1];
		resultLable = (TextView) views[2];
		toggleChart = (ImageButton) views[3];

		final List<LimitLine> quarterLines = new ArrayList<LimitLine>();
		String lastQuarter = "";

		lineChartView.setNoDataText("");
        lineChartView.getPaint(Chart.PAINT_INFO)
            .setColor(getResources().getColor(R.color.CD_TEXTCOLOR));
        lineChartView.setScaleEnabled(false);
        lineChartView.setDragEnabled(false);

		if (!isDifference) {
			lineChartView.getAxisLeft().setAxisMinimum(0);
			toggleChart.setImageResource(R.drawable.game_flow_filled);
		} else {
			toggleChart.setImageResource(R.drawable.game_flow_lines);
		}
		lineChartView.getAxisLeft().setDrawGridLines(false);
		lineChartView.getAxisLeft().setDrawLabels(true);
		lineChartView.getAxisRight().setDrawGridLines(false);
		lineChartView.getAxisRight().setDrawLabels(false);
		lineChartView.getAxisRight().setDrawAxisLine(false);
		lineChartView.getXAxis().setDrawGridLines(false);
		lineChartView.getXAxis().setDrawLabels(false);
		lineChartView.getXAxis().setDrawAxisLine(false);
        // Axis labels show magnitudes only, so -6 is printed as "6" and the negative side of the
        // difference chart reads as a positive lead.
        lineChartView.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value < 0) {
                    return String.format(Locale.getDefault(), "%d", ((long)value)*-1);
                } else {
                    return String.format(Locale.getDefault(), "%d", (long)value);
                }
            }
        });
        lineChartView.getDescription().setEnabled(false);

		LimitLine zero = new LimitLine(0, "");
		zero.setLineColor(getResources().getColor(R.color.CD_COLOR_FIVE));
		zero.setLineWidth(1);
		lineChartView.getAxisLeft().addLimitLine(zero);

		// Quarter markers are rebuilt from scratch on each call.
		lineChartView.getXAxis().removeAllLimitLines();

		// The labels go back to the start text and "0 : 0" only when no point is highlighted, so a
		// selection the user has made survives a refresh.
		if (!(lineChartView.getHighlighted() != null && lineChartView
				.getHighlighted().length != 0)) {
			actionTimeLable.setText(R.string.PlayByPlayActionCode_START);
			resultLable.setText("0 : 0");
		}

		GameDetails game = ((LivetickerActivity) getActivity()).getGame();
		if (game == null || game.scoreList.size() == 0) {
			return;
		}

		List<ScoreListEntry> scoreListEntries = new ArrayList<ScoreListEntry>();

		// Synthetic 0:0 entry at the start of Q1, so every line begins at the origin score before
		// the first real scoring entry.
		ScoreListEntry scoreListZero = new ScoreListEntry();
		scoreListZero.guestScore = 0;
		scoreListZero.homeScore = 0;
		scoreListZero.time = "10:00";
		scoreListZero.quarter = "Q1";
		scoreListZero.team = game.home;

		scoreListEntries.add(scoreListZero);
		scoreListEntries.addAll(game.scoreList);

		List<Entry> valsHome = new ArrayList<Entry>();
		List<Entry> valsGuest = new ArrayList<Entry>();
		List<Entry> valsDif = new ArrayList<Entry>();
		List<Entry> valsDifOpponent = new ArrayList<Entry>();

		for (int i = 0; i < scoreListEntries.size(); i++) {
			float calcX = getXValueForEntry(scoreListEntries.get(i));
			// Each entry carries its ScoreListEntry as payload, which the selection listener reads
			// back.
			valsHome.add(new Entry(calcX, scoreListEntries.get(i).homeScore, scoreListEntries.get(i)));
			valsGuest.add(new Entry(calcX, scoreListEntries.get(i).guestScore, scoreListEntries.get(i)));
			valsDif.add(new Entry(calcX, scoreListEntries.get(i).getHomeLeading(), scoreListEntries.get(i)));
			valsDifOpponent.add(new Entry(calcX,
					scoreListEntries.get(i).getGuestLeading(), scoreListEntries.get(i)));
			// Tracks the lowest guest-lead value for the axis floor used in difference mode.
			if (scoreListEntries.get(i).getGuestLeading() < mindiv) {
				mindiv = scoreListEntries.get(i).getGuestLeading();
			}
			// A new quarter name starts a vertical marker at that period's start: 10:00 for "Q"
			// periods and 5:00 for others. For example, the first "Q2" entry puts a "Q2" line at x
			// = 11.
			if (!lastQuarter.equals(scoreListEntries.get(i).quarter)) {
				ScoreListEntry scoreListEntry = new ScoreListEntry();
				scoreListEntry.time = scoreListEntries.get(i).quarter.startsWith("Q") ? "10:00" : "5:00";
				scoreListEntry.quarter = scoreListEntries.get(i).quarter;
				float x = getXValueForEntry(scoreListEntry);
				LimitLine quarterLine = new LimitLine(x, scoreListEntries.get(i).quarter);
				quarterLine.setLineColor(getResources().getColor(R.color.CD_COLOR_FIVE));
				quarterLine.setLineWidth(1);
                quarterLine.setTextSize (10);
				lastQuarter = scoreListEntries.get(i).quarter;
				quarterLines.add(quarterLine);
			}
		}

		LineDataSet setHome = new LineDataSet(valsHome, game.home.name);
		LineDataSet setGuest = new LineDataSet(valsGuest, game.guest.name);
		LineDataSet setDif = new LineDataSet(valsDif, game.home.name);
		LineDataSet setOp = new LineDataSet(valsDifOpponent, game.guest.name);

		ConfigurationManager config = ConfigurationManager.getInstance();

		// Team colours come from configuration keys "teamcolor_" plus the team id, with grey
		// defaults; Color.parseColor throws on a value it cannot parse.
		int homeColor = Color.parseColor(config
				.getStringValue("teamcolor_" + game.home.id, "#808080"));
		int guestColor = Color.parseColor(config
				.getStringValue("teamcolor_" + game.guest.id, "#aaaaaa"));

		setHome.setColor(homeColor);
		setDif.setColor(homeColor);
		setDif.setFillColor(homeColor);
		setGuest.setColor(guestColor);
		setOp.setColor(guestColor);
		setOp.setFillColor(guestColor);

		setHome.setDrawCircles(false);
		setGuest.setDrawCircles(false);
		setDif.setDrawFilled(true);
		setDif.setDrawCircles(false);
		setOp.setDrawFilled(true);
		setOp.setDrawCircles(false);

		lineData = new LineData(setHome);
		lineData.addDataSet(setGuest);
        lineData.setDrawValues(false);

		differenceData = new LineData(setDif);
		differenceData.addDataSet(setOp);
        differenceData.setDrawValues(false);

		// Only the active mode's data is attached; the other set stays in its field for the
		// toggle.
		if(isDifference) {
            lineChartView.getAxisLeft().setAxisMinimum(mindiv - 1);
            lineChartView.setData(differenceData);
        } else {
            lineChartView.setData(lineData);
        }

		lineChartView.getXAxis().removeAllLimitLines();

		for (LimitLine quarterLine : quarterLines) {
            lineChartView.getXAxis().addLimitLine(quarterLine);
		}

        lineChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Tapping a point shows that entry's quarter and clock (for example "Q3 - 4:12")
                // and its score.
                if (e.getData() != null && e.getData() instanceof ScoreListEntry) {
                    ScoreListEntry entry = (ScoreListEntry) e.getData();
                    String txtActionTime = entry.quarter + " - " + entry.time;
                    String result = entry.homeScore + " : " + entry.guestScore;

                    actionTimeLable.setText(txtActionTime);
                    resultLable.setText(result);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
		lineChartView.notifyDataSetChanged();

		// animationDone is set before animating, so a failed animation is not retried on the next
		// refresh.
		if (!animationDone) {
			animationDone = true;
			try {
				if (lineData.getEntryCount() < 5) {
					lineChartView.animateX(500);
				} else if (lineData.getEntryCount() < 10) {
					lineChartView.animateX(1000);
				} else {
                    lineChartView.animateX(2000);
                }
			} catch (Exception e) {
				Log.e("sellebex-common",
						"failed to animate lineData " + e.getMessage());
			}
		} else {
			lineChartView.animateX(0);
		}
	}

	// game minute of the entry: quarters are 10 minutes, overtimes 5 minutes after minute 40
	float getXValueForEntry(ScoreListEntry entry) {
		// The period number is the last character of the quarter name, so "Q3" gives 3; the name
		// must end in a digit and the time must be "m:ss", otherwise parseInt throws.
		int qNumber = Integer.parseInt(entry.quarter.substring(entry.quarter
				.length() - 1));
		boolean isOT = !entry.quarter.startsWith("Q");
		// Quarters are 10 minutes each from 0; periods not starting with "Q" are 5 minutes each
		// after minute 40.
		float xValue = isOT ? (qNumber - 1) * 5F + 40F : (qNumber - 1) * 10F;
		int min = Integer.parseInt(entry.time.split(":")[0]);
		int sec = Integer.parseInt(entry.time.split(":")[1]);

		// The clock counts down, so the elapsed whole minutes are the period length minus the
		// minutes shown.
		xValue = xValue + (float) (!isOT ? 10 - min
				: 5 - min);

		// Seconds add (1 - sec/60). Q1 10:00 gives 0 + 0 + 1 = 1, Q1 9:30 gives 0 + 1 + 0.5 = 1.5,
		// and Q2 10:00 gives 10 + 0 + 1 = 11, so every x carries a constant offset of 1.
		xValue = (float) (xValue + (1 - (double) sec / (double) 60));

		return xValue;
	}
}
