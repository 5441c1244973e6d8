/*
 * Parses the "television" array of a dictionary into Television entries and saves each one through
 * db.saveItem. Key names are held in constants. Several fields accept an alternative key or fall
 * back to a default when absent. Integer values are expected as Long and narrowed with intValue.
 */
package de.sellebex.android.bbl.television;

import de.sellebex.android.generic.GenericPListHandler;
import de.sellebex.android.generic.GenericPMInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TelevisionHandler extends GenericPListHandler {

	public static final String MATCHDAYNUMBER = "matchdayNumber";

	public static final String COMPETITION = "competition";
	public static final String COMPETITIONTYPE = "competitionType";
	public static final String COMPETITIONID = "competitionId";
	public static final String MATCHID = "matchId";
	public static final String GAMEID = "gameID";

	public static final String CHANNEL = "channel";
	public static final String CHANNELLOGOURL = "channelLogoURL";
	public static final String CHANNELID = "channelId";
	public static final String HOME = "home";
	public static final String HOMESHORT = "homeShort";
	public static final String HOMEID = "homeID";
	public static final String GUEST = "guest";
	public static final String GUESTSHORT = "guestShort";
	public static final String GUESTID = "guestID";
	public static final String TRANSMISSIONTYPE = "transmissionType";
	/**
	 * The kickoff time is read from the "broadcast" key first; "kickoff" is only the fallback key.
	 */
	public static final String KICKOFF = "broadcast";
	public static final String TEXT = "text";
	public static final String PAYMENT = "payment";

	@Override
	public void parse(final HashMap<String, Object> dict,
			final GenericPMInterface db, final String[] idFields) {
		final ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) dict
				.get("television");
		Television entry;
		for (final HashMap<String, Object> television : array) {
			int competitionId = 0;
			if (television.containsKey(COMPETITIONID)) {
				// The value must arrive as a Long; e.g. 3L becomes 3. If the key is absent the
				// default 0 remains.
				competitionId = ((Long) television.get(COMPETITIONID))
						.intValue();
			}
			// Defaults to 1 rather than 0 when the element has no matchday.
			int matchdayNumber = 1;
			if (television.containsKey(MATCHDAYNUMBER)) {
				matchdayNumber = ((Long) television.get(MATCHDAYNUMBER))
						.intValue();
			}
			// "gameID" must hold a String; "matchId" goes through toString, so a numeric id also
			// works. With neither key present, gameId stays null.
			String gameId = null;
			if (television.containsKey(GAMEID)) {
				gameId = (String) television.get(GAMEID);
			} else if (television.containsKey(MATCHID)) {
				gameId = television.get(MATCHID).toString();
			}
			int channelId = 0;
			if (television.containsKey(CHANNELID)) {
				channelId = ((Long) television.get(CHANNELID)).intValue();
			}
			// Defaults to 1, the value of Television.PAYMENT_COST.
			int payment = 1;
			if (television.containsKey(PAYMENT)) {
				payment = ((Long) television.get(PAYMENT)).intValue();
			}

			// The uppercase "homeID" key is tried before "homeId"; the string "0" is used when
			// both are missing, and the guest id below follows the same rule.
			String homeId = "0";
			if (television.containsKey(HOMEID)) {
				homeId = (String) television.get(HOMEID);
			} else if (television.containsKey("homeId")) {
				homeId = (String) television.get("homeId");
			}
			String guestId = "0";
			if (television.containsKey(GUESTID)) {
				guestId = (String) television.get(GUESTID);
			} else if (television.containsKey("guestId")) {
				guestId = (String) television.get("guestId");
			}
			String dateKey = KICKOFF;
			if (!television.containsKey(KICKOFF)) {
				dateKey = "kickoff";
			}
			// The value must already be a Date object; with neither key present, kickoff is null.
			final Date kickoff = (Date) television.get(dateKey);

			// competitionType has no fallback and is cast straight to Long, so every element must
			// contain it.
			entry = new Television((String) television.get(COMPETITION),
					((Long) television.get(COMPETITIONTYPE)).intValue(),
					competitionId, matchdayNumber, gameId,
					(String) television.get(HOME),
					(String) television.get(HOMESHORT), homeId,
					(String) television.get(GUEST),
					(String) television.get(GUESTSHORT), guestId,
					(String) television.get(TEXT), kickoff, channelId,
					(String) television.get(CHANNELLOGOURL),
					(String) television.get(CHANNEL),
					(String) television.get(TRANSMISSIONTYPE), payment);

			db.saveItem(entry);
		}
	}
}
