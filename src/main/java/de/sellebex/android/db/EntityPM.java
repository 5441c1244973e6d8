/*
 * Base persistence helper that wraps a DBManager and adds transaction and close helpers. The
 * Context constructor takes the shared instance from DBManager.getInstance, so close leaves it
 * open. The DBManager constructor takes a helper supplied by the caller, which close does shut. A
 * transaction runs as beginTransaction, then setTransactionSuccessful(false), then endTransaction,
 * and each step fetches the writable database from the helper again.
 */
package de.sellebex.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.sellebex.android.utils.Log;

//-------------------------------------------------------------------------------------------------
public class EntityPM
{
    //---------------------------------------------------------------------------------------------
    private static final String TAG = "EntityPM";
    //---------------------------------------------------------------------------------------------
    private DBManager db;
    /**
     * True while the helper is the shared instance, which close must leave open for its other
     * users.
     */
    private boolean reusesDB = true;
    //---------------------------------------------------------------------------------------------
    public EntityPM(Context c)
    {
        db = DBManager.getInstance(c);
    }
    //---------------------------------------------------------------------------------------------
    public EntityPM(DBManager db)
    {
        this.db = db;
        reusesDB = false;
    }
    //---------------------------------------------------------------------------------------------
    protected DBManager getDb()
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
        SQLiteDatabase db = getDb().getWritableDatabase();
        // The guard lets endTransaction be called from a finally block even when no transaction is
        // open, for example after beginTransaction itself failed.
        if (db.inTransaction())
            db.endTransaction();
    }
    //---------------------------------------------------------------------------------------------
    public void setTransactionSuccessful(boolean rollback) throws InterruptedException
    {
        // On rollback the transaction is never marked successful and an InterruptedException is
        // thrown; the caller must catch it, and the endTransaction that follows rolls the changes
        // back.
        if (rollback)
        {
            Log.d("sellebex-common", "Transaction Rollback");
            throw new InterruptedException();
        } else {
            Log.d("sellebex-common", "Transaction Commit");
            getDb().getWritableDatabase().setTransactionSuccessful();
        }
    }
    //---------------------------------------------------------------------------------------------
    public void close()
    {
        // Only a helper handed in through the constructor is closed here.
        if (!reusesDB)
        {
            Log.d(TAG, "logbook database closed");
            db.close();
        }
    }
    //---------------------------------------------------------------------------------------------
}
