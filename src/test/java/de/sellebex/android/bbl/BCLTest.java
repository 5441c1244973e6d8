/*
 * Exercises the BCL competition end to end under Robolectric. config() rewrites the remote
 * configuration that StubServer serves, then fetches and activates it; load() fills the database
 * through a feed's handler; open, fromDrawer and tapMatch reach screens as a user would. Tests
 * that open screens call config() first, so the screens read the activated values. Each test waits
 * with waitFor until background loading shows the expected text. Some tests change a served feed
 * with StubServer.put to check refreshes, ETag answers and failed loads, and parserRules feeds
 * JSON to the parser directly with no server.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.sellebex.android.bbl.bcl.BCLLivetickerActivity;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.liveticker.data.ActionCode;
import de.sellebex.android.bbl.liveticker.data.AdditionalInfoCode;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.LiveGame;
import de.sellebex.android.bbl.liveticker.data.PlayByPlayAction;
import de.sellebex.android.bbl.liveticker.parser.BCLParser;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.generic.GenericETagParserHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

/** The second competition: standings, matches, current match, live ticker and its games screen. */
public class BCLTest extends AppTest {

    /**
     * Path of match 104506's live feed on api.bcl.example; tests read this file and serve changed
     * copies of it under the same path.
     */
    static final String LIVE = "/v1/live/104506.json";

    /** The remote configuration as the splash screen activates it, with the given changes. */
    static void config(String... keysAndValues) throws Exception {
        // Starts from the served example file, so keys that are not passed keep their example
        // values.
        JSONObject config = new JSONObject(data("remoteconfig.example/v1/config.json"));
        // Each pair overwrites one key with a string value, e.g. ("bcl_schedule_clickable",
        // "true"); an odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            config.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        StubServer.put("remoteconfig.example", "/v1/config.json", config.toString().getBytes(StandardCharsets.UTF_8));
        // The fetch runs asynchronously; waitFor runs the looper until the task completes or 20 s
        // pass.
        Task<Void> fetch = FirebaseRemoteConfig.getInstance().fetch();
        waitFor(fetch::isComplete);
        // Only activated values are returned by the getters, so without this call the screens
        // would still see the previous configuration.
        FirebaseRemoteConfig.getInstance().activate();
    }

    /** BBLActivity opened with the ContentType intent extra. */
    static int row(ListView list, int matchId) {
        // Returns the position of the first adapter item that is a ScheduleEntry with the given
        // matchid, or -1 while there is none (e.g. before the schedule has loaded); items of other
        // kinds are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ScheduleEntry && ((ScheduleEntry) list.getItemAtPosition(i)).matchid == matchId) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the BCL schedule and taps the match, the way to the live ticker. */
    static BCLLivetickerActivity tapMatch(int matchId) throws Exception {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_BCL_MATCHES);
        ListView list = main.findViewById(android.R.id.list);
        // The schedule loads in the background, so this waits for the row before clicking it; the
        // click passes no view and id 0.
        assertTrue(waitFor(() -> row(list, matchId) >= 0));
        list.performItemClick(null, row(list, matchId), 0);
        // follow builds the activity that the click started and throws AssertionError if none was
        // started.
        return follow(BCLLivetickerActivity.class);
    }

    /** Taps the first child of the screen's rows that shows the text. */
    static void tap(View rows, String text) {
        // Only direct children of rows are candidates, but texts() searches each child's whole
        // subtree, so a row matches when any visible text view inside it shows exactly the text.
        for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++) {
            View child = ((ViewGroup) rows).getChildAt(i);
            if (texts(child).contains(text)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Loads the feed of the type into the database, as its loader does. */
    static void load(DataType type) throws Exception {
        ((GenericETagParserHandler) DataType.handlerMap.get(type.name())).parse(type.getDataURL(), type.getPM(RuntimeEnvironment.getApplication()),
                new String[] {type.name()}, new DataStatusPM(RuntimeEnvironment.getApplication()));
    }

    /**
     * Switches the pager to the zero-based page index; screenText then idles the looper so the new
     * page is laid out before its text is read.
     */
    static String page(BCLLivetickerActivity live, int index) {
        ((ViewPager) live.findViewById(R.id.pager)).setCurrentItem(index);
        return screenText(live);
    }

    @Test
    public void standingsWithStreaks() throws Exception {
        config();
        // a row of the league's own table stays out of the competition's
        GenericEntityPM pm = new GenericEntityPM(RuntimeEnvironment.getApplication(), Standings.getInstance());
        // A row stored under the league ranking's data type, in the same table that the
        // competition's rows use; the assertion on the screen below shows it is filtered out.
        pm.saveItem(new Standings(DataType.DATATYPE_BBL_TEAMRANKING.name(), null, 1, "406", "Waldau Wölfe", 13, 2, 11, 4, 22, 5));
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_BCL_STANDINGS);
        assertTrue(waitFor(() -> screenText(main).contains("Nordlys Tromsø")));
        String table = screenText(main);
        // Each expected row is the team name followed by its cells in layout order, joined by
        // newlines.
        assertTrue(table, table.contains("Hafenstadt Baskets\n5\n4\n1\n9\n+3") && table.contains("Rheinufer Riesen\n5\n2\n3\n7\n-2")
                && table.contains("Nordlys Tromsø\n5\n1\n4\n6\n0"));
        assertFalse(table.contains("Waldau Wölfe"));

        // a row that breaks the feed fails the load, and the stored table stays
        int stored = pm.getAll().getCount();
        // A streak value that is no longer a plain number makes the parser throw
        // NumberFormatException, and load passes it on; the unchanged count then shows the stored
        // rows survived.
        String broken = data("api.bcl.example/v1/standings.json").replaceFirst("\"streak\":\"3\"", "\"streak\":\"W3\"");
        StubServer.put("api.bcl.example", "/v1/standings.json", broken.getBytes(StandardCharsets.UTF_8));
        assertThrows(NumberFormatException.class, () -> load(DataType.DATATYPE_BCL_STANDINGS));
        assertEquals(stored, pm.getAll().getCount());
    }

    @Test
    public void gamesScreenLeadsToTheFullStandings() throws Exception {
        // The appended group name appears in the table heading asserted below.
        config("bcl_standings_appending", "Gruppe C");
        // the schedule seen before: the slider and the game rows share its feed, and only one of
        // them is answered with it, the other with 304
        load(DataType.DATATYPE_BCL_MATCHES);
        BBLActivity main = fromDrawer("Champions League").get();
        // The score lines must follow each other in this exact order, with the link to the full
        // schedule last.
        assertTrue(waitFor(() -> screenText(main).contains("Costa Azul Basket")
                && screenText(main).contains("54 : 49\nChampions League\nMi. 06.01.2027 19:00\n- : -\nChampions League\nZum kompletten Spielplan")));
        String screen = screenText(main);
        // five rows of the table, then the three matches around today
        assertTrue(screen, screen.contains("Tabelle Gruppe C") && !screen.contains("Nordlys Tromsø"));
        // (?s) lets . span newlines, so the pattern can check that the two results follow the
        // schedule heading in order.
        assertTrue(screen, screen.matches("(?s).*\nSpielplan\n[^\n]+\n93 : 95\nChampions League\n[^\n]+\n54 : 49\n.*"));
        // Tapping the table opens the full standings, where the team missing from the five-row
        // excerpt appears.
        tap(main.findViewById(R.id.screen_entries), "Vltava Praha");
        assertTrue(waitFor(() -> screenText(main).contains("Nordlys Tromsø")));
    }

    @Test
    public void currentMatchOnTheHomeScreen() throws Exception {
        // With this flag set to true, the tap on the current match's row below starts the live
        // ticker.
        config("bcl_schedule_clickable", "true");
        // the current match seen before (else the schedule's copy of it, not live, may come last and stay)
        load(DataType.DATATYPE_BCL_CURRENT_MATCH);
        BBLActivity main = fromDrawer("Start").get();
        assertTrue(waitFor(() -> screenText(main).contains("Live\nLIVE\n56 : 49\nQ3 04:32")));
        tap(main.findViewById(R.id.screen_entries), "56 : 49");
        BCLLivetickerActivity live = follow(BCLLivetickerActivity.class);
        // The game id comes from the tapped row, which is the live match.
        assertEquals("104506", live.getGameId());
    }

    @Test
    public void liveTickerOfAMatch() throws Exception {
        // config() with no arguments activates the example configuration unchanged.
        config();
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_BCL_MATCHES);
        // Waits for both a finished and a live result, so the whole schedule has loaded before a
        // match is tapped.
        assertTrue(waitFor(() -> screenText(main).contains("83 : 76") && screenText(main).contains("Mi. 14.10.2026 18:30\n88 : 79\nChampions League")));
        BCLLivetickerActivity live = tapMatch(104506);
        // the match's own data replaces the schedule's score (54 : 49)
        assertTrue(waitFor(() -> screenText(live).contains("Q3 - 04:32\n56 : 49\n2 : Teamfouls : 5")));
        String screen = screenText(live);
        assertTrue(screen, screen.contains("Hafenstadt Baskets\n21\n19\n16\nNordlys Tromsø\n17\n20\n12"));
        assertTrue(screen, screen.contains("Hafenarena") && screen.contains("Marek Kowal (POL)\n2. Schiedsrichter\nSven Albers\n3. Schiedsrichter\nLuca Ferri (ITA)\nKommissar\nHanna Vogt"));
        // the current period, newest first; deleted and clock actions are left out
        assertTrue(screen, screen.contains("56 : 49\n04:40\nDreier getroffen: #4 Jonas Brenner\n05:02\nBlock: #7 Malik Owusu") && screen.endsWith("Anpfiff Q3"));
        // a period without actions, then an earlier one
        live.findViewById(R.id.liveticker_details_subbuttons_2_5).performClick();
        // The first sub-button switches back to the first period, whose list ends with its opening
        // action.
        live.findViewById(R.id.liveticker_details_subbuttons_2_1).performClick();
        screen = screenText(live);
        assertTrue(screen, screen.contains("Sprungball") && screen.endsWith("Anpfiff Q1"));
        // Pages are zero-based; each expected block is a name followed by its cells in layout
        // order.
        assertTrue(page(live, 3).contains("Brenner, Jonas\n22\n14\n3\n5\n2\n2\n0\n2\n4/9\n4/4\n2/5\n2/4"));
        assertTrue(page(live, 4).contains("Top-Spieler Punkte\nMarcus\nHale\nPunkte\n15"));
    }

    @Test
    public void liveTickerRefreshesUntilTheEnd() throws Exception {
        // A refresh interval of 1 lets the reload of the changed feed show up within waitFor's 20
        // s.
        config("checktimeinterval_bcl_livegame", "1");
        BCLLivetickerActivity live = tapMatch(104506);
        assertTrue(waitFor(() -> screenText(live).contains("56 : 49")));
        String feed = data("api.bcl.example" + LIVE);
        // The served feed now has a higher score and a finished status; after this the ticker must
        // stop refreshing.
        StubServer.put("api.bcl.example", LIVE, feed.replace("\"56\"", "\"58\"").replace("inprogress", "finished").getBytes(StandardCharsets.UTF_8));
        assertTrue(waitFor(() -> screenText(live).contains("58 : 49")));
        assertEquals("Hafenstadt Baskets vs Nordlys Tromsø", live.getTitle().toString());
        // a refresh that the timer asked for before the end may still be under way
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // A further change, served once the match is finished.
        StubServer.put("api.bcl.example", LIVE, feed.replace("\"56\"", "\"60\"").getBytes(StandardCharsets.UTF_8));
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        // After 3 s without the new score on screen, no refresh has run since the finished feed
        // was read.
        assertFalse(screenText(live).contains("60 : 49"));
    }

    @Test
    public void finishedAndUnplayedMatches() throws Exception {
        config();
        // Match 104505 is finished and went to overtime.
        BCLLivetickerActivity live = tapMatch(104505);
        assertTrue(waitFor(() -> live.getTitle().toString().equals("Hafenstadt Baskets vs Vltava Praha")));
        String screen = screenText(live);
        // Five period scores per team, the last one for overtime.
        assertTrue(screen, screen.contains("Hafenstadt Baskets\n22\n20\n24\n19\n8\nVltava Praha\n25\n18\n21\n21\n10"));
        // the overtime is the current period
        assertTrue(screen, screen.contains("Spielende") && screen.endsWith("Anpfiff OT"));
        // a match without live data yet
        BCLLivetickerActivity next = tapMatch(104507);
        // Match 104507 has no live data, so the screen shows only its start time.
        assertTrue(waitFor(() -> screenText(next).contains("Spielbeginn: Mittwoch 06.01.2027 19:00")));
    }

    /** An unchanged feed is answered 304 and leaves the stored match as it is. */
    @Test
    public void liveMatchFeedByETag() throws Exception {
        DataType type = DataType.DATATYPE_BCL_LIVE_MATCH;
        Bundle arguments = new Bundle();
        arguments.putString("gameId", "104506");
        // The URL comes from the gameId argument, so it points at match 104506's live feed.
        String url = type.getDataURLWithArguments(arguments);
        GenericETagParserHandler handler = (GenericETagParserHandler) DataType.handlerMap.get(type.name());
        DataStatusPM status = new DataStatusPM(RuntimeEnvironment.getApplication());
        // The first parse stores new data and returns true.
        assertTrue(handler.parse(url, type.getPM(RuntimeEnvironment.getApplication()), type.argumentsToParameter(arguments), status));
        // The unchanged feed is answered 304 for the stored ETag, so the second parse returns
        // false and stores nothing.
        assertFalse(handler.parse(url, type.getPM(RuntimeEnvironment.getApplication()), type.argumentsToParameter(arguments), status));
        StubServer.put("api.bcl.example", LIVE, "{\"status\":{}}".getBytes(StandardCharsets.UTF_8));
        // A changed feed gets a new ETag and is parsed again.
        assertTrue(handler.parse(url, type.getPM(RuntimeEnvironment.getApplication()), type.argumentsToParameter(arguments), status));
        Cursor stored = type.getPM(RuntimeEnvironment.getApplication()).getByFilter(new String[] {type.name(), "104506"});
        // Exactly one stored row for the game shows that the update replaced the earlier row and
        // did not add a second.
        assertEquals(1, stored.getCount());
        LiveGame game = new LiveGame();
        stored.moveToFirst();
        game.setValuesFromCursor(stored);
        // dataString keeps the raw feed body; trim drops surrounding whitespace.
        assertEquals("{\"status\":{}}", game.dataString.trim());
    }

    @Test
    public void parserRules() throws Exception {
        GameDetails game = new GameDetails();
        // org.json accepts unquoted keys and single-quoted strings, which keeps this inline feed
        // short.
        BCLParser.parseJson(game, "{status:{scores:[{teamNumber:1,score:'80'}],clock:'03:15:00',period:{current:2,periodType:'OVERTIME'},periodStatus:'started'},"
                + "matchInformation:{},teams:{teams:[{teamNumber:1,detail:{teamName:'A'},players:[{pno:4,shirtNumber:'4',firstName:'Jonas',familyName:'Brenner'}]},{teamNumber:2}]},"
                + "boxscore:{teams:[{teamNumber:1,periods:[{period:1,team:{sPoints:20,sPointsAgainst:18}},"
                + "{period:1,periodType:'OVERTIME',team:{sPoints:8,sPointsAgainst:8,sFoulsTotal:1,sFoulsOn:2}},"
                + "{period:2,periodType:'OVERTIME',team:{sPoints:5,sPointsAgainst:3,sFoulsTotal:3,sFoulsOn:4}}]}]},"
                + "playbyplay:{actions:[{actionType:'substitution',subType:'in',period:4,teamNumber:1,pno:4},"
                + "{actionType:'foul',subType:'unsportsmanlike',period:1,periodType:'OVERTIME',teamNumber:2},"
                + "{actionType:'foul',subType:'coachTechnical',period:2,periodType:'OVERTIME',teamNumber:1},"
                + "{actionType:'clock',period:2,periodType:'OVERTIME'},"
                + "{actionType:'2pt',period:2,periodType:'OVERTIME',teamNumber:1,pno:4,deleted:'1'},"
                + "{actionType:'3pt',period:2,periodType:'OVERTIME',teamNumber:1,pno:4,success:0,clock:'00:04:00'}]}}");
        // Current period 2 of type OVERTIME becomes OT2, and the clock 03:15:00 is shortened to
        // 03:15.
        assertEquals("OT2 03:15 80", game.quarter + " " + game.plTime + " " + game.home.getScore());
        // every overtime is one period, the earlier ones finished
        assertTrue(game.getStatisticsPeriode("Q4").finished && !game.getStatisticsPeriode("OT1").finished);
        // Overtime results add up over both overtimes: home 8+5=13 and guest 8+3=11 from
        // sPointsAgainst. Fouls come from the current overtime only: home sFoulsTotal 3 and guest
        // sFoulsOn 4.
        assertEquals("13:11 3:4", game.home.resultQOT + ":" + game.guest.resultQOT + " " + game.home.quaterFouls + ":" + game.guest.quaterFouls);
        List<PlayByPlayAction> overtime = game.getStatisticsPeriode("OT").actions;
        // Of five overtime actions, the clock action and the deleted one are dropped, and both
        // overtimes share one OT list, newest first.
        assertEquals(3, overtime.size());
        // success 0 on a 3pt action reads as a missed three, followed by the shirt number and name
        // of player number 4.
        assertEquals("Dreier daneben: #4 Jonas Brenner", overtime.get(0).getActionText("OT") + "");
        // coachTechnical maps to CFOUL, and teamNumber 1 to the home team.
        assertTrue(overtime.get(1).actionCode == ActionCode.CFOUL && overtime.get(1).team == game.home);
        // unsportsmanlike becomes info code U, and teamNumber 2 the guest team.
        assertTrue(overtime.get(2).info1 == AdditionalInfoCode.U && overtime.get(2).team == game.guest);
        PlayByPlayAction in = game.getStatisticsPeriode("Q4").actions.get(0);
        // The substitution with period 4 lands in Q4, and pno 4 resolves to the home team's first
        // player.
        assertTrue(in.actionCode == ActionCode.IN && in.player1 == game.home.players.get(0));

        // a status without period still gives the period results
        game = new GameDetails();
        // The status has no period and no clock, only a status string.
        BCLParser.parseJson(game, "{status:{scores:[],status:'periodbreak'},matchInformation:{},teams:{teams:[]},"
                + "boxscore:{teams:[{teamNumber:1,periods:[{period:1,team:{sPoints:20,sPointsAgainst:18}}]}]}}");
        // periodbreak sets status S; the home team's sPoints and sPointsAgainst give the first
        // quarter's 20 for home and 18 for guest.
        assertEquals("S 20:18", game.status + " " + game.home.resultQ1 + ":" + game.guest.resultQ1);
    }
}
