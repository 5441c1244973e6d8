/*
 * Tests the live ticker's tabs against stub feeds: the header, info, game comparison,
 * play-by-play, statistics, shot chart, game flow and leaders, along with reload, overtime,
 * missing-data and load-failure cases, and the parser and throw sums called directly. Most tests
 * enter as a user would: tapGame finds the Game Center list for a day, clicks the row with a score
 * and builds LivetickerActivity from the started intent. page then switches the pager to a tab by
 * title and returns that fragment's view. Chart taps go through tap, which maps an entry's values
 * to pixels and sends a touch. Feed changes are put on the stub server before the activity loads
 * or refreshes.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.liveticker.LivetickerActivity;
import de.sellebex.android.bbl.liveticker.ShotChart;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.data.PlayByPlayAction;
import de.sellebex.android.bbl.liveticker.data.Player;
import de.sellebex.android.bbl.liveticker.data.ScoreListEntry;
import de.sellebex.android.bbl.liveticker.data.StatisticsPeriode;
import de.sellebex.android.bbl.liveticker.data.ThrowStats;
import de.sellebex.android.bbl.liveticker.parser.BBLParser;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * The live ticker of the running game 31301 (Rheinufer Riesen - Bergland Bären, third quarter) and
 * the finished game 31201 (decided in overtime), opened from the Game Center.
 */
public class LivetickerTest extends AppTest {
    /**
     * Stub feed directory of the live host, relative to the working directory.
     */
    static final String LIVE = "stubs/server/data/live.example/data/league";

    /** Taps the first Game Center game showing the text in the list of the day and opens the live ticker it starts. */
    LivetickerActivity tapGame(String day, String text) {
        BBLActivity main = Robolectric.buildActivity(BBLActivity.class).setup().visible().get();
        // The day and the text must both be in the same list, since several pager pages hold their
        // own lists.
        Predicate<AdapterView> ofDay = l -> texts(l).contains(day) && texts(l).contains(text);
        // The list is searched again after the wait because the lambda cannot hand it out.
        assertTrue(waitFor(() -> find(main.getWindow().getDecorView(), AdapterView.class, ofDay) != null));
        AdapterView<?> list = find(main.getWindow().getDecorView(), AdapterView.class, ofDay);
        View row = withText(list, text);
        // The loop climbs from the TextView to the list's direct child, the row view that
        // performItemClick and getPositionForView work with.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The tap starts the live ticker through the application, and its intent is replayed in a
        // new controller.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivetickerActivity.class.getName(), activityName(intent));
        LivetickerActivity live = Robolectric.buildActivity(LivetickerActivity.class, intent).setup().visible().get();
        // Either the game loaded or the empty view shows, so games without data return too.
        assertTrue(waitFor(() -> live.getGame() != null || live.isEmptyViewShown()));
        return live;
    }

    /** Selects the tab with the title and returns its page. */
    static View page(LivetickerActivity live, String title) {
        ViewPager pager = live.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Page titles are CharSequences, hence contentEquals; the loop does not stop at a
            // match, so titles must be unique.
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        // Idling lets the pager attach the selected fragment before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) live.getCurrentFragment()).getView();
    }

    /** Draws the chart and taps it at the entry, as a finger would. */
    static void tap(BarLineChartBase<?> chart, Entry entry) {
        // The value-to-pixel mapping depends on the chart's size, so the chart is laid out and
        // drawn once before converting.
        chart.layout(0, 0, 600, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        float[] p = {entry.getX(), entry.getY()};
        // p is converted in place from values to screen pixels on the left axis.
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(p);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap; idling then lets the resulting
        // view updates run.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerShowsScorePeriodClockAndTeamFouls() {
        LivetickerActivity live = tapGame("Donnerstag 17.12.2026", "54 : 49");
        assertEquals("54 : 49", ((TextView) live.findViewById(R.id.result)).getText().toString());
        // While the game runs, kickoff shows the period and game clock instead of the start time.
        assertEquals("Q3 - 04:12", ((TextView) live.findViewById(R.id.kickoff)).getText().toString());
        // The matchday field shows the home and guest team fouls around the label.
        assertEquals("3 : Teamfouls : 5", ((TextView) live.findViewById(R.id.matchday)).getText().toString());
        // Logos load in the background.
        assertTrue(waitFor(() -> ((ImageView) live.findViewById(R.id.teamlogo_home)).getDrawable() != null
                && ((ImageView) live.findViewById(R.id.teamlogo_guest)).getDrawable() != null));
    }

    @Test
    public void infoShowsArenaSpectatorsAndReferees() {
        List<String> info = texts(page(tapGame("Donnerstag 17.12.2026", "54 : 49"), "Info"));
        assertEquals("[Halle, Rheinufer-Halle, Zuschauer, 3850, Schiedsrichter, 1. Schiedsrichter, Stefan Maurer, "
                + "2. Schiedsrichter, Katrin Lohse, 3. Schiedsrichter, Mehmet Yilmaz, Kommissar, Jürgen Brückner]", info.toString());
    }

    @Test
    public void gameShowsQuarterScoresAndComparisonBars() {
        View game = page(tapGame("Donnerstag 17.12.2026", "54 : 49"), "Spiel");
        String text = String.join("|", texts(game));
        // Quarter points first: 22 + 20 + 12 = 54 and 18 + 19 + 12 = 49, the header score.
        assertTrue(text, text.startsWith("PUNKTE|Q1|Q2|Q3|Q4|OT|RHE|22|20|12|BER|18|19|12|52|%|14/27|2-PUNKTE-WÜRFE|15/28|54|%"));
        assertTrue(text, text.endsWith("HÖCHSTE FÜHRUNG|1|7|BESTER LAUF|9"));
        // the two-pointer bar: 14 against 15 made, in the team colours
        ViewGroup bar = (ViewGroup) ((TableLayout) game.findViewById(R.id.liveticker_details_table2)).getChildAt(1);
        // Child 1 of the row is the home part of the bar and child 3 the guest part.
        assertEquals(0xffc8102e, ((android.graphics.drawable.ColorDrawable) bar.getChildAt(1).getBackground()).getColor());
        // The weights 241 and 258 stand in the ratio 14 to 15, the made two-pointers of each team.
        assertEquals(241f, ((android.widget.LinearLayout.LayoutParams) bar.getChildAt(1).getLayoutParams()).weight, 0f);
        assertEquals(258f, ((android.widget.LinearLayout.LayoutParams) bar.getChildAt(3).getLayoutParams()).weight, 0f);
    }

    @Test
    public void playByPlayShowsNewestFirstAndLoadsPeriodsOnDemand() {
        LivetickerActivity live = tapGame("Donnerstag 17.12.2026", "54 : 49");
        View play = page(live, "Play-by-Play");
        List<String> q3 = texts(play);
        // Five period buttons come first, then the score line, then actions newest first, each
        // time before its text.
        assertEquals("[Q1, Q2, Q3, Q4, OT, 54 : 49, 04:12, Zweier getroffen: #4 Emil Novak, 04:31, Block: #13 Niklas Stein]",
                q3.subList(0, 10).toString());
        // The oldest action of the period sits at the bottom.
        assertEquals("Anpfiff Q3", q3.get(q3.size() - 1));
        TextView madeShot = (TextView) withText(play, "Zweier getroffen: #4 Emil Novak");
        // A made shot carries a left drawable.
        assertTrue(madeShot.getCompoundDrawables()[0] != null);

        // Q1 is not loaded yet, so clicking it requests the period and the list fills later.
        withText(play, "Q1").performClick();
        assertTrue(waitFor(() -> texts(play).contains("Sprungball gewonnen: #13 Niklas Stein gegen #24 Andre Hughes")));
        // Positions 5 to 7, right after the five buttons, hold Q1's newest entry: its end at 22 :
        // 18.
        assertEquals("[22 : 18, 00:00, Ende Q1]", texts(play).subList(5, 8).toString());
        // the second quarter's file came without actions, the fourth is not played yet
        withText(play, "Q2").performClick();
        // Only the five buttons remain, because an empty period shows no rows.
        assertTrue(waitFor(() -> texts(play).size() == 5));
        withText(play, "Q4").performClick();
        // Q4 has no data, so clicking it leaves Q2 highlighted.
        assertEquals(live.getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON_TEXT_HIGHLIGHTED), ((TextView) withText(play, "Q2")).getCurrentTextColor());
        // a loaded period shows again without a request
        withText(play, "Q1").performClick();
        // Checked without waitFor, so the rows must be there at once.
        assertTrue(texts(play).contains("Ende Q1"));
    }

    @Test
    public void refreshShowsNewActionsAndScore() throws Exception {
        LivetickerActivity live = tapGame("Donnerstag 17.12.2026", "54 : 49");
        View play = page(live, "Play-by-Play");
        // The guest score goes up to 52, the clock moves to 03:50, and a made three-pointer by #15
        // at 54 : 52 is put in front of the actions.
        String feed = read("402/31301.JSN", StandardCharsets.UTF_8)
                .replace("\"RB\": \"49\"", "\"RB\": \"52\"").replace("\"PLTIME\": \"04:12\"", "\"PLTIME\": \"03:50\"")
                .replace("\"actions\": [", "\"actions\": [\n[\"B\", \"03:50\", \"15\", \"\", \"P3\", \"\", \"\", \"\", \"+\", \"54\", \"52\", \"80\", \"160\", \"227\"],");
        StubServer.put("live.example", "/data/league/402/31301.JSN", feed.getBytes(StandardCharsets.UTF_8));
        // The refresh menu item reloads the live feed.
        shadowOf(live).clickMenuItem(R.id.refresh);
        assertTrue(waitFor(() -> "54 : 52".equals(((TextView) live.findViewById(R.id.result)).getText().toString())));
        // The new action sits above the previous newest score line.
        assertEquals("[Q1, Q2, Q3, Q4, OT, Dreier getroffen: #15 Jannik Mayer, 54 : 52, 03:50, 54 : 49]",
                texts(play).subList(0, 9).toString());
    }

    @Test
    public void statisticsShowsBoxScoreAndOpensPlayer() {
        View stat = page(tapGame("Donnerstag 17.12.2026", "54 : 49"), "Statistik");
        // The texts are the failure message; the row is #10's box-score line.
        assertTrue(texts(stat).toString(), String.join("|", texts(stat)).contains("10|Okafor, David|25|14|8|1|1|3|2"));
        // Tapping the team name switches the table to the guests.
        withText(stat, "Bergland Bären").performClick();
        assertTrue(texts(stat).contains("Schäfer, Felix"));
        ((View) withText(stat, "Schäfer, Felix").getParent()).performClick();
        // The player page opens in a BBLActivity.
        BBLActivity player = follow(BBLActivity.class);
        assertTrue(waitFor(() -> screenText(player).contains("Felix Schäfer")));
    }

    @Test
    public void shotChartShowsShotsPerTeamAndTheTappedAction() {
        View shots = page(tapGame("Donnerstag 17.12.2026", "54 : 49"), "Wurfbild");
        ShotChart chart = shots.findViewById(R.id.bubbleChartView);
        View detail = shots.findViewById(R.id.actionDetail);
        // home: the placeholder and the six two- and three-pointers of the third quarter, the newest shown
        assertEquals(7, chart.getData().getDataSetCount());
        assertEquals("[Zweier getroffen: #4 Emil Novak, 04:12, 54 : 49]", texts(detail).toString());
        Entry miss = null;
        // Each shot dataset holds one entry; the loop keeps the one whose action time is 07:02.
        for (int i = 1; i < 7; i++) {
            Entry shot = chart.getData().getDataSetByIndex(i).getEntryForIndex(0);
            miss = "07:02".equals(((PlayByPlayAction) shot.getData()).time) ? shot : miss;
        }
        // Tapping the missed shot shows its action and its shooter's image.
        tap(chart, miss);
        assertEquals("[Zweier daneben: #10 David Okafor, 07:02, 47 : 44]", texts(detail).toString());
        assertTrue(String.valueOf(shots.findViewById(R.id.playerImage).getTag()).endsWith("players/2020/png/1204_80@2x.png"));
        withText(shots, "Bergland Bären").performClick();
        // Six datasets: the placeholder plus the guests' five shots of the quarter.
        assertEquals(6, chart.getData().getDataSetCount());
        withText(shots, "Q1").performClick();
        // Q1 loads asynchronously, and then only the placeholder and one guest shot remain.
        assertTrue(waitFor(() -> chart.getData().getDataSetCount() == 2));
        assertEquals("[Dreier getroffen: #8 Marko Petrovic, 08:50, 2 : 3]", texts(detail).toString());
    }

    @Test
    public void gameFlowShowsScoresOrLeadsAndTheTappedPoint() {
        View flow = page(tapGame("Donnerstag 17.12.2026", "54 : 49"), "Spielverlauf");
        LineChart chart = flow.findViewById(R.id.lineChartView);
        // Before a tap, the detail shows the start of the game.
        assertEquals("[Anpfiff, 0 : 0]", texts(flow).toString());
        LineDataSet home = chart.getData().getDataSetByIndex(0);
        Entry last = home.getEntryForIndex(home.getEntryCount() - 1);
        // The last home point is the current score, 54.
        assertEquals(54f, last.getY(), 0f);
        tap(chart, last);
        // The tapped point shows its period, time and score.
        assertEquals("[Q3 - 04:12, 54 : 49]", texts(flow).toString());
        // The toggle switches from scores to leads: the last home value becomes 54 − 49 = 5.
        flow.findViewById(R.id.toggleChart).performClick();
        home = chart.getData().getDataSetByIndex(0);
        assertEquals(5f, home.getEntryForIndex(home.getEntryCount() - 1).getY(), 0f);
    }

    @Test
    public void topShowsLeadersAndOpensPlayer() {
        View top = page(tapGame("Donnerstag 17.12.2026", "54 : 49"), "Top");
        // Each category lists two leaders, each with first name, last name, label and value.
        assertEquals("Top-Spieler Punkte|David|Okafor|Punkte|14|Marko|Petrovic|Punkte|13|Top-Spieler Rebounds|David|Okafor|Rebounds|8|"
                + "Felix|Schäfer|Rebounds|7|Top-Spieler Assists|Luca|Amann|Assists|6|Emil|Novak|Assists|5|Top-Spieler Blocks|David|Okafor|"
                + "Blocks|2|Andre|Hughes|Blocks|2|Top-Spieler Steals|Emil|Novak|Steals|2|Luca|Amann|Steals|2", String.join("|", texts(top)));
        ((View) withText(top, "Petrovic").getParent().getParent()).performClick();
        // The leader row, two levels above the last-name text, opens the player page.
        BBLActivity player = follow(BBLActivity.class);
        assertTrue(waitFor(() -> screenText(player).contains("Marko Petrovic")));
    }

    @Test
    public void overtimeIsTheOtPeriod() throws Exception {
        // the overtime still running, four seconds before its end
        StubServer.put("live.example", "/data/league/401/31201.JSN", read("401/31201.JSN", StandardCharsets.UTF_8)
                .replace("\"StatStatus\": \"E\"", "\"StatStatus\": \"S\"").replace("\"PLTIME\": \"\"", "\"PLTIME\": \"00:04\"").getBytes(StandardCharsets.UTF_8));
        LivetickerActivity live = tapGame("Samstag 12.12.2026", "88 : 81");
        // OT1 is the first overtime, shown with its clock.
        assertEquals("OT1 - 00:04", ((TextView) live.findViewById(R.id.kickoff)).getText().toString());
        View play = page(live, "Play-by-Play");
        List<String> ot = texts(play);
        // Index 7, after five buttons, the score line and its time, is the newest action: the end
        // of the game.
        assertEquals("Spielende", ot.get(7));
        assertEquals("Anpfiff OT", ot.get(ot.size() - 1));
        // The OT button is highlighted as the current period.
        assertEquals(live.getResources().getColor(R.color.CD_COLOR_SECTIONBUTTON_TEXT_HIGHLIGHTED), ((TextView) withText(play, "OT")).getCurrentTextColor());
    }

    @Test
    public void finishedGameShowsFinalScoreAndOnlyNamedReferees() {
        LivetickerActivity live = tapGame("Samstag 12.12.2026", "88 : 81");
        // The title uses the team codes, home first.
        assertEquals("HAF vs RHE", live.getTitle().toString());
        // Once the game is finished, kickoff shows the start date and time instead of period and
        // clock.
        assertEquals("Samstag 12.12.2026 18:00", ((TextView) live.findViewById(R.id.kickoff)).getText().toString());
        // the feed names no commissioner
        assertEquals("[Halle, Hafenarena, Zuschauer, 4100, Schiedsrichter, 1. Schiedsrichter, Katrin Lohse, "
                + "2. Schiedsrichter, Stefan Maurer, 3. Schiedsrichter, Ole Petersen]", texts(page(live, "Info")).toString());
    }

    @Test
    public void gameWithoutLiveDataShowsStartTime() {
        // A game without a score is listed with dashes.
        LivetickerActivity live = tapGame("Samstag 19.12.2026", "- : -");
        assertTrue(waitFor(() -> screenText(live).contains("Spielbeginn: Samstag 19.12.2026 17:00\nFür dieses Spiel liegen noch keine Live-Daten vor.")));
        assertTrue(live.isEmptyViewShown());
    }

    @Test
    public void aLiveFeedThatCannotBeLoadedIsReportedAndRetriedAfterAPause() throws Exception {
        // the game's init feed loads, its live feed is missing (404)
        StubServer.put("live.example", "/data/league/402/31399_INIT.JSN", Files.readAllBytes(Paths.get(LIVE, "402/31301_INIT.JSN")));
        // The 404 count is taken first, so only this test's requests are compared.
        long before = requests("404 GET live.example/data/league/402/31399.JSN");
        // The activity is started directly with mode, home team and game id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivetickerActivity.class)
                .putExtra("modus", "bbl").putExtra("hometeamId", "402").putExtra("gameId", "31399");
        Robolectric.buildActivity(LivetickerActivity.class, intent).setup().visible();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Es konnte zur Zeit keine Verbindung zum Server hergestellt werden.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // After a second the failed feed has been requested exactly once, so the failure does not
        // trigger an immediate repeat.
        Thread.sleep(1000);
        assertEquals(before + 1, requests("404 GET live.example/data/league/402/31399.JSN"));
    }

    @Test
    public void homeTeamInfoShowsArena() {
        Bundle args = new Bundle();
        // teamId selects the team whose arena the info shows.
        args.putString("teamId", "402");
        // The content type's ordinal and the arguments bundle are the extras BBLActivity opens the
        // screen from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBLActivity.class)
                .putExtra("contenttype.initent.integer", ContentType.BBL_CONTENTTYPE_LIVE_HOMETEAM_INFO.ordinal())
                .putExtra("contenttype.initent.arguments", args);
        BBLActivity info = Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
        assertTrue(waitFor(() -> screenText(info).contains("Halle\nRheinufer-Halle")));
    }

    @Test
    public void parserRules() throws Exception {
        // The init feed is read as Latin-1 and the live feed as UTF-8.
        GameDetails game = BBLParser.parseinitialJson(read("402/31301_INIT.JSN", StandardCharsets.ISO_8859_1));
        BBLParser.parseJson(game, read("402/31301.JSN", StandardCharsets.UTF_8));
        // statistics rows reach the roster player with the jersey; team rebounds and assists are sums
        Player okafor = game.home.players.get(2);
        assertEquals("Okafor 14 8 5/9 25 12", okafor.lastname + " " + okafor.score + " " + okafor.rebounds + " "
                + ThrowStats.addUp(new ThrowStats[] {okafor.twopointer, okafor.threepointer}) + " " + game.home.rebounds + " " + game.home.assists);
        ScoreListEntry last = game.scoreList.get(game.scoreList.size() - 1);
        // The last score entry matches the header: the home team leads by 5, so the guest lead is
        // 0.
        assertEquals("Q3 04:12 54:49 5 0", last.quarter + " " + last.time + " " + last.homeScore + ":" + last.guestScore + " " + last.getHomeLeading() + " " + last.getGuestLeading());
        assertEquals(-1, game.scoreList.get(3).getGuestLeading());
        // a refresh adds only the actions newer than the newest stored one, unknown codes are dropped
        StatisticsPeriode q3 = game.getStatisticsPeriode("Q3");
        // Of the three actions, 04:12 is already the newest stored and 03:40 has the unknown code
        // XYZ, so only the 03:50 rebound is added.
        BBLParser.parsePlayByPlayActions(game, new JSONObject("{\"actions\": [[\"A\", \"03:40\", \"13\", \"\", \"XYZ\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"228\"],"
                + "[\"B\", \"03:50\", \"24\", \"\", \"REB\", \"O\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"227\"], [\"A\", \"04:12\", \"4\", \"\", \"P2\", \"\", \"\", \"\", \"+\", \"54\", \"49\", \"255\", \"92\", \"226\"]]}"), "Q3");
        assertEquals(27, q3.actions.size());
        // The added rebound goes to the front, newest first.
        assertEquals("Rebound (offensiv): #24 Andre Hughes", q3.actions.get(0).getActionText("Q3"));
        // The period is still running.
        assertFalse(q3.finished);
        // overtime keys are the one period of the OT button; periods the feed does not list load nothing
        assertEquals("[]", game.getAvailablePeriodes("Q4").toString());
        GameDetails overtime = BBLParser.parseinitialJson(read("401/31201_INIT.JSN", StandardCharsets.ISO_8859_1));
        BBLParser.parseJson(overtime, read("401/31201.JSN", StandardCharsets.UTF_8));
        // The overtime game's OT button maps to key X1, whose period is named OT.
        assertEquals("[X1]", overtime.getAvailablePeriodes("OT").toString());
        assertEquals("OT", overtime.getStatisticsPeriode("X1").periodeName);
        assertTrue(overtime.getStatisticsPeriode("OT").finished);
        // The score list names the first overtime OT1.
        assertEquals("OT1", overtime.scoreList.get(overtime.scoreList.size() - 1).quarter);
    }

    @Test
    public void throwStatsSums() {
        ThrowStats none = new ThrowStats();
        // With no hits or tries, toString gives 0/0.
        assertEquals("0/0", none.toString());
        ThrowStats sum = ThrowStats.addUp(new ThrowStats[] {none, none});
        // The sum of empty stats has an empty percent and no sign, leaving two spaces after 0/0.
        assertEquals("0/0  ", sum + " " + sum.percent + " " + sum.getPercentSign());
        ThrowStats two = new ThrowStats();
        // hits and trys are strings; addUp adds their numbers.
        two.hits = "2";
        two.trys = "3";
        // 2/3 + 2/3 + 0/0 = 4/6, and 4 of 6 is 66.7 %, shown as 67.
        sum = ThrowStats.addUp(new ThrowStats[] {two, two, none});
        assertEquals("4/6 67 %", sum + " " + sum.percent + " " + sum.getPercentSign());
    }

    /** A feed file of the live host; the init feeds are Latin-1. */
    static String read(String file, java.nio.charset.Charset charset) throws Exception {
        return new String(Files.readAllBytes(Paths.get(LIVE, file)), charset);
    }
}
