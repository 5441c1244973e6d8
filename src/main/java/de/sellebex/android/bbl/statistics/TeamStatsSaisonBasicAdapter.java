/*
 * Builds a sectioned statistics list from a single season stats row and renders it. copyToList
 * reads only the cursor's first row into a BBLTeamStatsSaison and groups display rows into up to
 * three sections, keyed by an empty string, the games label and the per-game label. addPosition
 * then appends the sections that exist to the inherited all list in that order. getAmazingView
 * picks each row's layout: the two chart layouts bind the entry directly, while text rows fill
 * name and value views. The rowCount field, set in copyToList, is read by appendDivider to decide
 * which dividers run full width.
 */
package de.sellebex.android.bbl.statistics;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TeamStatsSaisonBasicAdapter extends BekoSectionListAdapter {
	private static final boolean seasonAvailable = true;
	/**
	 * Sum of the games section size and the per-game section size computed in copyToList; the
	 * chart row under the empty key is not counted. appendDivider compares the next position
	 * against it.
	 */
	private int rowCount;
	
	/**
	 * One list row: either a text row using name_doublevalue_entry with title, text and subtext,
	 * or a chart row with its own layout that carries the whole entry.
	 */
	protected class ContainerObject {
		/**
		 * Layout resource id, also set as the inflated view's tag so getAmazingView can tell
		 * whether a recycled view fits this row.
		 */
		public final int layout;
		
		public String title;
		public String text;
		public String subtext;
		
		public BBLTeamStatsSaison entry;
		
		public ContainerObject(final String _title, final String _text) {
			layout = R.layout.name_doublevalue_entry;
			title = _title;
			text = _text;
		}

		public ContainerObject(final String _title, final String _subtext, final String _text) {
			layout = R.layout.name_doublevalue_entry;
			title = _title;
			text = _text;
			subtext = _subtext;
		}

		/**
		 * With doublevalues true the second argument goes to subtext and the third to text; with
		 * false the second becomes text and the third is dropped. Example: the points row passes
		 * points_pg and points, so the per-game value is subtext and the season total is text.
		 */
		public ContainerObject(final String _title, final String _subtext, final String _text, boolean doublevalues) {
			layout = R.layout.name_doublevalue_entry;
			title = _title;
			if (doublevalues) {
				text = _text;
				subtext = _subtext;
			} else {
				text = _subtext;
				subtext = null;
			}
		}

		public ContainerObject(final int _layout, final BBLTeamStatsSaison _entry) {
			layout = _layout;
			entry = _entry;
		}
	}
	
	public TeamStatsSaisonBasicAdapter(final Context _context, final Cursor _cursor) {
		super(_context, _cursor);
	}
	
	@Override
	protected void copyToList(final Cursor _cursor) {
		Log.d("TeamStatsSaisonAdapter", "copyToList()");
		
        HashMap<String, List<Object>> positionDictionary = new HashMap<String, List<Object>>(10);

        final String gamesCategoryName = context.getString(R.string.games);
        final String averageCategoryName = context.getString(R.string.per_game_and_saison);
        List<Object> wrapperList = new ArrayList<Object>();
        
		// Only the first row is read; an empty cursor takes the else branch.
		if (_cursor.moveToFirst()) {
			BBLTeamStatsSaison entry = new BBLTeamStatsSaison();
			entry.setValuesFromCursor(_cursor);
            wrapperList.add(new ContainerObject(R.layout.player_statistic_charts, entry));
            // The chart row forms the section under the empty key, which addPosition places first.
            positionDictionary.put("", wrapperList);
            wrapperList = new ArrayList<Object>();
            
            // The games section is registered only when both counts are present; otherwise the map
            // has no entry for it and addPosition skips it.
            if (entry.games != null & entry.starter != null) {
                wrapperList.add(new ContainerObject(context.getString(R.string.games_starters), entry.games + " / " + entry.starter));
                positionDictionary.put(gamesCategoryName, wrapperList);
            }
            
            // At this point wrapperList is the games list, so rowCount starts at 0 or 1.
            rowCount = wrapperList.size();
            wrapperList = new ArrayList<Object>();
            // The empty list is registered before it is filled; the map holds the same list
            // reference, so every row added below ends up in the per-game section.
            positionDictionary.put(averageCategoryName, wrapperList);
            
            if (entry.secounds_per_game != null) {
                wrapperList.add(new ContainerObject(context.getString(R.string.playtime), timeFormatted(entry.secounds_per_game), timeFormatted(entry.secounds), true));
            }
            if (entry.points_pg != null) {
                wrapperList.add(new ContainerObject(context.getString(R.string.points), entry.points_pg, entry.points, true));
                
                // Shooting lines are built only when points_pg is present, each only when its
                // attempts value is non-null, shown as made - attempted (percent).
                if (entry.ft_a != null) {
                    wrapperList.add(new ContainerObject(context.getString(R.string.freethrows) + " M - A (%)", entry.ft_m + " - " + entry.ft_a + " (" + entry.ft_pct + "%)"));
                }
                if (entry.two_a != null) {
                    wrapperList.add(new ContainerObject(context.getString(R.string.two_points) + " M - A (%)", entry.two_m + " - " + entry.two_a + " (" + entry.two_pct + "%)"));
                }
                if (entry.three_a != null) {
                    wrapperList.add(new ContainerObject(context.getString(R.string.tree_points) + " M - A (%)", entry.three_m + " - " + entry.three_a + " (" + entry.three_pct + "%)"));
                }
            }
            
            // The circle chart row is always added, so in this branch the per-game section is
            // never empty.
            wrapperList.add(new ContainerObject(R.layout.circle_charts_statistic, entry));
            
			if (entry.assists_pg != null) {
				wrapperList.add(new ContainerObject(context.getString(R.string.assists), entry.assists_pg, entry.assists, true));
			}
			if (entry.steal_pg != null) {
				wrapperList.add(new ContainerObject(context.getString(R.string.steals), entry.steal_pg, entry.steals, true));
			}
			if (entry.turnover_pg != null) {
				wrapperList.add(new ContainerObject(context.getString(R.string.turnovers), entry.turnover_pg, entry.turnover, true));
			}
			if (entry.block_pg != null) {
				wrapperList.add(new ContainerObject(context.getString(R.string.blocks), entry.block_pg, entry.blocks, true));
			}
			if (entry.fouls_pg != null) {
				wrapperList.add(new ContainerObject(context.getString(R.string.fouls), entry.fouls_pg, entry.fouls, true));
			}
			if (entry.effectifity_pg != null) {
				wrapperList.add(new ContainerObject(context.getString(R.string.effectifity), entry.effectifity_pg, entry.effectifity, true));
			}
            
            if (entry.plusminus_pg != null) {
                wrapperList.add(new ContainerObject("+/-", entry.plusminus_pg, entry.plusminus, true));
            }
            
            if (entry.freethrowspercent != null) {
                // Null as the third argument with doublevalues true leaves text null and puts the
                // percentage in subtext.
                wrapperList.add(new ContainerObject(context.getString(R.string.freethrows), entry.freethrowspercent, null, true));
            }
            if (entry.fieldgoals2percent != null) {
                wrapperList.add(new ContainerObject(context.getString(R.string.two_points), entry.fieldgoals2percent, null, true));
            }
            if (entry.fieldgoals3percent != null) {
                wrapperList.add(new ContainerObject(context.getString(R.string.tree_points), entry.fieldgoals3percent, null, true));
            }
		} else {
            // With no data row only the games section showing 0 / 0 exists; the empty-key and
            // per-game keys stay absent and are skipped by addPosition.
            wrapperList.add(new ContainerObject(context.getString(R.string.games_starters), "0 / 0"));
            positionDictionary.put(gamesCategoryName, wrapperList);
        }
		
        // Adds the per-game section size in the data case, or the single 0 / 0 row in the empty
        // case, to the earlier value of rowCount.
        rowCount = rowCount + wrapperList.size();
        
        Log.d("TeammemberCursorAdapter", "copyToList() - addPosition");
        // The order of these three calls fixes the section order in all.
        addPosition("", positionDictionary);
        addPosition(gamesCategoryName, positionDictionary);
        addPosition(averageCategoryName, positionDictionary);
        Log.d("TeammemberCursorAdapter", "copyToList() - end");
	}
	
	
	/**
	 * Formats a seconds string as h:mm:ss when at least an hour, else m:ss. The value is parsed as
	 * a double and truncated: 3725.6 gives 3725, that is 5 seconds, 2 minutes and 1 hour, so
	 * 1:02:05; 125 gives 2:05 with unpadded minutes. Null or empty input returns 0:00; other
	 * non-numeric input makes parseDouble throw.
	 */
	private String timeFormatted(String totalSecs) {
		if (totalSecs != null && !totalSecs.isEmpty()) {
			long totalSecsL = (long) Double.parseDouble(totalSecs);
		    long seconds = totalSecsL % 60;
		    long minutes = (totalSecsL / 60) % 60;
		    long hours = totalSecsL / 3600;

		    String minutesString;
		    String secondsString;
		    
		    minutesString = (minutes < 10) ? "0" + minutes : String.valueOf(minutes);
		    secondsString = (seconds < 10) ? "0" + seconds : String.valueOf(seconds);

		    if (hours > 0)
		    	return hours + ":" + minutesString + ":" + secondsString;
		    else
		    	return minutes + ":" + secondsString;
		} else {
			return "0:00";
		}
	}
	
	@Override
	protected void addPosition(final String item, final HashMap<String, List<Object>> resultSet) {
		// Keys never put into the map are skipped, so copyToList can name all three sections
		// whatever the data held.
		if (resultSet.get(item) != null) {
			all.add(new Pair<String, List<Object>>(item, resultSet.get(item)));
		}
	}
	
	@Override
    public int getPinnedHeaderState(int position) {
        int state = super.getPinnedHeaderState(position);
        
        // Position 0 holds the chart row; its pinned header state is forced to 0 whatever the base
        // class reports.
        if (position == 0) {
        	state = 0;
        }
        
        return state;
    }
	
	@Override
	public View getAmazingView(final int position, final View convertView, final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		
		//Get current container
		final ContainerObject itemObject = (ContainerObject) getItem(position);
		
		// The tag is the layout id set at inflation, so a recycled view built for a different
		// layout is not reused, since its child views differ.
		View parentView;
		//try reuse convertView
		if (convertView == null || (((Integer)convertView.getTag()) != itemObject.layout)) {
			//if convertView is not available from other position and recycle try, inflate a new one
			parentView = inflater.inflate(itemObject.layout, null);
			parentView.setTag(itemObject.layout);
		} else {
			//convertView exist and has same layout so reuse it
			parentView = convertView;
		}
		
		if (itemObject.layout == R.layout.player_statistic_charts) {
			TextView two = (TextView) parentView.findViewById(R.id.player_stat_points_two);
			TextView three = (TextView) parentView.findViewById(R.id.player_stat_points_three);
			TextView ft = (TextView) parentView.findViewById(R.id.player_stat_points_ft);
			TextView as = (TextView) parentView.findViewById(R.id.player_stat_points_as);
			TextView bl = (TextView) parentView.findViewById(R.id.player_stat_points_bl);
			TextView st = (TextView) parentView.findViewById(R.id.player_stat_points_st);

			// Two-point, three-point and free-throw values share the secondary color at full,
			// 178/255 (about 70%) and 127/255 (about 50%) alpha.
			two.setTextColor(context.getResources().getColor(R.color.CD_COLOR_SECONDARY));
			three.setTextColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.CD_COLOR_SECONDARY), 178));
			ft.setTextColor(ColorUtils.setAlphaComponent(context.getResources().getColor(R.color.CD_COLOR_SECONDARY), 127));

			// Points per game from each shot type: made shots divided by games, times the points a
			// shot is worth.
			two.setText(perGame(itemObject.entry.two_m, itemObject.entry.games, 2f));
			three.setText(perGame(itemObject.entry.three_m, itemObject.entry.games, 3f));
			ft.setText(perGame(itemObject.entry.ft_m, itemObject.entry.games, 1f));
			
			as.setText(itemObject.entry.assists_pg);
			st.setText(itemObject.entry.steal_pg);
			bl.setText(itemObject.entry.block_pg);
		} else {
			// Text rows never show the logo view.
			parentView.findViewById(R.id.name_logo).setVisibility(View.GONE);
			// Weight sum is 3 with a title and 2 without; the subtext branch below sets it again,
			// and its value is the one that stays.
			if (itemObject.title != null && !itemObject.title.isEmpty()) {
				parentView.findViewById(R.id.name).setVisibility(View.VISIBLE);
				((LinearLayout) parentView.findViewById(R.id.name_value_ll)).setWeightSum(3);
				((TextView) parentView.findViewById(R.id.name)).setText(itemObject.title);
			} else {
				parentView.findViewById(R.id.name).setVisibility(View.GONE);
				((LinearLayout) parentView.findViewById(R.id.name_value_ll)).setWeightSum(2);
			}
			
	        // Set the item content
			((TextView) parentView.findViewById(R.id.value)).setText(itemObject.text);
			
			// A present subtext sets the weight sum to 3 even when the title is hidden.
			if (itemObject.subtext != null && !itemObject.subtext.isEmpty()) {
				parentView.findViewById(R.id.second_value).setVisibility(View.VISIBLE);
				((LinearLayout) parentView.findViewById(R.id.name_value_ll)).setWeightSum(3);
				((TextView) parentView.findViewById(R.id.second_value)).setText(itemObject.subtext);
			} else {
				// Without subtext the weight sum becomes the root view's own weight sum minus one,
				// which needs the inflated root to be a LinearLayout.
				parentView.findViewById(R.id.second_value).setVisibility(View.GONE);
	
				((LinearLayout) parentView.findViewById(R.id.name_value_ll)).setWeightSum(((LinearLayout) parentView).getWeightSum() - 1);
			}
		}
        
        // Called on every bind because a recycled view may still carry a divider from its previous
        // position.
        appendDivider(position, (ViewGroup) parentView);
        
		return parentView;
	}
	
	/**
	 * Returns made divided by games times factor with two decimals, using Locale.US so the
	 * separator is a dot. Example: made 30, games 10, factor 2 gives 6.00. A null argument gives
	 * an empty string; a non-numeric string makes parseFloat throw.
	 */
	private String perGame(final String made, final String games, final float factor) {
		if (made == null || games == null) {
			return "";
		}
		return String.format(Locale.US, "%.2f", (Float.parseFloat(made) / Float.parseFloat(games)) * factor);
	}
	
	@Override
    protected void appendDivider(int position, ViewGroup row){
		// Searches the children from the end for a view tagged DividerView and removes the first
		// one found, so rebinding a recycled row does not stack dividers.
		int index = row.getChildCount() - 1;
		while (index >= 0) {
			if ("DividerView".equals(row.getChildAt(index).getTag())) {
				row.removeViewAt(index);
				break;
			}
			index--;
		}
	
		View divider = new View(context);
		divider.setTag("DividerView");
		divider.setBackgroundColor(row.getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
	
		// in the last row of a section -> make it full width
		if ((position + 1 < rowCount) && getSectionForPosition(position) != getSectionForPosition(position + 1)) {
			divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		} else {
			// Every other row, including one whose next position is at or beyond rowCount, gets a
			// divider indented by divider_margin_left.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(row.getResources().getDimensionPixelSize(R.dimen.divider_margin_left), 0, 0, 0);
			divider.setLayoutParams(params);
		}
		row.addView(divider);
	}
}
