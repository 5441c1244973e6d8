package de.sellebex.android.generic;

/**
 * Common interface of all Data Entries
 * 
 */
public interface GenericEntryInterface {
	
}
