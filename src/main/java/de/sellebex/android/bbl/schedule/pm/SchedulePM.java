/*
 * Persists schedule entries in one SQLite table and answers the read queries built on it. Writes
 * go through populate, which maps a ScheduleEntry to column values with kickoff stored as a long.
 * Reads map cursor rows back through getItem, so both must stay aligned with the ScheduleTbl
 * constants. Rows are split by the type column, and most queries also filter on competition id and
 * sort by kickoff. The getPosition methods count rows before a date instead of returning them. One
 * instance is shared through getInstance, and each query reaches the database through the
 * inherited getDb and getWritableDb helpers.
 */
package de.sellebex.android.bbl.schedule.pm;

import static de.sellebex.android.bbl.schedule.pm.ScheduleTbl.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.db.EntityPM;
import de.sellebex.android.generic.GenericEntryInterface;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.DateUtil;

import java.util.Date;

/**
 * PersistenceManager to handle the overall schedule data.
 * 
 * 
 */
public class SchedulePM extends EntityPM implements GenericPMInterface {

	/**
	 * Used both as the Bundle key and as the column name in getAllOfMatchday.
	 */
	protected static final String LIGA = "liga";

	private static final String TAG = "SchedulePM";
	
	/**
	 * Single placeholder, so callers put the type string first in their bind arguments.
	 */
	private static final String WHERE_TYPE_EQUALS = ScheduleTbl.TYPE+"=?";
	
	/**
	 * Static, so one instance is shared by every caller in the process.
	 */
	protected static GenericPMInterface instance;

	
	/**
	 * Hidden constructor for singleton instance
	 * @param context
	 */
	protected SchedulePM(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @return singleton instance
	 */
	public static GenericPMInterface getInstance(Context context){
		// Created on the first call only; later calls return the same object and ignore their
		// context argument.
		if (instance==null){
			instance = new SchedulePM(context);
		}
		return instance;
	}

	@Override
	public long saveItem(GenericEntryInterface item) {
		// The cast throws ClassCastException for any other entry class; insertOrThrow raises
		// SQLException instead of returning -1 and otherwise returns the new row id.
		ContentValues values = populate((ScheduleEntry) item);
		return getDb().getWritableDatabase().insertOrThrow(TABLE_NAME, null, values);
	}

	/**
	 * Updates ScheduleEntry with live data 
	 * @param matchid
	 * @param period
	 * @param home_result
	 * @param guest_result
	 */
	public void updateScheduleEntryResult(String matchid, String period , int home_result, int guest_result){
		ContentValues values = new ContentValues();
		values.put(PERIOD, period);
		values.put(HOME_RESULT, home_result);
		values.put(GUEST_RESULT, guest_result);
		// Touches only rows of type DATATYPE_BBL_GAME_CURRENT with this match id; if none match,
		// nothing changes and no error is raised. All other columns keep their values.
		getDb().getWritableDatabase().update(TABLE_NAME, values, ScheduleTbl.MATCHID+"=? and "+WHERE_TYPE_EQUALS, new String[] { matchid,DataType.DATATYPE_BBL_GAME_CURRENT.toString()} );		
	}
	
	@Override
	public ScheduleEntry getItem(Cursor cursor) {
		// Columns are looked up by name, so the cursor must carry every column read here; cursors
		// built with allColumns() do, while those from getMatchdays do not.
		String type = cursor.getString(cursor.getColumnIndex(TYPE));
		int matchid = cursor.getInt(cursor.getColumnIndex(MATCHID));
		int matchdaynumber = cursor.getInt(cursor.getColumnIndex(MATCHDAYNUMBER));		
		// Kickoff is stored as a long by populate and turned back into a Date here.
		Date kickoff = DateUtil.getDate(cursor.getLong(cursor.getColumnIndex(KICKOFF)));		
		int competitionid = cursor.getInt(cursor.getColumnIndex(COMPETITIONID));		
		String period = cursor.getString(cursor.getColumnIndex(PERIOD));
		String home_teamid = cursor.getString(cursor.getColumnIndex(HOME_TEAMID));
		String home_teamname = cursor.getString(cursor.getColumnIndex(HOME_TEAMNAME));
		int home_result = cursor.getInt(cursor.getColumnIndex(HOME_RESULT));
		String guest_teamid = cursor.getString(cursor.getColumnIndex(GUEST_TEAMID));
		String guest_teamname = cursor.getString(cursor.getColumnIndex(GUEST_TEAMNAME));
		int guest_result = cursor.getInt(cursor.getColumnIndex(GUEST_RESULT));	
		String gameQuality = cursor.getString(cursor.getColumnIndex(GAME_DATETIME_QUALITY));
		String home_logo = cursor.getString(cursor.getColumnIndex(HOME_LOGO));
		String guest_logo = cursor.getString(cursor.getColumnIndex(GUEST_LOGO));
		
		ScheduleEntry se = new ScheduleEntry(type, matchid, matchdaynumber, kickoff, competitionid, period, home_teamid , home_teamname, home_result, guest_teamid, guest_teamname, guest_result, gameQuality, home_logo, guest_logo);
		return se;
	}

	@Override
	public void deleteAll() {
		// Removes rows of every type, not just one data set.
		getDb().getWritableDatabase().delete(TABLE_NAME, null, null);		
	}

	@Override
	public Cursor getAll() {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		// Every row regardless of type, earliest kickoff first.
		Cursor c = sqb.query(getWritableDb(), 
				allColumns(), 
				null, 
				null, null, null, KICKOFF);

		return c;
	}

	public Cursor getMatchdays(String[] contentValues){
		// The argument is not used; the result is the same as the no-argument variant.
		return getMatchdays();
	}
	
	public Cursor getMatchdays(){
		
		SQLiteDatabase db = getWritableDb();
		// Yields one row per league matchday (competition 1): _id, matchday number, then the
		// earliest and latest kickoff. The aggregates have no alias, so they are read by index 2
		// and 3. _id comes from one row of each group.
		String query = "SELECT "+_ID+", " 
				+ MATCHDAYNUMBER 
				+ ", " + " Min (" + KICKOFF + ") " + ", " + " Max (" + KICKOFF+ ") "
				+" FROM " + TABLE_NAME 
				+" WHERE " + TYPE + "='"+ DataType.DATATYPE_BBL_GAMES.toString() + "'"
				+ " AND " + COMPETITIONID +"='1'"
				+" GROUP BY "+MATCHDAYNUMBER;
		
		Cursor c = db.rawQuery(query, null);
		
		return c;
	}
	
	/**
	 * @return Cursor with all ScheduleEntries for playoffs by competitionid
	 * (quarterfinals, semifinals and finals)
	 */
	public Cursor getPlayoffs() {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		// Games of competitions 2, 3 and 4 only, in kickoff order.
		Cursor c = sqb.query(getWritableDb(), 
				allColumns(), 
				TYPE + "='"+DataType.DATATYPE_BBL_GAMES.toString() + "'" +
				" AND (" + COMPETITIONID + "='2'" +
				" OR " + COMPETITIONID + "='3'" +
				" OR " + COMPETITIONID + "='4')", 
				null, null, null, KICKOFF);

		return c;
	}
	
	/**
	 * @return Cursor with all ScheduleEntries for the tournament (resp the competitions that
	 * determine the playoffs
	 */
	public Cursor getAllOfTournament() {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);

		StringBuilder competitions = new StringBuilder();

		// The configured list is split on single spaces, e.g. "5 6" gives competitionid='5' OR
		// competitionid='6'. A double space would add an empty competitionid='' term.
		for (String competitionid:ConfigurationManager.getInstance().getStringValue("tournament_competitions").split(" ")){
			// Puts OR only between terms, never before the first one.
			if (competitions.length()> 0){
				competitions.append(" OR ");
			}
			competitions.append(COMPETITIONID +"='");
			competitions.append(competitionid);
			competitions.append("'");
		}

		Cursor c = sqb.query(getWritableDb(), 
				allColumns(), 
				TYPE + "='"+DataType.DATATYPE_BBL_GAMES.toString() + "'" +
				" AND (" + competitions + ")", 
				null, null, null, KICKOFF);

		return c;
	}
	
	
	/**
	 * @return Cursor with all ScheduleEntries for the tournament KO phase (resp the competitions that
	 * determine the knock out phase in the tournament
	 */
	public Cursor getKoOfTournament() {
		
		final String tournament_competitions = ConfigurationManager.getInstance().getStringValue("tournament_ko_competitions");
		
		// An empty configuration yields null instead of a cursor, so callers must check for null.
		if (tournament_competitions.isEmpty()){
			return null;
		}
		
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);

		StringBuilder competitions = new StringBuilder();

		for (String competitionid:tournament_competitions.split(" ")){
			if (competitions.length()> 0){
				competitions.append(" OR ");
			}
			competitions.append(COMPETITIONID +"='");
			competitions.append(competitionid);
			competitions.append("'");
		}

		// Newest kickoff first, unlike getAllOfTournament.
		Cursor c = sqb.query(getWritableDb(), 
				allColumns(), 
				TYPE + "='"+DataType.DATATYPE_BBL_GAMES.toString() + "'" +
				" AND (" + competitions + ")", 
				null, null, null, KICKOFF+" DESC");

		return c;
	}
	
	public Cursor getPlayoffsSeries(String teamIdA, String teamIdB, String competitionId){
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		StringBuilder competition = new StringBuilder();
		
		// String.valueOf turns a null id into the text "null", so no bind argument is ever null.
		final String teamA = String.valueOf(teamIdA);
		final String teamB = String.valueOf(teamIdB);
		String[] args;
		
		// The args order must follow the placeholders: the competition id first when given, then
		// teamA, teamB, teamB, teamA.
		if (competitionId!=null){
			competition.append(COMPETITIONID +"=?");
			args = new String[] { competitionId, teamA, teamB, teamB, teamA };
		}else{
			competition.append(COMPETITIONID + "='2'" +
					" OR " + COMPETITIONID + "='3'" +
					" OR " + COMPETITIONID + "='4'");
			args = new String[] { teamA, teamB, teamB, teamA };
		}
		
		// With teamA 7 and teamB 9, this matches 7 at home against 9 as well as 9 at home against
		// 7, so games with either side at home are returned.
		Cursor c = sqb.query(getWritableDb(), 
			 	allColumns(), 
			 	TYPE + "='"+DataType.DATATYPE_BBL_GAMES.toString() + "'" +
			 	" AND (" + competition + ")" +
			 	" AND ((" + HOME_TEAMID + "=? AND " + GUEST_TEAMID + "=?) OR (" + HOME_TEAMID + "=? AND " + GUEST_TEAMID + "=?))", 
			 	args, null, null, KICKOFF);
		 return c;
	}
	
	public Cursor getTopFour(){
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);

		// Games of competitions 100 to 104 and 107, in kickoff order.
		Cursor c = sqb.query(getWritableDb(), 
				allColumns(), 
				TYPE + "='"+DataType.DATATYPE_BBL_GAMES.toString() + "'" +
				" AND (" + COMPETITIONID + "='100'" 
				+ " OR " + COMPETITIONID + "='101'" 
				+ " OR " + COMPETITIONID + "='102'" 
				+ " OR " + COMPETITIONID + "='103'" 
				+ " OR " + COMPETITIONID + "='104'"
				+ " OR " + COMPETITIONID + "='107')", 
				null, null, null, KICKOFF);
		
		return c;
		
	}
	
	/**
	 * Determines the kick off of the given matchday
	 * @param matchday 
	 * @return String , min kickdoff - max kickoff
	 */
	public String getKickOff(int matchday){
		// Defaults to competition 1.
		return getKickOff(matchday, 1);
	}
	
		/**
		 * Determines the kick off of the given matchday+competition
		 * @param matchday 
		 * @param competition
		 * @return String , min kickdoff - max kickoff
		 */
		
		public String getKickOff(int matchday, int competition){
				String query = "SELECT Min ("+KICKOFF+") FROM " + TABLE_NAME +" WHERE "+MATCHDAYNUMBER+"='"+matchday+"' AND "+TYPE+"='"+DataType.DATATYPE_BBL_GAMES.toString()+"' AND "+COMPETITIONID+"='"+competition+"'";
				
				Cursor c = null;
				
				try{
    				c = getWritableDb().rawQuery(query, null);
    				// An aggregate without GROUP BY always returns exactly one row, so moveToFirst
    				// succeeds even when no game matches.
    				c.moveToFirst();
    				Long minKickoff = c.getLong(0);
    				// The first cursor is closed here because c is reassigned; the finally block
    				// only closes the second cursor.
    				c.close();
    
    				query = "SELECT Max ("+KICKOFF+") FROM " + TABLE_NAME +" WHERE "+MATCHDAYNUMBER+"='"+matchday+"' AND "+TYPE+"='"+DataType.DATATYPE_BBL_GAMES.toString()+"' AND "+COMPETITIONID+"='"+competition+"'";
    
    				c = getWritableDb().rawQuery(query, null);
    				c.moveToFirst();
    				Long maxKickoff = c.getLong(0);
    
    				// Result has the form "<earliest> - <latest>", each formatted by DateUtil.
    				return DateUtil.getDateAsStringDateAndTime(DateUtil.getDate(minKickoff)) + " - "+ DateUtil.getDateAsStringDateAndTime(DateUtil.getDate(maxKickoff));
				}finally{
					if (c!=null){
						c.close();
					}
				}
		}
	
	@Override
	public void deleteByFilter(String[] contentValues) {
		// contentValues must hold exactly one element, the type, to fill the single placeholder;
		// element 0 is also logged.
		getDb().getWritableDatabase().delete(TABLE_NAME, WHERE_TYPE_EQUALS, contentValues);
		de.sellebex.android.utils.Log.i(TAG,"deleted all ScheduleEntries with Type = "+contentValues[0]);
	}
	
	@Override
	public Cursor getByFilter(String[] contentValues) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
	
		Cursor c = null;
		
		// Chosen by length: one element filters by type; two mean [type, team id] and match the
		// team at home or away, e.g. ["X","12"] gives type X games of team 12. Null or any other
		// length returns getAll().
		if (contentValues != null && contentValues.length == 1){
			c = sqb.query(getWritableDb(), 
					allColumns(), 
					WHERE_TYPE_EQUALS, 
					contentValues, 
					null, null, KICKOFF);
		}else if (contentValues != null && contentValues.length == 2){
			final String team = String.valueOf(contentValues[1]);
			c = sqb.query(getWritableDb(), 
					allColumns(), 
					"("+HOME_TEAMID+"=? OR "+GUEST_TEAMID+"=?) AND "+TYPE+" = ?", 
					new String[] { team, team, String.valueOf(contentValues[0]) }, 
					null, null, KICKOFF);
		}else{
			c = getAll();
		}
	
		return c;
	}

	/**
	 * @param dataType
	 * @param matchid
	 * @return Cursor with the ScheduleEntries of the given data type and match id
	 */
	public Cursor getMatchByTypeAndId(DataType dataType, int matchid) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
	
		Cursor c = null;
		
		// No sort order is given, and several rows are returned if the type and match id repeat.
		c = sqb.query(getWritableDb(), 
				allColumns(), 
				WHERE_TYPE_EQUALS+" AND "+MATCHID+"=?", 
				new String[] { dataType.toString() , String.valueOf(matchid)}, 
				null, null, null);
	
		return c;
		
	}

	/**
	 * Deletes the ScheduleEntry with the given id and data type from DB
	 * @param dataType
	 * @param id
	 */
	public void deleteByTypeAndId(DataType dataType, int id) {
		// delete returns the number of rows removed, which is logged and is 0 when nothing
		// matched.
		int deleted = getDb().getWritableDatabase().delete(TABLE_NAME, WHERE_TYPE_EQUALS+" AND "+MATCHID+"=?", new String[] { dataType.toString() , String.valueOf(id)});
		de.sellebex.android.utils.Log.i(TAG,"deleted "+deleted+" ScheduleEntries with Type = "+dataType.toString() +" and id "+id);	
	}
	
	
	/**
	 * @param cal
	 * @param teamId 
	 * @param dataType
	 * @return number of games of the given data type before the current date
	 */
	public int getPositionForTeam(Date cal, String teamId, DataType dataType) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		Cursor c = null;

		try{
		
		String query = "SELECT count(*) c FROM " + TABLE_NAME + 
				" WHERE " + TYPE + " = '" + dataType.toString()+"'" ;

		// Only for the games type, competition ids of 100 and above are left out of the count.
		if (dataType == DataType.DATATYPE_BBL_GAMES) {
			query += " AND " + COMPETITIONID + " < 100";
		}

		// Kickoff is compared as the same long that populate stores, with a strict <, so a game
		// starting exactly at cal is not counted. If 5 earlier games exist, the result is 5, the
		// zero-based index of the first later game in a kickoff-ordered list with the same filter.
		query += " AND " + KICKOFF + " < " + DateUtil.getDateAsLong(cal) + 
				" AND ("+HOME_TEAMID+"=? OR "+GUEST_TEAMID+"=?) ORDER BY " + COMPETITIONID + ", " + KICKOFF + ";";
		
		final String team = String.valueOf(teamId);
		c = getWritableDb().rawQuery(query,
				new String[] { team, team });
		
		
		
		c.moveToFirst();
		// COUNT yields one row; the long is narrowed to int.
		return Long.valueOf(c.getLong(0)).intValue();
		}finally{
			if (c!=null){
				c.close();
			}
		}
	}

	/**
	 * @param cal
	 * @param type 
	 * @return number of games of a given type before the current date
	 */
	public int getPosition(Date cal, String type) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		Cursor c = null;
		
		try{
		// Same count as getPositionForTeam but only by type, bound as a parameter, with no team or
		// competition filter.
		String query = "SELECT count(*) c FROM " + TABLE_NAME + 
				" WHERE " + TYPE + " = ?" +
				" AND " + KICKOFF + " < " + DateUtil.getDateAsLong(cal);
		
		c = getWritableDb().rawQuery(query,
				new String[] { String.valueOf(type) });
		
		

		c.moveToFirst();
		return Long.valueOf(c.getLong(0)).intValue();
		}finally{
			if (c!=null){
				c.close();
			}
		}
	}

	/**
	 * @param cal
	 * @return number of games of playoffs before the current date
	 */
	public int getPositionForPlayoffs(Date cal) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		Cursor c = null;
		
		try{
		// The inner query returns one row per competition and matchday among competitions 2 to 4,
		// and its kickoff comes from one row of each group, not an aggregate. The outer count
		// therefore counts game days, not games: three games on matchday 1 of competition 2 count
		// once.
		String query =  "SELECT count(*) c FROM " +
				" ( " +
				" SELECT " + ScheduleTbl._ID + ", " 
				+ ScheduleTbl.MATCHDAYNUMBER + ", " 
				+ ScheduleTbl.COMPETITIONID + ", " 
				+ ScheduleTbl.KICKOFF
				+" FROM " + TABLE_NAME 
				+" WHERE " + ScheduleTbl.TYPE + "='"+ DataType.DATATYPE_BBL_GAMES.toString() + "'"
				+" AND (" + ScheduleTbl.COMPETITIONID + "='2'" 
				+" OR " + ScheduleTbl.COMPETITIONID + "='3'"
				+" OR " + ScheduleTbl.COMPETITIONID + "='4')" 
				+" GROUP BY "+ScheduleTbl.COMPETITIONID+" , "+ScheduleTbl.MATCHDAYNUMBER
				+" ) "+
				" WHERE " + KICKOFF + " < " + DateUtil.getDateAsLong(cal);
		
		c = getWritableDb().rawQuery(query,
				null);
		c.moveToFirst();
		return Long.valueOf(c.getLong(0)).intValue();
		}finally{
			if (c!=null){
				c.close();
			}
		}
		
	}

	
	/**
	 * @param entry
	 * @return ContentValues of given ScheduleEntry
	 */
	protected ContentValues populate(ScheduleEntry entry) {
		// Mirrors the columns read in getItem; _id is left out, so SQLite assigns it on insert.
		ContentValues values = new ContentValues();
		values.put(TYPE, 						entry.type					);
		values.put(MATCHID, 					entry.matchid				);
		values.put(MATCHDAYNUMBER, 				entry.matchdaynumber		);
		values.put(KICKOFF, 					DateUtil.getDateAsLong(entry.kickoff)					);
		values.put(COMPETITIONID, 				entry.competitionid			);
		values.put(PERIOD,  					entry.period				);
		values.put(HOME_TEAMID,					entry.homeTeamid			);
		values.put(HOME_TEAMNAME,				entry.homeTeamname			);
		values.put(HOME_RESULT,					entry.homeResult			);
		values.put(GUEST_TEAMID,				entry.guestTeamid			);
		values.put(GUEST_TEAMNAME,				entry.guestTeamname			);
		values.put(GUEST_RESULT,				entry.guestResult			);
		values.put(GAME_DATETIME_QUALITY,		entry.gameDatetimeQuality	);
		values.put(HOME_LOGO,					entry.homeLogo			);
		values.put(GUEST_LOGO,					entry.guestLogo			);
		return values;
	}

	/**
	 * @param params
	 * @return Cursor with all matches of a given matchday
	 */
	public Cursor getAllOfMatchday(Bundle params) {
		
		// Bundle.getInt yields 0 when "matchday" is missing.
		final int matchday = params.getInt("matchday");
		
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
	
		// The opening parenthesis is closed only in the selection passed to the query below, after
		// the competition clause.
		String query = "("+MATCHDAYNUMBER+"='"+ matchday + "' AND "+TYPE+"='"+DataType.DATATYPE_BBL_GAMES.toString() + "'";
		String[] args = null;
		
		// The liga filter is optional; without it args stays null because no placeholder remains.
		if (params.containsKey(LIGA)){
			query+=" AND "+LIGA+"=?";
			args = new String[] { String.valueOf(params.getString(LIGA)) };
		}
		
		Cursor c = sqb.query(getWritableDb(), 
				allColumns(), 
				query+" AND "+COMPETITIONID+"='1')", 
				args, 
				null, null, KICKOFF);
	
		return c;
	}

	public Cursor getAllOfMatchdayAndCompetition(int matchday, int competitionId) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
	
		// Exact matchday and competition, games type only, in kickoff order.
		Cursor c = sqb.query(getWritableDb(), 
				allColumns(), 
				"("+MATCHDAYNUMBER+"='"+ matchday + "' AND "+TYPE+"='"+DataType.DATATYPE_BBL_GAMES.toString() + "'" +" AND "+COMPETITIONID+"='"+competitionId+"')", 
				null, 
				null, null, KICKOFF);
	
		return c;
	}
	
	
	/**
	 * 
	 * @param matchId
	 * @return discrete BBL game /Ticker schedule entry
	 */
	public ScheduleEntry getByMatchId(int matchId){
		
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
	
		// Matches any type; if several rows share the match id, the one with the earliest kickoff
		// is returned. The result is null when none exists, and the cursor is closed before
		// returning.
		Cursor c = sqb.query(getWritableDb(), 
				allColumns(), 
				"("+MATCHID+"='"+ matchId + "')", 
				null, 
				null, null, KICKOFF);

		ScheduleEntry se = null;
		if (c.moveToFirst()){
			se = getItem(c);
		}
		c.close();
	
		return se;
	}

	/**
	 * @param cal
	 * @return number of league matchdays that started before the given date
	 */
	public int getPositionForMatchay(Date cal) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		// The earliest kickoff of each league matchday (competition 1), aliased as start.
		String matchdaysStart = "SELECT Min (" + KICKOFF + ") start  FROM " + TABLE_NAME 
				+ " WHERE " + TYPE + "='" + DataType.DATATYPE_BBL_GAMES.toString() + "'"
				+ " AND " + COMPETITIONID + "='1'"
				+ " GROUP BY " + MATCHDAYNUMBER;
		
		Cursor c = null;

		try{
			// Counts matchdays whose first game is before cal: with starts t1 < t2 < t3 and cal
			// between t2 and t3, the result is 2.
			String query = "SELECT count(*) c FROM ( "+matchdaysStart+" ) WHERE start < " + DateUtil.getDateAsLong(cal);
			c = getWritableDb().rawQuery(query,	null);
			c.moveToFirst();
			return Long.valueOf(c.getLong(0)).intValue();
		}finally{
			if (c!=null){
				c.close();
			}
		}
		
	}

	/**
	 * Every query in this class takes its projection from here, and getItem needs all the columns
	 * it reads.
	 */
	protected String [] allColumns(){
		return ScheduleTbl.ALL_COLUMNS;
	}

	/**
	 * Filtered variant, not supported; always 0.
	 */
	public int getPositionForMatchay(Date cal, String [] contentValues) {
		return 0;
	}

	/**
	 * Up to three latest finished or currently running games for a given team
	 * @param teamId
	 * @return Cursor with the games
	 */
	public Cursor getFollowingForTeam(String teamId) {
	
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		
		// The cutoff is now plus a fixed offset, on the same long scale DateUtil uses for stored
		// kickoffs.
		final long ts = DateUtil.getDateAsLong(new Date()) + 259200000L;
		
		final String team = String.valueOf(teamId);
		
		// Two alternatives: finished games-type rows of the team (period 'End') kicked off before
		// the cutoff, or running current-type rows of the team (period not 'End') with no time
		// limit. The bind arguments fill the placeholders in the order team, team, cutoff, team,
		// team.
		final String s = "((" +
				HOME_TEAMID + "=?" +
				" OR " + GUEST_TEAMID + "=?) AND " + KICKOFF + 
					" < ? AND " + TYPE +"='"+DataType.DATATYPE_BBL_GAMES + "'" +
					" AND " + PERIOD + " = 'End'" +
				") OR "+
				"((" +
				HOME_TEAMID + "=?" +
				" OR " + GUEST_TEAMID + "=?)" +
				" AND " + ScheduleTbl.TYPE +"='"+DataType.DATATYPE_BBL_GAME_CURRENT + "'" +
				" AND " + ScheduleTbl.PERIOD + " <> 'End'" +
				")";

		// Newest kickoff first, capped at 3 rows.
		final Cursor c = sqb.query(getWritableDb(), 			
				allColumns(), 
				s, 
				new String[] { team, team, ""+ts, team, team } , 
				null, null, KICKOFF+" DESC","3");
		

		return c;
	}

	/**
	 * Live content ScheduleEntry for a given team
	 * @param teamId
	 * @return the latest finished or running game, or null
	 */
	public ScheduleEntry getLivetickerGame(String teamId) {

		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(TABLE_NAME);
		
		// Same kind of cutoff as in getFollowingForTeam, with a smaller offset.
		final long ts = DateUtil.getDateAsLong(new Date()) + 43200000L;
		
		final String teamArg = String.valueOf(teamId);
		
		final String team = " (" + HOME_TEAMID + "=?" +
				" OR " +  GUEST_TEAMID + "=?)" ;
		
		// The first branch takes finished last-game or current-game rows of the team with no time
		// limit. The second takes running current-game rows only if they kicked off before the
		// cutoff.
		final String s = "("+team+" AND" +
				" (" + ScheduleTbl.TYPE +"='"+DataType.DATATYPE_BBL_GAME_LAST + "'" +
				" OR " + ScheduleTbl.TYPE +"='"+DataType.DATATYPE_BBL_GAME_CURRENT  + "' ) AND " + PERIOD + " = 'End') " +
				"OR ("+team+" AND " + ScheduleTbl.TYPE +"='"+DataType.DATATYPE_BBL_GAME_CURRENT + "' " +
				"AND " + PERIOD + " <> 'End'" +
				" AND " + KICKOFF + " < ?" +
						")";
		
		
		ScheduleEntry res = null;
		Cursor c = null;
		
		try{
			// Five arguments in placeholder order: team twice for each branch, then the cutoff.
			c = sqb.query(getWritableDb(), 			
					allColumns(), 
					s, 
					new String[] { teamArg, teamArg, teamArg, teamArg, ""+ts}, 
					null, null, KICKOFF+" DESC","1");
			// At most one row is fetched; res stays null when nothing matches.
			if (c.moveToFirst()){
				res = getItem(c);
			}
		}finally{
			if (c!=null){
				c.close();
			}
		}
		return res;
	}
	
}
