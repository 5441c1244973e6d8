/*
 * Holds a Context together with an arbitrary payload object so both travel as one value.
 */
package de.sellebex.android.utils;

import android.content.Context;

public class ExtendedMessage {
	public Context context;
	public Object object;

	public ExtendedMessage(Context context, Object object) {
		this.context = context;
		this.object = object;
	}
}
