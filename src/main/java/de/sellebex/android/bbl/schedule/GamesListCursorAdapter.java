/*
 * Abstract base for game list adapters. It keeps a replaceable list of marked positions with a
 * getter and setter, and an empty setBackground hook that GamecenterCursorAdapter calls on each
 * row it inflates.
 */
package de.sellebex.android.bbl.schedule;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import de.sellebex.android.bbl.BekoSectionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for BBL games.
 *
 *
 */
public abstract class GamesListCursorAdapter extends BekoSectionListAdapter {
    /**
     * Starts empty. The getter hands out this same list, and the setter replaces the reference.
     */
    List<Integer> markedPositions = new ArrayList<>();

    /**
     * constructor for GamesListCursorAdapter
     *
     * @param context The application context.
     * @param c       The database cursor.
     */
    public GamesListCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    public List<Integer> getMarkedPositions() {
        return markedPositions;
    }

    public void setMarkedPositions(List<Integer> markedPositions) {
        this.markedPositions = markedPositions;
    }

    /**
     * No-op by default; subclasses override it to colour rows.
     */
    protected void setBackground(View view, int position) {
    }
}
