/*
 * Describes a stored row holding a url and its raw data. It supplies the filter GenericEntityPM
 * uses to find a url's rows, with no sort order.
 */
package de.sellebex.android.db.simple;

import de.sellebex.android.generic.GenericEntry;

public class SimpleEntry extends GenericEntry {

	public int _id;

	public String url;

	public String data;

	/**
	 * Created lazily on first call and shared afterwards. Creation is not synchronized.
	 */
	private static GenericEntry instanze;

	public SimpleEntry() {
	}

	public static GenericEntry getInstanze() {
		if (instanze == null) {
			instanze = new SimpleEntry();
		}
		return instanze;
	}

	@Override
	public String getSortOrder() {
		return null;
	}

	/**
	 * Uses only filterArgs[0]. A null element becomes the text "null".
	 */
	@Override
	public String getFilter(String[] filterArgs) {
		// single quotes are doubled so the url stays a SQL string literal
		return "url = '" + String.valueOf(filterArgs[0]).replace("'", "''") + "'";
	}

	public SimpleEntry(String url, String data) {
		this.data = data;
		this.url = url;
	}

}
