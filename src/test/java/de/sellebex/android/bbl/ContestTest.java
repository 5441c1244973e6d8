/*
 * Drives the beacon contest end to end: the contest feed is synced from the stub server, its
 * message is shown, its station list is opened, and beacon sightings are fed in by hand. Before
 * each test, freshProcess nulls the static singletons of the beacon and data-loading classes and
 * sets BeaconUtil up again, so no test sees regions, notifiers or sync state left by another.
 * openList starts the list and waits for its rows. range hands a built beacon to every notifier of
 * each matching ranged region. userData reads the stored progress record, which the tests check
 * after each step.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.contest.ContestListActivity;
import de.sellebex.android.bbl.contest.ContestUserData;
import de.sellebex.android.bbl.utils.BeaconUtil;
import de.sellebex.android.bbl.utils.DataLoaderHelper;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.utils.FileUtils;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

public class ContestTest extends AppTest {

    /**
     * Identifier of the contest in the feed; it is the uuid extra of the list intent and the key
     * of the stored progress record.
     */
    static final String UUID = "hallen-rallye-2026";
    /**
     * First identifier of the station beacons; range pairs it with major "1" so that a sighting
     * can match the contest's ranged regions.
     */
    static final String BEACON = "2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6";
    /**
     * Base URL of the contest images; image-view tags and cache entries are compared against names
     * under it.
     */
    static final String IMAGES = "https://appdata.example/v1/contest/images/";

    /** A new app process (no beacon or sync state from an earlier test) on a phone with BLE. */
    @Before
    public void freshProcess() throws Exception {
        // Only static fields typed as the class itself or as WeakReference are cleared, which
        // reaches the singleton holders and leaves other statics alone.
        for (Class<?> type : new Class<?>[] { BeaconUtil.class, BeaconManager.class, DataLoaderHelper.class }) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                // A null target addresses the static field, and setAccessible lets the write reach
                // non-public holders.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && (field.getType() == type || field.getType() == java.lang.ref.WeakReference.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager reports no features unless told, so BLE support is declared
        // before BeaconUtil is set up.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Runs after the singletons were cleared, so it starts from an empty state bound to this
        // test's application.
        BeaconUtil.initializeInstance(app);
        // the library's default distance model (Nexus 5): rssi -59 at tx -59 is 0.97 m, rssi -75 is 2.78 m
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    @Test
    public void syncShowsTheMessageOnceAndPrefetchesImages() {
        // Starting the main activity triggers the contest sync; the dialog arrives asynchronously,
        // hence waitFor.
        Robolectric.buildActivity(BBLActivity.class).setup().visible();
        // the push question comes first, the contest's message after the sync
        assertTrue(waitFor(() -> contestMessages().size() > 0));
        // contestMessages filters by the contest title, so the push question's dialog is not
        // counted.
        AlertDialog dialog = contestMessages().get(0);
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Die Hallen-Rallye läuft: Schalte Bluetooth ein"));
        // the completed image is not on the list: only the prefetch loads it
        assertTrue(waitFor(() -> FileUtils.readFromCache(IMAGES + "fanshop_gefunden.png") != null));
        // the next sync finds it shown
        DataLoaderHelper.getInstance(ContentType.BBL_CONTENTTYPE_SERVICE_CONTESTS).handleDataChance();
        // The second sync adds no dialog, so the message is shown once.
        assertEquals(1, contestMessages().size());
    }

    @Test
    public void contestListShowsParticipantsBySection() {
        // openList(null) uses the default intent and returns once the tunnel row is visible.
        ContestListActivity list = openList(null).get();
        // screenText gives the texts top to bottom, which fixes the order: the contest's own
        // section first, then the stations with their descriptions.
        assertEquals("Hallen-Rallye\nDie Rallye\nTeilnehmen\nHallen-Rallye\nBesuche alle Stationen beim Heimspiel und gewinne ein signiertes Trikot.\n"
                + "Stationen\nFanshop\nIm Foyer neben dem Eingang Nord.\nSpielertunnel\nAm Tunnel zur Mannschaftskabine.", screenText(list));
        // The fan shop is not found yet, so its row carries the plain image rather than the
        // completed one.
        assertEquals(IMAGES + "fanshop.png", row(list, 1).findViewById(R.id.image).getTag());
        // beacon stations show a grey check mark, the contest none until it is completed
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.locationCheckImageView).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.locationCheckImageView).getVisibility());
        // opening the contest stores the user's (empty) progress for it
        assertTrue(userData().moveToFirst());
    }

    @Test
    public void beaconHuntCollectsStationsInReach() {
        // The main activity runs the sync that loads the contest; the list is opened only after
        // the message proves the data arrived.
        ActivityController<BBLActivity> main = Robolectric.buildActivity(BBLActivity.class).setup().visible();
        assertTrue(waitFor(() -> contestMessages().size() > 0));
        ActivityController<ContestListActivity> shown = openList(null);
        ContestListActivity list = shown.get();
        Switch take = list.findViewById(R.id.contest_switch);
        // BeaconManager is one instance per application, so this is the manager the app ranges
        // with.
        BeaconManager beacons = BeaconManager.getInstanceForApplication(list);

        // Bluetooth is off: the switch asks to turn it on and stays off
        take.performClick();
        // The enable request is started for result, so the test must play the result back itself.
        ShadowActivity.IntentForResult bluetooth = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bluetooth.intent.getAction());
        // The switch does not turn on while the request is pending.
        assertFalse(take.isChecked());
        // The shadow adapter is enabled before the result is delivered, so the activity finds
        // Bluetooth on when it reacts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(list).receiveResult(bluetooth.intent, Activity.RESULT_OK, null);
        // A granted Bluetooth request leads straight to a fine-location request, which BLE
        // scanning needs on Android.
        ShadowActivity.PermissionsRequest location = shadowOf(list).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, location.requestedPermissions[0]);
        // Both steps are needed: the shadow grant makes permission checks pass, and the callback
        // is what the activity reacts to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list.onRequestPermissionsResult(location.requestCode, location.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        // Two ranged regions, one per station: after the fan shop is found one remains, and after
        // the tunnel none remain.
        assertEquals(2, beacons.getRangedRegions().size());

        // 2.78 m from the fan shop, which asks for 1.5 m: nothing happens
        range("1", -75);
        // -75 dBm at a transmit power of -59 gives 2.78 m with the calculator from freshProcess,
        // beyond the fan shop's 1.5 m.
        assertFalse(screenText(list).contains("Fanshop gefunden!"));
        // -59 dBm at -59 gives 0.97 m, within 1.5 m, so the station counts as found.
        range("1", -59);
        assertTrue(waitFor(() -> screenText(list).contains("Fanshop gefunden!")));
        assertEquals("Du hast den Fanshop gefunden.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The row swaps to the completed image, the one the first sync prefetched.
        assertEquals(IMAGES + "fanshop_gefunden.png", row(list, 1).findViewById(R.id.image).getTag());
        // A found station's region is no longer ranged.
        assertEquals(1, beacons.getRangedRegions().size());

        // in the pocket: the tunnel (near = 3 m) is the last station; its region is entered, then ranged
        shown.pause();
        // With both activities paused the app is out of the foreground, so the next sighting has
        // to come through region monitoring.
        main.pause();
        // Every monitoring notifier is told of every monitored region, as the library reports on
        // entry; this is what starts ranging for the remaining station.
        for (Region region : beacons.getMonitoredRegions()) {
            for (MonitorNotifier notifier : beacons.getMonitoringNotifiers()) {
                notifier.didEnterRegion(region);
            }
        }
        // 2.78 m is within the tunnel's 3 m, so the last station is collected and the contest is
        // completed.
        range("2", -75);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Spielertunnel wurde als besucht markiert", shadowOf(notification).getContentText().toString());
        // The notification's PendingIntent must be immutable; the shadow records that flag.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // The saved intent is what tapping the notification starts, so the list opens exactly as
        // it would from there.
        ContestListActivity done = openList(shadowOf(notification.contentIntent).getSavedIntent()).get();
        assertTrue(screenText(done).contains("Rallye geschafft!"));
        Cursor stored = userData();
        assertTrue(stored.moveToFirst());
        ContestUserData progress = new ContestUserData();
        progress.setValuesFromCursor(stored);
        // BEACON + "11" is the key that marks the fan shop as found, the same key the settings
        // test stores.
        assertTrue(progress.contestCompleted && progress.isParticipantCollected(BEACON + "11"));
        // With the contest completed, no region is ranged any more.
        assertEquals(0, beacons.getRangedRegions().size());
    }

    @Test
    public void clearingContestsInTheSettingsResetsTheMarks() {
        // The progress is written directly, with the fan shop collected, instead of coming from a
        // hunt.
        ContestUserData progress = new ContestUserData();
        progress.uuid = UUID;
        // The key is stored lower-cased, and the list still shows the station as found.
        progress.collectedParticipants = (BEACON + "11").toLowerCase();
        new GenericEntityPM(RuntimeEnvironment.getApplication(), ContestUserData.getInstance()).saveItem(progress);
        assertTrue(screenText(openList(null).get()).contains("Fanshop gefunden!"));

        // The content-type extra carries the ordinal of the settings screen, which BBLActivity
        // opens instead of its default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBLActivity.class)
                .putExtra("contenttype.initent.integer", ContentType.BBL_CONTENTTYPE_MENU_SETTINGS.ordinal());
        BBLActivity settings = Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
        // tap searches the window for the exact label and clicks its RecyclerView row.
        tap(settings.getWindow().getDecorView(), "Gewinnspiele zurücksetzen");
        // Resetting deletes the contest's stored record, not only its marks.
        assertFalse(userData().moveToFirst());
        // Without the record, the fan shop row shows its description again instead of the found
        // text.
        assertTrue(screenText(openList(null).get()).contains("Im Foyer neben dem Eingang Nord."));
    }

    @Test
    public void onlyARunningContestIsAnnouncedAndHunted() throws Exception {
        // The feed is read from the stub server's data directory, relative to the working
        // directory.
        String feed = new String(Files.readAllBytes(Paths.get("stubs/server/data/appdata.example/v1/contest/contests")), "UTF-8");
        // The slice runs from the contest's dict to the end of the array, so it can be appended
        // once more as a second contest.
        String contest = feed.substring(feed.indexOf("    <dict>\n      <key>contest</key>"), feed.lastIndexOf("  </array>"));
        // The copy gets another uuid, an end date one year earlier, and major 2, so its beacons
        // cannot match the running contest's regions.
        String ended = contest.replace(UUID, "hallen-rallye-2025").replace("2027-06-30", "2026-06-30").replace("<key>beaconMajor</key><string>1", "<key>beaconMajor</key><string>2");
        // The stub server serves the extended feed for the rest of this test.
        StubServer.put("appdata.example", "/v1/contest/contests", feed.replace(contest, contest + ended).getBytes("UTF-8"));
        // Both contests are stored as activated up front, so only whether a contest is running
        // decides what is announced and monitored.
        for (String uuid : new String[] { UUID, "hallen-rallye-2025" }) {
            ContestUserData activated = new ContestUserData();
            activated.uuid = uuid;
            activated.contestActivated = true;
            new GenericEntityPM(RuntimeEnvironment.getApplication(), ContestUserData.getInstance()).saveItem(activated);
        }
        Robolectric.buildActivity(BBLActivity.class).setup().visible();
        assertTrue(waitFor(() -> contestMessages().size() > 0));
        // One message: the ended contest is not announced.
        assertEquals(1, contestMessages().size());
        // Two monitored regions, as many as the running contest has stations; the ended contest
        // adds none.
        assertEquals(2, BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).getMonitoredRegions().size());
    }

    /** Opens the contest from its notification's intent (by default, as NotificationUtil builds it). */
    static ActivityController<ContestListActivity> openList(Intent intent) {
        // Without an intent, the list gets the contest uuid and title as extras.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), ContestListActivity.class).putExtra("uuid", UUID).putExtra("title", "Hallen-Rallye");
        }
        ActivityController<ContestListActivity> list = Robolectric.buildActivity(ContestListActivity.class, intent).setup().visible();
        // Waiting for the last station's row means the contest data is loaded; the result is not
        // asserted, so callers check their own text.
        waitFor(() -> screenText(list.get()).contains("Spielertunnel"));
        return list;
    }

    /**
     * Only alert dialogs titled with the contest's name count, which keeps the push question and
     * other dialogs out.
     */
    static List<AlertDialog> contestMessages() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && "Hallen-Rallye".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                .map(d -> (AlertDialog) d).collect(Collectors.toList());
    }

    static View row(Activity list, int position) {
        // getChildAt counts attached children, so position matches the adapter position only while
        // the first row is attached at index 0.
        return ((ViewGroup) list.findViewById(android.R.id.list)).getChildAt(position);
    }

    static Cursor userData() {
        // The filter is the contest uuid; callers use moveToFirst to tell whether a record exists.
        return new GenericEntityPM(RuntimeEnvironment.getApplication(), ContestUserData.getInstance()).getByFilter(new String[] { UUID });
    }

    /** Hands a beacon of the contest to the app's range notifiers, as the library does while it ranges its region. */
    static void range(String minor, int rssi) {
        // Id2 "1" is the running contest's major and id3 picks the station; transmit power -59
        // makes the distance depend on rssi alone.
        BeaconManager manager = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        Beacon beacon = new Beacon.Builder().setId1(BEACON).setId2("1").setId3(minor).setTxPower(-59).setRssi(rssi).build();
        for (Region region : manager.getRangedRegions()) {
            // Only ranged regions that match the beacon's identifiers receive it; with no ranged
            // region the call does nothing.
            if (region.matchesBeacon(beacon)) {
                for (RangeNotifier notifier : manager.getRangingNotifiers()) {
                    notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
                }
            }
        }
    }

    static void tap(View view, String text) {
        // The whole tree is searched, and each TextView whose text equals text exactly is tapped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs to the child directly under the RecyclerView, the row, and clicks that.
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
