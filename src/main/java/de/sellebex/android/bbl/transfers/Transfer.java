/*
 * Holds one transfer or roster row. It is filled either from a cursor through the inherited
 * setValuesFromCursor, or from one JSON entry through the parsing constructor, which reads
 * different keys for ROSTER than for FROM and TO. It also supplies the query settings used with
 * it: a teamId filter, newest-first ordering by transferDate, and a lazily created shared
 * instance.
 */
package de.sellebex.android.bbl.transfers;

import android.text.TextUtils;

import de.sellebex.android.bbl.utils.DateUtil;
import de.sellebex.android.generic.GenericEntry;

import java.util.Date;

import org.json.JSONObject;

public class Transfer extends GenericEntry {

	private static GenericEntry instance = null;

	public int _id;

	public int playerId;
	public Date transferDate;
	public String position;
	public String thumbnailSrc;

	public String transferType;
	public String transferToId, transferFromId;
	public String transferToName, transferFromName;
	public String teamId;
	public String teamName;

	public String name;
	public String firstName, lastName;

	public Transfer() {
		super();
	}

	public Transfer(final JSONObject object, final TransferType transferType, final String teamId, final String teamName)
			throws Exception {
		super();

		// The enum name is stored as text; the adapters turn it back into the type with
		// TransferType.valueOf.
		this.transferType = transferType.name();
		this.teamId = teamId;
		this.teamName = teamName;

		if (transferType == TransferType.ROSTER) {
			// getString throws if "PlayerName" is missing, which aborts this entry. ROSTER entries
			// get no date, clubs or split names.
			name = object.getString("PlayerName");

			// playerId stays 0 when the id is absent or JSON null; a non-numeric id makes parseInt
			// throw.
			if (object.has("PlayerID") && !object.isNull("PlayerID")) {
				playerId = Integer.parseInt(object.getString("PlayerID"));
			}

			position = object.optString("PlayerPos", "");
		} else {
			name = object.getString("transferPlayerName");

			transferDate = DateUtil.getDateDDMMYYYY(object.getString("transferDate"));

			transferFromId = object.optString("transferFrom", "0");
			// A club id containing any non-digit is replaced, so "12a" becomes "0".
			if (!TextUtils.isDigitsOnly(transferFromId)) {
				transferFromId = "0";
			}
			transferFromName = object.optString("transferFromName", "");

			transferToId = object.optString("transferTo", "0");
			if (!TextUtils.isDigitsOnly(transferToId)) {
				transferToId = "0";
			}
			transferToName = object.optString("transferToName", "");

			if (object.has("transferPlayerID") && !object.isNull("transferPlayerID")) {
				playerId = Integer.parseInt(object.getString("transferPlayerID"));
			}
			position = object.optString("transferPlayerPos", "");

			// split with a limit of 2 breaks only at the first space: "A B C" gives firstName "A"
			// and lastName "B C". With no space, both stay null.
			if (name.contains(" ")) {
				String[] helpNames = name.split(" ", 2);
				firstName = helpNames[0];
				lastName = helpNames[1];
			}
		}
	}

	/**
	 * Creates one shared empty Transfer on the first call and returns that same object afterwards.
	 */
	public static GenericEntry getInstance() {
		if (instance == null) {
			instance = new Transfer();
		}

		return instance;
	}

	@Override
	public String getFilter(String[] whereArgs) {
		// Only exactly one argument yields a filter; for example, a'b becomes teamId = 'a''b'. Any
		// other count returns null.
		if (whereArgs != null && whereArgs.length == 1) {
			// quotes are doubled so the id cannot end the SQL literal
			return "teamId = '" + String.valueOf(whereArgs[0]).replace("'", "''") + "'";
		}
		return null;
	}

	@Override
	public String getSortOrder() {
		return "transferDate DESC";
	}

}
