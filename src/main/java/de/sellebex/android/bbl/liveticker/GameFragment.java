/*
 * Fills two tables with the box score of the game held by the activity: a per-quarter points
 * table, and a table of team statistics with a colour bar under each row comparing home and guest.
 * refresh() looks up both TableLayouts on the UI thread and passes them to showData(). showData()
 * reads the team colours into fields and clears each table once. It then calls buildQuaterTable()
 * once and buildTeamTableSimple() twice, and both append rows to the second table. The colour
 * fields must be set before buildTeamTableSimple() runs, because the bars use them.
 */
package de.sellebex.android.bbl.liveticker;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.utils.ConfigurationManager;

public class GameFragment extends LivetickerFragment {
	/**
	 * Team colours used for the statistic bars; filled by showData() from configuration, with grey
	 * defaults.
	 */
	int homeColor = 0;
	int guestColor = 0;

	@Override
	protected void init() {

	}

	@Override
	public void refresh() {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View[] views = {
					findViewById(R.id.liveticker_details_table1),
					findViewById(R.id.liveticker_details_table2)};
				showData(views);
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.liveticker_game;
	}

	@Override
	public CharSequence getPageTitle() {
		return BBLApplication.res.getString(R.string.game);
	}

	@Override
	public void showData(View... views) {
		if (getActivity() == null) {
			return;
		}

		TableLayout table1ticker = (TableLayout) views[0];
		TableLayout table2ticker = (TableLayout) views[1];

		// Returns without drawing when no game is loaded yet, leaving the tables as they were.
		GameDetails game = ((LivetickerActivityInterface) getActivity())
				.getGame();

		if (game == null) {
			return;
		}

		ConfigurationManager config = ConfigurationManager
				.getInstance();

		homeColor = Color.parseColor(config
				.getStringValue("teamcolor_" + game.home.id, "#808080"));
		guestColor = Color.parseColor(config
				.getStringValue("teamcolor_" + game.guest.id, "#aaaaaa"));

		table1ticker.removeAllViews();
		// Each row's first element (empty for the header, else the team id) is skipped by
		// buildQuaterTable(), which starts at column 1; game.quarter selects the header cell to
		// highlight.
		buildQuaterTable(new String[][] {
				{"",
						getString(R.string.points).toUpperCase(), "Q1",
						"Q2", "Q3", "Q4", "OT"},
				{game.home.id,
						game.home.teamcode, game.home.resultQ1,
						game.home.resultQ2, game.home.resultQ3,
						game.home.resultQ4, game.home.resultQOT},
				{game.guest.id,
						game.guest.teamcode, game.guest.resultQ1,
						game.guest.resultQ2, game.guest.resultQ3,
						game.guest.resultQ4, game.guest.resultQOT} },
				table1ticker, game.quarter);

		table2ticker.removeAllViews();
		// Shooting rows use seven columns: home percent and sign, home shot text, label, guest
		// shot text, guest percent and sign.
		buildTeamTableSimple(new String[][] {
				{game.home.twopointer.percent,
						game.home.twopointer.getPercentSign(),
						game.home.twopointer.toString(),
						getString(R.string.two_points).toUpperCase(),
						game.guest.twopointer.toString(),
						game.guest.twopointer.percent,
						game.guest.twopointer.getPercentSign()},
				{
						game.home.threepointer.percent,
						game.home.threepointer.getPercentSign(),
						game.home.threepointer.toString(),
						getString(R.string.tree_points).toUpperCase(),
						game.guest.threepointer.toString(),
						game.guest.threepointer.percent,
						game.guest.threepointer.getPercentSign()},
				{
						game.home.freethrow.percent,
						game.home.freethrow.getPercentSign(),
						game.home.freethrow.toString(),
						getString(R.string.freethrows).toUpperCase(),
					 	game.guest.freethrow.toString(),
						game.guest.freethrow.percent,
						game.guest.freethrow.getPercentSign()} },
				table2ticker, false);

		// This call appends to table2ticker without clearing it, so these five-column rows follow
		// the shooting rows.
		buildTeamTableSimple(new String[][] {
						{game.home.defensiveRebounds, "",
						getString(R.string.def_rebounds).toUpperCase(),
						game.guest.defensiveRebounds, ""},
				{game.home.offensiveRebounds, "",
						getString(R.string.off_rebounds).toUpperCase(),
						game.guest.offensiveRebounds, ""},
				{game.home.steals, "",
						getString(R.string.steals).toUpperCase(),
						game.guest.steals, ""},
				{game.home.turnovers, "",
						getString(R.string.turnovers).toUpperCase(),
						game.guest.turnovers, ""},
				{game.home.fouls, "",
						getString(R.string.fouls).toUpperCase(),
						game.guest.fouls, ""},
				{game.home.highestLeading, "",
						getString(R.string.highest_leading).toUpperCase(),
						game.guest.highestLeading, ""},
				{game.home.bestRun, "",
						getString(R.string.best_run).toUpperCase(),
						game.guest.bestRun, ""} },
				table2ticker, true);
	}

	protected void buildQuaterTable(String[][] results, TableLayout table, String quater) {
		// Row 0 is the header; rows 1 and 2 are home and guest.
		for (int zeile = 0; zeile < results.length; zeile++) {
			String[] zeileresults = results[zeile];
			TableRow tableResultsRow = makeTableRow();

			for (int i = 1; i < zeileresults.length; i++) {

				TextView labelResultsText = buildTextView(zeileresults[i]);

				TableRow.LayoutParams lp = new TableRow.LayoutParams();

				// The header cell matching the current quarter is highlighted; a quarter starting
				// with "X" highlights the "OT" column instead.
				if (zeile == 0) {
					// header
					if(quater != null && !"".equals(quater) &&
                        (quater.equals(zeileresults[i]) ||
                            (quater.startsWith("X") && "OT".equals(zeileresults[i])))
                    ) {
						labelResultsText.setTextColor(getResources().getColor(R.color.CD_COLOR_FIRST));
					} else {
						labelResultsText.setTextColor(getResources().getColor(R.color.White));
					}
				} else {
					labelResultsText.setTextColor(getResources().getColor(R.color.Gray));
				}

				// The team code column spans two cells, gets the left padding and is cut to one
				// line with an ellipsis.
				if (i == 1) {
					lp.span = 2;
					lp.setMargins(tableResultsRow.getResources().getDimensionPixelSize(R.dimen.padding_left), 0, 0, 0);
					labelResultsText.setGravity(Gravity.START);
					labelResultsText.setSingleLine(true);
					labelResultsText.setEllipsize(TextUtils.TruncateAt.END);
				}
				if (i == zeileresults.length - 1) {
					lp.setMargins(0, 0, tableResultsRow.getResources().getDimensionPixelSize(R.dimen.padding_right), 0);
				}

				// Each score cell is compared with the other team's cell in the same column (row 1
				// against row 2, row 2 against row 1), and gets the emphasis colour when
				// compareIntegerResults() returns true.
				if (i > 1 && zeile > 0) {
					// we are in value rows of score
					int compare = zeile == 1 ? 2 : 1;
					if(compareIntegerResults(results[zeile][i], results[compare][i])) {
						labelResultsText.setTextColor(getResources().getColor(R.color.CD_TEXTCOLOR));
					}
				}

				labelResultsText.setLayoutParams(lp);
				tableResultsRow.addView(labelResultsText);
			}

			if (zeile==0) {
				tableResultsRow.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON)); // SectionButton
			} else {
				tableResultsRow.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_SEVEN));
			}
			table.addView(tableResultsRow);
			// A 1-pixel separator view follows every row, including the header.
			View line = new View(getActivity());
			line.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
			table.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
		}
	}

	protected void buildTeamTableSimple(String[][] results, TableLayout table, boolean border) {
		// Seven-column layout for shooting rows (border false) or five columns for the others
		// (border true); row arrays must have exactly these lengths or the span and gravity
		// lookups go out of bounds.
		int[] spans = !border ? new int[] {2, 2, 2, 6, 2, 2, 2} : new int[] {2, 2, 10, 2, 2};
		int[] gravity = !border ? new int[] {Gravity.END, Gravity.START, Gravity.CENTER,
				Gravity.CENTER, Gravity.CENTER, Gravity.END, Gravity.START} :
			new int[] {Gravity.END, Gravity.START, Gravity.CENTER, Gravity.END, Gravity.START};

		for (String[] zeileresults : results) {

			TableRow tableResultsRow = makeTableRow();

			for (int i = 0; i < zeileresults.length; i++) {

				String value = zeileresults[i];
				// Only the columns holding the numbers (percent columns 0 and 5, or value columns
				// 0 and 3) pass through stringOrNull().
				if ((!border && (i == 0 || i == 5)) ||
						(border && (i == 0 || i == 3))) {
					value = stringOrNull(zeileresults[i]);
				}
				TextView scoreText = buildTextView(value);

				TableRow.LayoutParams lp = new TableRow.LayoutParams();
				lp.span = spans[i];
				scoreText.setGravity(gravity[i]);
				scoreText.setLayoutParams(lp);

				// Without border, columns 2 and 4 are the shot texts; with border, column 4 is the
				// empty trailing cell.
				if ((!border && i==2) || (i==4)) {
					scoreText.setTextColor(getResources().getColor(R.color.CD_COLOR_GAME_RESULT_TEXTCOLOR_HIGHLIGHTED));
					scoreText.setTextSize(2, 12);
				}
				if ((i==1) || (i==6)) {
					scoreText.setPadding(4, 0, 0, 0);
				}
				tableResultsRow.addView(scoreText);
			}
			table.addView(tableResultsRow);

			// do an graphical bar
			LinearLayout barResultsRow = new LinearLayout(getContext());
			barResultsRow.setOrientation(LinearLayout.HORIZONTAL);
			// The weight sum of 1010 is split into two 500 halves around a 10-wide gap. Each
			// side's spacer plus its bar always adds up to 500, so both bars grow outward from the
			// centre.
			barResultsRow.setWeightSum(1010);

			int homeValue = 0, guestValue = 0;
			// Bar values come from the value columns, or for shooting rows from the text before
			// the first "/"; parseInt throws if that text is not an integer.
			if (border) {
				homeValue = Integer.parseInt(stringOrNull(zeileresults[0]));
				guestValue = Integer.parseInt(stringOrNull(zeileresults[3]));
			} else {
				// cleanup value
				String[] tmp = zeileresults[2].split("/");
				homeValue = Integer.parseInt(tmp[0]);
				tmp = zeileresults[4].split("/");
				guestValue = Integer.parseInt(tmp[0]);
			}

			int sum = homeValue + guestValue;
			if (sum > 0) {
				// For home 30 and guest 20 (sum 50), homePercent is 300 and guestPercent is 200,
				// giving weights 200, 300, 10, 200 and 300.
				int homePercent = (int) ((double) homeValue / (double) sum * 500);
				int guestPercent = (int) ((double) guestValue / (double) sum * 500);

				barResultsRow.addView(new View(getContext()),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 500 - homePercent));
				View viewHome = new View(getContext());
				viewHome.setBackgroundColor(homeColor);
				barResultsRow.addView(viewHome,
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, homePercent));
				barResultsRow.addView(new View(getContext()),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 10));
				View viewGuest = new View(getContext());
				viewGuest.setBackgroundColor(guestColor);
				barResultsRow.addView(viewGuest,
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, guestPercent));
				barResultsRow.addView(new View(getContext()),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 500 - guestPercent));
			}

			// The 4-pixel bar row is added even when the sum is 0; it then has no children and
			// stays empty.
			table.addView(barResultsRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
		}
	}
}
