/*
 * Names the datastatus table and its columns and holds the SQL to create and drop it; ALL_COLUMNS
 * lists the columns in the same order as CREATE_TABLE.
 */
package de.sellebex.android.datastatus.db;

public interface DataStatusTbl {
	
	public static final String TABLE_NAME = "datastatus";

	public static final String _ID = "_id";
	public static final String WHERE_URL_EQUALS = "url=?";
	public static final String URL = "url";
	public static final String PARAM = "param";
	public static final String LASTUPDATEHASH = "lastupdatehash";
	public static final String LASTUPDATETIMESTAMP = "lastupdatetimestamp";
	public static final String VALIDFROM = "validfrom";
	public static final String VALIDUNTIL = "validuntil";
	
	public static final String[] ALL_COLUMNS = { _ID, URL, PARAM, LASTUPDATEHASH, LASTUPDATETIMESTAMP, VALIDFROM, VALIDUNTIL };

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

	/**
	 * Declared types like "type TEXT" still get text and integer affinity in SQLite because they
	 * contain TEXT and INT; url has no unique constraint, so one row per url rests on
	 * saveDataStatus checking first.
	 */
	public final static String CREATE_TABLE = 
			"CREATE TABLE " + TABLE_NAME + " ( " +
					_ID + " integer PRIMARY KEY AUTOINCREMENT, " + 
					URL + " type TEXT, " + 
					PARAM + " type TEXT, " +
					LASTUPDATEHASH + " type TEXT, " + 
					LASTUPDATETIMESTAMP + " type Integer, " +
					VALIDFROM + " type Integer, " +
					VALIDUNTIL + " type Integer)";

}
