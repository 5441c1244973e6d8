/*
 * Opens each Data Center content type in BBLActivity and reads the list it shows. list polls the
 * window until a visible ListView with exactly the expected row count appears, which is how each
 * screen and each step of a drill-down is told apart. tap clicks a row, runs the main looper and
 * returns the row's item. liveTicker takes the activity a tap started and checks that it is the
 * live ticker. Several tests first replace a feed or the remote configuration on the stub server
 * to steer what a screen shows.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.foound.widget.AmazingAdapter;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.PlayoffSeriesFragment;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.standings.StandingsCursorAdapter;
import de.sellebex.android.bbl.team.TeamViewPagerFragment;
import de.sellebex.android.bbl.tournament.TournamentGameEntry;
import de.sellebex.android.content.entry.ContentListEntry;
import de.sellebex.android.fragment.FragmentInterface;
import stubserver.StubServer;

/** Data Center: schedule, standings, tournament, play-offs, top four; TV and pay TV. */
public class DataCenterTest extends AppTest {

    /** The list of the shown screen, once it holds count rows. */
    static ListView list(Activity activity, int count) {
        // A one-element array carries the result out of the lambda, which may only capture
        // effectively final locals.
        ListView[] found = new ListView[1];
        // find runs again on each poll, so the list is taken only once it holds all of its rows.
        assertTrue(waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), count)) != null));
        return found[0];
    }

    static ListView find(View view, int count) {
        // isShown skips lists on pages that are not visible, and the exact count tells screens
        // apart.
        if (view instanceof ListView && view.isShown() && ((ListView) view).getCount() == count) {
            return (ListView) view;
        }
        // Depth-first over the children; the first match in view order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i), count);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    static Object tap(ListView list, int position) {
        // The click needs no view or id; idling the main looper lets the fragment change or
        // activity start caused by the click happen before the caller looks.
        list.performItemClick(null, position, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getItemAtPosition(position);
    }

    static Intent liveTicker() {
        // getNextStartedActivity consumes the intent, so each tap's activity is checked once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("de.sellebex.android.bbl.liveticker.LivetickerActivity", activityName(intent));
        return intent;
    }

    @Test
    public void scheduleScrollsToTheCurrentMatchdayAndListsItsGames() {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_GAMES_ALL);
        ListView matchdays = list(main, 14);
        // the season is under way: the list starts three matchdays before the current one
        assertTrue(matchdays.getFirstVisiblePosition() > 0);

        // Position 12 is matchday 13, as the page title confirms.
        tap(matchdays, 12);
        assertEquals("Spieltag 13", ((FragmentInterface) main.getCurrentFragment()).getPageTitle());
        ListView games = list(main, 3);
        for (int i = 0; i < 3; i++) {
            // Every game on the page belongs to the tapped matchday.
            assertEquals(13, ((ScheduleEntry) games.getItemAtPosition(i)).matchdaynumber);
        }
        tap(games, 0);
        // A game row opens the live ticker with that game's id.
        assertEquals("31301", liveTicker().getStringExtra("gameId"));
    }

    @Test
    public void dataCenterStartsOnTheStandingsAndOpensTheTeam() {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_PAGER_DATACENTER);
        String tabs = screenText(main);
        // The tab text is the failure message, so a failing check shows which tabs were there.
        assertTrue(tabs, tabs.contains("Turnier\nPlayoffs\nTop Four\nTV"));
        ListView standings = list(main, 18);
        // The 18-row list is the standings, checked by its adapter type.
        assertTrue(standings.getAdapter() instanceof StandingsCursorAdapter);

        // Row 2 is third place; its team id and name reach the team pager as arguments.
        tap(standings, 2);
        TeamViewPagerFragment team = (TeamViewPagerFragment) main.getCurrentFragment();
        assertEquals("402", team.getArguments().getString("teamId"));
        assertEquals("Rheinufer Riesen", team.getArguments().getString("teamName"));
    }

    @Test
    public void configurationDropsTabsAndSetsTheStandingsMarks() throws Exception {
        // The served configuration is read from the stub.data directory and changed, not rebuilt,
        // so the other keys keep their values.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "remoteconfig.example/v1/config.json")), StandardCharsets.UTF_8));
        config.put("tournament", "false").put("playoffs", "false").put("topfour", "false")
                .put("teamranking_playoffs_index", "4").put("teamranking_relegation_index", "16");
        StubServer.put("remoteconfig.example", "/v1/config.json", config.toString().getBytes(StandardCharsets.UTF_8));
        // fetch runs asynchronously and activate applies only fetched values, so the wait ensures
        // the new values are in effect before the screen opens.
        Task<Void> fetch = FirebaseRemoteConfig.getInstance().fetch();
        assertTrue(waitFor(fetch::isComplete));
        FirebaseRemoteConfig.getInstance().activate();

        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_PAGER_DATACENTER);
        String tabs = screenText(main);
        // With the three tabs gone, the league table sits directly before TV.
        assertTrue(tabs, tabs.contains("Tabelle der Liga\nTV"));
        assertFalse(tabs.contains("Playoffs"));
        ListView standings = list(main, 18);
        // Rows 3, 4, 14 and 15 are places 4, 5, 15 and 16, each pair straddling one of the two
        // configured indices.
        int[] expected = {R.color.CD_COLOR_SECONDARY, R.color.CD_COLOR_FIVE, R.color.CD_COLOR_FIVE, R.color.Red};
        int[] rows = {3, 4, 14, 15};
        for (int i = 0; i < rows.length; i++) {
            // getView builds each row fresh, so rows outside the visible area can be checked.
            View row = standings.getAdapter().getView(rows[i], null, standings);
            assertEquals("place " + (rows[i] + 1), main.getResources().getColor(expected[i]), ((ColorDrawable) row.findViewById(R.id.stripe).getBackground()).getColor());
        }
    }

    @Test
    public void tournamentListsSeriesDirectGamesGroupsAndLinks() {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_TOURNAMENT);
        // five knock-out rows, four groups of three, the link to all games
        ListView tournament = list(main, 18);
        // Item 1 is the first quarter-final series; its scores are game points.
        ScheduleEntry quarterFinal = ((TournamentGameEntry) tournament.getItemAtPosition(1)).getScheduleEntry();
        assertEquals("401 243 : 228 408", quarterFinal.homeTeamid + " " + quarterFinal.homeResult + " : " + quarterFinal.guestResult + " " + quarterFinal.guestTeamid);
        // Item 3 is a single game rather than a series.
        ScheduleEntry direct = ((TournamentGameEntry) tournament.getItemAtPosition(3)).getScheduleEntry();
        assertEquals(20601, direct.matchid);
        String text = screenText(main);
        assertTrue(text, text.contains("Tabelle - Gruppe A\n1\nHafenstadt Baskets"));

        // Five knock-out rows plus 4 × 3 group rows plus the link make 18, so row 17 is the link;
        // it opens the nine-row list of all games.
        assertTrue(tap(tournament, 17) instanceof ContentListEntry);
        assertEquals(9, list(main, 9).getCount());

        // Back returns to the tournament, whose list must be found anew.
        main.onBackPressed();
        tournament = list(main, 18);
        // the round of the last sixteen opens with its own games
        tap(tournament, 4);
        assertEquals("Playoff-Achtelfinale", ((PlayoffSeriesFragment) main.getCurrentFragment()).getPageTitle());
        ListView series = list(main, 2);
        assertEquals(5, ((ScheduleEntry) series.getItemAtPosition(0)).competitionid);
    }

    @Test
    public void tournamentRowOpensTheGameItShowsWhereRoundsInterleaveByDate() throws Exception {
        // the direct game falls, by date, between the two quarter-final series
        String games = data("stats.league.example/XML/appsolute/allMatches").replace("2026-05-09T20:00:00+0200", "2026-05-12T20:00:00+0200");
        StubServer.put("stats.league.example", "/XML/appsolute/allMatches", games.getBytes(StandardCharsets.UTF_8));
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_TOURNAMENT);
        ListView tournament = list(main, 18);
        // Row 2 now shows the other quarter-final series.
        ScheduleEntry shown = ((TournamentGameEntry) tournament.getItemAtPosition(2)).getScheduleEntry();
        assertEquals("407 160 : 169 402", shown.homeTeamid + " " + shown.homeResult + " : " + shown.guestResult + " " + shown.guestTeamid);
        // Tapping it opens the series page and starts no activity, so the row opens what it shows
        // rather than a single game.
        tap(tournament, 2);
        assertEquals("Playoff-Viertelfinale", ((PlayoffSeriesFragment) main.getCurrentFragment()).getPageTitle());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void playoffsCountSeriesWinsAndOpenTheSeries() {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_GAMES_PLAYOFF);
        ListView pairings = list(main, 3);
        StringBuilder wins = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            ScheduleEntry series = (ScheduleEntry) pairings.getItemAtPosition(i);
            wins.append(series.homeTeamid).append(' ').append(series.homeResult).append(':').append(series.guestResult).append(' ').append(series.guestTeamid).append(", ");
        }
        // In these rows the results are series wins: 2:1 means two won games against one.
        assertEquals("401 2:1 408, 402 1:1 407, 401 1:0 402, ", wins.toString());

        // The first pairing opens its quarter-final games.
        tap(pairings, 0);
        assertEquals("Playoff-Viertelfinale", ((FragmentInterface) main.getCurrentFragment()).getPageTitle());
        ListView games = list(main, 3);
        tap(games, 2);
        assertEquals("20205", liveTicker().getStringExtra("gameId"));
    }

    @Test
    public void topFourListsTheCupGames() {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_GAMES_TOP);
        ListView games = list(main, 3);
        assertEquals(103, ((ScheduleEntry) games.getItemAtPosition(0)).competitionid);
        String text = screenText(main);
        // Both cup round names appear on the screen.
        assertTrue(text, text.contains("Pokal Viertelfinale") && text.contains("Pokal Halbfinale"));
    }

    @Test
    public void televisionGroupsBroadcastsByTimeWithChannelImages() {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_TELEVISION);
        ListView broadcasts = list(main, 4);
        // Four broadcasts fall into three time sections, so at least two share one.
        assertEquals(3, ((AmazingAdapter) broadcasts.getAdapter()).getSections().length);
        ImageView channel = broadcasts.getChildAt(0).findViewById(R.id.television_chanalimage);
        // The channel image URL is kept in the tag; the drawable arrives later, once loaded.
        assertEquals("https://statistik.example/images/tv/12@2x.png", channel.getTag());
        assertTrue(waitFor(() -> channel.getDrawable() != null));

        tap(broadcasts, 0);
        assertEquals("31301", liveTicker().getStringExtra("gameId"));
    }

    @Test
    public void payTvShowsItsHeaderAndTwoLinks() {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_MENU_PAYTV);
        ListView links = list(main, 3);
        assertTrue(screenText(main).contains("Alle Spiele live und auf Abruf"));
        // Of the three rows, the last is the second link; it opens an https page with ACTION_VIEW.
        tap(links, 2);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://"));
    }

    @Test
    public void anEmptyFeedShowsTheEmptyViewAndABrokenOneIsReported() {
        // An empty television array is a valid feed, so the empty view shows instead of an error.
        StubServer.put("stats.league.example", "/XML/appsolute/television", "<plist><dict><key>television</key><array/></dict></plist>".getBytes(StandardCharsets.UTF_8));
        BBLActivity tv = open(ContentType.BBL_CONTENTTYPE_TELEVISION);
        assertTrue(waitFor(() -> screenText(tv).contains("Zur Zeit sind keine TV-Übertragungen geplant.")));

        // Bytes that are not gzip, served at the compressed schedule path, make the load fail and
        // bring up the connection error dialog.
        StubServer.put("stats.league.example", "/XML/appsolute/allMatches.gz", "kaputt".getBytes(StandardCharsets.UTF_8));
        open(ContentType.BBL_CONTENTTYPE_GAMES_ALL);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Es konnte zur Zeit keine Verbindung zum Server hergestellt werden.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
    }
}
