/*
 * Callbacks that SearchUtil calls on each query text change.
 */
package de.sellebex.android.utils;

public interface SearchListener {

    String SEARCHSTRING = "searchString";

    void setSearchString(String newQuery);
    void searchUpdated();
}
