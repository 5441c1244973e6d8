package de.sellebex.android.content.entry;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import de.sellebex.android.R;
import de.sellebex.android.content.ContentFunctionInterface;

/**
 * A row in a content list. A click is passed to the optional function, and the layout defaults to
 * the title item layout.
 */
public class ContentEntry {

	public String text;
	public String param;
	public String section;
	public boolean html;
	public int layoutId;
	/**
	 * function called when clicked
	 */
	public ContentFunctionInterface function;
	/**
	 * short name
	 */
	private String nameShort;
	/**
	 * name used for navigation purposes
	 */
	private String nameNavigation;

	public ContentEntry() {
	}

	public ContentEntry(String text, ContentFunctionInterface function) {
		setValues(text, null, 0, function, null);
	}

	public ContentEntry(String text, int layoutID, ContentFunctionInterface function) {
		setValues(text, null, layoutID, function, null);
	}

	public ContentEntry(String text, int layoutID, ContentFunctionInterface function, String section) {
		setValues(text, null, layoutID, function, section);
	}

	public ContentEntry(String text, String param, ContentFunctionInterface function) {
		setValues(text, param, 0, function, null);
	}

	public ContentEntry(String text, String param, int layoutId, ContentFunctionInterface function) {
		setValues(text, param, layoutId, function, null);
	}

	public ContentEntry(String text, String param, int layoutId, ContentFunctionInterface function, String section) {
		setValues(text, param, layoutId, function, section);
	}

	void setValues(String text, String param, int layoutId, ContentFunctionInterface function, String section) {
		if (function != null && function.removeLinkProtocol()) {
			// when the param is not explicitly set, the text is kept as param
			if (param == null) {
				this.param = text;
			}
			// strip the link protocol
			if (text.startsWith("http://")) {
				this.text = text.substring(7);
			} else if (text.startsWith("https://")) {
				this.text = text.substring(8);
			} else {
				this.text = text;
			}
		} else {
			this.text = text;
		}
		// An explicit param always overrides the text fallback above.
		if (param != null) {
			this.param = param;
		}
		// A layoutId of 0 means no layout was given.
		if (layoutId == 0) {
			this.layoutId = R.layout.content_titleitem;
		} else {
			this.layoutId = layoutId;
		}
		this.function = function;
		this.section = section;
		// Subclasses that need HTML set the flag after this constructor has run.
		this.html = false;

		// These names take the text as passed in, before the protocol is stripped.
		nameNavigation = text;
		nameShort = text;
	}

	public String getNameShort() {
		return nameShort;
	}

	public void setNameShort(String nameShort) {
		this.nameShort = nameShort;
	}

	public String getNameNavigation() {
		return nameNavigation;
	}

	public void setNameNavigation(String nameNavigation) {
		this.nameNavigation = nameNavigation;
	}

	/**
	 * default implementation - passes the click on to the function, if any
	 *
	 * @param activity activity
	 * @param l        listView
	 * @param v        selected view
	 * @param position position of selected item
	 * @param id       id
	 */
	public void onListItemClick(Activity activity, ListView l, View v,
	                            int position, long id) {
		if (function != null) {
			function.onClick(activity, v, this);
		}
	}

}
