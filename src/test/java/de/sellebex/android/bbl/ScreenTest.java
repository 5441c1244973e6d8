package de.sellebex.android.bbl;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.sellebex.android.bbl.content.ContentType;

public class ScreenTest extends AppTest {

    static BBLActivity open(ContentType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBLActivity.class);
        intent.putExtra("contenttype.initent.integer", type.ordinal());
        return Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
    }

    @Test
    public void explore() {
        BBLApplication.prefs.edit().putString("meinTeam", "402").apply();
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_SCREEN_HOME);
        waitFor(() -> false);
        System.out.println("HOME>>>\n" + screenText(a));
        BBLActivity g = open(ContentType.BBL_CONTENTTYPE_SCREEN_GAMES);
        waitFor(() -> false);
        System.out.println("GAMES>>>\n" + screenText(g));
    }
}
