/*
 * Plain text rows using the content_textitem layout with a separate title; they pass no function,
 * so clicks do nothing and the text is never stripped.
 */
package de.sellebex.android.content.entry;

import de.sellebex.android.R;

public class ContentTextEntry extends ContentEntry {

	public String title;

	public ContentTextEntry(String text, String title) {
		super(text, R.layout.content_textitem, null);
		this.title = title;
	}

	public ContentTextEntry(String text, String title, String section) {
		super(text, R.layout.content_textitem, null);
		this.title = title;
		this.section = section;
	}

	public ContentTextEntry(String text, String title, boolean html) {
		super(text, R.layout.content_textitem, null);
		this.title = title;
		this.html = html;
	}

}
