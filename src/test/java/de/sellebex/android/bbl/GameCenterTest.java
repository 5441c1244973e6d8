package de.sellebex.android.bbl;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameCenterTest extends AppTest {

    @Test
    public void currentGamesFromTheServer() {
        BBLActivity main = Robolectric.buildActivity(BBLActivity.class).setup().visible().get();
        boolean shown = waitFor(() -> screenText(main).contains("Rheinufer Riesen"));
        System.out.println(screenText(main));
        assertTrue(shown);
    }
}
