package de.sellebex.android.bbl.contest;

import android.os.Handler;

import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;

/**
* Implementation of {@link GenericData}.
*/
public class ContestData extends GenericData {

    /**
     * Static, so every ContestData shares this one handler.
     */
    protected final static ContestHandler handler = new ContestHandler();

	/**
	 * Instantiates a new data loader using the shared {@link ContestHandler}.
	 */
	public ContestData(Handler callback, GenericPMInterface gpm, DataStatusPM dPM, String resourceURL, String authScope, String[] params) {
		// Always passes the shared handler, never a new one.
		super(callback, gpm, dPM, resourceURL, authScope, handler, params);
	}
}
