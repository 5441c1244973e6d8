/*
 * Turns integer-encoded SQLite flags into booleans: null and 0 give false, and any other value,
 * such as 1 or -1, gives true.
 */
package de.sellebex.android.db;

//-------------------------------------------------------------------------------------------------
public class DBUtils
{
    //---------------------------------------------------------------------------------------------
    public static boolean getBool(Integer val)
    {
        return val != null && val != 0;
    }
    //---------------------------------------------------------------------------------------------
}
