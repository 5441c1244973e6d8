/*
 * Minimal contract for pages: reload their content and supply a title.
 */
package de.sellebex.android.fragment;

public interface FragmentInterface {

	public void refresh();

	public CharSequence getPageTitle();
}
