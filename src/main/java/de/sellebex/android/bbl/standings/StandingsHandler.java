/*
 * Turns a parsed plist's "rankings" list into Standings rows and saves each through pmi.saveItem.
 * params[0] becomes every row's dataType, and the optional params[1] its groupType. Numeric plist
 * values arrive as Long and are narrowed to int, while teamId is read via toString.
 */
package de.sellebex.android.bbl.standings;

import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class StandingsHandler extends GenericPListHandler {

	@SuppressWarnings("unchecked")
	@Override
	public void parse(HashMap pList, GenericPMInterface pmi, String[] params) {
		// create Standings object from plist
		ArrayList<HashMap> teamObjects = (ArrayList<HashMap>) pList.get("rankings");

		for (HashMap team : teamObjects) {
			Standings standing = new Standings(params[0], params.length > 1 ? params[1] : null, //
					((Long) team.get("index")).intValue(), //
					team.get("teamId").toString(), (String) team.get("teamName"), //
					((Long) team.get("played")).intValue(), ((Long) team.get("lost")).intValue(), //
					((Long) team.get("won")).intValue(), ((Long) team.get("pointsLost")).intValue(), //
					((Long) team.get("pointsWon")).intValue(), ((Long) team.get("winningStreak")).intValue());

			pmi.saveItem(standing);
		}
	}

}
