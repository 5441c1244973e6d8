/*
 * Holds a content type, a view title copied from the type's text, and a Bundle of string
 * parameters that stays null until the first addParameter call.
 */
package de.sellebex.android.bbl.content;

import android.os.Bundle;

public class BBLContentControllerObject {
	
	public final ContentType contentType;
	public String			viewTitle;
	public Bundle			parameters;

	public BBLContentControllerObject(ContentType contenttype) {
		super();
		this.contentType = contenttype;
		this.viewTitle = contenttype.getText();
		this.parameters = null;
	}
	
	public void addParameter(String key, String value) {
		if (parameters == null) {
			parameters = new Bundle();
		}
		
		parameters.putString(key, value);
	}
}
