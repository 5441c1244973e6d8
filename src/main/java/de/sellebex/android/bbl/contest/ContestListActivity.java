/*
 * Shows a contest's participants: the title comes from the "title" extra, the list from a
 * ContestListFragment made for the "uuid" extra, and refreshes are passed on to it.
 */
package de.sellebex.android.bbl.contest;

import android.os.Bundle;

import de.sellebex.android.navigation.NavigationDrawerFragmentActivity;

/**
 * Shows the participants of one contest (extras "uuid" and "title").
 */
public class ContestListActivity extends NavigationDrawerFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            setFragment(ContestListFragment.newInstance(getIntent().getStringExtra("uuid")));
        }
    }

    public void notifyDataSetChanged() {
        // Does nothing while another fragment, or none, is shown.
        if (fragment instanceof ContestListFragment) {
            ((ContestListFragment) fragment).notifyDataSetChanged();
        }
    }
}
