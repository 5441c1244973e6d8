/*
 * Holds one TV broadcast of a game. It is filled either by the full constructor, which
 * TelevisionHandler uses, or from a cursor row through the inherited setValuesFromCursor. Stored
 * rows are sorted by kickoff ascending, and getFilter supplies no filter. As a function object it
 * packs its teams, matchday, kickoff and ids into a Bundle for the live pager content type.
 */
package de.sellebex.android.bbl.television;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.utils.DateUtil;

import java.util.Date;

public class Television extends GenericEntry implements Function.FunctionObject {

	public static final int BBL_COMPETITIONID = 0;
	public static final int PAYMENT_FREE = 0;
	public static final int PAYMENT_COST = 1;
	public static final String CHANNEL_SPORT1 = "SPORT1";

	/**
	 * Enthaltene Felder
	 */
	public int _id;
	public String competition;
	public int competitionType;
	public int competitionId;
	public int matchdayNumber;
	public String channel;
	public String channelLogoUrl;
	public int channelId;
	public String gameId;
	public String home;
	public String homeShort;
	public String homeId;
	public String guest;
	public String guestShort;
	public String guestId;
	public String text;
	public String transmissionType;
	/**
	 * Set from the constructor's broadcast parameter; TelevisionCursorAdapter groups rows by this
	 * value in milliseconds.
	 */
	public Date kickoff;
	public int payment;

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static GenericEntry instance;

	public Television() {
	}

	public Television(final String competition, final int competitionType,
			final int competitionId, final int matchdayNumber,
			final String gameId, final String home, final String homeShort,
			final String homeId, final String guest, final String guestShort,
			final String guestId, final String text, final Date broadcast,
			final int channelId, final String channelLogoURL,
			final String channel, final String transmissionType,
			final int payment) {
		this.competition = competition;
		this.competitionType = competitionType;
		this.competitionId = competitionId;
		this.matchdayNumber = matchdayNumber;
		this.channel = channel;
		this.channelLogoUrl = channelLogoURL;
		this.channelId = channelId;
		this.guest = guest;
		this.guestShort = guestShort;
		this.guestId = guestId;
		this.home = home;
		this.homeShort = homeShort;
		this.homeId = homeId;
		// The broadcast parameter is stored as kickoff; the constructor leaves _id unset.
		this.kickoff = broadcast;
		this.gameId = gameId;
		this.text = text;
		this.transmissionType = transmissionType;
		this.payment = payment;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Lazily creates one empty Television and hands the same object to every caller.
	 */
	public static GenericEntry getInstance() {
		if (instance == null) {
			instance = new Television();
		}
		return instance;
	}

	@Override
	public String getFilter(final String[] columns) {
		// Returns null for every column set, so this entry type supplies no filter string.
		return null;
	}

	// -------------------------------------------------------------------------------------------
	// Implementation specific code from here
	// -------------------------------------------------------------------------------------------

	@Override
	public String getSortOrder() {
		// Matches the kickoff grouping in TelevisionCursorAdapter, so rows arrive in time order.
		return "kickoff ASC";
	}

	@Override
	public Bundle buildFunctionArguments() {
		final Bundle bundle = new Bundle();
		// "modus" and "result" carry fixed values; the result is always the placeholder "- : -".
		bundle.putString("modus", "bbl");

		bundle.putString("hometeamId", homeId);
		bundle.putString("guestteamId", guestId);
		bundle.putString("homeTeamName", home);
		bundle.putString("guestTeamName", guest);
		// Numbers are passed as strings, e.g. matchday 5 becomes "5"; String.valueOf on a null
		// gameId gives "null".
		bundle.putString("matchDay", String.valueOf(matchdayNumber));
		bundle.putString("date", DateUtil.getDateAsStringDayAndDateAndTime(kickoff));
		bundle.putString("gameId", String.valueOf(gameId));
		// The kickoff is passed twice: once as formatted text under "date" and once as a long
		// under "kickoff".
		bundle.putLong("kickoff", DateUtil.getDateAsLong(kickoff));
		bundle.putString("result", "- : -");
		bundle.putInt("competitionId", competitionId);
		return bundle;
	}

	@Override
	public ContentType getFunctionContentType() {
		return ContentType.BBL_CONTENTTYPE_PAGER_LIVE;
	}

}
