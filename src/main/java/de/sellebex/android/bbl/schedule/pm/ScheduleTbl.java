/*
 * Names the schedule table and its columns and holds the SQL to create and drop it. SchedulePM
 * builds its queries and content values from these constants.
 */
package de.sellebex.android.bbl.schedule.pm;

/**
 * The table constants for the {@link SchedulePM}
 * 
 */
public interface ScheduleTbl {


	public static final String TABLE_NAME = "schedule";
	public static final String _ID = "_id";
	public static final String TYPE = "type";
	public static final String MATCHID = "matchid";
	public static final String MATCHDAYNUMBER = "matchdaynumber";
	public static final String KICKOFF = "kickoff";
	public static final String COMPETITIONID = "competitionid";
	public static final String PERIOD = "period";
	public static final String HOME_TEAMID = "home_teamid";
	public static final String HOME_TEAMNAME = "home_teamname";
	public static final String HOME_RESULT = "home_result";
	public static final String GUEST_TEAMID = "guest_teamid";
	public static final String GUEST_TEAMNAME = "guest_teamname";
	public static final String GUEST_RESULT = "guest_result";
	public static final String GAME_DATETIME_QUALITY = "game_datetime_quality";
	public static final String HOME_LOGO = "home_logo";
	public static final String GUEST_LOGO = "guest_logo";
	
	/**
	 * Each column is declared as "<name> type TEXT" and similar, so SQLite takes "type TEXT" as
	 * the declared type. Affinity still follows from the contained INT or TEXT, matched without
	 * regard to case. AUTOINCREMENT keeps _id values from being reused after deletes.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ( " +
			_ID 						+ " integer PRIMARY KEY AUTOINCREMENT, " +
			TYPE						+ " type TEXT , " +
			MATCHID						+ " type INTEGER , " +
			MATCHDAYNUMBER				+ " type INTEGER , " +
			KICKOFF						+ " type INTEGER, " +
			COMPETITIONID				+ " type INTEGER , " +
			PERIOD						+ " type TEXT , " +
			HOME_TEAMID					+ " type Text , " +
			HOME_TEAMNAME				+ " type TEXT , " +
			HOME_RESULT					+ " type INTEGER , " +
			GUEST_TEAMID				+ " type Text, " +
			GUEST_TEAMNAME				+ " type TEXT, " +					
			GUEST_RESULT				+ " type INTEGER, " +
			GAME_DATETIME_QUALITY		+ " type TEXT, " +
			HOME_LOGO					+ " type TEXT, " +
			GUEST_LOGO					+ " type TEXT" +
			");";

	/**
	 * Same order as CREATE_TABLE; used as the projection through allColumns, while getItem reads
	 * by name and does not rely on the order.
	 */
	public static final String [] ALL_COLUMNS = new String[] { 	_ID,
			TYPE,
			MATCHID,
			MATCHDAYNUMBER,
			KICKOFF,
			COMPETITIONID , 
			PERIOD , 
			HOME_TEAMID  , 
			HOME_TEAMNAME, 
			HOME_RESULT	,
			GUEST_TEAMID,		
			GUEST_TEAMNAME,	
			GUEST_RESULT,
			GAME_DATETIME_QUALITY,
			HOME_LOGO,
			GUEST_LOGO
		};
	
	
	/**
	 * IF EXISTS keeps this from failing when the table is absent.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME+";";
	
}
