/*
 * Checks the home ("Start") and games ("Spiele") screens against stub data: what they show for a
 * chosen my-team id, where their entries lead and how the live game refreshes. Screens are opened
 * from the drawer after storing meinTeam and checked through their flattened text. shows builds a
 * regex from expected consecutive lines, and await polls it and fails with the whole text. tap
 * clicks a label's nearest clickable ancestor and runs the main looper, after which started or the
 * current fragment show where it went. Stub responses are changed by editing data strings and
 * putting them back into StubServer before the screen loads.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import de.sellebex.android.bbl.content.BBLListFragment;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.liveticker.LivetickerActivity;
import de.sellebex.android.bbl.liveticker.TopFragment;
import de.sellebex.android.bbl.news.NewsDetailViewPagerFragment;
import de.sellebex.android.bbl.schedule.MatchdaysListFragment;
import de.sellebex.android.bbl.slider.SliderFragment;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.generic.GenericPMInterface;
import stubserver.StubServer;

/** Home and games screens: sliders, my team's game, standings rows, buttons, MVP hint. */
public class ScreenTest extends AppTest {

    /** The screen of the drawer entry, with my team chosen. */
    static ActivityController<BBLActivity> open(String drawerEntry, String myTeam) {
        // meinTeam holds the team id as a string; "0" is used below for no team.
        BBLApplication.prefs.edit().putString("meinTeam", myTeam).apply();
        return fromDrawer(drawerEntry);
    }

    /** Whether the screen shows the lines one after another; "*" stands for any one line. */
    static boolean shows(Activity a, String... lines) {
        StringBuilder pattern = new StringBuilder();
        for (String line : lines) {
            // Lines are quoted literally and joined by newlines, while "*" becomes .*, which does
            // not cross a newline, so it covers exactly one line; ("8","*","9") becomes
            // \Q8\E\n.*\n\Q9\E. find matches anywhere, so a first line "8" also matches the end of
            // a line such as "18".
            pattern.append(pattern.length() == 0 ? "" : "\n").append("*".equals(line) ? ".*" : Pattern.quote(line));
        }
        return Pattern.compile(pattern.toString()).matcher(screenText(a)).find();
    }

    /** Waits until the screen shows the lines. */
    static void await(Activity a, String... lines) {
        // The failure message is the whole screen text, to show what was there instead.
        if (!waitFor(() -> shows(a, lines))) {
            fail(screenText(a));
        }
    }

    /** Taps the row, page or button that shows the text. */
    static void tap(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        // Walks up from the label to the first ancestor with a click listener, so the label must
        // have one above it.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the main looper so work posted by the click is done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started() {
        // Takes the next started activity off the shadow's queue, so successive calls see
        // successive intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static ViewPager slider(Activity a, int container) {
        // Several sliders on one screen share R.id.pager, so the lookup is limited to the given
        // container.
        return a.findViewById(container).findViewById(R.id.pager);
    }

    @Test
    public void homeShowsNewestFiveNewsMyLiveGameTicketsVideosAndAdAndRefreshesTheGame() throws Exception {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            // Adds items "Meldung 1" to "Meldung 3" with later hours for higher numbers, so
            // Meldung 3 must come first.
            items.append("<item><title>Meldung " + i + "</title><link>https://www.league.example/news/" + i + "/</link><guid>https://www.league.example/news/480" + i
                    + "</guid><pubDate>Tue, 15 Dec 2026 1" + i + ":00:00 +0100</pubDate></item>");
        }
        String feed = data("www.league.example/templates/generated/1/raw/feed_apps.xml").replace("</channel>", items + "</channel>");
        StubServer.put("www.league.example", "/templates/generated/1/raw/feed_apps.xml", feed.getBytes(StandardCharsets.UTF_8));
        // Cuts the gameday check interval from 30 to 1 so the refresh below comes soon enough to
        // wait for.
        String config = data("remoteconfig.example/v1/config.json").replace("\"checktimeinterval_gameday\": \"30\"", "\"checktimeinterval_gameday\": \"1\"");
        StubServer.put("remoteconfig.example", "/v1/config.json", config.getBytes(StandardCharsets.UTF_8));
        ActivityController<BBLActivity> controller = open("Start", "402");
        BBLActivity a = controller.get();
        await(a, "Start", "Meldung 3", "Meldung 2");
        await(a, "Live", "LIVE", "54 : 49", "Q3", "Jetzt den MVP des Spiels wählen", "Tickets & Fanshop", "Videos", "Top 5 Plays des 12. Spieltags");
        await(a, "Anzeige");
        // the newest five of six, with one dot each
        assertEquals(5, slider(a, R.id.fragment_container_news).getAdapter().getCount());
        // The slider and its indicator both hold only the newest five items, one dot per page.
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.fragment_container_news).findViewById(R.id.indicator_container)).getChildCount());
        // The slider must move to page 1 by itself.
        assertTrue(waitFor(() -> slider(a, R.id.fragment_container_news).getCurrentItem() == 1));

        // the game refreshes on the configured interval, read when the screen resumes
        assertTrue(waitFor(() -> ConfigurationManager.getInstance().getLongValue("checktimeinterval_gameday") == 1));
        // The interval is read on resume, so the wait above ensures the config is loaded before
        // pause and resume pick up the 1.
        controller.pause().resume();
        // The stub score changes from 54 to 61, and the open screen must show it without being
        // reopened.
        String actual = data("stats.league.example/XML/appsolute/actual").replace("<integer>54</integer>", "<integer>61</integer>");
        StubServer.put("stats.league.example", "/XML/appsolute/actual", actual.getBytes(StandardCharsets.UTF_8));
        await(a, "LIVE", "61 : 49", "Q3");
    }

    @Test
    public void mvpHintShowsWhileVotingAndOpensTheLiveTickerAtTheMvpPage() {
        // Team 402 has a live game in Q3, so the MVP hint shows.
        BBLActivity a = open("Start", "402").get();
        await(a, "54 : 49", "Q3", "Jetzt den MVP des Spiels wählen");
        tap(a, "Jetzt den MVP des Spiels wählen");
        Intent live = started();
        // The hint starts LivetickerActivity with the MVP content type by name and the live game's
        // id.
        assertEquals("de.sellebex.android.bbl.liveticker.LivetickerActivity", activityName(live));
        assertEquals(ContentType.BBL_CONTENTTYPE_LIVE_MVP.name(), live.getStringExtra("currentContentType"));
        assertEquals("31301", live.getStringExtra("gameId"));
        // Started with that intent, the ticker shows TopFragment.
        LivetickerActivity ticker = Robolectric.buildActivity(LivetickerActivity.class, live).setup().get();
        assertTrue(ticker.getCurrentFragment() instanceof TopFragment);

        // a game not yet begun has no hint
        BBLActivity next = open("Start", "401").get();
        // Team 401's game shows as the next one, with no score yet.
        await(next, "- : -", "Spieltag: 13", "Tickets & Fanshop");
        assertTrue(shows(next, "Nächstes Spiel"));
    }

    @Test
    public void homeEntriesOpenLiveTickerTicketsVideoAndArticle() {
        BBLActivity a = open("Start", "402").get();
        await(a, "Hafenstadt Baskets gewinnen das Spitzenspiel");
        await(a, "54 : 49");
        await(a, "Top 5 Plays des 12. Spieltags");
        // Each tap is followed by started, which takes the intent that tap produced, so the order
        // of taps and checks must match.
        tap(a, "54 : 49");
        assertEquals("31301", started().getStringExtra("gameId"));
        tap(a, "Tickets & Fanshop");
        assertEquals("https://tickets.example/shop/", started().getDataString());
        tap(a, "Top 5 Plays des 12. Spieltags");
        assertEquals("https://www.youtube.com/watch?v=top5play12x", started().getDataString());
        tap(a, "Hafenstadt Baskets gewinnen das Spitzenspiel");
        // The article opens inside the same activity, not through a started intent.
        assertTrue(a.getCurrentFragment() instanceof NewsDetailViewPagerFragment);
    }

    /** What the tap opened: the list's content type, or the screen's class; then back. */
    static Object opens(BBLActivity a, String text) {
        tap(a, text);
        Fragment f = a.getCurrentFragment();
        // Goes back and runs the looper so the next tap starts from the games screen again.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Lists are told apart by content type, since several screens share BBLListFragment;
        // others by class.
        return f instanceof BBLListFragment ? ((BBLListFragment) f).getContentType() : f.getClass();
    }

    @Test
    public void gamesScreenShowsThreeGamesAroundTodayAndTheStandingsAroundMyTeam() {
        BBLActivity a = open("Spiele", "406").get();
        // For team 406 the standings show rows 8 to 12, from Neckarstadt Knights down to Bergland
        // Bären, followed by three games of matchdays 6, 12 and 13.
        await(a, "Tabelle", "8", "Neckarstadt Knights", "12", "7", "5", "975:971", "+1", "9", "Harzer Falken");
        await(a, "12", "Bergland Bären", "12", "5", "7", "944:961", "-2", "Zur kompletten Tabelle",
                "Spielplan", "*", "70 : 74", "Spieltag: 6", "*", "92 : 85", "Spieltag: 12", "*", "- : -", "Spieltag: 13", "Zum kompletten Spielplan");
        // Teams outside that five-row window must not appear.
        assertFalse(shows(a, "Elbtal Eagles") || shows(a, "Heidekreis Hornets"));
        SliderFragment[] games = new SliderFragment[1];
        // A one-element array lets the lambda keep the nested slider it finds; the wait retries
        // until that slider has a current page and three pages.
        assertTrue(waitFor(() -> (games[0] = (SliderFragment) a.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragment_container))
                .getCurrentFragment() != null && ((ViewPager) games[0].getView().findViewById(R.id.pager)).getAdapter().getCount() == 3));
        // Index 2, the last of the three, is selected and shows matchday 13.
        assertTrue(waitFor(() -> ((ViewPager) games[0].getView().findViewById(R.id.pager)).getCurrentItem() == 2
                && texts(games[0].getCurrentFragment().getView()).contains("Spieltag: 13")));

        // Both the table link and a team row open the full ranking list.
        assertEquals(ContentType.BBL_CONTENTTYPE_TEAMRANKING, opens(a, "Zur kompletten Tabelle"));
        await(a, "10", "Waldau Wölfe");
        assertEquals(ContentType.BBL_CONTENTTYPE_TEAMRANKING, opens(a, "Waldau Wölfe"));
        await(a, "Zum kompletten Spielplan");
        // Both the schedule link and a game open the matchday list.
        assertEquals(MatchdaysListFragment.class, opens(a, "Zum kompletten Spielplan"));
        await(a, "70 : 74");
        assertEquals(MatchdaysListFragment.class, opens(a, "70 : 74"));
    }

    @Test
    public void standingsRowsEndWithTheTableAndWithoutMyTeamTheTopFiveShow() {
        // Team 418 is at the bottom, so rows 14 to 18 show, ending with Fördestadt Kings and the
        // table link.
        ActivityController<BBLActivity> controller = open("Spiele", "418");
        BBLActivity a = controller.get();
        await(a, "Tabelle", "14", "Ostalb Lions");
        await(a, "18", "Fördestadt Kings", "12", "2", "10", "899:1002", "-2", "Zur kompletten Tabelle");
        // With my team set to "0", resuming shows the top five rows, 1 to 5.
        BBLApplication.prefs.edit().putString("meinTeam", "0").apply();
        controller.pause().resume();
        await(a, "Tabelle", "1", "Hafenstadt Baskets");
        await(a, "5", "Isarfeld Towers", "12", "8", "4", "987:962", "+3", "Zur kompletten Tabelle", "Spielplan", "Zum kompletten Spielplan");
    }

    /** A slider whose query yields no cursor. */
    public static class SliderWithoutCursor extends SliderFragment {
        @Override
        protected Cursor getCursor(GenericPMInterface pm) {
            // A null cursor makes the slider take its no-data path.
            return null;
        }
    }

    @Test
    public void sliderWithoutCursorShowsOnePlaceholderPage() {
        BBLActivity a = Robolectric.buildActivity(BBLActivity.class).setup().get();
        SliderFragment slider = new SliderWithoutCursor();
        Bundle arguments = new Bundle();
        arguments.putString("contenttype", ContentType.BBL_CONTENTTYPE_NEWS.name());
        slider.setArguments(arguments);
        // commitNow creates the fragment's view at once, so the pager can be checked without
        // running the looper.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slider).commitNow();
        // With no cursor the pager still shows one placeholder page.
        assertEquals(1, ((ViewPager) slider.getView().findViewById(R.id.pager)).getAdapter().getCount());
    }
}
