/*
 * Reads the "teams" array from a parsed dictionary and saves one Teams entry per element through
 * db.saveItem, passing idFields[0] along with the team id and name.
 */
package de.sellebex.android.bbl.team;

import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamsHandler extends GenericPListHandler {

	@Override
	public void parse(final HashMap<String, Object> dict,
			final GenericPMInterface db, final String[] idFields) {
		final ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) dict
				.get("teams");
		Teams entry;
		for (HashMap<String, Object> team : array) {
			// toString turns both numeric and string ids into a String, e.g. 42 becomes "42".
			final String id = team.get("teamId").toString();
			final String name = (String) team.get("teamName");
			entry = new Teams(idFields[0], id, name);
			db.saveItem(entry);
		}
	}
}
