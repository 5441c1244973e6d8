/*
 * Shows, for points, rebounds, assists, blocks and steals, the players with the highest value in
 * the current game, each in its own list layout. calculatePlayerList finds each team's leaders
 * through checkPlayer, combines the two teams, and rebuilds a list only when checkChange sees that
 * the set of leaders and their values differ from the last drawing. checkSums holds that last
 * signature per stat and is reset on resume and pause, so the first showData after either redraws
 * every list. The Type enum maps each stat to its Player field and label.
 */
package de.sellebex.android.bbl.liveticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.bcl.BCLHelper;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.Player;
import de.sellebex.android.bbl.liveticker.data.TeamDetails;
import de.sellebex.android.bbl.utils.TeamUtil;
import de.sellebex.android.utils.DownloadImageTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TopFragment extends LivetickerFragment
{
	
	/**
	 * Keyed by Type.toString(); the value is the "id-value#" signature of the players last drawn
	 * for that stat.
	 */
	private HashMap<String, String> checkSums = new HashMap<String, String>();

	@Override
	protected int getContentView()
	{
		return R.layout.liveticker_top;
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
				// The order of these five layouts decides which stat each one shows in showData
				// (points first, steals last).
				View[] layoutsForTypes = {
						findViewById(R.id.live_top_list_1), 
						findViewById(R.id.live_top_list_2), 
						findViewById(R.id.live_top_list_3), 
						findViewById(R.id.live_top_list_4), 
						findViewById(R.id.live_top_list_5) };
				
				TopFragment.this.showData(layoutsForTypes);
			}
		});
	}

	@Override
	public void onResume()
	{
		// Cleared before super.onResume so that any drawing triggered during resume rebuilds every
		// list.
		checkSums = new HashMap<String, String>();
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		checkSums = new HashMap<String, String>();
	}

	@Override
	public CharSequence getPageTitle()
	{
		return BBLApplication.res.getString(R.string.top);
	}

	@Override
	public void showData(View... views)
	{
		if (getActivity() == null)
			return;
		
		LinearLayout linearLayout1 = (LinearLayout) views[0];
		LinearLayout linearLayout2 = (LinearLayout) views[1];
		LinearLayout linearLayout3 = (LinearLayout) views[2];
		LinearLayout linearLayout4 = (LinearLayout) views[3];
		LinearLayout linearLayout5 = (LinearLayout) views[4];

		GameDetails gameDetails = ((LivetickerActivityInterface) getActivity()).getGame();
		// Returns without clearing, so the lists from the last game stay on screen.
		if (gameDetails == null)
			return;
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		calculatePlayerList(gameDetails, Type.POINTS, linearLayout1, inflater);
		calculatePlayerList(gameDetails, Type.REBOUNDS, linearLayout2, inflater);
		calculatePlayerList(gameDetails, Type.ASSISTS, linearLayout3, inflater);
		calculatePlayerList(gameDetails, Type.BLOCKS, linearLayout4, inflater);
		calculatePlayerList(gameDetails, Type.STEALS, linearLayout5, inflater);
	}
	
	/**
	 * Keeps the running best value in value and its holders in players: if compareIntegerResults
	 * accepts newValue against the current best, an equal string adds the player as a tie, and any
	 * other accepted value replaces the list with this player and stores newValue.
	 */
	private void checkPlayer(Player player, StringBuilder value, List<Player> players, String newValue)
	{
		if (compareIntegerResults(newValue, value.toString()))
		{
			if (value.toString().equals(newValue))
				players.add(player);
			else
			{
				players.clear();
				
				players.add(player);
				value.setLength(0);
				value.append(newValue);
			}
		}
	}
	
	private void calculatePlayerList(GameDetails gameDetails, final Type type, LinearLayout ll, LayoutInflater inflater)
	{
	
		// Each team's search starts from "0", so that team's players are added to resultList below
		// only if getIntegerResult of its best value is above 0.
		StringBuilder hValue = new StringBuilder("0");
		List<Player> resultList = new LinkedList<Player>();
		
		LinkedList<Player> homePlayers = new LinkedList<Player>();
		LinkedList<Player> guestPlayers = new LinkedList<Player>();
		
		for (Player player : gameDetails.home.players)
		{
			String newValue = type.getPlayerValueForType(player);
			
			checkPlayer(player, hValue, homePlayers, newValue);
		}
		
		if (getIntegerResult(hValue.toString()) > 0)
			resultList.addAll(homePlayers);
		
		StringBuilder gValue = new StringBuilder("0");
		for (Player player : gameDetails.guest.players)
		{
			String newValue = type.getPlayerValueForType(player);
			
			checkPlayer(player, gValue, guestPlayers, newValue);
		}
		
		if (getIntegerResult(gValue.toString()) > 0)
		{
			// Both teams' leaders are listed, with the higher-scoring team first: e.g. home 20 and
			// guest 25 → guest players then home players; home 25 and guest 20, or a tie → home
			// players then guest players.
			if (getIntegerResult(hValue.toString()) > 0 && getIntegerResult(hValue.toString()) < getIntegerResult(gValue.toString()))
			{
				resultList.clear();
				
				resultList.addAll(guestPlayers);
				resultList.addAll(homePlayers);
			}
			else
				resultList.addAll(guestPlayers);
		}
		
		// Views are cleared and rebuilt only when the leaders or their values changed since the
		// last drawing of this stat.
		boolean newDataSet = checkChange(type, resultList);
		
		if (newDataSet)
		{
			ll.removeAllViews();
			buildPlayerList(type, resultList, ll, inflater, gameDetails);
		}
	}

	/**
	 * Returns true the first time a stat is seen and whenever the signature changed, storing the
	 * new signature in both cases; an unchanged signature returns false and leaves the map as it
	 * was.
	 */
	private boolean checkChange(Type type, List<Player> resultList)
	{
		StringBuilder buffer = new StringBuilder();
		for (Player player : resultList)
		{
			buffer.append(player.id);
			buffer.append("-");
			buffer.append(type.getPlayerValueForType(player));
			buffer.append("#");
		}
		
		if (!checkSums.containsKey(type.toString()))
		{
			checkSums.put(type.toString(), buffer.toString());
			return true;
		}
		else
		{
			if (!checkSums.get(type.toString()).equals(buffer.toString()))
			{
				checkSums.put(type.toString(), buffer.toString());
				return true;
			}
		}
		
		return false;
	}
	
	protected void buildPlayerList(Type type, List<Player> playerList, LinearLayout pl, LayoutInflater inflater, final GameDetails gameDetails)
	{
		// An empty result leaves the layout with no header and no rows after the caller cleared
		// it.
		if (playerList == null || playerList.size() < 1)
			return;

		// ueberschrift Top Spielerlisteneintrag
		{
			View header = inflater.inflate(R.layout.section_header, pl, false);
			String name = getString(R.string.game_top_performer) + type.getLabel();
			((TextView) header.findViewById(R.id.headerText)).setText(name);
			pl.addView(header);
		}

		for (int i = 0; i < playerList.size(); i++)
		{
			final Player player = playerList.get(i);

			View bodyRowView = null;
			
			boolean clickAbleTeamIds = TeamUtil.clickAbleTeamIds(gameDetails.home.id, gameDetails.guest.id);
			
			// Home players get the left-image layout and all others the plain layout; home
			// membership is found with List.contains on the home roster.
			if (gameDetails.home.players.contains(player))
			{
				bodyRowView = inflater.inflate(R.layout.player_left_image, pl, false);
				if (clickAbleTeamIds)
				{
					bodyRowView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent anTeamDetailsStart = new Intent(BBLActivity.class.getCanonicalName());
							anTeamDetailsStart.putExtra("contenttype.initent.integer", ContentType.BBL_CONTENTTYPE_PAGER_PLAYER.ordinal());
							anTeamDetailsStart.putExtra("contenttype.initent.arguments", buildFunctionArgumentsForPlayer(player, gameDetails.home));
			
							startActivity(anTeamDetailsStart);
						}
					});
				}
			}
			else
			{
				bodyRowView = inflater.inflate(R.layout.player, pl, false);
				if (clickAbleTeamIds)
				{
					bodyRowView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent anTeamDetailsStart = new Intent(BBLActivity.class.getCanonicalName());
							anTeamDetailsStart.putExtra("contenttype.initent.integer", ContentType.BBL_CONTENTTYPE_PAGER_PLAYER.ordinal());
							anTeamDetailsStart.putExtra("contenttype.initent.arguments", buildFunctionArgumentsForPlayer(player, gameDetails.guest));
			
							startActivity(anTeamDetailsStart);
						}
					});
				}
			}
			((TextView) bodyRowView.findViewById(R.id.player_age_titel)).setText(type.getLabel());
			((TextView) bodyRowView.findViewById(R.id.player_firstname)).setText(player.firstname);
			((TextView) bodyRowView.findViewById(R.id.player_lastname)).setText(player.lastname);
			((TextView) bodyRowView.findViewById(R.id.player_age)).setText(type.getPlayerValueForType(player));

			ImageView ivRowImage = (ImageView) bodyRowView.findViewById(R.id.player_img);
			ivRowImage.setImageResource(R.drawable.player_dummy);
			ivRowImage.setAdjustViewBounds(true);

			// The photo URL is chosen by the player's BCL flag and stored in the view's tag, while
			// the placeholder shows until DownloadImageTask replaces it.
			if(player.isBCL){
				ivRowImage.setTag(BCLHelper.playerImageURL(player.id));
			}else{
				ivRowImage.setTag(ApplicationSettings.getPlayerImageURL(player.id));
			}

			new DownloadImageTask().saveExecuteParallel(ivRowImage);

			pl.addView(bodyRowView);

			View v = new View(getActivity());
			v.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));

			// The last row gets a full-width divider; earlier rows get one indented by
			// divider_margin_left.
			if (i == playerList.size() - 1)
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			else
			{
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
				param.setMargins(v.getResources().getDimensionPixelSize(R.dimen.divider_margin_left), 0, 0, 0);
				v.setLayoutParams(param);
			}

			pl.addView(v);
		}
	}

	/**
	 * Uses the same keys as the box-score click handler in StatistikFragment; the name here is
	 * built directly as "first last".
	 */
	private Bundle buildFunctionArgumentsForPlayer(Player player, TeamDetails team)
	{
		Bundle data = new Bundle();
		data.putString("teamId", team.id);
		data.putString("playerid", player.id);
		data.putString("teamName", team.name);
		data.putString("name", player.firstname + " " + player.lastname);
		
		return data;
	}
	
	/**
	 * The labels are read from Application.res when the enum class is first loaded, so that
	 * resource holder must be set before any Type is used.
	 */
	private enum Type
	{
		POINTS(Application.res.getString(R.string.points)),
		REBOUNDS(Application.res.getString(R.string.rebounds)),
		ASSISTS(Application.res.getString(R.string.assists)),
		BLOCKS(Application.res.getString(R.string.blocks)),
		STEALS(Application.res.getString(R.string.steals));
		
		private final String label;

		private Type(String label)
		{
			this.label = label;
		}
		
		public String getPlayerValueForType(Player player)
		{
			switch (this)
			{
				case POINTS: return player.score;
				case REBOUNDS: return player.rebounds;
				case ASSISTS: return player.assists;
				case BLOCKS: return player.blocks;
				case STEALS: return player.steals;
			}
			
			// Reached only by a constant that has no case in the switch; each of the five current
			// constants returns in its case.
			return null;
		}

		public String getLabel()
		{
			return label;
		}
	}
}
