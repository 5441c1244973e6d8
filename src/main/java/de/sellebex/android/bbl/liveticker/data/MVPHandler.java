package de.sellebex.android.bbl.liveticker.data;

import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.HashMap;

/**
 * Stores the MVP "phase" of one game; params[0] is the game id the feed was requested for.
 */
public class MVPHandler extends GenericPListHandler {

	@Override
	public void parse(HashMap<String, Object> pList, GenericPMInterface pmi, String[] params) {
		MVP mvp = new MVP();
		mvp.gameId = params[0];
		mvp.phase = (String) pList.get("phase");
		pmi.saveItem(mvp);
	}
}
