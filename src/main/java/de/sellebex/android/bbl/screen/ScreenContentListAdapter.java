/*
 * List adapter for main-screen entries whose static fillLayout chooses how each entry binds to its
 * view.
 */
package de.sellebex.android.bbl.screen;

import android.content.Context;
import android.view.View;

import de.sellebex.android.content.ContentListAdapter;
import de.sellebex.android.content.entry.ContentEntry;

import java.util.List;

/**
 * List adapter that lets screen entries fill their own views
 */
public class ScreenContentListAdapter extends ContentListAdapter {

    public ScreenContentListAdapter(Context context, List<ContentEntry> objects) {
        super(context, objects);
    }

    public static void fillLayout(ContentEntry entry, View view) {
        // ScreenEntry instances receive the view through setView, which fills it right away. Every
        // other entry uses the base adapter's static fillLayout.
        if (entry instanceof ScreenEntry) {
            ((ScreenEntry) entry).setView(view);
        } else {
            ContentListAdapter.fillLayout(entry, view);
        }
    }
}
