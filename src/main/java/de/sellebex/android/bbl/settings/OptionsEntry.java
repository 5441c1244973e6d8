/*
 * Holds a spinner row's data: its choices, the preselected index, and the listener that the
 * adapter attaches.
 */
package de.sellebex.android.bbl.settings;

import android.widget.AdapterView;

import de.sellebex.android.content.entry.ContentListEntry;

import java.util.ArrayList;

public class OptionsEntry extends ContentListEntry {

    public ArrayList<String> spinnerArray;
    public int selection;
    public AdapterView.OnItemSelectedListener selectedListener;
}
