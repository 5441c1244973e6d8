/*
 * Lists the three kinds of transfer entry. Each maps to the JSON array key used when parsing, and
 * to the localized section title the team adapter groups by; the roster title has the configured
 * season appended.
 */
package de.sellebex.android.bbl.transfers;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.utils.ConfigurationManager;

public enum TransferType {

	FROM, TO, ROSTER;

	public String getSection() {
		switch (this) {
		case FROM:
			return Application.res.getString(R.string.transfer_from);
		case TO:
			return Application.res.getString(R.string.transfer_to);
		case ROSTER:
			return Application.res.getString(R.string.transfer_roster) + " "
					+ ConfigurationManager.getInstance().getStringValue("transfers_saison");
		}
		// Not reached for the three constants; Java still needs a return after a switch that has
		// no default.
		return "";
	}

	public String getJsonName() {
		switch (this) {
		case FROM:
			return "transferFrom";
		case TO:
			return "transferTo";
		case ROSTER:
			return "roster";
		}
		return "";
	}
}
