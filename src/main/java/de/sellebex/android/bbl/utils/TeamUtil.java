/*
 * Decides which team ids count as regular and builds team logos, image URLs and "my team" stripes
 * from configuration values. isRegularTeamId reads a space-separated list of irregular ids from
 * ConfigurationManager once and keeps it in a static list that every check here uses.
 * buildTeamLogoImageView hides the view for irregular ids. For other ids it tries the bitmap
 * memory cache first, then ImageLoader, and last starts a MemoryCacheDownloadImageTask, with the
 * URL stored as the view's tag.
 */
package de.sellebex.android.bbl.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.utils.BitmapMemoryCache;
import de.sellebex.android.utils.ImageLoader;
import de.sellebex.android.utils.MemoryCacheDownloadImageTask;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TeamUtil {
	
	/**
	 * Stays null until the first isRegularTeamId call and is never reloaded, so configuration
	 * changes made after that call are not seen.
	 */
	private static List<String> irregularIds = null;
	
	public TeamUtil() {
	}

	public static boolean isRegularTeamId(String teamid) {
		if (irregularIds == null) {
			irregularIds = new LinkedList<String>();
			String ids = ConfigurationManager.getInstance().getStringValue("irregular_teamids");
			// An empty setting leaves the list empty, so every id counts as regular; for example
			// "12 45" gives ["12","45"], and isRegularTeamId("45") is false.
			if (!ids.isEmpty())
				Collections.addAll(irregularIds, ids.split(" "));
		}
		return !irregularIds.contains(teamid);
	}
	
	public static void buildTeamLogoImageView(ImageView v, String teamid, String defaultText) {
		buildTeamLogoImageView(v, teamid, defaultText, null);
	}
	
	public static void buildTeamLogoImageView(ImageView v, String teamid, String defaultText, String url) {
		if (isRegularTeamId(teamid)) {
			v.setVisibility(View.VISIBLE);
			v.setAdjustViewBounds(true);
			// Without an explicit URL, the logo URL is built from the configured path and ending.
			if (url == null)
				url = getTeamImageURL(teamid);
			
			Bitmap bm = BitmapMemoryCache.getBitmapFromMemCache(url);
			if (bm != null) {
				v.setImageBitmap(bm);
			} else {
				bm = ImageLoader.fetchImage(url, false, v.getContext());
				if (bm != null) {
					v.setImageBitmap(bm);
				}
				else {
					//load logo and save it in caches
					v.setTag(url);
					// Clears the image so a logo from an earlier bind is not shown while the
					// download runs.
					v.setImageDrawable(null);
					if (defaultText != null)
						v.setTag(MemoryCacheDownloadImageTask.DEFAULTTEXT, defaultText);
					(new MemoryCacheDownloadImageTask()).saveExecute(v);
				} 
			} 		
		} else {
			v.setVisibility(View.GONE);
		}		
	}
	
	public static String getTeamImageURL(String teamid){
		return "https://stats.league.example/" + ConfigurationManager.getInstance().getStringValue("logo_image_path") + teamid + ConfigurationManager.getInstance().getStringValue("logo_image_ending");
	}
	
	public static String getTeamImageURLWithSize(String teamid, int size){
		return "https://stats.league.example/" + ConfigurationManager.getInstance().getStringValue("logo_image_path") + teamid + "_" + size + "@2x.png";
	}

	/**
	 * True only for a non-null entry whose home and guest ids are both regular.
	 */
	public static boolean regularTeamIds(ScheduleEntry e) {
		boolean regular = e != null;
		if (regular) {
			regular &= TeamUtil.isRegularTeamId(e.homeTeamid);
			regular &= TeamUtil.isRegularTeamId(e.guestTeamid);
		}
		
		return regular;
	}
	
	/**
	 * The stripe gets the secondary color if any given id equals the app's own team id; otherwise
	 * it is white.
	 */
	public static void markMyTeam(View v, String... teamids) {
		View stripe = v.findViewById(R.id.stripe);
		boolean foundMyTeamId = false;
		for (String id:teamids) {
			if (id.equals(BBLApplication.getMyTeamId())) {
				foundMyTeamId = true;
				break;
			}
		}
		if (foundMyTeamId) {
			stripe.setBackgroundColor(v.getResources().getColor(R.color.CD_COLOR_SECONDARY));
		} else {
			stripe.setBackgroundColor(v.getResources().getColor(R.color.White));
		}
	}
	
	/**
	 * Clickable only when both ids are non-empty, parse as ints below 10000, and are regular; for
	 * example "123"/"456" can be clickable, while "12000" or "abc" never is.
	 */
	public static boolean clickAbleTeamIds(String teamid1, String teamid2) {
		boolean clickAble = false;
		if (teamid1 != null && teamid2 != null && !"".equals(teamid2) && !"".equals(teamid1)) {
			boolean numeric = true;
			int id1 = 0;
			int id2 = 0;
			try {
				id1 = Integer.parseInt(teamid1);
				id2 = Integer.parseInt(teamid2);
			} catch (NumberFormatException nfe) {
				numeric = false;
			}

			if (id1 >= 10000 || id2 >= 10000)
				numeric = false;

			if (numeric)
				clickAble = isRegularTeamId(teamid1) && isRegularTeamId(teamid2);
		}
		return clickAble;
	}
	
	public static String getTeamPhotoURL(String teamid) {
		return "https://stats.league.example/" + ConfigurationManager.getInstance().getStringValue("team_photo_path") + teamid + ConfigurationManager.getInstance().getStringValue("team_photo_ending");
	}
}
