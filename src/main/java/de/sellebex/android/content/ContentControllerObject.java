/*
 * Pairs a content type with a view title taken from its text, plus a string Bundle that is created
 * on the first addParameter call.
 */
package de.sellebex.android.content;

import android.os.Bundle;

public class ContentControllerObject {
	public String viewTitle;
	public ContentTypeInterface contentType;
	public Bundle parameters;
	
	public ContentControllerObject(ContentTypeInterface contentType) {
		this.contentType = contentType;
		this.viewTitle = contentType.getText();
		this.parameters = null;
	}
	
	public void addParameter(String key, String value) {
		if (parameters == null)
			parameters = new Bundle();
		
		parameters.putString(key, value);
	}
}
