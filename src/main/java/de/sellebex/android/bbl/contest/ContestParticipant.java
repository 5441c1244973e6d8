/*
 * A participant (one list row) of a contest: its text and images for the open and completed
 * states, its beacon identifiers and distance rules, and its section. The shared instance from
 * `getInstance` describes the table to `GenericEntityPM`. Rows are filtered by contest uuid and
 * sorted by `sectionId`.
 */
package de.sellebex.android.bbl.contest;

import de.sellebex.android.generic.GenericEntry;

public class ContestParticipant extends GenericEntry {
	public int _id;
    public String contestUuid;
	public String paricipantUuid;
	public String title;
	public String imageLink;
	public String text;
	public String contentURL;
	public String completedTitle;
	public String completedImageLink;
	public String completedText;

	public String beaconUuid;
	public String beaconMajor;
	public String beaconMinor;
	public int requiredDistance;
	public String requiredProximity;
	public String notificationText;
    public String checkmarkColor;
	public String showCheckmarkString;
	public String section;
	public String sectionId;

	/**
	 * Created on the first call and returned on every call after that.
	 */
	private static GenericEntry instanze;
	public static GenericEntry getInstance() {
		if (instanze == null) {
			instanze = new ContestParticipant();
		}
		return instanze;
	}

	@Override
	public String getSortOrder() {
		return "sectionId ASC";
	}

	@Override
	public String getFilter(String[] parameter) {
		// Exactly one parameter is required; otherwise null is returned. Example: "a'b" becomes
		// contestUuid = 'a''b'.
		if (parameter == null || ( parameter.length != 1)) {
			return null;
		}
		// einfache Anfuehrungszeichen escapen, damit der Wert das SQL nicht veraendern kann
		String filter = "contestUuid = '" + String.valueOf(parameter[0]).replace("'", "''") + "'";
		return filter;
	}


	/**
	 * True only when the beacon uuid, major and minor are all non-empty.
	 */
	public boolean hasBeacon() {
        if(beaconUuid!= null && beaconUuid.length() > 0 &&
                beaconMajor != null && beaconMajor.length() > 0 &&
                beaconMinor != null && beaconMinor.length() > 0) {
            return true;
        }
            return false;
    }

    public boolean reachedRequiredDistance(double dist) {
        // `dist` is scaled by 100 and rounded before comparing. A positive `requiredDistance`
        // takes precedence: with 150, a dist of 1.49 gives 149 (reached) and 1.51 gives 151 (not
        // reached). Proximity "1" allows up to 300, "2" always succeeds, and any other value
        // allows up to 50.
        long distance = Math.round(dist * 100);
        if(this.requiredDistance > 0) {
            return distance > this.requiredDistance ? false : true;
        }
        if("1".equals(this.requiredProximity)) {
            return distance > 300 ? false : true;
        }
        if("2".equals(this.requiredProximity)) {
            // erreicht ist immer true
            // -> kann niemals lost werden
            return true;
        }
        // hier muss dann noch der fall immediate behandelt werden.
        return distance > 50 ? false : true;

    }

    public boolean showCheckMark() {
	    // Any value other than exactly "false", including null, shows the check mark.
	    return !"false".equals(this.showCheckmarkString);
    }
}
