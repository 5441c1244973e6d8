/*
 * Describes a content type: enum-style ordinal and name, titles, its function and its list icon
 * resource.
 */
package de.sellebex.android.content;

public interface ContentTypeInterface {
	public int ordinal();
	public String name();
	public String menuTitle();
	public String getText();
	public ContentFunctionInterface getFunction();
	public int getListIconRecource();
}
