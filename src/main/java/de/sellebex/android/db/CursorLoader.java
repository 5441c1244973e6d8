/*
 * Adapts the AndroidX CursorLoader so that its background load comes from a CursorListFragment
 * rather than from a content query. The loader framework calls loadInBackground on its worker
 * thread, and the fragment's getCursorForLoader runs on that thread.
 */
package de.sellebex.android.db;

import android.content.Context;
import android.database.Cursor;

import de.sellebex.android.fragment.CursorListFragment;
import de.sellebex.android.utils.Log;

//-------------------------------------------------------------------------------------------------
public class CursorLoader extends androidx.loader.content.CursorLoader
{
    //---------------------------------------------------------------------------------------------
    private CursorListFragment fragment = null;
    //---------------------------------------------------------------------------------------------
    public CursorLoader(Context c, CursorListFragment fragment)
    {
        super(c);
        this.fragment = fragment;
        Log.logLifecycle("CursorLoader create");
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public Cursor loadInBackground()
    {
        Log.logLifecycle("loadInBackground");
        // The fragment passed to the constructor must be non-null, because it is used here without
        // a check.
        return fragment.getCursorForLoader();
    }
}
