/*
 * Keys for passing a content type, its arguments and its integer mode in intents and fragment
 * arguments.
 */
package de.sellebex.android.content;

public class Constants {
	public final static String CONTENTTYPE = "contenttype"; 
	public final static String CONTENTTYPE_INTENT_ARGUMENTS = "contenttype.initent.arguments";
	public final static String CONTENTTYPE_INTENT_INTEGER = "contenttype.initent.integer";
	
}
