/*
 * Lets a screen build its entries for a mode and say whether home acts as back.
 */
package de.sellebex.android.content;

public interface ContentControllerInterface{
	public abstract void buildEntrys(int modus);
	public abstract boolean homeAsBackButton(int modus);
}
