/*
 * Defines the app's SQLite schema and moves older databases up to schema version 18 through the
 * base DBManager class. onCreate builds each table from inline SQL for datastatus and schedule and
 * from each data singleton's getCreateTable for the rest. onUpgrade runs a chain of step methods;
 * each step returns the version it reached, so the next matching step runs in the same call.
 * Versions below 10 take a full rebuild that jumps straight to 17. getAllTableNames gathers table
 * names from the same singletons plus the two inline tables.
 */
package de.sellebex.android.bbl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.contest.Contest;
import de.sellebex.android.bbl.contest.ContestParticipant;
import de.sellebex.android.bbl.contest.ContestUserData;
import de.sellebex.android.bbl.liveticker.data.LiveGame;
import de.sellebex.android.bbl.liveticker.data.MVP;
import de.sellebex.android.bbl.news.Advertising;
import de.sellebex.android.bbl.news.News;
import de.sellebex.android.bbl.news.PressReview;
import de.sellebex.android.bbl.news.Tickets;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.bbl.statistics.BBLTeamStatsSaison;
import de.sellebex.android.bbl.statistics.Statistics;
import de.sellebex.android.bbl.statistics.TeamStatistics;
import de.sellebex.android.bbl.team.ExtendedTeam;
import de.sellebex.android.bbl.team.Teammember;
import de.sellebex.android.bbl.team.Teams;
import de.sellebex.android.bbl.television.Television;
import de.sellebex.android.bbl.transfers.Transfer;
import de.sellebex.android.bbl.videos.Youtube;
import de.sellebex.android.utils.Log;

public class DBManager extends de.sellebex.android.db.DBManager {
	/**
	 * This must match the last step in onUpgrade. onUpgrade acts only on versions it names, so
	 * raising this value without adding a step would leave databases on the old schema.
	 */
	private static final int DB_SCHEMA_VERSION = 18;
	private static final String DB_NAME = "bbl.db";

	/**
	 * The constructor stores this object in mInstance, so the most recently constructed manager is
	 * the one held there.
	 */
	public DBManager(Context con) {
		super(con, DB_NAME, DB_SCHEMA_VERSION);
		mInstance = this;
	}

	/**
	 * Builds a new array on every call. datastatus and schedule are written as literals because
	 * this class creates them with inline SQL; the other names come from each singleton's
	 * getTableName.
	 */
	public static String[] getAllTableNames() {
		String[] tableNames = new String[] { "datastatus",
									Contest.getInstance().getTableName(),
									ContestParticipant.getInstance().getTableName(),
									Television.getInstance().getTableName(),
									"schedule",
									Standings.getInstance().getTableName(),
									News.getInstance().getTableName(),
									Statistics.getInstance().getTableName(),
									Teams.getInstance().getTableName(),
									Teammember.getInstance().getTableName(),
									ExtendedTeam.getInstance().getTableName(),
									BBLTeamStatsSaison.getInstance().getTableName(),
									TeamStatistics.getInstance().getTableName(),
									PressReview.getInstance().getTableName(),
									Advertising.getInstance().getTableName(),
									Transfer.getInstance().getTableName(),
									LiveGame.getInstance().getTableName(),
									MVP.getInstance().getTableName(),
									Youtube.getInstance().getTableName(),
									Tickets.getInstance().getTableName()};

		return tableNames;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declared types such as "type TEXT" and "type Integer" still give TEXT and INTEGER
		// affinity, because SQLite chooses affinity by substring of the declared type.
		db.execSQL("CREATE TABLE datastatus ( _id integer PRIMARY KEY AUTOINCREMENT, url type TEXT, param type TEXT, lastupdatehash type TEXT, lastupdatetimestamp type Integer, validfrom type Integer, validuntil type Integer)");
		db.execSQL(Contest.getInstance().getCreateTable());
		db.execSQL(ContestParticipant.getInstance().getCreateTable());
		db.execSQL(ContestUserData.getInstance().getCreateTable());

		db.execSQL(Television.getInstance().getCreateTable());
		// The same schedule definition appears in from11to12 and from16to17. All three copies must
		// stay identical so that fresh and upgraded databases match. The leading "type type TEXT"
		// declares a column named type.
		db.execSQL("CREATE TABLE schedule ( _id integer PRIMARY KEY AUTOINCREMENT, " +
				"type type TEXT " +
				", matchid type INTEGER " +
				", matchdaynumber type INTEGER " +
				", kickoff type INTEGER" +
				", competitionid type INTEGER " +
				", period type TEXT " +
				", home_teamid type Text " +
				", home_teamname type TEXT " +
				", home_result type INTEGER " +
				", guest_teamid type Text" +
				", guest_teamname type TEXT" +
				", guest_result type INTEGER" +
				", game_datetime_quality type TEXT" +
				", home_logo type TEXT" +
				", guest_logo type TEXT" +
				");");
		db.execSQL(Standings.getInstance().getCreateTable());
		db.execSQL(News.getInstance().getCreateTable());
		db.execSQL(Statistics.getInstance().getCreateTable());

		db.execSQL(Teams.getInstance().getCreateTable());
		db.execSQL(Teammember.getInstance().getCreateTable());
		db.execSQL(ExtendedTeam.getInstance().getCreateTable());

		db.execSQL(BBLTeamStatsSaison.getInstance().getCreateTable());
		db.execSQL(TeamStatistics.getInstance().getCreateTable());

		db.execSQL(PressReview.getInstance().getCreateTable());
		db.execSQL(Advertising.getInstance().getCreateTable());
		db.execSQL(Transfer.getInstance().getCreateTable());
		db.execSQL(LiveGame.getInstance().getCreateTable());
		db.execSQL(MVP.getInstance().getCreateTable());
		db.execSQL(Youtube.getInstance().getCreateTable());
		db.execSQL(Tickets.getInstance().getCreateTable());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step below returns the version it left the database at, so the ifs run one after
		// another within a single call. Starting from 13, every step from 13→14 through 17→18
		// runs. Starting below 10, fromXto10 returns 17, and only from17to18 follows.
		if (oldVersion == newVersion)
			return;
		
		if (oldVersion < 10)
			oldVersion = fromXto10(db);
		
		if (oldVersion == 10)
			oldVersion = from10to11(db);
		
		if (oldVersion == 11)
			oldVersion = from11to12(db);
		
		if (oldVersion == 12)
			oldVersion = from12to13(db);
		
		if (oldVersion == 13)
			oldVersion = from13to14(db);
		
		if (oldVersion == 14)
			oldVersion = from14to15(db);

		if (oldVersion == 15)
			oldVersion = from15to16(db);

		if (oldVersion == 16)
			oldVersion = from16to17(db);

		if (oldVersion == 17)
			oldVersion = from17to18(db);

	}
	
	/**
	 * Drops the old tables by their literal names and rebuilds the whole current schema through
	 * onCreate. That is why it reports 17 rather than 10 and skips the steps in between.
	 */
	private int fromXto10(SQLiteDatabase db) {
		db.execSQL( "DROP TABLE IF EXISTS "+ "teamstatistics;");
		db.execSQL("DROP TABLE IF EXISTS "+ "statistics;");
		db.execSQL("DROP TABLE IF EXISTS "+ "news;");
		db.execSQL("DROP TABLE IF EXISTS "+ "standings;");
		db.execSQL("DROP TABLE IF EXISTS "+ "schedule;");
		db.execSQL("DROP TABLE IF EXISTS "+ "team;");
		db.execSQL("DROP TABLE IF EXISTS "+ "Teams;");
		db.execSQL("DROP TABLE IF EXISTS "+ "teammember;");
		db.execSQL("DROP TABLE IF EXISTS "+ "datastatus;");
		db.execSQL("DROP TABLE IF EXISTS "+ "calendar;");
		db.execSQL("DROP TABLE IF EXISTS "+ "videos;");
		db.execSQL("DROP TABLE IF EXISTS "+ "television;");
		db.execSQL("DROP TABLE IF EXISTS "+ "extendedteam;");
		db.execSQL("DROP TABLE IF EXISTS "+ "Contest;");
		db.execSQL("DROP TABLE IF EXISTS "+ "ContestParticipant;");
		db.execSQL("DROP TABLE IF EXISTS "+ "ContestUserData;");
		
		onCreate(db);
		
		// Lowers the stored push sound index by one when it is positive, so 3 becomes 2 and 0
		// stays 0.
		int num = Application.prefs.getInt("push_notifications_sound", 0);
		if (num > 0)
			Application.prefs.edit().putInt("push_notifications_sound", num-1).apply();
		
		return 17;
	}
	
	/**
	 * Rebuilds the season team stats table by dropping and recreating it, which discards its rows.
	 */
	private int from10to11(SQLiteDatabase db) {

		db.execSQL(BBLTeamStatsSaison.getInstance().getDropTableStatement());

		db.execSQL(BBLTeamStatsSaison.getInstance().getCreateTable());
		
		return 11;
	}
	
	private int from11to12(SQLiteDatabase db) {
		
		//clean up for all changed tables
		db.execSQL(Teammember.getInstance().getDropTableStatement());
		db.execSQL(ExtendedTeam.getInstance().getDropTableStatement());
		db.execSQL("DROP TABLE IF EXISTS " +"datastatus;");
		db.execSQL("DROP TABLE IF EXISTS " + "schedule;");
		db.execSQL(Teams.getInstance().getDropTableStatement());
		
		// TeamStatistics is dropped and recreated at once. The other tables dropped above are
		// recreated below, and PressReview is created for the first time at the end.
		db.execSQL(TeamStatistics.getInstance().getDropTableStatement());
		db.execSQL(TeamStatistics.getInstance().getCreateTable());
		
		db.execSQL(Teams.getInstance().getCreateTable());
		db.execSQL("CREATE TABLE schedule ( _id integer PRIMARY KEY AUTOINCREMENT, " +
				"type type TEXT " +
				", matchid type INTEGER " +
				", matchdaynumber type INTEGER " +
				", kickoff type INTEGER" +
				", competitionid type INTEGER " +
				", period type TEXT " +
				", home_teamid type Text " +
				", home_teamname type TEXT " +
				", home_result type INTEGER " +
				", guest_teamid type Text" +
				", guest_teamname type TEXT" +
				", guest_result type INTEGER" +
				", game_datetime_quality type TEXT" +
				", home_logo type TEXT" +
				", guest_logo type TEXT" +
				");");
		
		db.execSQL(Teammember.getInstance().getCreateTable());
		db.execSQL(ExtendedTeam.getInstance().getCreateTable());
		
		db.execSQL("CREATE TABLE datastatus ( _id integer PRIMARY KEY AUTOINCREMENT, url type TEXT, param type TEXT, lastupdatehash type TEXT, lastupdatetimestamp type Integer, validfrom type Integer, validuntil type Integer)");
		db.execSQL(PressReview.getInstance().getCreateTable());
		return 12;
	}
	
	/**
	 * Deletes every Teams row and the datastatus row for the teams feed in one transaction. Any
	 * exception is logged and swallowed, so the upgrade still returns 13; String.valueOf turns a
	 * null message into the text "null".
	 */
	private int from12to13(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			try {
				db.delete("Teams", null, null);
				db.delete("datastatus", "url=?", new String[] {"http://stats.league.example/XML/feed/teams.gz"});
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
		} catch(Exception e) { 
			Log.e("BBL-DB", String.valueOf(e.getLocalizedMessage()));
		}
		
		return 13;
	}
	
	/**
	 * Adds the advertising table and changes nothing else.
	 */
	private int from13to14(SQLiteDatabase db) {
		db.execSQL(Advertising.getInstance().getCreateTable());
		return 14;
	}
	
	/**
	 * Adds the transfer table and changes nothing else.
	 */
	private int from14to15(SQLiteDatabase db) {
		db.execSQL(Transfer.getInstance().getCreateTable());
		return 15;
	}

	/**
	 * The schedule definitions in onCreate, from11to12 and from16to17 already include both logo
	 * columns, and SQLite rejects ADD COLUMN for a name that already exists. Each logo column is
	 * therefore added only when hasColumn reports it missing.
	 */
	private int from15to16(SQLiteDatabase db) {
		if (!hasColumn(db, "schedule", "home_logo"))
			db.execSQL("ALTER TABLE schedule ADD COLUMN home_logo TEXT;");
		if (!hasColumn(db, "schedule", "guest_logo"))
			db.execSQL("ALTER TABLE schedule ADD COLUMN guest_logo TEXT;");
		db.execSQL("ALTER TABLE Standings ADD COLUMN teamLogo TEXT;");
		return 16;
	}

	private boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = c.getColumnIndex("name");
			while (c.moveToNext()) {
				if (column.equalsIgnoreCase(c.getString(nameIndex)))
					return true;
			}
			return false;
		} finally {
			c.close();
		}
	}

	/**
	 * Empties datastatus inside a transaction whose errors are logged and swallowed, then replaces
	 * schedule with an empty table of the current shape.
	 */
	private int from16to17(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			try {
				db.delete("datastatus", null, null);
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
		} catch(Exception e) {
			Log.e("BBL-DB", String.valueOf(e.getLocalizedMessage()));
		}

		db.execSQL("DROP TABLE IF EXISTS "+ "schedule;");
		db.execSQL("CREATE TABLE schedule ( _id integer PRIMARY KEY AUTOINCREMENT, " +
				"type type TEXT " +
				", matchid type INTEGER " +
				", matchdaynumber type INTEGER " +
				", kickoff type INTEGER" +
				", competitionid type INTEGER " +
				", period type TEXT " +
				", home_teamid type Text " +
				", home_teamname type TEXT " +
				", home_result type INTEGER " +
				", guest_teamid type Text" +
				", guest_teamname type TEXT" +
				", guest_result type INTEGER" +
				", game_datetime_quality type TEXT" +
				", home_logo type TEXT" +
				", guest_logo type TEXT" +
				");");

		return 17;
	}



	/**
	 * Tables new in 18. They are dropped first, since fromXto10 already creates the current
	 * schema.
	 */
	private int from17to18(SQLiteDatabase db) {
		// GenericEntry is the common type of the four singletons, which gives one drop-then-create
		// pass per table. Any rows already in those tables are lost.
		for (de.sellebex.android.generic.GenericEntry table : new de.sellebex.android.generic.GenericEntry[] { LiveGame.getInstance(), MVP.getInstance(), Youtube.getInstance(), Tickets.getInstance() }) {
			db.execSQL(table.getDropTableStatement());
			db.execSQL(table.getCreateTable());
		}
		return 18;
	}
}
