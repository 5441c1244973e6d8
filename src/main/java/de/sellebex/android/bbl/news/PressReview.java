/*
 * Plain press-review record whose four text fields are filled either by the feed parser's
 * constructor call or from a database cursor, with a lazily created shared instance.
 */
package de.sellebex.android.bbl.news;

import de.sellebex.android.generic.GenericEntry;

/**
 * Press review entry.
 */
public class PressReview extends GenericEntry {

	// ------------------------------------------------------------------------------------------------
	// ------------------------------------------ Begin: Fields ---------------------------------------
	// ------------------------------------------------------------------------------------------------

	public int _id;
	/**
	 * NewsHandler passes the item title, the encoded content, the link and the creator text, in
	 * that order, through the four-argument constructor.
	 */
	public String title;
	public String content;
	public String linkUrl;
	public String creator;

	/**
	 * Held statically, so it is created once per process and returned on every later call.
	 */
	private static GenericEntry instance = null;

	// ------------------------------------------------------------------------------------------------
	// -------------------------------------------- End: Fields ---------------------------------------
	// ------------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------------------
	// ----------------------------- Begin: Constructors, create objects ------------------------------
	// ------------------------------------------------------------------------------------------------

	public PressReview() {
	}

	public PressReview(String title, String content, String linkUrl, String creator) {
		this.title = title;
		this.content = content;
		this.linkUrl = linkUrl;
		this.creator = creator;
	}

	/**
	 * Returns the shared instance, created on first use.
	 *
	 * @return Shared instance.
	 */
	public static GenericEntry getInstance() {
		// Created on the first call only; later calls return the same object.
		if (instance == null) {
			instance = new PressReview();
		}
		return instance;
	}

	// ------------------------------------------------------------------------------------------------
	// ------------------------------ End: Constructors, create objects -------------------------------
	// ------------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------------------
	// ---------------------------------- Begin: Overridden methods -----------------------------------
	// ------------------------------------------------------------------------------------------------

	@Override
	public String getFilter(String[] params) {
		// Returns no filter for any params.
		return null;
	}

	@Override
	public String getSortOrder() {
		// Returns no sort order, so getSortOrder adds no ordering.
		return null;
	}

	@Override
	public void clear() {
		// Resets the four text fields but leaves _id as it is.
		title = null;
		content = null;
		creator = null;
		linkUrl = null;
	}

	// ------------------------------------------------------------------------------------------------
	// ---------------------------------- End: Overridden methods -------------------------------------
	// ------------------------------------------------------------------------------------------------
}
