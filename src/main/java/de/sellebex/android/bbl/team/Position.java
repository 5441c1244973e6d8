package de.sellebex.android.bbl.team;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class for converting the position of a player to it's description.
 *
 */
public class Position {

	/**
	 * Maps position codes to localized names. The static block reads BBLApplication.res, which
	 * must be set before this class is first used.
	 */
	private static final Map<String, String> positionMap;
	
	static {
		Map<String, String> temp = new HashMap<String, String>(7);
		temp.put("T", BBLApplication.res.getString(R.string.coach));
		temp.put("CT", BBLApplication.res.getString(R.string.co_coach));
		temp.put("C", BBLApplication.res.getString(R.string.center));
		temp.put("PF", BBLApplication.res.getString(R.string.power_forward));
		temp.put("SF", BBLApplication.res.getString(R.string.small_forward));
		temp.put("SG", BBLApplication.res.getString(R.string.shooting_guard));
		temp.put("PG", BBLApplication.res.getString(R.string.point_guard));
		// An empty position maps to an empty description.
		temp.put("", "");
		positionMap = Collections.unmodifiableMap(temp);
	}
	
	/**
	 * Translates the given position (e.g. "PG") to its description (e.g. "Point Guard").
	 * @param position position to get its description for
	 * @return description of the position
	 */
	public static String getFullname(String position) {
		// Null returns null. Codes not in the map are returned unchanged.
		String fullname =  positionMap.get(position);
		if(fullname == null && position != null) {
			// unknown positions are returned as delivered
			return position;
		}
		return fullname;
	}
	
	/**
	 * Determines if a given position should be considered as a player position. Player
	 * positions include all positions on the court but not trainer positions.
	 * @param position position to check if it should be considered a player position
	 * @return true if the position is a player position or false if it is a trainer
	 */
	public static boolean isPlayer(String position) {
		// Null is not a player. Every other code except "T" and "CT", including empty or unknown
		// ones, counts as a player.
		return position != null && !position.equals("T") && !position.equals("CT");
	}
}
