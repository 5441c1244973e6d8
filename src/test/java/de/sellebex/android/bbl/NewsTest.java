/*
 * Tests the news list, press review, transfers, tickets, videos, the timeline page and the
 * advertising banner against feeds served by StubServer, which a test may replace per host and
 * path before a screen loads. view polls until a shown view of a type passes a predicate. tapRow
 * clicks a list row and waits for the article pager, and page reads the texts of the pager's
 * current page; tests chain these three. Two tests call a data type's handler directly, without
 * the UI. They check how parsing stores, keeps or replaces rows, and how feed dates are read and
 * ordered.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.news.News;
import de.sellebex.android.bbl.news.NewsDetailViewPagerFragment;
import de.sellebex.android.bbl.screen.AdvertisingEntry;
import de.sellebex.android.bbl.team.Teams;
import de.sellebex.android.bbl.transfers.Transfer;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.generic.GenericETagParserHandler;
import stubserver.StubServer;

public class NewsTest extends AppTest {

    /** Waits for the first shown view of the type under the activity that passes the test. */
    static <T extends View> T view(Activity a, Class<T> type, Predicate<T> test) {
        // The lambda can't assign a local variable, so the found view is passed out through a
        // one-element array.
        Object[] found = new Object[1];
        // The assignment inside the condition keeps the latest search result. Only views that are
        // shown, visible together with all their ancestors, reach the test.
        assertTrue(type.getSimpleName(), waitFor(() -> (found[0] = find(a.getWindow().getDecorView(), type, v -> v.isShown() && test.test(v))) != null));
        return type.cast(found[0]);
    }

    /** Taps the row of a list of the given size, or that passes the test, and returns the page the article pager shows. */
    static List<String> tapRow(BBLActivity a, int size, int position) {
        // Identifies the list by its item count.
        return tapRow(a, l -> l.getCount() == size, position);
    }

    static List<String> tapRow(BBLActivity a, Predicate<ListView> shown, int position) {
        // Waits until the list has more child views than position, so the tapped row exists as a
        // view.
        ListView list = view(a, ListView.class, l -> shown.test(l) && l.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // The click makes the article pager the activity's current fragment, and the page is read
        // only after that.
        assertTrue(waitFor(() -> a.getCurrentFragment() instanceof NewsDetailViewPagerFragment));
        return page(a);
    }

    static List<String> page(BBLActivity a) {
        // The wait's result is not checked, so reading goes on even if the progress dialog still
        // shows.
        waitFor(() -> false == a.isProgressDialogShowing());
        screenText(a);
        // Reads the texts of the pager's current inner page only, not of the whole screen.
        return texts(((NewsDetailViewPagerFragment) a.getCurrentFragment()).getCurrentFragment().getView());
    }

    @Test
    public void newsListOpensOnePagePerArticle() {
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_PAGER_NEWSCENTER);
        assertTrue(waitFor(() -> screenText(a).contains("Mit 88:81 setzen sich die Baskets")));
        // The list holds three articles. Tapping position 2 opens the pager on its third page,
        // which carries the original-article link.
        List<String> page = tapRow(a, 3, 2);
        assertTrue(page.contains("Elbtal Eagles verpflichten neuen Center"));
        assertTrue(page.contains("Originalartikel lesen"));
        // The pager holds one page per article, three here, and starts at the tapped index.
        ViewPager pager = view(a, ViewPager.class, p -> p.getAdapter().getCount() == 3);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        page = page(a);
        assertTrue(page.contains("Hafenstadt Baskets gewinnen das Spitzenspiel"));
        assertTrue(String.join(" ", page).contains("Vor ausverkauftem Haus drehten die Hafenstadt Baskets"));
    }

    @Test
    public void aFeedWithoutBuildDateIsListedWithoutAnError() throws Exception {
        // Strips the build date element from the served feed. The list must still load, and no
        // connection error dialog may appear among the dialogs shown.
        String feed = data("www.league.example/templates/generated/1/raw/feed_apps.xml").replaceAll("<lastBuildDate>.*</lastBuildDate>", "");
        StubServer.put("www.league.example", "/templates/generated/1/raw/feed_apps.xml", feed.getBytes(StandardCharsets.UTF_8));
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_PAGER_NEWSCENTER);
        assertTrue(waitFor(() -> screenText(a).contains("Mit 88:81 setzen sich die Baskets")));
        assertFalse(ShadowAlertDialog.getShownDialogs().stream().anyMatch(d -> "Es konnte zur Zeit keine Verbindung zum Server hergestellt werden."
                .equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()))));
    }

    @Test
    public void pressReviewArticleListsThePressReview() {
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_PAGER_NEWSCENTER);
        // Row 1 is the press review. Its page lists source names and headlines and has no
        // original-article link.
        tapRow(a, 3, 1);
        // The page content arrives after the pager opens, so the test waits for a source name.
        assertTrue(waitFor(() -> page(a).contains("Hafenstädter Tageblatt")));
        List<String> page = page(a);
        assertTrue(page.contains("Riesen hadern mit der Freiwurfquote"));
        assertFalse(page.contains("Originalartikel lesen"));
    }

    /**
     * Two teams. The first has four incoming and one outgoing transfer; the second has two
     * incoming transfers and a roster, making seven transfers in all, each with a date.
     */
    static final String TRANSFERS = """
            {"team":[{"@attributes":{"id":"401","name":"Hafenstadt Baskets"},
             "transferFrom":[{"transferPlayerName":"Jonas Weber","transferDate":"01.12.2026","transferFrom":"406","transferTo":"401"},
              {"transferPlayerName":"Malik Brown","transferDate":"03.12.2026","transferFrom":"","transferTo":"401"},
              {"transferPlayerName":"Ole Petersen","transferDate":"05.12.2026","transferFrom":"409","transferTo":"401"},
              {"transferPlayerName":"Aaron Cole","transferDate":"07.12.2026","transferFrom":"","transferTo":"401"}],
             "transferTo":[{"transferPlayerName":"Tim Hansen","transferDate":"02.12.2026","transferFrom":"401","transferTo":"404"}]},
             {"@attributes":{"id":"404","name":"Elbtal Eagles"},
             "transferFrom":[{"transferPlayerName":"Lukas Brandt","transferDate":"04.12.2026","transferFrom":"","transferTo":"404"},
              {"transferPlayerName":"Nico Krause","transferDate":"06.12.2026","transferFrom":"412","transferTo":"404"}],
             "roster":[{"PlayerName":"Lukas Brandt","PlayerID":"40421","PlayerPos":"C"}]}]}""";

    @Test
    public void transfersListTheSixNewestThenTheTeams() {
        // Replaces the transfers feed before the screen loads it.
        StubServer.put("stats.league.example", "/XML/appsolute/json/teamTransfers.json", TRANSFERS.getBytes(StandardCharsets.UTF_8));
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_NEWS_TRANSFER);
        ListView list = view(a, ListView.class, l -> l.getCount() > 0);
        List<String> names = new ArrayList<>();
        // The list mixes Transfer rows and team rows, and each contributes its name.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            names.add(item instanceof Transfer ? ((Transfer) item).name : ((Teams) item).name);
        }
        // The feed holds seven transfers, but only the six newest are listed, newest first, across
        // both teams and both directions. The oldest is left out, and the two teams follow in feed
        // order.
        assertEquals(List.of("Aaron Cole", "Nico Krause", "Ole Petersen", "Lukas Brandt", "Malik Brown", "Tim Hansen",
                "Hafenstadt Baskets", "Elbtal Eagles"), names);
    }

    @Test
    public void transfersAreReplacedOnlyByNewDataAndAfterACancelledLoad() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        DataType type = DataType.DATATYPE_NEWS_TRANSFER;
        // The handler registered for this data type, used directly without the UI.
        GenericETagParserHandler handler = (GenericETagParserHandler) DataType.handlerMap.get(DataType.getHandlerMapKey(type));
        DataStatusPM status = new DataStatusPM(c);
        StubServer.put("stats.league.example", "/XML/appsolute/json/teamTransfers.json", TRANSFERS.getBytes(StandardCharsets.UTF_8));
        // parse returns true when it stored new data. The first load stores 8 rows.
        assertTrue(handler.parse(type.getDataURL(), type.getPM(c), null, status));
        assertEquals(8, type.getPM(c).getAll().getCount());
        // unchanged: 304, the stored rows stay
        assertFalse(handler.parse(type.getDataURL(), type.getPM(c), null, status));
        assertEquals(8, type.getPM(c).getAll().getCount());
        // the user cancels a load; the next load of changed data stores it
        type.getGenericData(new Handler(), type.getPM(c), status, null, null).getHandler().sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A new load is started so that the next parse runs while a load is live.
        type.getGenericData(new Handler(), type.getPM(c), status, null, null);
        StubServer.put("stats.league.example", "/XML/appsolute/json/teamTransfers.json",
                "{\"team\":[{\"@attributes\":{\"id\":\"404\"},\"roster\":[{\"PlayerName\":\"Lukas Brandt\"}]}]}".getBytes(StandardCharsets.UTF_8));
        // The parse may end in InterruptedException. That is tolerated here, and only the stored
        // result is checked.
        try {
            handler.parse(type.getDataURL(), type.getPM(c), null, status);
        } catch (InterruptedException rolledBack) {
        }
        // The single-team feed replaced all 8 earlier rows, leaving 1.
        assertEquals(1, type.getPM(c).getAll().getCount());
        // a broken feed fails the load, and the stored rows stay
        StubServer.put("stats.league.example", "/XML/appsolute/json/teamTransfers.json",
                "{\"team\":[{\"@attributes\":{\"name\":\"Ostalb Lions\"}}]}".getBytes(StandardCharsets.UTF_8));
        // A team without an id fails the parse with a JSONException, and the 1 stored row stays.
        assertThrows(org.json.JSONException.class, () -> handler.parse(type.getDataURL(), type.getPM(c), null, status));
        assertEquals(1, type.getPM(c).getAll().getCount());
    }

    @Test
    public void twitterPageShowsTheTimelineOfTheFollowUsAccount() {
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_TWITTER);
        // The page is a WebView, and any shown one is accepted.
        WebView web = view(a, WebView.class, w -> true);
        // It loads the mobile timeline of the same account the follow screen links to, and the
        // activity title is set.
        assertEquals("https://mobile.twitter.com/exampleleague", shadowOf(web).getLastLoadedUrl());
        assertEquals("Twitter", a.getTitle().toString());
    }

    @Test
    public void videosListAndOpenTheWatchPage() {
        // The drawer's News entry opens the tabbed news screen, whose Videos tab lists three
        // videos.
        BBLActivity a = fromDrawer("News").get();
        tab(a, "Videos");
        ListView list = view(a, ListView.class, l -> l.getCount() == 3 && texts(l).contains("Top 5 Plays des 12. Spieltags"));
        // Each row shows its title and description on two lines.
        assertTrue(screenText(a).contains("Top 5 Plays des 12. Spieltags\nDunks, Blocks und ein Buzzer-Beater."));
        // Tapping the first video starts a view intent for its watch page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent watch = shadowOf(a).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=top5play12x", watch.getDataString());
        // The home screen then shows a teaser of the interview.
        BBLActivity home = fromDrawer("Start").get();
        assertTrue(waitFor(() -> screenText(home).contains("Interview: Der neue Center der Elbtal Eagles")));
    }

    @Test
    public void ticketsListOpensInTheArticlePager() {
        BBLActivity a = fromDrawer("News").get();
        tab(a, "Tickets");
        assertTrue(waitFor(() -> screenText(a).contains("Tickets für das Pokal-Top-Four")));
        // The tickets list has two items. Tapping the second opens it in the article pager, with
        // one page per ticket item.
        List<String> page = tapRow(a, l -> l.getCount() == 2 && texts(l).contains("Tickets für das Pokal-Top-Four"), 1);
        assertTrue(page.contains("Weihnachtsspieltag: Familienkarten"));
        assertTrue(String.join(" ", page).contains("Das Angebot gilt für alle Heimspiele"));
        assertEquals(2, view(a, ViewPager.class, p -> true).getAdapter().getCount());
    }

    @Test
    public void advertisingBannerRotatesAndOpensItsLink() {
        // Maps each banner image URL to the link its click opens; the banner's tag holds the image
        // URL.
        Map<String, String> links = Map.of("https://appdata.example/v1/advertising/fanshop.png", "https://shop.league.example/",
                "https://appdata.example/v1/advertising/tickets.png", "https://tickets.example/shop/");
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_PAGER_NEWSCENTER);
        ImageView banner = view(a, ImageView.class, v -> v.getId() == R.id.advertisingImageView);
        Object first = banner.getTag();
        // Clicking opens the link that belongs to the image currently shown.
        banner.performClick();
        assertEquals(links.get(first), shadowOf(a).getNextStartedActivity().getDataString());
        // An advertising data update shows a different banner from the same set.
        a.handleDataUpdate(ContentType.BBL_CONTENTTYPE_ADVERTISING);
        assertTrue(waitFor(() -> links.containsKey(banner.getTag()) && !first.equals(banner.getTag())));
        // the home screen's entry opens its advertisement's link
        AdvertisingEntry entry = new AdvertisingEntry(a);
        assertTrue(waitFor(() -> entry.advertising != null));
        assertEquals(links.get(entry.advertising.imageUrl), entry.param);
    }

    @Test
    public void rssDatesAreReadWithTheirZoneAndABrokenDateSortsLast() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        DataType type = DataType.DATATYPE_BBL_NEWS;
        // Three items: A with a +0100 offset, B with a date in day-dot form, and C in UTC.
        StubServer.put("www.league.example", "/templates/generated/1/raw/feed_apps.xml", ("<rss><channel><lastBuildDate>x</lastBuildDate>"
                + "<item><title>A</title><guid>a</guid><pubDate>Mon, 14 Dec 2026 00:30:00 +0100</pubDate></item>"
                + "<item><title>B</title><guid>b</guid><pubDate>14.12.2026</pubDate></item>"
                + "<item><title>C</title><guid>c</guid><pubDate>Sun, 13 Dec 2026 23:45:00 +0000</pubDate></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
        // Calls the news handler directly, passing the type name as its argument.
        DataType.handlerMap.get(DataType.getHandlerMapKey(type)).parse(type.getDataURL(), type.getPM(c), new String[] {type.name()});
        Cursor cursor = type.getPM(c).getAll();
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            News news = new News();
            news.setValuesFromCursor(cursor);
            // Each title is joined with its publication time in epoch milliseconds.
            titles.add(news.itemTitle + news.pubDate.getTime());
        }
        // A at 00:30 +0100 is 23:30 UTC, 15 minutes before C at 23:45 +0000: 1797205500000 −
        // 1797204600000 = 900000 ms. Newest comes first, and B's unparsed date becomes 0, so it
        // sorts last.
        assertEquals(List.of("C1797205500000", "A1797204600000", "B0"), titles);
    }
}
