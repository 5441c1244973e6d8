package de.sellebex.android.bbl;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.sellebex.android.bbl.bcl.BCLLivetickerActivity;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.schedule.ScheduleEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/** The second competition: standings, matches, current match, live ticker and its games screen. */
public class BCLTest extends AppTest {

    /** The remote configuration as the splash screen activates it, with the given changes. */
    static void config(String... keysAndValues) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "remoteconfig.example/v1/config.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            config.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        StubServer.put("remoteconfig.example", "/v1/config.json", config.toString().getBytes(StandardCharsets.UTF_8));
        Task<Void> fetch = FirebaseRemoteConfig.getInstance().fetch();
        waitFor(fetch::isComplete);
        FirebaseRemoteConfig.getInstance().activate();
    }

    /** BBLActivity opened with the ContentType intent extras. */
    static BBLActivity open(ContentType type, Bundle arguments) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBLActivity.class).putExtra("contenttype.initent.integer", type.ordinal());
        if (arguments != null) {
            intent.putExtra("contenttype.initent.arguments", arguments);
        }
        return Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
    }

    @Test
    public void gamesScreen() throws Exception {
        config();
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_SCREEN_GAMES_BCL, null);
        boolean shown = waitFor(() -> screenText(main).contains("Vltava Praha"));
        System.out.println(screenText(main));
        assertTrue(shown);
    }

    /** The row of the list whose item has the given text in its string form. */
    static int row(ListView list, java.util.function.Predicate<Object> item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (item.test(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void matchesOpenTheLiveTicker() throws Exception {
        config();
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_BCL_MATCHES, null);
        ListView list = main.findViewById(android.R.id.list);
        boolean shown = waitFor(() -> row(list, o -> o instanceof ScheduleEntry && ((ScheduleEntry) o).matchid == 104506) >= 0);
        System.out.println(screenText(main));
        assertTrue(shown);
        int position = row(list, o -> o instanceof ScheduleEntry && ((ScheduleEntry) o).matchid == 104506);
        list.performItemClick(null, position, 0);
        BCLLivetickerActivity live = follow(BCLLivetickerActivity.class);
        waitFor(() -> screenText(live).contains("Hafenarena"));
        System.out.println(screenText(live));
    }

    @Test
    public void standings() throws Exception {
        config();
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_BCL_STANDINGS, null);
        boolean shown = waitFor(() -> screenText(main).contains("Nordlys Tromsø"));
        System.out.println(screenText(main));
        assertTrue(shown);
    }
}
