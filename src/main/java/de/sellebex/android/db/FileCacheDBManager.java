/*
 * Process-wide SQLite helper for the file cache database, which holds the single table
 * fileproperties (id, uid, creation time, last access time, size). getInstance creates the one
 * instance lazily from the application context. When the database is first created, it starts a
 * DeleteCacheThread and then creates the table. On any version change it drops the table and
 * creates it again, which discards every cached file record.
 */
package de.sellebex.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.sellebex.android.utils.DeleteCacheThread;

//-------------------------------------------------------------------------------------------------
public class FileCacheDBManager extends SQLiteOpenHelper
{
    //---------------------------------------------------------------------------------------------
    private static final int DB_SCHEMA_VERSION = 2;
    private static final String DB_NAME = "filecache.db";
    //---------------------------------------------------------------------------------------------
    private static FileCacheDBManager mInstance = null;
    //---------------------------------------------------------------------------------------------
    public static FileCacheDBManager getInstance(Context c)
    {
        // The application context is used, so the long-lived singleton does not hold on to an
        // Activity.
        if (mInstance == null)
            mInstance = new FileCacheDBManager(c.getApplicationContext());
        return mInstance;
    }
    //---------------------------------------------------------------------------------------------
    private FileCacheDBManager(Context context)
    {
        super(context, DB_NAME, null, DB_SCHEMA_VERSION);
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The thread is started before the table exists and runs on its own, separate from this
        // call.
        new DeleteCacheThread().start();
        createTables(db);
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any upgrade, for example from version 1 to 2, loses all existing rows rather than
        // migrating them.
        db.execSQL("DROP TABLE IF EXISTS fileproperties;");
        createTables(db);
    }
    //---------------------------------------------------------------------------------------------
    private void createTables(SQLiteDatabase db)
    {
        // SQLite reads "type Text" and "type Integer" as whole type names; they contain TEXT and
        // INT, which gives them text and integer affinity, so the times and size are stored as
        // integers.
        db.execSQL("CREATE TABLE fileproperties (" +
                "_id integer PRIMARY KEY AUTOINCREMENT, " +
                "uid type Text, " +
                "creationtime type Integer, " +
                "lastaccesstime type Integer, " +
                "size type Integer " +
                ");");
    }
    //---------------------------------------------------------------------------------------------
}
