/*
 * Abstract base for the app's SQLite helper, shared through the static mInstance. getInstance
 * ignores its Context and returns whatever a subclass has stored in mInstance, so it returns null
 * until one has been assigned. Subclasses pass the database name and schema version through the
 * public constructor.
 */
package de.sellebex.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

//-------------------------------------------------------------------------------------------------
public abstract class DBManager extends SQLiteOpenHelper
{
    //---------------------------------------------------------------------------------------------
    protected static DBManager mInstance = null;
    //---------------------------------------------------------------------------------------------
    public static DBManager getInstance(Context c)
    {
        return mInstance;
    }
    //---------------------------------------------------------------------------------------------
    private DBManager(Context context)
    {
        super(context, null, null, 0);
    }
    //---------------------------------------------------------------------------------------------
    public DBManager(Context context, String name, int version)
    {
        super(context, name, null, version);
    }
}
