/*
 * Stores a boolean setting as an int in Application.prefs under parameter, where inverse decides
 * whether 0 or 1 means on.
 */
package de.sellebex.android.bbl.settings;

import android.app.Activity;

import de.sellebex.android.Application;

public class IntPropSwitcherSettingsEntry extends SettingsEntry {
	// when set, a stored 0 means the setting is on
	final boolean inverse;
	
	public IntPropSwitcherSettingsEntry(String parameter, boolean inverse) {
	    super(parameter);
	    
	    this.inverse = inverse;
	    int val = Application.prefs.getInt(parameter, 0);
	    // Any stored value other than 0 or 1 reads as off in both modes.
	    this.value = (inverse && val == 0) || (!inverse && val == 1);
    }
	
	@Override
	public int changeSetting(Activity activity) {
		if (value) {
			// Writes the int for the opposite state, then flips value to match.
			Application.prefs.edit().putInt(parameter, inverse ? 1 : 0).apply();
		} else {
			Application.prefs.edit().putInt(parameter, inverse ? 0 : 1).apply();
		}

		value ^= true;
		return 0;
	}
}
