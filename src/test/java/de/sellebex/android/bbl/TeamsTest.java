/*
 * Opens the team screens under Robolectric on feeds served by StubServer, and checks both what
 * they show and what they store. The helpers work together. root finds the fragment in the main
 * frame container. page moves the root ViewPager and waits until the page fragment under the
 * FragmentPagerAdapter tag shows the expected texts. tap clicks the list row that shows a text and
 * then idles the main looper. Tests open screens by content type, navigate with taps and back
 * presses, and read the new root fragment's arguments and the activity title. The last tests call
 * parsers, persistence managers and adapters directly.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.statistics.TeamStatisticsCursorAdapter;
import de.sellebex.android.bbl.team.Position;
import de.sellebex.android.bbl.team.Teammember;
import de.sellebex.android.fragment.ViewPagerFragment;
import de.sellebex.android.generic.GenericPMInterface;
import stubserver.StubServer;

/** Teams grid, team and player pages, my team and the statistics center, on the stand-in server. */
public class TeamsTest extends AppTest {

    /**
     * Base URL of the stats feeds; the reload test appends feed paths to it.
     */
    static final String FEEDS = "https://stats.league.example/XML/appsolute/";

    /** Opens the screen of a content type as the app does, with key/value arguments if given. */
    static Fragment root(BBLActivity activity) {
        // Returns the fragment that currently fills the main frame container. After a tap replaces
        // the screen this is the new screen, which is how the tests read arguments and the pager.
        return activity.getSupportFragmentManager().findFragmentById(de.sellebex.android.R.id.frame_container);
    }

    /**
     * Shows page index of the root pager once it shows all the texts; a page the pager keeps
     * beside the current one is waited for before the pager moves on.
     */
    static View page(BBLActivity activity, int index, String... shown) {
        androidx.viewpager.widget.ViewPager pager = root(activity).getView().findViewById(de.sellebex.android.R.id.pager);
        // the tag FragmentPagerAdapter gives its pages
        String tag = "android:switcher:" + pager.getId() + ":" + index;
        Fragment kept = root(activity).getChildFragmentManager().findFragmentByTag(tag);
        // If the page's fragment already exists with its view attached to the pager, the pager is
        // not moved yet, so the kept page is waited for before the selection changes.
        if (kept == null || kept.getView() == null || kept.getView().getParent() != pager) {
            pager.setCurrentItem(index);
        }
        // The condition looks the fragment up again on each check, because the adapter may create
        // it only while the looper runs.
        boolean found = waitFor(() -> {
            Fragment page = root(activity).getChildFragmentManager().findFragmentByTag(tag);
            return page != null && page.getView() != null && texts(page.getView()).containsAll(Arrays.asList(shown));
        });
        // The page is looked up again after the wait. The assertion message lists the texts
        // actually shown, so a mismatch shows what the page holds.
        View page = root(activity).getChildFragmentManager().findFragmentByTag(tag).getView();
        assertTrue(Arrays.toString(shown) + " in " + texts(page), found);
        // Selecting the index again now that the page is ready makes it the current item in both
        // branches.
        pager.setCurrentItem(index);
        return page;
    }

    /** Taps the visible row of the list in view that shows text. */
    static void tap(View view, String text) {
        // The first AdapterView found under the view is the list that is tapped.
        AdapterView<?> list = find(view, AdapterView.class, v -> true);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // performItemClick takes adapter positions, so the child index is offset by the
                // first visible position. Only rows that are laid out can be tapped.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                // Idling the main looper lets the click's navigation finish before the caller
                // reads root or the title.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // The error lists the texts of the laid-out rows, so a missing row shows what was there
        // instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Reads a string argument of the root fragment, so it reflects the screen shown after the last
     * navigation.
     */
    static String argument(BBLActivity activity, String key) {
        return root(activity).getArguments().getString(key);
    }

    @Test
    public void teamsGridShowsLogosAndOpensTheTeam() {
        BBLActivity activity = open(ContentType.BBL_CONTENTTYPE_SERVICE_TEAMS_COLLECTION);
        GridView grid = find(activity.getWindow().getDecorView(), GridView.class, v -> true);
        // The grid holds 18 teams. Waiting until the second cell has a logo drawable means the
        // images have loaded before the tap.
        assertTrue(waitFor(() -> grid.getCount() == 18 && grid.getChildCount() > 1
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.teams_teamlogo)).getDrawable() != null));
        // Tapping the second cell opens the team pager with that team's id and name as its
        // arguments.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals("TeamViewPagerFragment", root(activity).getClass().getSimpleName());
        assertEquals("402", argument(activity, "teamId"));
        assertEquals("Rheinufer Riesen", argument(activity, "teamName"));

        // the push grid marks the teams with a team topic on
        BBLApplication.prefs.edit().putString("remote_notifications_GAMES_BBL_START_403",
                "{\"key\":\"remote_notifications_GAMES_BBL_START_403\",\"topic\":\"GAMES_BBL_START_403\",\"team\":\"403\",\"value\":true}").apply();
        // With the stored START topic for team 403 switched on, the third cell shows the push mark
        // and the fourth hides it.
        activity = open(ContentType.BBL_CONTENTTYPE_MENU_TEAMS_PUSH);
        GridView push = find(activity.getWindow().getDecorView(), GridView.class, v -> true);
        assertTrue(waitFor(() -> push.getChildCount() > 3));
        assertEquals(View.VISIBLE, push.getChildAt(2).findViewById(R.id.push_activated).getVisibility());
        assertEquals(View.GONE, push.getChildAt(3).findViewById(R.id.push_activated).getVisibility());
    }

    @Test
    public void teamPagerShowsInfoSquadTransfersGamesAndSchedule() {
        BBLActivity activity = open(ContentType.BBL_CONTENTTYPE_PAGER_TEAM, "teamId", "401", "teamName", "Hafenstadt Baskets");
        // The team pager opens on page 2, the transfers, not on the first page.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) root(activity).getView().findViewById(de.sellebex.android.R.id.pager)).getCurrentItem());
        // opens on the transfers: departures with the new club, arrivals with the old one
        List<String> transfers = texts(page(activity, 2, "Seeburg Sharks"));
        assertEquals(Arrays.asList("Zugänge", "Darnell", "Price", "Seeburg Sharks", "Tomás", "Ferreira", "Donautal Dragons",
                "Abgänge", "Marcus", "Oyelaran", "Hapoel Nordhafen (ISR)"), transfers.subList(0, 11));
        // the info page comes last: it reads the team the squad and games pages load
        page(activity, 3, "Tabellenplatz", "2", "Siege - Niederlagen", "3-2", "Letzte 10", "Formkurve");
        List<String> squad = texts(page(activity, 1, "Malik"));
        // Ages and numbers are dropped so the comparison sees only roles, positions and names, in
        // order.
        squad.removeIf(text -> text.matches("Alter:|\\d+"));
        assertEquals(Arrays.asList("Trainer", "Frank", "Hollmann", "Co-Trainer", "Ole", "Brandes", "Center", "Malik", "Jansen"),
                squad.subList(0, 9));
        View info = page(activity, 0, "Hafenstadt Baskets", "Kaistraße 12, 24103 Hafenstadt", "Tabellenplatz", "Serie", "+1",
                "Management", "Präsident", "Dr. Helga Brandt", "Jens Petersen", "info@hafenstadt-baskets.example");
        // The venue sits in the last rows, which the list lays out only after it scrolls.
        // Selecting the last position brings them into view.
        AdapterView<?> rows = find(info, AdapterView.class, v -> true);
        rows.setSelection(rows.getCount() - 1);
        assertTrue(waitFor(() -> texts(info).containsAll(Arrays.asList("Spielstätte", "Hafenarena"))));
        // The team page's options menu has no item to unset my team.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.unset_myteam));
    }

    @Test
    public void squadOpensPlayerAndCoachPages() {
        BBLActivity activity = open(ContentType.BBL_CONTENTTYPE_PAGER_TEAM, "teamId", "401", "teamName", "Hafenstadt Baskets");
        // Tapping a player row replaces the team pager with a player pager. Its arguments carry
        // the player's id and full name, and the name also becomes the title.
        tap(page(activity, 1, "Jansen"), "Jansen");
        assertEquals("PlayerViewPagerFragment", root(activity).getClass().getSimpleName());
        assertEquals("1101", argument(activity, "playerid"));
        assertEquals("Malik Jansen", argument(activity, "name"));
        assertEquals("Malik Jansen", activity.getTitle().toString());
        // Page 1 shows games and starts, total points, points per game and free throws made and
        // tried with the rate.
        page(activity, 1, "Spiele / Starts", "12 / 12", "182", "15.2", "38 - 57 (66.7%)");
        // points per game: 72 twos, no threes and 38 free throws in 12 games
        PieChart chart = root(activity).getView().findViewById(R.id.chartView);
        assertTrue(waitFor(() -> chart.getData() != null));
        PieDataSet slices = chart.getData().getDataSetByIndex(0);
        // The first slice is 72 made twos times 2 points over 12 games, 144 / 12 = 12. The third
        // is 38 free throws over 12 games, about 3.17. 144 + 38 gives the 182 points shown.
        assertEquals(12f, slices.getEntryForIndex(0).getValue(), 0.01f);
        assertEquals(0f, slices.getEntryForIndex(1).getValue(), 0.01f);
        assertEquals(3.17f, slices.getEntryForIndex(2).getValue(), 0.01f);
        page(activity, 0, "14.02.1998", "Center", "2.11 m", "112 kg", "Bisherige Vereine", "Weserberg Titans", "Elbtal Eagles");

        // Back pops the player screen and restores the team pager with its title.
        activity.onBackPressed();
        assertEquals("Hafenstadt Baskets", activity.getTitle().toString());
        tap(page(activity, 1, "Hollmann"), "Hollmann");
        // A coach row opens with the player-info content type, and its info page leaves out weight
        // and former clubs.
        assertEquals(ContentType.BBL_CONTENTTYPE_PAGER_PLAYER_INFO.name(), argument(activity, "contenttype"));
        List<String> coach = texts(page(activity, 0, "Frank", "Hollmann", "09.03.1971", "Trainer"));
        assertFalse(coach.contains("Gewicht"));
        assertFalse(coach.contains("Bisherige Vereine"));
    }

    @Test
    public void playerStatisticsWithoutSomeValuesStillShow() {
        BBLActivity activity = open(ContentType.BBL_CONTENTTYPE_PAGER_PLAYER, "teamId", "401", "playerid", "1103", "name", "Lukas Behrens");
        // Page 1 must still show its texts when some values are missing, with offensive rebounds
        // as 0.
        page(activity, 1, "11 / 2", "Rebounds\nDefensiv\t3.5 (39)\nOffensiv \t0 (19)");
        PieChart chart = root(activity).getView().findViewById(R.id.chartView);
        assertTrue(waitFor(() -> chart.getData() != null));
        // The second pie slice must be exactly 0 rather than missing or invalid.
        assertEquals(0f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getValue(), 0f);
    }

    @Test
    public void myTeamFromTheGridSubscribesItsTopicsAndIsUnset() {
        // Push permission is granted first. Picking the first team in the my-team grid then stores
        // 401 and writes its START and FINAL topic prefs switched on, with no QUARTER pref at all.
        BBLApplication.prefs.edit().putBoolean("gcm_registration_permission_allow", true).apply();
        BBLActivity activity = fromDrawer("Mein Team").get();
        GridView grid = find(activity.getWindow().getDecorView(), GridView.class, v -> true);
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("401", BBLApplication.getMyTeamId());
        assertTrue(BBLApplication.prefs.getString("remote_notifications_GAMES_BBL_START_401", "").contains("\"value\":true"));
        assertTrue(BBLApplication.prefs.getString("remote_notifications_GAMES_BBL_FINAL_401", "").contains("\"value\":true"));
        assertFalse(BBLApplication.prefs.contains("remote_notifications_GAMES_BBL_QUARTER_401"));
        assertEquals("Hafenstadt", argument(activity, "teamName"));

        // The menu is rebuilt and the looper idled so the new my-team state reaches the options
        // menu before the unset item is looked up.
        activity.invalidateOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.unset_myteam));
        shadowOf(activity).clickMenuItem(R.id.unset_myteam);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Soll dieses Team nicht mehr Dein Team sein?", shadowOf(question).getTitle().toString());
        // Confirming resets the id to "0", turns the START topic off in its pref and switches the
        // screen back to the my-team collection.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0", BBLApplication.getMyTeamId());
        assertTrue(BBLApplication.prefs.getString("remote_notifications_GAMES_BBL_START_401", "").contains("\"value\":false"));
        assertEquals(ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM_COLLECTION.name(), argument(activity, "contenttype"));
    }

    @Test
    public void myTeamListsMoveTheTeamTopics() {
        // A stored START topic for team 401 is the state that must move when the team changes.
        BBLApplication.prefs.edit().putString("meinTeam", "401").putString("remote_notifications_GAMES_BBL_START_401",
                "{\"key\":\"remote_notifications_GAMES_BBL_START_401\",\"section\":\"s\",\"topic\":\"GAMES_BBL_START_401\",\"value\":true,"
                        + "\"title\":\"t\",\"icon\":\"i\",\"register_on_start\":false,\"team\":\"401\",\"order\":2}").apply();
        BBLActivity activity = open(ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM);
        assertTrue(waitFor(() -> screenText(activity).contains("Rheinufer Riesen")));
        // Choosing another team rewrites the topic for 402 and starts the registration service
        // with the old topic to cancel and the new one to subscribe.
        tap(activity.getWindow().getDecorView(), "Rheinufer Riesen");
        assertEquals("402", BBLApplication.getMyTeamId());
        assertTrue(BBLApplication.prefs.getString("remote_notifications_GAMES_BBL_START_402", "").contains("\"team\":\"402\""));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may already be in the queue, so intents are taken until the registration
        // service's intent comes up.
        while (!service.getComponent().getClassName().endsWith("GcmRegistrationIntentService")) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(Arrays.asList("GAMES_BBL_START_401"), Arrays.asList(service.getStringArrayExtra("cancelTopics")));
        assertEquals(Arrays.asList("GAMES_BBL_START_402"), Arrays.asList(service.getStringArrayExtra("topics")));
        // A progress dialog is showing while the topics are being moved.
        assertTrue(activity.isProgressDialogShowing());

        // The sections list sets a team by a tap too, and its no-team row resets the id to "0".
        BBLActivity sections = open(ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM_SECTIONS);
        assertTrue(waitFor(() -> screenText(sections).contains("Bergland Bären")));
        tap(sections.getWindow().getDecorView(), "Bergland Bären");
        assertEquals("403", BBLApplication.getMyTeamId());
        tap(sections.getWindow().getDecorView(), "Kein Team");
        assertEquals("0", BBLApplication.getMyTeamId());
    }

    @Test
    public void statisticsCenterListsTeamsAndPlayersAndOpensThem() {
        BBLActivity activity = open(ContentType.BBL_CONTENTTYPE_PAGER_STATISTICCENTER);
        // Pages 1 to 4 each rank players by one stat, shown per game.
        page(activity, 1, "Darnell", "Price", "Punkte:", "19.4", "Aaron", "Whitfield", "17.8");
        page(activity, 2, "Malik", "Jansen", "Rebounds:", "9.8");
        page(activity, 3, "Jonas", "Keller", "Assists:", "6.9");
        page(activity, 4, "Niklas", "Stein", "Blocks:", "1.9");
        // Page 0 lists teams with totals and per-game values, such as 1003 points and 83.6 per
        // game.
        View teams = page(activity, 0, "Hafenstadt Baskets", "1003", "83.6", "438", "36.5", "Rheinufer Riesen");
        tap(teams, "Rheinufer Riesen");
        assertEquals("402", argument(activity, "teamId"));

        activity.onBackPressed();
        // A player opened from a ranking carries the player's team id as well as the player's id
        // and name.
        tap(page(activity, 1, "Price"), "Price");
        assertEquals("PlayerViewPagerFragment", root(activity).getClass().getSimpleName());
        assertEquals("Darnell Price", argument(activity, "name"));
        assertEquals("1104", argument(activity, "playerid"));
        assertEquals("401", argument(activity, "teamId"));
    }

    @Test
    public void transfersFollowTheEtag() {
        BBLActivity activity = open(ContentType.BBL_CONTENTTYPE_PAGER_TEAM, "teamId", "402", "teamName", "Rheinufer Riesen");
        View transfers = page(activity, 2, "Jannik", "Vogt");
        // unchanged: the server answers 304 and the rows stay
        long notModified = notModified();
        ((ViewPagerFragment) root(activity)).refresh();
        // The refresh must add one 304 answer to the request log while the shown rows stay.
        assertTrue(waitFor(() -> notModified() > notModified));
        assertTrue(texts(transfers).contains("Vogt"));
        // Changed content at the same path gets a full answer. The list is replaced, not extended,
        // so the old row disappears.
        StubServer.put("stats.league.example", "/XML/appsolute/json/teamTransfers.json", ("{\"team\":[{\"@attributes\":{\"id\":\"402\"},"
                + "\"transferTo\":[{\"transferPlayerName\":\"Ben Hoffmann\",\"transferDate\":\"01.12.2026\",\"transferFromName\":\"Ostalb Lions\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        ((ViewPagerFragment) root(activity)).refresh();
        assertTrue(waitFor(() -> texts(transfers).containsAll(Arrays.asList("Zugänge", "Ben", "Hoffmann", "Ostalb Lions"))));
        assertFalse(texts(transfers).contains("Vogt"));
    }

    static long notModified() {
        // Counts the logged 304 answers to GET requests for the transfers feed so far.
        return requests("304 GET stats.league.example/XML/appsolute/json/teamTransfers.json");
    }

    @Test
    public void seasonScheduleAndFormCurveShowTheTeamsGames() {
        // Eight games: six finished ones of team 401, one finished game without it, and one
        // upcoming game.
        StubServer.put("stats.league.example", "/XML/appsolute/allMatches", ("<plist><dict><key>matches</key><array>"
                + game(1, "2026-10-03", "End", 401, 70, 402, 60) + game(2, "2026-10-10", "End", 403, 80, 401, 75)
                + game(3, "2026-10-17", "End", 401, 90, 404, 85) + game(4, "2026-10-24", "End", 405, 66, 401, 79)
                + game(5, "2026-10-31", "End", 401, 71, 406, 88) + game(6, "2026-11-07", "End", 407, 60, 401, 62)
                + game(7, "2026-11-14", "End", 402, 80, 403, 70) + game(8, "2026-12-20", "PreMatch", 401, 0, 408, 0)
                + "</array></dict></plist>").getBytes(StandardCharsets.UTF_8));
        // the first screen loads the games; the second reads them stored, its curve filled once
        BBLActivity first = open(ContentType.BBL_CONTENTTYPE_PAGER_TEAM, "teamId", "401", "teamName", "Hafenstadt Baskets");
        page(first, 3, "07.11");
        page(first, 4, "Spieltag: 6", "Spieltag: 8");
        BBLActivity activity = open(ContentType.BBL_CONTENTTYPE_PAGER_TEAM, "teamId", "401", "teamName", "Hafenstadt Baskets");
        // The form curve holds the last five finished games, 10.10 to 07.11; the first game, on
        // 03.10, falls out.
        View games = page(activity, 3, "10.10", "17.10", "24.10", "31.10", "07.11");
        // a win shows the opponent's logo in the upper row, a loss in the lower one
        String curve = "";
        int[] won = {R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.s5};
        int[] lost = {R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.n5};
        for (int i = 0; i < 5; i++) {
            Object logo = games.findViewById(won[i]).getTag();
            // Each slot has a logo tag in either the win view or the loss view. For example, the
            // 90-85 win over 404 tags the upper view, and the replace cuts its URL down to S404.
            curve += logo != null ? " S" + logo : " N" + games.findViewById(lost[i]).getTag();
        }
        assertEquals(" N403 S404 S405 N406 S407", curve.replaceAll("http\\S*/|_128\\.png", ""));
    }

    static String game(int id, String day, String period, int home, int homeResult, int guest, int guestResult) {
        // Builds one match dict in which the match id also serves as the matchday number and the
        // kickoff is always 18:00 at +0100.
        return "<dict><key>matchId</key><integer>" + id + "</integer><key>matchdayNumber</key><integer>" + id
                + "</integer><key>competitionId</key><integer>1</integer><key>kickoff</key><date>" + day + "T18:00:00+0100</date>"
                + "<key>period</key><string>" + period + "</string><key>home</key><dict><key>teamId</key><integer>" + home
                + "</integer><key>teamName</key><string>H</string><key>result</key><integer>" + homeResult + "</integer></dict>"
                + "<key>guest</key><dict><key>teamId</key><integer>" + guest + "</integer><key>teamName</key><string>G</string>"
                + "<key>result</key><integer>" + guestResult + "</integer></dict></dict>";
    }

    @Test
    public void reloadsReplaceSquadAndTeamStatistics() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the team page loads the squad, a player page loads it again with the player's id
        DataType.handlerMap.get("DATATYPE_TEAM").parse(FEEDS + "teams/401.gz", DataType.DATATYPE_TEAM.getPM(app), new String[] {"401"});
        // The second parse adds the player's id. It must still replace the squad rows, leaving
        // seven for team 401 rather than twice as many.
        DataType.handlerMap.get("DATATYPE_TEAM").parse(FEEDS + "teams/401.gz", DataType.DATATYPE_TEAM.getPM(app), new String[] {"401", "1101"});
        assertEquals(7, DataType.DATATYPE_TEAM.getPM(app).getByFilter(new String[] {"401"}).getCount());

        // Two parses of the team statistics feed leave four rows, so a reload replaces the rows
        // instead of adding to them.
        for (int i = 0; i < 2; i++) {
            GenericPMInterface pm = DataType.DATATYPE_BBL_STATISTICS_TEAMS.getPM(app);
            DataType.handlerMap.get("DATATYPE_BBL_STATISTICS_TEAMS").parse(FEEDS + "teamstats.gz", pm, new String[] {"DATATYPE_BBL_STATISTICS_TEAMS"});
        }
        assertEquals(4, DataType.DATATYPE_BBL_STATISTICS_TEAMS.getPM(app).getAll().getCount());
    }

    @Test
    public void teamStatisticsPerGameAgeAndPositionNames() {
        MatrixCursor rows = new MatrixCursor(new String[] {"_id", "position", "played", "points", "totalRebounds", "teamName", "teamId", "dataType"});
        // Per-game values divide by games played: 1003 / 12 = 83.58, shown as 83.6, and 438 / 12 =
        // 36.5.
        rows.addRow(new Object[] {1, 1, 12, 1003, 438, "Hafenstadt Baskets", 401, "x"});
        rows.addRow(new Object[] {2, 2, 0, 0, 0, "Rheinufer Riesen", 402, "x"});
        TeamStatisticsCursorAdapter adapter = new TeamStatisticsCursorAdapter(RuntimeEnvironment.getApplication(), rows);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<String> played = texts(adapter.getView(0, null, parent));
        assertTrue(played.containsAll(Arrays.asList("1003", "83.6", "438", "36.5")));
        // With 0 games played, the row shows 0 at texts 3 and 4 and five texts in all.
        assertEquals(Arrays.asList("0", "0"), texts(adapter.getView(1, null, parent)).subList(3, 5));
        assertEquals(5, texts(adapter.getView(1, null, parent)).size());

        Teammember member = new Teammember();
        Calendar born = Calendar.getInstance();
        // Born exactly 28 years ago gives 28. Moving the date one day later gives 27 because the
        // birthday is still ahead.
        born.add(Calendar.YEAR, -28);
        member.born = born.getTime();
        assertEquals("28", member.getAge());
        born.add(Calendar.DAY_OF_MONTH, 1);
        member.born = born.getTime();
        assertEquals("27", member.getAge());
        // A birth date at the epoch, time 0, shows "-" instead of an age.
        member.born = new java.util.Date(0);
        assertEquals("-", member.getAge());

        // Known codes map to full names and unknown ones such as F/C come back unchanged. isPlayer
        // accepts F/C but not T or null.
        assertEquals("Point Guard", Position.getFullname("PG"));
        assertEquals("Co-Trainer", Position.getFullname("CT"));
        assertEquals("F/C", Position.getFullname("F/C"));
        assertTrue(Position.isPlayer("F/C"));
        assertFalse(Position.isPlayer("T"));
        assertFalse(Position.isPlayer(null));
    }
}
