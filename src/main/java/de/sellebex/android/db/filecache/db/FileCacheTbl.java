/*
 * Declares the file cache table name, its columns, the create and drop statements, and the where
 * clauses that FileCachePM binds with ? arguments.
 */
package de.sellebex.android.db.filecache.db;

public interface FileCacheTbl {

	public final static String TABLE_NAME = "fileproperties";

	public final static String _ID = "_id";

	public final static String UID = "uid";

	public final static String CREATIONTIME = "creationtime";

	public final static String LASTACCESSTIME = "lastaccesstime";

	public final static String SIZE = "size";

	/**
	 * Includes _id, which FileCachePM.getFileCacheEntry does not read.
	 */
	public final static String[] ALL_COLUMNS = { _ID, UID, CREATIONTIME, LASTACCESSTIME, SIZE };

	/**
	 * uid is stored as text, and the three numeric fields are stored as integers holding longs.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ _ID + " integer PRIMARY KEY AUTOINCREMENT, "
			+ UID + " type Text, "
			+ CREATIONTIME + " type Integer, "
			+ LASTACCESSTIME + " type Integer, "
			+ SIZE + " type Integer "
			+ ");";

	public final static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

	/*
	 * Where-Conditions
	 */
	public final static String WHERE_ID_EQUALS = _ID + "=?";

	public final static String WHERE_UID_EQUALS = UID + "=?";

	/**
	 * Strict less-than, so it matches only rows accessed before the bound value.
	 */
	public final static String WHERE_LASTACCESS_BEFORE = LASTACCESSTIME + "< ?";

}
