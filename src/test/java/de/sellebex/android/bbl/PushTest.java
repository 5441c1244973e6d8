/*
 * Drives the app's push features under Robolectric: the first-run permission question, the push
 * settings list, the per-team topic popover, incoming Firebase messages and the removal of topics
 * for teams the remote config marks as invalid. Topic settings are JSON strings in
 * BBLApplication.prefs under "remote_notifications_" plus the topic. Helpers write them either
 * through GcmRegistrationIntentService or as raw JSON, and read back their "value" flag. Screens
 * start registration services instead of subscribing themselves, so tests call runRegistrations to
 * run the queued intents, then check their topics, cancelTopics or deleteTopics extras and the
 * stored flags.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.settings.GcmListenerService;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;
import de.sellebex.android.bbl.settings.SettingsEntry;
import de.sellebex.android.bbl.splash.SplashActivity;
import de.sellebex.android.datastatus.DataStatus;
import de.sellebex.android.datastatus.db.DataStatusPM;
import stubserver.StubServer;

/** Push: first-run question, topic settings, team topics, receiving, deleted topics. */
public class PushTest extends AppTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static BBLActivity open(ContentType type) {
        // Sets the flag that makes a start ask for push permission to false, so the opened screen
        // is not covered by that dialog; one test sets it back to true to bring the question back.
        BBLApplication.prefs.edit().putBoolean("gcm_registration_permission_request", false).apply();
        // The screen is chosen by the ContentType ordinal under the extra key the activity reads;
        // setup plus visible runs the lifecycle and attaches the window so views can be clicked.
        Intent intent = new Intent(app(), BBLActivity.class).putExtra("contenttype.initent.integer", type.ordinal());
        return Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
    }

    /** Stores a topic's setting as the app builds it, switched on or off. */
    static void store(String topic, boolean on) throws Exception {
        // Builds the setting the app itself would make for the topic and saves it with only
        // "value" overwritten, so every other field comes from the app's builder.
        GcmRegistrationIntentService.saveRemoteNotificationSetting(app(),
                GcmRegistrationIntentService.getRemoteNotificationSettingForTopic(app(), topic).put("value", on));
    }

    /** Stores a setting in the stored JSON form, with the given further fields. */
    static void raw(String topic, String fields) {
        // Bypasses the app's builder so a test can store settings with fields missing; fields must
        // begin with a comma, e.g. raw("TICKETS_ALL", ",\"register_on_start\":true") stores
        // {"key":"remote_notifications_TICKETS_ALL","topic":"TICKETS_ALL","register_on_start":true}.
        BBLApplication.prefs.edit().putString("remote_notifications_" + topic, "{\"key\":\"remote_notifications_" + topic + "\",\"topic\":\"" + topic + "\"" + fields + "}").apply();
    }

    static boolean on(String topic) throws Exception {
        // A missing preference reads as "{}", and optBoolean on it gives false, so an absent topic
        // and a switched-off one both count as off.
        return new JSONObject(BBLApplication.prefs.getString("remote_notifications_" + topic, "{}")).optBoolean("value");
    }

    /** Runs the registration requests the app started, as Android would; returns them. */
    static List<Intent> runRegistrations() {
        List<Intent> started = new ArrayList<>();
        Intent next;
        // Drains the shadow's queue of started services; intents for other services are taken off
        // the queue and dropped. Each registration intent is handled synchronously through
        // handleIntent, so its preference changes are visible once this returns.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (GcmRegistrationIntentService.class.getName().equals(next.getComponent().getClassName())) {
                started.add(next);
                Robolectric.buildIntentService(GcmRegistrationIntentService.class, next).create().handleIntent();
            }
        }
        waitFor(() -> true);
        return started;
    }

    /** Answers the dialog on screen with the given button. */
    static void answer(int button) {
        // Only the latest dialog is answered, so when a click opens a follow-up dialog, the next
        // call reaches that one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        waitFor(() -> true);
    }

    static Switch toggleOf(BBLActivity activity, String text) {
        screenText(activity);
        // Goes from the label up to its parent row and takes that row's setting_switch, so the
        // label must sit directly in the row that holds the switch.
        return ((View) withText(activity.getWindow().getDecorView(), text).getParent()).findViewById(R.id.setting_switch);
    }

    @Test
    public void firstRunQuestionAllowSubscribesTheStartTopics() throws Exception {
        // With no stored preferences a fresh start asks the question; the German title is matched
        // verbatim.
        Robolectric.buildActivity(BBLActivity.class).setup().visible();
        assertEquals("Push-Benachrichtigungen erlauben?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(AlertDialog.BUTTON_POSITIVE);

        // Allowing stores the permission flag and starts a registration whose "topics" extra is
        // exactly NEWS_ALL, which the service then marks on.
        assertTrue(BBLApplication.prefs.getBoolean("gcm_registration_permission_allow", false));
        List<Intent> requests = runRegistrations();
        assertArrayEquals(new String[] {"NEWS_ALL"}, requests.get(0).getStringArrayExtra("topics"));
        assertTrue(on("NEWS_ALL"));

        // asked once: the next start registers without asking
        ShadowAlertDialog.reset();
        // The reset above forgets the earlier dialog, so the null check proves this start showed
        // none; the stored permission still leads to exactly one registration.
        Robolectric.buildActivity(BBLActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, runRegistrations().size());
    }

    @Test
    public void firstRunQuestionDeclinedOrWithoutPlayServices() {
        Robolectric.buildActivity(BBLActivity.class).setup();
        // Declining starts no registration and leaves the allow flag unset.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(runRegistrations().isEmpty());
        assertFalse(BBLApplication.prefs.getBoolean("gcm_registration_permission_allow", false));

        // Clearing preferences brings the question back; with Play services reported as
        // SERVICE_MISSING, allowing shows an error dialog instead of registering, stores
        // gcm_registration_supported as false and leaves the allow flag false.
        BBLApplication.prefs.edit().clear().apply();
        ShadowGoogleApiAvailability playServices = Shadow.extract(GoogleApiAvailability.getInstance());
        playServices.setIsGooglePlayServicesAvailable(ConnectionResult.SERVICE_MISSING);
        Robolectric.buildActivity(BBLActivity.class).setup();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Die Google Play-Dienste sind"));
        assertFalse(BBLApplication.prefs.getBoolean("gcm_registration_supported", true));
        assertFalse(BBLApplication.prefs.getBoolean("gcm_registration_permission_allow", false));
        assertTrue(runRegistrations().isEmpty());
    }

    @Test
    public void onlyStartTopicsOfWellFormedSettingsRegisterWhenNoneIsOn() throws Exception {
        // TICKETS_ALL is stored without a value field and is expected to be left out of the
        // registration; GAMES_BBL_START_401, stored through the app, is not among the registered
        // topics either.
        raw("NEWS_ALL", ",\"value\":false,\"register_on_start\":true");
        raw("VIDEOS_ALL", ",\"value\":false,\"register_on_start\":true");
        raw("TICKETS_ALL", ",\"register_on_start\":true"); // no value: skipped
        store("GAMES_BBL_START_401", false);
        Robolectric.buildActivity(BBLActivity.class).setup();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Compared as sets, so the order of topics in the extra does not matter.
        assertEquals(new HashSet<>(Arrays.asList("NEWS_ALL", "VIDEOS_ALL")),
                new HashSet<>(Arrays.asList(runRegistrations().get(0).getStringArrayExtra("topics"))));
        assertTrue(on("VIDEOS_ALL") && !on("GAMES_BBL_START_401") && !on("TICKETS_ALL"));

        // with a topic already on, the start topics are only marked as done
        BBLApplication.prefs.edit().putBoolean("gcm_registration_permission_request", true).apply();
        // The question is forced again and TICKETS_ALL now has a value; because NEWS_ALL and
        // VIDEOS_ALL are already on, allowing starts nothing and only clears TICKETS_ALL's
        // register_on_start.
        raw("TICKETS_ALL", ",\"value\":false,\"register_on_start\":true");
        Robolectric.buildActivity(BBLActivity.class).setup();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(runRegistrations().isEmpty());
        // getBoolean instead of optBoolean, so the check also fails if the field was removed
        // rather than set to false.
        assertFalse(new JSONObject(BBLApplication.prefs.getString("remote_notifications_TICKETS_ALL", "")).getBoolean("register_on_start"));
    }

    @Test
    public void pushSettingsSwitchSoundAndTopics() throws Exception {
        // Reading the settings list stores the default NEWS_ALL entry, which starts off, as the
        // later clicks show.
        GcmRegistrationIntentService.getRemoteNotificationSettings(app()); // seeds NEWS_ALL
        // VIDEOS_ALL gets the full stored shape (section, title, icon, order) so it shows as its
        // own row in the news section, already on.
        raw("VIDEOS_ALL", ",\"section\":\"push_notifications_news\",\"value\":true,\"title\":\"videos\",\"icon\":\"list_video\",\"register_on_start\":false,\"order\":2");
        store("GAMES_BBL_FINAL_401", true);
        BBLActivity settings = open(ContentType.BBL_CONTENTTYPE_MENU_PUSH);
        String text = screenText(settings);
        // Section headers and rows must end the screen text in exactly this order; any change of
        // order or label breaks the endsWith check.
        assertTrue(text.endsWith("Benachrichtigungston\nTon\nNews-Benachrichtigungen\nNews\nVideos\nSpiel-Benachrichtigungen\nTeams"));

        toggleOf(settings, "Ton").performClick();
        // The sound setting is stored as an int, 1 after one click from unset.
        assertEquals(1, BBLApplication.prefs.getInt("push_notifications_sound", 0));

        // news switches on, videos off; the service reports back and the screen follows
        toggleOf(settings, "News").performClick();
        toggleOf(settings, "Videos").performClick();
        // Each toggle starts its own registration in click order: the first subscribes NEWS_ALL,
        // the second cancels VIDEOS_ALL through cancelTopics.
        List<Intent> requests = runRegistrations();
        assertArrayEquals(new String[] {"NEWS_ALL"}, requests.get(0).getStringArrayExtra("topics"));
        assertArrayEquals(new String[] {"VIDEOS_ALL"}, requests.get(1).getStringArrayExtra("cancelTopics"));
        assertTrue(on("NEWS_ALL") && !on("VIDEOS_ALL"));
        // rebuilt from the stored state, news switches off again
        toggleOf(settings, "News").performClick();
        // After the service's report the row reflects the stored on state, so one more click
        // cancels NEWS_ALL.
        assertArrayEquals(new String[] {"NEWS_ALL"}, runRegistrations().get(0).getStringArrayExtra("cancelTopics"));
        assertFalse(on("NEWS_ALL"));

        // the teams link leads to the grid of per-team topics
        ListView list = settings.findViewById(android.R.id.list);
        // The Teams row is child and position 3 of the list; the grid it opens loads
        // asynchronously, hence the wait.
        list.performItemClick(list.getChildAt(3), 3, 0);
        assertTrue(waitFor(() -> settings.findViewById(R.id.gridview) != null));
    }

    static RemoteMessage message(String topic, String body, boolean withNotification) {
        Bundle data = new Bundle();
        // The sender is written as /topics/ plus the topic, as for Firebase topic messages.
        data.putString("from", "/topics/" + topic);
        data.putString("body", body);
        if (withNotification) {
            // These two keys add a notification part to the data, the mixed case the first receive
            // check uses.
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.body", body);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void receivedMessagesNotifyAndOpenTheirScreen() throws Exception {
        // Two topics on and one off; a message for the off one must be dropped.
        store("GAMES_BBL_FINAL_401", true);
        store("NEWS_ALL", true);
        store("GAMES_BBL_QUARTER_402", false);
        String newsUrl = "https://www.league.example/templates/generated/1/raw/feed_apps.xml";
        DataStatusPM statusPM = new DataStatusPM(app());
        // A stored status for the news feed with a current update time; receiving a NEWS_ALL
        // message is expected to reset that time to 0.
        statusPM.saveDataStatus(new DataStatus(newsUrl, "abc", new Date(), null, null));
        // The listener service is created directly and fed by calling onMessageReceived, without
        // Firebase.
        GcmListenerService service = Robolectric.buildService(GcmListenerService.class).create().get();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // a topic switched off is dropped and unsubscribed, even when data and notification come together
        service.onMessageReceived(message("GAMES_BBL_QUARTER_402", "Viertel 2: Rheinufer Riesen 40:38", true));
        // The off topic posts nothing and starts a registration that cancels it.
        assertEquals(0, shadowOf(notifications).size());
        assertArrayEquals(new String[] {"GAMES_BBL_QUARTER_402"}, runRegistrations().get(0).getStringArrayExtra("cancelTopics"));
        assertFalse(on("GAMES_BBL_QUARTER_402"));

        service.onMessageReceived(message("GAMES_BBL_FINAL_401", "Endstand: Hafenstadt Baskets 88:81 Bergland Bären", false));
        service.onMessageReceived(message("NEWS_ALL", "Neuer Trainer in Hafenstadt", false));
        // Each message on an active topic posts one notification, two in all.
        assertEquals(2, shadowOf(notifications).size());
        assertEquals(0, statusPM.getDataStatus(newsUrl).lastUpdateTime.getTime());
        // Pairs of content text and the heading the tapped screen starts with: index 2*i is the
        // text, 2*i+1 the heading, so the game result opens Game Center and the news opens News.
        String[] expected = {"Endstand: Hafenstadt Baskets 88:81 Bergland Bären", "Game Center", "Neuer Trainer in Hafenstadt", "News"};
        for (int i = 0; i < 2; i++) {
            Notification notification = shadowOf(notifications).getAllNotifications().get(i);
            assertEquals(expected[2 * i], shadowOf(notification).getContentText().toString());
            // Each notification must use a channel that exists and carry an immutable content
            // intent.
            assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
            assertTrue(shadowOf(notification.contentIntent).isImmutable());
            // The pending intent's saved intent is started as a new BBLActivity to see where a tap
            // leads.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            BBLActivity opened = Robolectric.buildActivity(BBLActivity.class, tap).setup().visible().get();
            assertTrue(screenText(opened).startsWith(expected[2 * i + 1]));
        }

        // a message without text still notifies
        Bundle untitled = new Bundle();
        // Only a title and no body, yet a third notification is posted.
        untitled.putString("from", "/topics/NEWS_ALL");
        untitled.putString("title", "News");
        service.onMessageReceived(new RemoteMessage(untitled));
        assertEquals(3, shadowOf(notifications).size());
    }

    static View popover() {
        // Searches every window root known to WindowManagerGlobal for the one holding
        // popover_apply, as the popover is not in the activity's view tree; returns null when none
        // is open.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.popover_apply) != null) {
                return window;
            }
        }
        return null;
    }

    static void choose(View popover, int... switches) {
        // toggle flips each switch from its current state, so the result depends on the state the
        // popover opened with.
        for (int id : switches) {
            ((Switch) popover.findViewById(id)).toggle();
        }
        popover.findViewById(R.id.popover_apply).performClick();
    }

    @Test
    public void teamBellPopoverAndMyTeamChoiceSubscribeTeamTopics() throws Exception {
        BBLActivity teams = open(ContentType.BBL_CONTENTTYPE_MENU_TEAMS_PUSH);
        GridView grid = teams.findViewById(R.id.gridview);
        // The grid fills asynchronously; cell 1 is team 402, as the asserted topics show.
        assertTrue(waitFor(() -> grid.getChildCount() > 1));
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // quarter and final results exclude each other
        choose(popover(), R.id.popover_switch_start, R.id.popover_switch_quarter, R.id.popover_switch_final);
        // From all off, toggling start, quarter and final turns start and final on, and final on
        // switches quarter off; the cell then shows its push_activated mark.
        assertTrue(on("GAMES_BBL_START_402") && on("GAMES_BBL_FINAL_402") && !on("GAMES_BBL_QUARTER_402"));
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.push_activated).getVisibility());

        // the team page's bell opens the same choice with the stored state
        Bundle team = new Bundle();
        team.putString("teamId", "402");
        Intent intent = new Intent(app(), BBLActivity.class).putExtra("contenttype.initent.integer", ContentType.BBL_CONTENTTYPE_PAGER_TEAM.ordinal()).putExtra("contenttype.initent.arguments", team);
        // The team page is opened as a pager content type with teamId passed in the arguments
        // bundle.
        BBLActivity page = Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_bell).getActionView().performClick();
        // The bell's popover opens with start and final on; toggling start turns it off, toggling
        // quarter turns it on and switches final off, leaving only quarter.
        choose(popover(), R.id.popover_switch_start, R.id.popover_switch_quarter);
        assertTrue(!on("GAMES_BBL_START_402") && !on("GAMES_BBL_FINAL_402") && on("GAMES_BBL_QUARTER_402"));

        // choosing my team with push allowed subscribes its start and final results
        BBLApplication.prefs.edit().putBoolean("gcm_registration_permission_allow", true).apply();
        // With push allowed, picking cell 2, team 403, stores it as my team and subscribes its
        // start and final topics but not quarter.
        BBLActivity myTeam = open(ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM_COLLECTION);
        GridView choice = myTeam.findViewById(R.id.gridview);
        assertTrue(waitFor(() -> choice.getChildCount() > 2));
        choice.performItemClick(choice.getChildAt(2), 2, 0);
        assertEquals("403", BBLApplication.getMyTeamId());
        assertTrue(on("GAMES_BBL_START_403") && on("GAMES_BBL_FINAL_403") && !on("GAMES_BBL_QUARTER_403"));
    }

    @Test
    public void topicsOfDroppedTeamsAreUnsubscribedOnResumeWhileOnline() throws Exception {
        // Team 405 has two topics on, 406 one off, and a pending deletion entry for 407 holds
        // malformed JSON.
        store("GAMES_BBL_START_405", true);
        store("GAMES_BBL_FINAL_405", true);
        store("GAMES_BBL_QUARTER_406", false);
        BBLApplication.prefs.edit().putString("delete_remote_notifications_GAMES_BBL_START_407", "{").apply();
        // The stub config from the stub.data directory gets myteam_invalide_ids set to "405 406",
        // space separated, and is served by StubServer for the splash screen to load.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data"), "remoteconfig.example/v1/config.json")), StandardCharsets.UTF_8));
        StubServer.put("remoteconfig.example", "/v1/config.json", config.put("myteam_invalide_ids", "405 406").toString().getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Once the splash screen has handled the config, the deletion flag is set and the off 406
        // setting is already removed.
        assertTrue(waitFor(() -> BBLApplication.prefs.getBoolean("delete_remote_notification", false)));
        assertFalse(BBLApplication.prefs.contains("remote_notifications_GAMES_BBL_QUARTER_406"));

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        ActivityController<BBLActivity> main = Robolectric.buildActivity(BBLActivity.class).setup();
        // Offline, starting the main screen starts no deletion.
        assertTrue(runRegistrations().isEmpty());

        network.setActiveNetworkInfo(online);
        // Back online, a pause and resume starts one registration whose deleteTopics are the two
        // 405 topics; 407's malformed entry is not among them.
        main.pause().resume();
        assertEquals(new HashSet<>(Arrays.asList("GAMES_BBL_START_405", "GAMES_BBL_FINAL_405")),
                new HashSet<>(Arrays.asList(runRegistrations().get(0).getStringArrayExtra("deleteTopics"))));
        main.pause().resume();
        // A second resume starts nothing and the flag is cleared, so the deletion runs only once.
        assertTrue(runRegistrations().isEmpty());
        assertFalse(BBLApplication.prefs.getBoolean("delete_remote_notification", false));
    }

    @Test
    public void teamTopicSettingsReadBackWithTheirTitles() {
        // The settings both topics get from subscribing must read back with their titles.
        GcmRegistrationIntentService.subscribeTopics(Arrays.asList("GAMES_BBL_START_409", "GAMES_BBL_QUARTER_409"), null, app());
        for (String[] topic : new String[][] {{"START", "Spielbeginn"}, {"QUARTER", "Viertelergebnisse"}}) {
            SettingsEntry entry = new SettingsEntry(GcmRegistrationIntentService.getRemoteNotificationSettingForTopic(app(), "GAMES_BBL_" + topic[0] + "_409"), app());
            // Joined into one string so a mismatch shows all four fields, e.g. "Spielbeginn
            // Spiel-Benachrichtigungen 409 true".
            assertEquals(topic[1] + " Spiel-Benachrichtigungen 409 true", entry.text + " " + entry.section + " " + entry.teamId + " " + entry.value);
        }
    }
}
