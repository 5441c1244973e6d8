/*
 * Fills a shared GameDetails from live-ticker JSON and from a scouting XML feed. parseinitialJson
 * builds the game with teams, roster, referees and coaches. parseJson then updates scores and team
 * and player statistics on that same object. Player rows are matched by jersey number against the
 * roster already stored, so the roster must be loaded before any statistics can land.
 * parsePlayByPlayActions serves both parseJson and parseJsonQuarters and adds only actions newer
 * than those already kept per period, while parseScouting fetches and reads the XML with SAX
 * listeners.
 */
package de.sellebex.android.bbl.liveticker.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import de.sellebex.android.bbl.ApplicationSettings;
import de.sellebex.android.bbl.liveticker.data.ActionCode;
import de.sellebex.android.bbl.liveticker.data.ActionResultCode;
import de.sellebex.android.bbl.liveticker.data.AdditionalInfoCode;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.PlayByPlayAction;
import de.sellebex.android.bbl.liveticker.data.Player;
import de.sellebex.android.bbl.liveticker.data.Referee;
import de.sellebex.android.bbl.liveticker.data.ScoreListEntry;
import de.sellebex.android.bbl.liveticker.data.StatisticsPeriode;
import de.sellebex.android.bbl.liveticker.data.TeamDetails;
import de.sellebex.android.utils.DateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state, so calls share data only through the
 * GameDetails passed in or returned.
 */
public class BBLParser {

    /**
     * Status value meaning a player is playing; compared exactly against column 1 of statind rows
     * and case-insensitively against the roster key "Is".
     */
    private static final String PLAYER_IS_PLAYING = "S";
    /**
     * Team codes from column 0 of the arrays; in stats, roster and score list anything but "A"
     * counts as guest, while actions need exactly "B" for guest or the team stays null.
     */
    private static final String HOMETEAM = "A";
    private static final String GUESTTEAM = "B";
    private static final String TEAMS = "statteam";
    private static final String PLAYERS = "statind";
    private static final String ACTIONS = "actions";
    private static final String SCORESTAT = "scorestat";

    /**
     * Element names of the scouting XML, shared by the home and guest branches.
     */
    private static final String SC_GAME_ID = "Game_ID";
    private static final String SC_ID = "ID";
    private static final String SC_NAME = "Name";
    private static final String SC_NR = "Nr";
    private static final String SC_SPIELER = "Spieler";
    private static final String SC_TIMESTAMP = "Timestamp";


    /**
     * Updates gd in place; every getString or getJSONArray throws JSONException on a missing key,
     * which leaves gd partly updated up to that point.
     */
    public static void parseJson(final GameDetails gd, String jsonString) throws JSONException {
	JSONObject jObject = new JSONObject(jsonString);

	gd.home.score = jObject.getString("RA");
	gd.guest.score = jObject.getString("RB");

	gd.quarter = jObject.getString("CurPer");

	gd.plTime = jObject.getString("PLTIME");

	// statper is an array of arrays flattened row by row, so [["a","b"],["c"]] becomes a, b, c
	// after the list is cleared.
	JSONArray jsPeri = jObject.getJSONArray("statper");
	gd.statPer.clear();
	for (int i = 0; i < jsPeri.length(); i++) {
	    JSONArray temp = jsPeri.getJSONArray(i);
	    for (int j = 0; j < temp.length(); j++) {
		gd.statPer.add(temp.getString(j));
	    }
	}

	gd.status = jObject.getString("StatStatus");
	gd.home.resultQ1 = jObject.getString("RA1");
	gd.home.resultQ2 = jObject.getString("RA2");
	gd.home.resultQ3 = jObject.getString("RA3");
	gd.home.resultQ4 = jObject.getString("RA4");
	gd.home.resultQOT = jObject.getString("ROA");

	gd.guest.resultQ1 = jObject.getString("RB1");
	gd.guest.resultQ2 = jObject.getString("RB2");
	gd.guest.resultQ3 = jObject.getString("RB3");
	gd.guest.resultQ4 = jObject.getString("RB4");
	gd.guest.resultQOT = jObject.getString("ROB");

	JSONArray temp = jObject.getJSONArray(TEAMS);
	// Reads exactly two rows of statteam, row 0 for home and row 1 for guest; fewer rows throw
	// JSONException.
	for (int i = 0; i < 2; i++) {
	    JSONArray team = temp.getJSONArray(i);
	    TeamDetails t = gd.guest;
	    if (i == 0) {
		t = gd.home;
	    }
	    t.freethrow.hits = team.getString(1);
	    t.freethrow.trys = team.getString(2);
	    t.freethrow.percent = team.getString(3);

	    t.twopointer.hits = team.getString(4);
	    t.twopointer.trys = team.getString(5);
	    t.twopointer.percent = team.getString(6);

	    t.threepointer.hits = team.getString(7);
	    t.threepointer.trys = team.getString(8);
	    t.threepointer.percent = team.getString(9);

	    t.fouls = team.getString(10);
	    t.defensiveRebounds = team.getString(11);
	    t.offensiveRebounds = team.getString(12);

	    // Total rebounds come from columns 11 and 12, so "7" and "3" give "10".
	    t.rebounds = getTotalRebounds(team.getString(11), team.getString(12));

	    t.blocks = team.getString(13);
	    t.steals = team.getString(14);
	    t.turnovers = team.getString(15);

	    t.quaterFouls = 0;
	    try {
		// Column 18 is optional: missing yields "0" and non-numeric text falls back to 0.
		t.quaterFouls = Integer.parseInt(team.optString(18, "0"));
	    } catch (Exception e) {
		t.quaterFouls = 0;
	    }
	}

	// Spielerstatistiken
	JSONArray players = jObject.getJSONArray(PLAYERS);
	// Each statind row carries team code in column 0, status in 1 and jersey number in 2; rows
	// whose number matches no roster player are dropped silently.
	for (int i = 0; i < players.length(); i++) {
	    JSONArray player = players.getJSONArray(i);
	    TeamDetails t = gd.guest;
	    if (HOMETEAM.equals(player.getString(0))) {
		t = gd.home;
	    }

	    Player p = null;
	    for (Player pl : t.players) {
		if (pl.num.equals(player.getString(2))) {
		    p = pl;
		    break;
		}
	    }

	    if (p != null) {
		p.playing = PLAYER_IS_PLAYING.equals(player.getString(1));
		p.score = player.getString(3);

		p.freethrow.hits = player.getString(4);
		p.freethrow.trys = player.getString(5);
		p.freethrow.percent = player.getString(6);

		p.twopointer.hits = player.getString(7);
		p.twopointer.trys = player.getString(8);
		p.twopointer.percent = player.getString(9);

		p.threepointer.hits = player.getString(10);
		p.threepointer.trys = player.getString(11);
		p.threepointer.percent = player.getString(12);

		p.fouls = player.getString(13);
		p.rebounds = player.getString(14);
		p.assists = player.getString(15);
		p.blocks = player.getString(16);
		p.steals = player.getString(17);
		p.turnovers = player.getString(18);

		// Columns 19 to 21 are not read; column 22 holds the playing time.
		p.time = player.getString(22);
	    }

	}

	// assists summieren
	gd.home.assists = getAssistsForTeam(gd.home.players);
	// Must run after the player loop because it sums the assists just written to each Player.
	gd.guest.assists = getAssistsForTeam(gd.guest.players);

	// new Scorestats
	temp = jObject.getJSONArray(SCORESTAT);
	// scorestat holds four positional values: highest lead home, highest lead guest, best run
	// home, best run guest.
	gd.home.highestLeading = temp.getString(0);
	gd.guest.highestLeading = temp.getString(1);
	gd.home.bestRun = temp.getString(2);
	gd.guest.bestRun = temp.getString(3);

	// Parse Actions
	parsePlayByPlayActions(gd, jObject, jObject.getString("CurPer"));

	// Parse Scoringlist
	JSONArray actions = jObject.getJSONArray("scorelist");
	// The score list is rebuilt from scratch on every call, unlike actions, which are added
	// incrementally.
	gd.scoreList.clear();
	for (int i = 0; i < actions.length(); i++) {
	    JSONArray action = actions.getJSONArray(i);
	    ScoreListEntry entry = new ScoreListEntry();
	    if (action.getString(0).equals("A")) {
		entry.team = gd.home;
	    } else {
		entry.team = gd.guest;
	    }
	    entry.quarter = action.getString(1);
	    if (entry.quarter != null) {
		// Overtime periods come with an X prefix, so "X1" becomes "OT1".
		if (entry.quarter.startsWith("X")) {
		    entry.quarter = entry.quarter.replace("X", "OT");
		}
	    }
	    entry.time = action.getString(2);
	    // Integer.parseInt throws an unchecked NumberFormatException on non-numeric scores, which
	    // is not caught here.
	    entry.homeScore = Integer.parseInt(action.getString(3));
	    entry.guestScore = Integer.parseInt(action.getString(4));
	    gd.scoreList.add(entry);
	}

    }

    /**
     * Each array pairs the period key at index 0 with that period's JSON text at index 1.
     */
    public static void parseJsonQuarters(final GameDetails gd, List<String[]> quaters) throws JSONException {
	for (String[] quaterString : quaters) {
	    JSONObject jObject = new JSONObject(quaterString[1]);
	    parsePlayByPlayActions(gd, jObject, quaterString[0]);
	}
    }

    /**
     * Incoming actions are read newest first and inserted at positions 0, 1, 2 so they keep that
     * order ahead of older ones; e.g. stored [5,4,3] and incoming [7,6,5,4] give [7,6,5,4,3],
     * stopping at 5.
     */
    public static void parsePlayByPlayActions(GameDetails gd, JSONObject jObject, String quater2) throws JSONException {

	JSONArray actions = jObject.getJSONArray(ACTIONS);
	int entryPos = 0;
	StatisticsPeriode statPer = gd.getStatisticsPeriode(quater2, true);
	String lastActionNo = null;
	if (!statPer.actions.isEmpty()) {
	    // The newest stored action number (column 13) is the stop marker for this run.
	    lastActionNo = statPer.actions.get(0).number;
	}

	for (int i = 0; i < actions.length(); i++) {
	    JSONArray action = actions.getJSONArray(i);

	    // Bereits geparst, also nicht noch mal
	    if (lastActionNo != null && lastActionNo.equals(action.getString(13))) {
		break;
	    }

	    PlayByPlayAction a1 = new PlayByPlayAction();
	    a1.time = action.getString(1);
	    a1.actionCode = ActionCode.getActionCode(action.getString(4));

	    if (HOMETEAM.equals(action.getString(0))) {
		a1.team = gd.home;
	    } else if (GUESTTEAM.equals(action.getString(0))) {
		a1.team = gd.guest;
	    }
	    // An END action marks the period finished; it is still stored like other actions.
	    if (a1.actionCode == ActionCode.END) {
		statPer.finished = true;
	    }
	    // Get Additional Information
	    a1.info1 = AdditionalInfoCode.getAdditionalInfoCode(action.getString(5));
	    a1.info2 = AdditionalInfoCode.getAdditionalInfoCode(action.getString(6));
	    a1.info3 = AdditionalInfoCode.getAdditionalInfoCode(action.getString(7));
	    a1.result = ActionResultCode.getActionResult(action.getString(8));
	    // Player lookups happen only when the team code resolved; player1 is searched by the
	    // jersey number in column 2 within the acting team.
	    if (a1.team != null) {
		for (Player p : a1.team.players) {
		    if (p.num.equals(action.getString(2))) {
			a1.player1 = p;
			break;
		    }
		}

		// Column 3 names an optional second player, searched in the team chosen by getPlayer2Team.
		if (action.getString(3) != null && !action.getString(3).equals("")) {
		    TeamDetails t = getPlayer2Team(gd, a1);
		    if (t != null) {
			for (Player p : t.players) {
			    if (p.num.equals(action.getString(3))) {
				a1.player2 = p;
				break;
			    }
			}
		    }
		}
	    }
	    a1.scoreHome = action.getString(9);
	    a1.scoreGuest = action.getString(10);
	    a1.throwPositionX = action.getString(11);
	    a1.throwPositionY = action.getString(12);
	    a1.number = action.getString(13);
	    // Actions with code NONE are not stored and do not advance the insert position.
	    if (!a1.actionCode.equals(ActionCode.NONE)) {
		statPer.actions.add(entryPos, a1);
		entryPos++;
	    }
	}
    }

    /**
     * For ActionCode.JB the second player belongs to the opposing team, otherwise to the acting
     * team; a guest-team JB action thus yields gd.home.
     */
    private static TeamDetails getPlayer2Team(GameDetails gd, PlayByPlayAction a1) {
	if (a1.actionCode == ActionCode.JB) {
	    if (a1.team == gd.home) {
		return gd.guest;
	    } else {
		return gd.home;
	    }
	}
	return a1.team;
    }

    /**
     * Returns null if opening the connection or stream fails with IOException; any failure during
     * parsing is rethrown as RuntimeException, and the stream is closed either way.
     */
    public static GameDetails parseScouting(String url) {
	try {
	    URL aURL = new URL(url);
	    URLConnection conn = aURL.openConnection();
	    conn.setConnectTimeout(ApplicationSettings.CONECTION_TIMEOUT);
	    conn.setReadTimeout(ApplicationSettings.READ_TIMEOUT);
	    InputStream contentStream = conn.getInputStream();
	    final GameDetails game = new GameDetails();
	    // One scratch Player is shared by home and guest elements; its fields are overwritten as
	    // each child ends and are not cleared between players, and a copy is stored when the
	    // player element ends.
	    final Player currentPlayer = new Player();
	    RootElement root = new RootElement("Spiel");
	    Element homeTeam = root.getChild("Heim");
	    Element guestTeam = root.getChild("Gast");
	    Element homePlayer = homeTeam.getChild(SC_SPIELER);
	    Element guestPlayer = guestTeam.getChild(SC_SPIELER);

	    root.getChild(SC_GAME_ID).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    game.id = body;

			}
		    });
	    root.getChild(SC_TIMESTAMP).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    game.date = body;

			}
		    });
	    homeTeam.getChild(SC_NAME).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    game.home.name = body;
			}
		    });
	    homeTeam.getChild(SC_ID).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    game.home.id = body;
			}
		    });
	    homePlayer.setEndElementListener(new EndElementListener() {

		@Override
		public void end() {
		    // Only ids that are non-null, non-empty and do not start with "-" are kept, so an id
		    // of "-1" is skipped.
		    if (currentPlayer.id != null && !currentPlayer.id.isEmpty() && !currentPlayer.id.startsWith("-")) {
			game.home.players.add(new Player(currentPlayer));
		    }

		}
	    });

	    homePlayer.getChild(SC_NAME).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    // Names arrive as "Last, First", so "Doe, Jane" gives firstname Jane and lastname
			    // Doe; text without ", " leaves both fields unchanged.
			    if (body.contains(", ")) {
				currentPlayer.firstname = body.split(", ")[1];
				currentPlayer.lastname = body.split(", ")[0];
			    }
			}
		    });
	    homePlayer.getChild(SC_ID).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    currentPlayer.id = body;
			}
		    });
	    homePlayer.getChild(SC_NR).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {

			    currentPlayer.num = body;
			}
		    });
	    guestTeam.getChild(SC_NAME).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    game.guest.name = body;
			}
		    });
	    guestTeam.getChild(SC_ID).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    game.guest.id = body;
			}
		    });

	    guestPlayer.setEndElementListener(new EndElementListener() {

		@Override
		public void end() {
		    // Same id filter as for home players; the copy goes to the guest list.
		    if (currentPlayer.id != null && !currentPlayer.id.isEmpty() && !currentPlayer.id.startsWith("-")) {
			game.guest.players.add(new Player(currentPlayer));
		    }
		}
	    });

	    guestPlayer.getChild(SC_NAME).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    if (body.contains(", ")) {
				currentPlayer.firstname = body.split(", ")[1];
				currentPlayer.lastname = body.split(", ")[0];
			    }
			}
		    });

	    guestPlayer.getChild(SC_ID).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    currentPlayer.id = body;
			}
		    });

	    guestPlayer.getChild(SC_NR).setEndTextElementListener(
		    new EndTextElementListener() {

			@Override
			public void end(String body) {
			    currentPlayer.num = body;
			}
		    });

	    try {

		// Parsing drives all listeners above, so game is complete once this returns.
		android.util.Xml.parse(contentStream, Xml.Encoding.UTF_8, root.getContentHandler());
		return game;

	    } catch (Exception e) {
		throw new RuntimeException(e);
	    } finally {
		try {
		    contentStream.close();
		} catch (IOException ignored) {
		}
	    }
	} catch (IOException e) {
	    return null;
	}
    }

    /**
     * Creates a fresh GameDetails; missing required keys throw JSONException.
     */
    public static GameDetails parseinitialJson(String jsonString) throws JSONException {
	GameDetails gd = new GameDetails();
	JSONObject jObject = new JSONObject(jsonString);

	gd.id = jObject.getString("Game");
	// Date is optional; when present it is parsed and reformatted through DateUtil, otherwise
	// gd.date keeps its default.
	if (!jObject.optString("Date", "").isEmpty()) {
	    gd.date = jObject.getString("Date");
	    gd.date = DateUtil.getDateAsStringDayAndDate(DateUtil.getDateDDMMYYYY(gd.date));
	}
	gd.startTime = jObject.getString("StartTime");

	gd.site = jObject.getString("Site");

	gd.spect = jObject.getString("Spect");

	// Parse Referees
	JSONObject referees = jObject.getJSONObject("referee");
	// Reads referee slots 1 to 4, each with keys "NameN" and "REFNID"; slots without a name are skipped.
	for (int i = 1; i < 5; i++) {
	    Referee temp = new Referee();
	    if (!referees.getString("Name" + i).isEmpty()) {
		temp.number = i;
		temp.name = referees.getString("Name" + i);
		// Each referee's id is read from key "REF" plus the slot number plus "ID".
		temp.id = referees.getString("REF" + i + "ID");
		gd.referees.add(temp);
	    }
	}
	// Team information

	JSONArray teams = jObject.getJSONArray("teamroster");
	for (int i = 0; i < teams.length(); i++) {
	    JSONObject team = teams.getJSONObject(i);
	    TeamDetails t = gd.guest;
	    // Team code "A", case-insensitive, marks home; any other code fills the guest team and
	    // sets the flags to match.
	    if ("A".equalsIgnoreCase(team.getString("TC"))) {
		t = gd.home;
		t.isHomeTeam = true;
		t.isGuestTeam = false;
	    } else {
		t.isGuestTeam = true;
		t.isHomeTeam = false;
	    }
	    t.id = team.getString("TID");
	    t.name = team.getString("TeamName");
	    t.teamcode = team.getString("Team");
	}
	// Set after the loop so each team sees the other's final name.
	gd.home.opponent = gd.guest.name;
	gd.guest.opponent = gd.home.name;

	// Roster
	JSONArray roster = jObject.getJSONArray("roster");
	// These roster players are the entries later matched by jersey number in parseJson and
	// parsePlayByPlayActions.
	for (int i = 0; i < roster.length(); i++) {
	    JSONObject temp = roster.getJSONObject(i);
	    TeamDetails t = gd.guest;
	    if ("A".equalsIgnoreCase(temp.getString("TC"))) {
		t = gd.home;
	    }
	    Player p = new Player();
	    p.playing = PLAYER_IS_PLAYING.equalsIgnoreCase(temp.getString("Is"));
	    p.num = temp.getString("Nr");
	    p.id = temp.getString("ID");
	    p.lastname = temp.getString("Name");
	    p.firstname = temp.getString("FirstName");
	    t.players.add(p);
	}

	JSONArray coach = jObject.getJSONArray("coach");

	for (int i = 0; i < coach.length(); i++) {
	    JSONObject temp = coach.getJSONObject(i);
	    // Coaches are positional: the first entry is home and each later entry overwrites the
	    // guest coach, so the last one wins.
	    if (i == 0) {
		gd.home.coach = temp.optString("Name", "");
	    } else {
		gd.guest.coach = temp.optString("Name", "");
	    }
	}

	return gd;
    }

    /**
     * Null or blank values count as 0; if the defensive value is non-numeric, parsing stops and
     * both stay 0, while a bad offensive value keeps the defensive count. A zero total returns ""
     * so nothing is shown, and "4" with "" gives "4".
     */
    private static String getTotalRebounds(String defensiveRebounds, String offensiveRebounds) {
	int rebOff = 0;
	int rebDef = 0;
	try {
	    if (defensiveRebounds != null && defensiveRebounds.trim().length() > 0) {
		rebDef = Integer.valueOf(defensiveRebounds);
	    }
	    if (offensiveRebounds != null && offensiveRebounds.trim().length() > 0) {
		rebOff = Integer.valueOf(offensiveRebounds);
	    }
	} catch (NumberFormatException nfe) {
	}
	int rebounds = rebDef + rebOff;
	if (rebounds == 0) {
	    return "";
	}
	return Integer.toString(rebounds);
    }

    /**
     * Null list, null players and blank or non-numeric assists count as 0, so " 2", "", "x", "3"
     * sum to "5"; a zero total returns "".
     */
    private static String getAssistsForTeam(List<Player> players) {
	int assistsTotal = 0;
	if (players != null) {
	    for (Player pl : players) {
		int assists = 0;
		if (pl != null && pl.assists != null && pl.assists.trim().length() > 0) {
		    try {
			assists = Integer.valueOf(pl.assists.trim());
		    } catch (NumberFormatException nfe) {
		    }
		}
		assistsTotal += assists;
	    }
	}
	if (assistsTotal == 0) {
	    return "";
	}
	return Integer.toString(assistsTotal);
    }
}
