/*
 * Holds one video feed item: its title, thumbnail URL, description, video id in linkUrl, and
 * publish date. As a GenericEntry it has no sort order or filter, and getInstance lazily creates
 * one shared instance. As a function object it passes only linkUrl in a Bundle for the player
 * content type. clear resets every field except _id, so the feed parser can refill one instance
 * for each entry.
 */
package de.sellebex.android.bbl.videos;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;

import java.util.Date;

public class Youtube extends GenericEntry implements Function.FunctionObject {
	public static final int REQ_START_STANDALONE_PLAYER = 1;

	private static GenericEntry instance = null;

	public static GenericEntry getInstance() {
		if (instance == null) {
			instance = new Youtube();
		}
		return instance;
	}

	public int _id;
	public String itemTitle;
	public String imageUrl;
	public String description;
	public String linkUrl;
	public Date pubDate;

	@Override
	public String getSortOrder() {
		return null;
	}

	@Override
	public String getFilter(String[] filter) {
		return null;
	}

	public Youtube() {

	}

	public Youtube(String itemTitle, String imageUrl, String linkUrl, String description,
			Date pubDate) {
		this.itemTitle = itemTitle;
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
		this.description = description;
		this.pubDate = pubDate;
	}

	@Override
	public void clear() {
		itemTitle = null;
		imageUrl = null;
		linkUrl = null;
		description = null;
		pubDate = null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public Bundle buildFunctionArguments() {
		Bundle b = new Bundle();

		b.putString("linkUrl", linkUrl);

		return b;
	}

	@Override
	public ContentType getFunctionContentType() {
		return ContentType.BBL_CONTENTTYPE_YOUTUBE_PLAYER;
	}
}
