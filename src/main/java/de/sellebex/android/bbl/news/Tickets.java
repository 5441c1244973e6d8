/*
 * Ticket record built from feed items when NewsHandler runs in tickets mode, or filled from a
 * cursor by other code. It acts both as a function object that opens the news detail pager,
 * handing over its guid and the tickets data type, and as a page source that builds the detail
 * fragment for each ticket in that pager.
 */
package de.sellebex.android.bbl.news;

import android.os.Bundle;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.utils.DateUtil;

import java.util.Date;

/**
 * Tickets entry.
 */
public class Tickets extends GenericEntry implements Function.FunctionObject, NewsDetailViewPagerFragment.NewsDetailInterface {

	// ------------------------------------------------------------------------------------------------
	// ------------------------------------------ Begin: Fields ---------------------------------------
	// ------------------------------------------------------------------------------------------------

	public int _id;
	/**
	 * guidUrl is the identity the detail pager uses to decide which page to show first.
	 */
	public String guidUrl;
	public String imageUrl;
	public String itemDescription;
	public String itemTitle;
	public String linkUrl;
	public Date pubDate;
	public String itemContent;

	/**
	 * One static instance for the process, created by getInstance on first use.
	 */
	private static GenericEntry instance = null;

	// ------------------------------------------------------------------------------------------------
	// -------------------------------------------- End: Fields ---------------------------------------
	// ------------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------------------
	// ----------------------------- Begin: Constructors, create objects ------------------------------
	// ------------------------------------------------------------------------------------------------

	public Tickets() {
	}

	/**
	 * The parameter order matches the call in NewsHandler: guid, image, description, title, link,
	 * date, content.
	 */
	public Tickets(String guidUrl, String imageUrl, String itemDescription, String itemTitle, String linkUrl, Date pubDate, String itemContent) {
		this.guidUrl = guidUrl;
		this.imageUrl = imageUrl;
		this.itemDescription = itemDescription;
		this.itemTitle = itemTitle;
		this.linkUrl = linkUrl;
		this.pubDate = pubDate;
		this.itemContent = itemContent;
	}

	/**
	 * Returns the shared instance, created on first use.
	 *
	 * @return Shared instance.
	 */
	public static GenericEntry getInstance() {
		// Created on the first call only; later calls return the same object.
		if (instance == null) {
			instance = new Tickets();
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
		// Orders by the pubDate column in descending order, so the newest tickets come first
		// wherever this order is applied.
		return "pubDate DESC";
	}

	@Override
	public void clear() {
		// Resets every data field except _id.
		guidUrl = null;
		imageUrl = null;
		itemDescription = null;
		itemTitle = null;
		linkUrl = null;
		pubDate = null;
		itemContent = null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to the superclass clone so that Tickets can be copied the way NewsHandler
		// copies its News buffer.
		return super.clone();
	}

	// ------------------------------------------------------------------------------------------------
	// ---------------------------------- End: Overridden methods -------------------------------------
	// ------------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------------------
	// ------------------------------------- Begin: FunctionObject ----------------------------------
	// ------------------------------------------------------------------------------------------------

	@Override
	public Bundle buildFunctionArguments() {
		// NewsDetailViewPagerFragment reads both keys: the data type string is passed to
		// DataType.valueOf to get the PM, and the guid picks the starting page.
		Bundle result = new Bundle();
		result.putString(NewsDetailViewPagerFragment.NewsDetailInterface.GUIDURL, guidUrl);
		// Using the tickets data type makes the pager list tickets rather than news when opened
		// from a ticket.
		result.putString(NewsDetailViewPagerFragment.NewsDetailInterface.NEWS_DATATYPE, DataType.DATATYPE_NEWS_TICKETS.toString());

		return result;
	}

	@Override
	public ContentType getFunctionContentType() {
		// Choosing this content type routes the arguments above to the news detail pager.
		return ContentType.BBL_CONTENTTYPE_NEWS_DETAIL;
	}

	// ------------------------------------------------------------------------------------------------
	// -------------------------------------- End: FunctionObject -----------------------------------
	// ------------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------------------
	// ----------------------------- Begin: NewsDetailViewPagerFragment ---------------------------------
	// ------------------------------------------------------------------------------------------------

	@Override
	public NewsDetailFragment buildNewsDetailFragment(int showNumber, int itemNumber) {
		// The section heading is the tickets string resource; showNumber and itemNumber are not
		// passed on. The date is formatted as date and time with a fixed suffix appended.
		return NewsDetailFragment.newInstance(BBLApplication.res.getString(R.string.tickets),
				itemTitle,
				itemDescription,
				itemContent,
				imageUrl,
				DateUtil.getDateAsStringDateAndTime(pubDate) + " Uhr",
				linkUrl);
	}

	@Override
	public String getGuidUrl() {
		// Compared with the GUIDURL argument while the pager builds its pages, so a match sets the
		// selected index.
		return guidUrl;
	}

	// ------------------------------------------------------------------------------------------------
	// ------------------------------- End: NewsDetailViewPagerFragment ---------------------------------
	// ------------------------------------------------------------------------------------------------
}
