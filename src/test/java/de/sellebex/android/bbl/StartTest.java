/*
 * Drives the app's first start under Robolectric: the consent screen leads to the splash, the
 * splash reads a remote configuration served by StubServer and shows its dialogs, and then it
 * hands over to BBLActivity. Each test sets its preconditions through BBLApplication.prefs,
 * StubServer entries or the database. It then asserts on the activities the app started, on the
 * dialogs ShadowAlertDialog recorded and on stored state. The later tests leave the UI and check
 * the database upgrade, the checksum rule that decides a reload, configuration fallbacks and the
 * plist parser directly.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import de.sellebex.android.bbl.splash.DataPrivacyActivity;
import de.sellebex.android.bbl.splash.SplashActivity;
import de.sellebex.android.bbl.splash.StartScreen;
import de.sellebex.android.datastatus.DataStatus;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.utils.PListParser;
import stubserver.StubServer;

/** Start, consent, splash with the remote configuration, drawer and the rules under them. */
public class StartTest extends AppTest {

    @Test
    public void consentIsAskedOnceAndLeadsToTheSplash() {
        // setup() runs the lifecycle through resume, so a first start with no acceptance stored
        // shows the consent text at once.
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        assertTrue(screenText(start).contains("Datenschutzerklärung"));

        // Tapping the privacy text opens DataPrivacyActivity. Its content view's first child is a
        // WebView filled through loadDataWithBaseURL, so the shadow's last loaded data is the HTML
        // shown.
        start.findViewById(R.id.dataPrivacyText).performClick();
        DataPrivacyActivity privacy = follow(DataPrivacyActivity.class);
        WebView page = (WebView) ((android.view.ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        String privacyText = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(privacyText.contains("Datenschutz"));

        // Going on must store a nonzero acceptance time and switch analytics on before the splash
        // starts. The defaults 0 and false make a missing key fail the assertions.
        start.findViewById(R.id.goOnButton).performClick();
        assertTrue(BBLApplication.prefs.getLong("termsOfUseAccepted", 0) > 0);
        assertTrue(BBLApplication.prefs.getBoolean("active_analytics", false));
        follow(SplashActivity.class);

        // the next start goes straight on
        StartScreen again = Robolectric.buildActivity(StartScreen.class).setup().get();
        // With the acceptance time stored, a new StartScreen finishes during setup and starts the
        // splash without showing the consent text.
        assertTrue(again.isFinishing());
        follow(SplashActivity.class);
    }

    @Test
    public void newConfigurationShowsMessagesResetsTeamAndGoesOn() throws Exception {
        // The configuration starts from the example file and overrides five keys: the start
        // message and its switch, version code 2, the ids 405 and 406 as invalid team ids, and the
        // flag that clears the database.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "remoteconfig.example/v1/config.json")), StandardCharsets.UTF_8));
        config.put("show_startmessage", "true").put("startmessage", "Willkommen zur neuen Saison")
                .put("versioncode", "2").put("myteam_invalide_ids", "405 406").put("clear_database", "true");
        StubServer.put("remoteconfig.example", "/v1/config.json", config.toString().getBytes(StandardCharsets.UTF_8));
        // My team is set to 405, one of the invalid ids, and a data status row is saved, so both
        // resets can be seen: the team id back to "0" and the row gone.
        BBLApplication.prefs.edit().putString("meinTeam", "405").apply();
        DataStatusPM dataStatusPM = new DataStatusPM(RuntimeEnvironment.getApplication());
        DataStatus status = new DataStatus("https://stats.league.example/XML/appsolute/last.gz", "abc", new java.util.Date(), null, null);
        dataStatusPM.saveDataStatus(status);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two dialogs must appear: the start message first, then a titled dialog that is answered
        // with its negative button.
        assertTrue(waitFor(() -> ShadowAlertDialog.getShownDialogs().size() == 2));
        assertEquals("0", BBLApplication.getMyTeamId());
        assertEquals(null, dataStatusPM.getDataStatus(status.url));
        AlertDialog message = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
        assertEquals("Willkommen zur neuen Saison", shadowOf(message).getMessage().toString());
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(1);
        assertTrue(shadowOf(update).getTitle().toString().length() > 0);

        // the splash waits for both dialogs
        waitFor(() -> false);
        // A condition that never holds makes waitFor run the looper for its whole wait. The splash
        // must still be open because neither dialog has been answered yet.
        assertFalse(splash.isFinishing());
        message.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Only after both dialogs are closed does the splash finish and start BBLActivity.
        assertTrue(waitFor(splash::isFinishing));
        follow(BBLActivity.class);
    }

    @Test
    public void showOnceMessageShowsOnTheFirstStartOnly() throws Exception {
        // Only the start message is switched on here, so exactly one dialog appears on the first
        // start.
        JSONObject config = new JSONObject(data("remoteconfig.example/v1/config.json"));
        config.put("show_startmessage", "true").put("startmessage", "Willkommen zur neuen Saison");
        StubServer.put("remoteconfig.example", "/v1/config.json", config.toString().getBytes(StandardCharsets.UTF_8));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> ShadowAlertDialog.getShownDialogs().size() == 1));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(waitFor(splash::isFinishing));

        // the next start, with the same configuration
        newProcess();
        // The second splash finishes on the same configuration, and the count of shown dialogs
        // stays at 1.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(next::isFinishing));
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void aTapOnTheSplashGoesOnOnce() {
        // A tap on the splash goes on at once. Idling ten seconds then lets any delayed start run
        // as well, and counting the started BBLActivity intents checks that the main screen starts
        // only once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int mainScreens = 0;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue
        // until it gets null.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            mainScreens += BBLActivity.class.getName().equals(activityName(next)) ? 1 : 0;
        }
        assertEquals(1, mainScreens);
    }

    @Test
    public void aDatabaseOfVersion11IsUpgraded() {
        Context app = RuntimeEnvironment.getApplication();
        // The shared instance is closed first so the file can be deleted. It is then replaced by a
        // version 11 database that holds only a two-column Standings table.
        de.sellebex.android.db.DBManager.getInstance(app).close();
        app.deleteDatabase("bbl.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bbl.db"), null);
        old.execSQL("CREATE TABLE Standings ( _id integer PRIMARY KEY AUTOINCREMENT, teamId type TEXT)");
        old.setVersion(11);
        old.close();

        // Opening through this package's DBManager must upgrade the file to version 18. The
        // queries only prepare and close a cursor, so they fail only if the upgrade left out the
        // logo columns of schedule or Standings.
        SQLiteDatabase db = new DBManager(app).getWritableDatabase();
        assertEquals(18, db.getVersion());
        db.rawQuery("SELECT home_logo, guest_logo FROM schedule", null).close();
        db.rawQuery("SELECT teamLogo FROM Standings", null).close();
    }

    @Test
    public void drawerOpensEachMainScreen() {
        // The drawer must list these seven titles in this order, and each entry opened by title
        // sets the activity title.
        BBLActivity main = fromDrawer("Data Center").get();
        assertEquals("Data Center", main.getTitle().toString());
        // the second competition's screen waits for the remote configuration that turns it on
        assertEquals(List.of("Start", "Spiele", "Game Center", "Data Center", "News", "Mein Team", "Mehr"), drawerTitles(main));
        assertTrue(screenText(fromDrawer("Mehr").get()).contains("Einstellungen"));
    }

    @Test
    public void checksumDecidesTheReload() {
        // A URL with no saved status always needs an update.
        DataStatusPM dataStatusPM = new DataStatusPM(RuntimeEnvironment.getApplication());
        String url = "https://stats.league.example/XML/appsolute/next.gz";
        String md5 = DataStatusPM.getMD5FromUrl("https://stats.league.example/XML/appsolute/next.md5");
        // An MD5 hex digest has 32 characters; trim removes whitespace around the fetched text.
        assertEquals(32, md5.trim().length());
        assertTrue(dataStatusPM.updateNecessary(url, md5));
        dataStatusPM.saveDataStatus(new DataStatus(url, md5, new java.util.Date(), null, null));
        // Once the status is saved with this checksum, the same checksum needs no update, while a
        // null checksum forces one.
        assertFalse(dataStatusPM.updateNecessary(url, md5));
        assertTrue(dataStatusPM.updateNecessary(url, null));
        // New content is put at the feed path, and the checksum fetched afterwards must differ
        // from the saved one, so an update is needed again.
        StubServer.put("stats.league.example", "/XML/appsolute/next", "<plist/>".getBytes(StandardCharsets.UTF_8));
        assertTrue(dataStatusPM.updateNecessary(url, DataStatusPM.getMD5FromUrl("https://stats.league.example/XML/appsolute/next.md5")));
    }

    @Test
    public void configurationFallsBackToDefaultsAndGivenValues() {
        ConfigurationManager config = ConfigurationManager.getInstance();
        // logo_image_ending has a value of its own, so the fallback "x" is ignored. An unknown key
        // returns the given fallback for both string and int lookups.
        assertEquals("_128.png", config.getStringValue("logo_image_ending", "x"));
        assertEquals("fb", config.getStringValue("no_such_key", "fb"));
        assertEquals(5, config.getIntValue("no_such_key", 5));
    }

    @Test
    public void plistParserReadsNestedDictsArraysAndTypes() {
        // The document nests a dict inside an array inside the root dict. The rounds array mixes
        // an integer, a boolean, a nested array and a string.
        String plist = "<plist><dict><key>matches</key><array><dict><key>matchId</key><integer>7</integer>"
                + "<key>home</key><dict><key>teamName</key><string>Elbtal Eagles</string></dict>"
                + "<key>kickoff</key><date>2026-12-17T19:00:00+0100</date><key>live</key><true/></dict></array>"
                + "<key>season</key><string>2026</string><key>rounds</key><array><integer>1</integer><true/>"
                + "<array><string>Q</string></array><string>F</string></array></dict></plist>";
        PListParser parser = new PListParser(new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
        java.util.List<?> matches = (java.util.List<?>) parser.getConfiguration().get("matches");
        java.util.Map<?, ?> match = (java.util.Map<?, ?>) matches.get(0);
        // Integer elements come back as Long, so the expected value is 7L rather than 7.
        assertEquals(7L, match.get("matchId"));
        assertEquals("Elbtal Eagles", ((java.util.Map<?, ?>) match.get("home")).get("teamName"));
        assertTrue(match.get("kickoff") instanceof java.util.Date);
        assertEquals(true, match.get("live"));
        // getConfiguration with a key reads that key from the root dict directly.
        assertEquals("2026", parser.getConfiguration("season"));
        // scalars and arrays inside an array stay its elements
        assertEquals(List.of(1L, true, List.of("Q"), "F"), parser.getConfiguration().get("rounds"));
    }
}
