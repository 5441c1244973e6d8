package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.view.View;

import de.sellebex.android.content.entry.ContentEntry;

/**
 * Screen entry on the main page of the app
 */
public abstract class ScreenEntry extends ContentEntry {

    protected View view;

    protected final Context context;

    public ScreenEntry(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        this.view = view;
        // we can already do a fillLayout, cause we do not wait for a dataUpdate so the UI is not blocked, we already draw with empty data
        fillLayout();
    }

    /**
     * setView calls this before any data may be loaded, so implementations must draw correctly
     * with empty or null data.
     */
    public abstract void fillLayout();
}
