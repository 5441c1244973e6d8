/*
 * Stores one user's progress in one contest: whether it is activated, whether it is completed, and
 * which participants were collected. `setParticipantCollected` records a find and marks the
 * contest completed once every beacon participant is collected.
 */
package de.sellebex.android.bbl.contest;

import de.sellebex.android.generic.GenericEntry;

import java.util.List;

public class ContestUserData extends GenericEntry {
	public int _id;
    public String uuid;
    /**
     * Space-separated, lower-cased participant uuids, appended by `setParticipantCollected`.
     */
    public String collectedParticipants;
    public Boolean contestActivated = false;
    public Boolean contestCompleted = false;
    public Boolean contestMessageShown = false;


	private static GenericEntry instanze;
	public static GenericEntry getInstance() {
		if (instanze == null) {
			instanze = new ContestUserData();
		}
		return instanze;
	}

	@Override
	public String getFilter(String[] parameter) {
		// Exactly one parameter is required; quotes are doubled so the uuid stays a single SQL
		// string literal.
		if (parameter == null || ( parameter.length != 1)) {
			return null;
		}
		// einfache Anfuehrungszeichen escapen, damit der Wert das SQL nicht veraendern kann
		String filter = "uuid = '" + String.valueOf(parameter[0]).replace("'", "''") + "'";
		return filter;
	}

	@Override
	public String getSortOrder() {
		return null;
	}


	public boolean isParticipantCollected(String participantUuid) {
	    // Only the argument is lower-cased, and it is matched as a substring of the stored string.
	    return collectedParticipants != null
	    && participantUuid != null && collectedParticipants.contains(participantUuid.toLowerCase());
    }

    /**
     * Once the uuid is appended, the contest is marked completed if no beacon participant is still
     * missing. An empty list, or one without beacon participants, also completes it. This method
     * never sets `contestCompleted` back to false.
     */
    public void setParticipantCollected(String participantUuid, List<ContestParticipant> allParticipants) {
	    if(collectedParticipants == null) {
	        collectedParticipants = "";
        }
        collectedParticipants += " " + participantUuid.toLowerCase();

	    boolean todo = false;
	    for(ContestParticipant contestParticipant : allParticipants) {
	        if(contestParticipant.hasBeacon()) {
	            if(!isParticipantCollected(contestParticipant.paricipantUuid)) {
	                todo = true;
	                break;
                }
            }
        }
        if(!todo) {
	        this.contestCompleted = true;
        }
    }
}
