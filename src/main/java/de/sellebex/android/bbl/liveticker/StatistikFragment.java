/*
 * Builds the box-score tab of the live ticker: one table row per player of the selected team (home
 * or guest), with a separate header table. refresh, on the UI thread, finds the two team buttons
 * and the two tables, wires each button to switch playersSectionHome, and passes the four views in
 * a fixed order to showData. showData turns the game from the hosting activity into a String
 * matrix, with on-court players first. buildPlayerTable turns that matrix into TableRows, cutting
 * each row off once its column spans exceed the width limit.
 */
package de.sellebex.android.bbl.liveticker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.Player;
import de.sellebex.android.bbl.liveticker.data.TeamDetails;
import de.sellebex.android.bbl.liveticker.data.ThrowStats;
import de.sellebex.android.bbl.utils.TeamUtil;

import java.util.LinkedList;
import java.util.List;

public class StatistikFragment extends LivetickerFragment
{
	/**
	 * Selects which team's players showData lists; true (home) until the guest button is tapped,
	 * and kept across refreshes.
	 */
	boolean playersSectionHome = true;
	
	@Override
	protected int getContentView()
	{
		return R.layout.liveticker_statistik;
	}

	@Override
	protected void init()
	{

	}

	@Override
	public void refresh()
	{
		if (getActivity() == null)
			return;
		
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The array order here (home button, guest button, body table, header table) is
				// the order showData reads from views[0..3].
				final Button sectionButtonHome = (Button) findViewById(R.id.liveticker_details_sectionButton4);
				final Button sectionButtonGuest = (Button) findViewById(R.id.liveticker_details_sectionButton5);		
				final TableLayout table = (TableLayout) findViewById(R.id.liveticker_details_statistik_table);
				final TableLayout tableHead = (TableLayout) findViewById(R.id.liveticker_details_statistik_table_head);
				
				// Listeners are re-set on every refresh; they only flip the team flag and redraw
				// from the same four views.
				sectionButtonHome.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						playersSectionHome = true;
						StatistikFragment.this.showData(sectionButtonHome, sectionButtonGuest, table, tableHead);
					}
				});
				sectionButtonGuest.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						playersSectionHome = false;
						StatistikFragment.this.showData(sectionButtonHome, sectionButtonGuest, table, tableHead);
					}
				});
				// Draws the current team right away, without waiting for a tap.
				StatistikFragment.this.showData(sectionButtonHome, sectionButtonGuest, table, tableHead);
			}
		});
	}

	@Override
	public CharSequence getPageTitle()
	{
		return BBLApplication.res.getString(R.string.statistic);
	}

	@Override
	public void showData(View... views)
	{
		// Skips drawing once the fragment is detached, since the activity supplies both the game
		// and the team names.
		if (getActivity() == null)
			return;

		Button sectionButtonHome = (Button) views[0]; 
		Button sectionButtonGuest = (Button) views[1];

		TableLayout table = (TableLayout) views[2];
		TableLayout tableHead = (TableLayout) views[3];
		
		GameDetails gameDetails = ((LivetickerActivityInterface) getActivity()).getGame();
		
		// Both tables are cleared before the null check, so a missing game leaves them empty and
		// the buttons show only the team names from the activity.
		table.removeAllViews();
		tableHead.removeAllViews();
		
		if (gameDetails == null)
		{
			sectionButtonHome.setText(((LivetickerActivityInterface) getActivity()).getHomeTeamName());
			sectionButtonGuest.setText(((LivetickerActivityInterface) getActivity()).getGuestTeamName());
			return;
		}
		
		sectionButtonHome.setText(gameDetails.home.name);
		sectionButtonGuest.setText(gameDetails.guest.name);
		
		// The selected team's button gets the highlight colour and the other is reset to white.
		if (playersSectionHome)
		{
			sectionButtonHome.setTextColor(getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON_TEXT_HIGHLIGHTED));
			sectionButtonGuest.setTextColor(getResources().getColor(R.color.White));
		}
		else
		{
			sectionButtonHome.setTextColor(getResources().getColor(R.color.White));
			sectionButtonGuest.setTextColor(getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON_TEXT_HIGHLIGHTED));
		}
		
		// One row per player plus row 0 for the column headers.
		int playerSize = (playersSectionHome ? gameDetails.home.players.size() : gameDetails.guest.players.size()) + 1;
		
		TeamDetails teamDetails = gameDetails.home;
		if (!playersSectionHome)
			teamDetails = gameDetails.guest;

		// Column layout: 0 = player id (kept for the click handler, never drawn), 1 = shirt
		// number, 2 = "last, first", 3–10 = counting stats, 11 = combined field goals, 12–14 =
		// free throws, two- and three-pointers.
		String[][] data = new String[playerSize][15];
		data[0] = new String[] { "", "", getString(R.string.name), getString(R.string.min), getString(R.string.pt), getString(R.string.reb), getString(R.string.as), getString(R.string.to), getString(R.string.pf), getString(R.string.bl), getString(R.string.st), getString(R.string.fg), getString(R.string.ft), getString(R.string.p2), getString(R.string.p3) };

		List<String[]> non = new LinkedList<String[]>();
		
		int count = 1;
		
		for (final Player player : teamDetails.players)
		{
			String[] datarow = new String[15];
			datarow[0] = player.id;
			datarow[1] = player.num;
			datarow[2] = player.lastname + ", " + player.firstname;
			datarow[3] = player.time;
			datarow[4] = player.score;
			datarow[5] = player.rebounds;
			datarow[6] = player.assists;
			datarow[7] = player.turnovers;
			datarow[8] = player.fouls;
			datarow[9] = player.blocks;
			datarow[10] = player.steals;

			// Feldwurfquote berechnen
			datarow[11] = ThrowStats.addUp(new ThrowStats[] { player.twopointer, player.threepointer }).toString();

			datarow[12] = player.freethrow.toString();
			datarow[13] = player.twopointer.toString();
			datarow[14] = player.threepointer.toString();

			// Playing players fill rows in roster order; the rest are held back so they can be
			// appended after them.
			if (player.playing)
			{
				data[count] = datarow;
				count++;
			}
			else
			{
				non.add(datarow);
			}
		}

		// True only when exactly five players are marked playing (count ends at 6), e.g. 5 on
		// court → the first five body rows get starter styling; 4 or 6 → no styling.
		boolean startAufStellung = (count - 1 == 5);
		for (String[] strings : non)
		{
			data[count] = strings;
			count++;
		}

		buildPlayerTable(data, table, tableHead, startAufStellung, playersSectionHome, gameDetails);
	}

	private void buildPlayerTable(final String[][] playerdata, TableLayout table, TableLayout tableHead, boolean startAufStellung, final boolean selectHomePlayer, final GameDetails gameDetails)
	{
		// Per-column span widths indexed like the data columns; only indexes 3–14 are read here,
		// while column 1 keeps the default span and column 2 is set to 6.
		final int[] spans = new int[] { 0, 1, 0, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3 };

		int maxSpans = measureMaxSpans(playerdata, spans);
		// Running span sums per row: number 1, name 7, then 9, 11 … 23 through column 10, then 26,
		// 29, 32, 35. With the minimum of 19, the row stops after column 8 (sum 19) and columns
		// 9–14 are not added.
		if (maxSpans < 19)
			maxSpans = 19;

		for (int i = 0; i < playerdata.length; i++)
		{
			final String[] strings = playerdata[i];
			// 0 for the header row and 4 for body rows, passed to makeTableRow.
			int line = i > 0 ? 4 : 0;

			TableRow row = makeTableRow(line);

			row.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.table_cell_minheight));

			final int index = i;

			int spansCount = 0;
			
			// Starts at 1 so the player id in column 0 is never shown.
			for (int i2 = 1; i2 < strings.length; i2++)
			{
				String text = strings[i2];
				
				// Only body cells of the counting-stat columns 3–10 go through stringOrNull;
				// names, numbers and throw stats are shown as given.
				if (i > 0 && i2 > 2 && i2 < 11)
					text = stringOrNull(text);
				
				TextView cell = buildTextView(text);

				TableRow.LayoutParams params = new TableRow.LayoutParams();

				if (i == 0)
				{
					cell.setTextColor(getHeaderTextColor());
					cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, getHeaderTextSize());
				}

				if (i2 == 1)
				{
					cell.setGravity(Gravity.END | Gravity.TOP);
					params.height = TableRow.LayoutParams.MATCH_PARENT;
					params.setMargins(getResources().getDimensionPixelSize(R.dimen.padding_left), 0, 0, 0);

					// Rows 1–5 are the five on-court players when startAufStellung holds, so their
					// shirt numbers get the highlight colour.
					if (startAufStellung && i < 6)
						cell.setTextColor(getResources().getColor(R.color.CD_COLOR_GAME_RESULT_TEXTCOLOR_HIGHLIGHTED));
				}

				if (i2 == strings.length - 1)
					params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.padding_right), 0);

				if (i2 == 2)
				{
					params.span = 6;

					cell.setGravity(Gravity.START);
					cell.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_left), 0, 0, 0);

					if (startAufStellung && i < 6 && i > 0)
						cell.setTypeface(null, Typeface.BOLD);
				}

				if (i2 > 2)
					params.span = spans[i2];

				spansCount += params.span;
				
				cell.setLayoutParams(params);

				// The first cell that pushes the sum past maxSpans ends the row, so every later
				// column is dropped, not just that one.
				if (spansCount > maxSpans)
					break;
				else
					row.addView(cell);
			}

			// The header row goes into its own table followed by a 1-pixel separator; body rows go
			// into the scrolling table.
			if (i == 0)
			{
				row.setBackgroundColor(getHeaderBackGroundColor());

				tableHead.addView(row);

				View v = new View(getContext());
				v.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
				tableHead.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			else
			{
				// Rows become tappable only when TeamUtil accepts this pair of team ids.
				if (i > 0 && TeamUtil.clickAbleTeamIds(gameDetails.home.id, gameDetails.guest.id))
				{
					row.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent anPlayerDetailsStart = new Intent(BBLActivity.class.getCanonicalName());
							anPlayerDetailsStart.putExtra("contenttype.initent.integer", ContentType.BBL_CONTENTTYPE_PAGER_PLAYER.ordinal());
							
							Bundle data = new Bundle();
							data.putString("teamId", (selectHomePlayer ? gameDetails.home : gameDetails.guest).id);
							data.putString("playerid", playerdata[index][0]);
							data.putString("teamName", (selectHomePlayer ? gameDetails.home : gameDetails.guest).name);

							String playerName = playerdata[index][2];
							// Turns "Last, First" back into "First Last" only when the name splits
							// on ", " into exactly two parts; any other name is passed through
							// unchanged.
							data.putString("name", playerName.contains(", ") && playerName.split(", ").length == 2 ? playerdata[index][2].split(", ")[1] + " " + playerdata[index][2].split(", ")[0] : playerName);
							
							anPlayerDetailsStart.putExtra("contenttype.initent.arguments", data);

							startActivity(anPlayerDetailsStart);
						}
					});
				}
				
				// Starter rows also get a distinct background.
				if (startAufStellung && i < 6)
					row.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_SEVEN));
				
				table.addView(row);
			}

			View v = new View(getContext());
			v.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));

			// Only body rows get a trailing separator; the header's separator was added above.
			if (i > 0)
				table.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}
}
