/*
 * Adds the search menu item and connects its SearchView to a SearchListener. Each change of the
 * query text passes the new text to the listener and then calls searchUpdated.
 */
package de.sellebex.android.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.widget.SearchView;

import de.sellebex.android.R;

public class SearchUtil {

    public static void onCreateOptionsMenu(Menu menu, MenuInflater inflater, Activity activity,
                                           final SearchListener searchListener) {
        inflater.inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Without a SearchManager the view gets no searchable configuration, but listener updates
        // still run.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView handle submission itself; filtering already
                // happened on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newQuery) {
                searchListener.setSearchString(newQuery);
                searchListener.searchUpdated();
                return true;
            }
        });
    }

}
