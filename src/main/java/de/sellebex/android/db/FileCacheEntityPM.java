/*
 * Persistence helper over the file cache database, built like EntityPM but bound to
 * FileCacheDBManager. The Context constructor uses the shared singleton and never closes it. The
 * FileCacheDBManager constructor uses a helper given by the caller, which close shuts.
 * Transactions run as beginTransaction, then setTransactionSuccessful, then endTransaction, each
 * on a freshly fetched writable database, with no rollback helper and no guard for a missing
 * transaction.
 */
package de.sellebex.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.sellebex.android.utils.Log;

//-------------------------------------------------------------------------------------------------
public class FileCacheEntityPM
{
    //---------------------------------------------------------------------------------------------
    private static final String TAG = "FileCacheEntityPM";
    //---------------------------------------------------------------------------------------------
    private FileCacheDBManager db;
    /**
     * True while the shared singleton is in use, which close must not shut for its other users.
     */
    private boolean reusesDB = true;
    //---------------------------------------------------------------------------------------------
    public FileCacheEntityPM(Context c)
    {
        db = FileCacheDBManager.getInstance(c);
    }
    //---------------------------------------------------------------------------------------------
    public FileCacheEntityPM(FileCacheDBManager db)
    {
        this.db = db;
        reusesDB = false;
    }
    //---------------------------------------------------------------------------------------------
    protected FileCacheDBManager getDb()
    {
        return db;
    }
    //---------------------------------------------------------------------------------------------
    public SQLiteDatabase getWritableDb()
    {
        return db.getWritableDatabase();
    }
    //---------------------------------------------------------------------------------------------
    public void beginTransaction()
    {
        getDb().getWritableDatabase().beginTransaction();
    }
    //---------------------------------------------------------------------------------------------
    public void endTransaction()
    {
        // Unlike EntityPM, there is no inTransaction check here, and SQLiteDatabase throws
        // IllegalStateException when no transaction is open, so each call must match an earlier
        // beginTransaction.
        getDb().getWritableDatabase().endTransaction();
    }
    //---------------------------------------------------------------------------------------------
    public void setTransactionSuccessful()
    {
        // Must come before endTransaction for the changes to be committed; without it,
        // endTransaction rolls them back.
        getDb().getWritableDatabase().setTransactionSuccessful();
    }
    //---------------------------------------------------------------------------------------------
    public void close()
    {
        // Only a helper supplied through the constructor is closed here.
        if (!reusesDB)
        {
            Log.d(TAG, "logbook database closed");
            db.close();
        }
    }
    //---------------------------------------------------------------------------------------------
}
