/*
 * Opens the main activity on its Game Center pager and checks that the current page lists the live
 * game and the days around it. It then checks that a pull to refresh reloads the live feed: the
 * stub server's feed is changed first, and then the refresh listener of the page showing the live
 * game is called directly.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

public class GameCenterTest extends AppTest {

    @Test
    public void lastCurrentAndNextGamesByDayAndPullToRefresh() throws Exception {
        BBLActivity main = Robolectric.buildActivity(BBLActivity.class).setup().visible().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // The pager starts on the current-games page, one of five.
        assertEquals("Aktuell", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(5, pager.getAdapter().getCount());
        // the live game, then the rest of the days
        assertTrue(waitFor(() -> {
            String text = screenText(main);
            return text.contains("54 : 49") && text.contains("Donnerstag 17.12.2026") && text.contains("88 : 81") && text.contains("Samstag 26.12.2026");
        }));

        String actual = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "stats.league.example/XML/appsolute/actual")), StandardCharsets.UTF_8);
        // Every 54 integer in the feed becomes 61, so a reload shows 61 : 49.
        StubServer.put("stats.league.example", "/XML/appsolute/actual", actual.replace("<integer>54</integer>", "<integer>61</integer>").getBytes(StandardCharsets.UTF_8));
        // The refresh layout is picked by the live score it shows.
        SwipeRefreshLayout swipe = find(pager, SwipeRefreshLayout.class, v -> texts(v).contains("54 : 49"));
        // SwipeRefreshLayout keeps its listener private and setRefreshing does not call it, so the
        // listener is read by reflection and invoked as a swipe would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(waitFor(() -> screenText(main).contains("61 : 49")));
    }

}
