/*
 * Builds list rows that always use the content_listitem layout and carry an icon resource id
 * besides the fields the base entry sets up. Each constructor passes text, param, section and
 * function to the base, which may strip a link protocol and copy text into param. It then sets
 * resourceId from one of three sources: an explicit id, the function's own resource, or the
 * content type's list icon.
 */
package de.sellebex.android.content.entry;

import de.sellebex.android.R;
import de.sellebex.android.content.ContentFunctionInterface;
import de.sellebex.android.content.ContentTypeInterface;

public class ContentListEntry extends ContentEntry {
	
	/**
	 * Icon resource for the row, left at 0 by the no-argument constructor.
	 */
	public int resourceId;

	public ContentListEntry() {
		super();
	}

	/**
	 * Takes the icon from the function, so function must not be null here, or this line throws a
	 * NullPointerException after the base is already set up.
	 */
	public ContentListEntry(String text, ContentFunctionInterface function) {
		super(text, R.layout.content_listitem, function);
		this.resourceId = function.getFunctionResource();
	}

	public ContentListEntry(String text, ContentFunctionInterface function, String section) {
		super(text, R.layout.content_listitem, function, section);
		this.resourceId = function.getFunctionResource();
	}

	public ContentListEntry(String text, int resourceId,
	                        ContentFunctionInterface function) {
		super(text, null, R.layout.content_listitem, function);
		this.resourceId = resourceId;
	}
	
	public ContentListEntry(String text, int resourceId,
							ContentFunctionInterface function, String section) {
		super(text, null, R.layout.content_listitem, function, section);
		this.resourceId = resourceId;
	}

	public ContentListEntry(String text, String param,
	                        ContentFunctionInterface function) {
		super(text, param, R.layout.content_listitem, function);
		this.resourceId = function.getFunctionResource();
	}

	public ContentListEntry(String text, String param,
	                        ContentFunctionInterface function, String section) {
		super(text, param, R.layout.content_listitem, function, section);
		this.resourceId = function.getFunctionResource();
	}

	public ContentListEntry(String text, int resourceId, String param,
	                        ContentFunctionInterface function) {
		super(text, param, R.layout.content_listitem, function);
		this.resourceId = resourceId;
	}
	
	public ContentListEntry(String text, int resourceId, String param,
							ContentFunctionInterface function, String section) {
		super(text, param, R.layout.content_listitem, function, section);
		this.resourceId = resourceId;
	}

	/**
	 * The content type supplies text, function and icon, and its name() becomes the param, so the
	 * base never falls back to using the text as param.
	 */
	public ContentListEntry(ContentTypeInterface data) {
		super(data.getText(), data.name(), R.layout.content_listitem,
				data.getFunction());
		this.resourceId = data.getListIconRecource();
	}

	public ContentListEntry(ContentTypeInterface data, String section) {
		super(data.getText(), data.name(), R.layout.content_listitem,
				data.getFunction(), section);
		this.resourceId = data.getListIconRecource();
	}

}
