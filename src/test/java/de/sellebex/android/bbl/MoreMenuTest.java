/*
 * Drives BBLActivity under Robolectric through the More, Settings, Info and Follow screens by
 * tapping on-screen texts, then checks what followed: started intents, table row counts,
 * preferences, toasts, dialogs and WebView content. open starts the activity on a content type.
 * tap finds a visible text and clicks its list row or clickable ancestor. started pops the next
 * launch the application recorded. rows counts a table, and install registers a fake app for a
 * link scheme. Each tap idles the main looper before and after, so a test can assert right after
 * it. started consumes launches in order, so each check must match the next one.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.contest.ContestUserData;
import de.sellebex.android.bbl.settings.GcmSettingsListFragment;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.preferences.PreferencesEditor;
import de.sellebex.android.utils.FileUtils;

/** The More menu: settings, QR scan, follow us, info pages, feedback, rating and leaving the app. */
public class MoreMenuTest extends AppTest {

    /** BBLActivity opened on a content type, as callers and the drawer start it (push question already answered). */
    static BBLActivity open(ContentType type) {
        // Stores the push permission question as already answered, so no dialog covers the
        // requested screen.
        BBLApplication.prefs.edit().putBoolean("gcm_registration_permission_request", false).apply();
        // The content type travels as its ordinal under this extra key, and the activity picks its
        // screen from it.
        Intent intent = new Intent().putExtra("contenttype.initent.integer", type.ordinal());
        // setup drives the activity through create to resume, and visible attaches its window, so
        // views are laid out and can be found by tap.
        return Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
    }

    /** Taps the last visible text equal to text: its list row, or the clickable view around it. */
    static void tap(Activity activity, String text) {
        // Runs posted UI work first, so fragments or list rows that are still pending are in the
        // view tree before the search.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> hits = new ArrayList<>();
        // find walks depth-first, so the last hit is the one latest in tree order. When a label
        // appears twice, for example on a screen below and on one added on top, the later view is
        // tapped.
        find(activity.getWindow().getDecorView(), text, hits);
        assertFalse("not shown: " + text, hits.isEmpty());
        // Climbs from the matched text towards the root. The first ancestor that is a list row or
        // has a click listener takes the click; if none qualifies, the loop ends at the root and
        // nothing is clicked.
        for (View v = hits.get(hits.size() - 1); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                // List rows are served by the ListView's item click listener, not by the row view,
                // so the click goes through performItemClick with the row's adapter position and
                // id.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            } else if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        // Lets the work posted by the click finish, so callers can check results right after tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects, depth-first, every TextView whose whole text equals text; partial matches don't
     * count.
     */
    static void find(View view, String text, List<View> hits) {
        // A view that is invisible or gone hides its whole subtree, so text on hidden screens is
        // never matched, even where its own children are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            hits.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, hits);
            }
        }
    }

    /**
     * Pops the oldest activity launch the application recorded. Each call consumes one, and it
     * returns null once none is left.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Counts every row of the table in the app's database, read fresh on each call, so it can be
     * polled inside waitFor.
     */
    static long rows(String table) {
        return DatabaseUtils.queryNumEntries(Application.getDBManager().getReadableDatabase(), table);
    }

    /** An installed app that views links of the scheme. */
    static void install(String app, String scheme) {
        // Registers a fake activity whose filter matches VIEW intents with the scheme. With
        // activity checks on, such intents can then resolve to a target.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(app, app + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void settingsClearImagesAndDatabase() throws Exception {
        // the Game Center has loaded its games
        open(ContentType.BBL_CONTENTTYPE_PAGER_GAMECENTER);
        // The Game Center load fills schedule and datastatus, giving the clear-database step rows
        // to remove.
        assertTrue(waitFor(() -> rows("schedule") > 0));
        // 1536 × 1024 = 1,572,864 bytes, exactly 1.5 × 1024 × 1024, which the settings screen
        // shows as "1.5 MB".
        FileUtils.writeToCache("https://stats.league.example/images/big.png", new byte[1536 * 1024]);
        // The cache write lands asynchronously, so the test waits until the cache's total size
        // includes it.
        assertTrue(waitFor(() -> FileUtils.fileCachePM.getTotalSize() >= 1536 * 1024));

        BBLActivity more = open(ContentType.BBL_CONTENTTYPE_MENU_MORE);
        tap(more, "Einstellungen");
        assertTrue(screenText(more).contains("Gespeicherte Bilder: 1.5 MB"));
        tap(more, "Bilder löschen");
        assertTrue(screenText(more).contains("Gespeicherte Bilder: 0 KB"));

        // Both tables must hold rows first, or the zero sum below would prove nothing.
        assertTrue(rows("datastatus") > 0 && rows("schedule") > 0);
        tap(more, "Datenbank leeren");
        assertEquals(0, rows("datastatus") + rows("schedule"));
        // After clearing, the preference holds the string "false", not a boolean.
        assertEquals("false", BBLApplication.prefs.getString("clear_database", null));
        // and loads them again
        open(ContentType.BBL_CONTENTTYPE_PAGER_GAMECENTER);
        // After the wipe, reopening the Game Center must fetch and store its games again.
        assertTrue(waitFor(() -> rows("schedule") > 0));
    }

    /**
     * The tall-screen qualifiers give the settings list room to lay out its lower rows as views,
     * which tap needs because it only finds views that exist.
     */
    @Test
    @Config(qualifiers = "w360dp-h1280dp-xhdpi")
    public void settingsAnalyticsContestsLogAndPush() {
        // A stored contest entry gives the reset something to delete.
        ContestUserData collected = new ContestUserData();
        collected.uuid = "c1";
        new GenericEntityPM(RuntimeEnvironment.getApplication(), ContestUserData.getInstance()).saveItem(collected);
        BBLActivity settings = open(ContentType.BBL_CONTENTTYPE_MENU_SETTINGS);

        // Each tap toggles analytics: the first turns it on, the second off.
        tap(settings, "Nutzungsstatistik");
        assertTrue(BBLApplication.prefs.getBoolean("active_analytics", false));
        tap(settings, "Nutzungsstatistik");
        assertFalse(BBLApplication.prefs.getBoolean("active_analytics", true));

        tap(settings, "Gewinnspiele zurücksetzen");
        assertEquals(0, rows(ContestUserData.getInstance().getTableName()));

        tap(settings, "Protokoll senden");
        // The log goes out as a multi-item share whose first stream is a content URI of a .log
        // file. The file named by the URI's last segment must exist in the external files
        // directory.
        Intent send = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri log = (Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", log.getScheme());
        assertTrue(log.getPath().endsWith(".log"));
        assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), log.getLastPathSegment()).exists());

        tap(settings, "Benachrichtigungen für News und Spiele einstellen");
        // The push settings open as a fragment in the same activity's container, not as a new
        // activity.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof GcmSettingsListFragment);

        // The options menu item starts the preferences screen, which offers the same image
        // clearing entry.
        shadowOf(settings).clickMenuItem(R.id.preferences);
        PreferencesEditor editor = follow(PreferencesEditor.class);
        assertTrue(screenText(editor).contains("Bilder löschen"));
    }

    @Test
    public void qrScanOpensScannedLink() {
        BBLActivity more = open(ContentType.BBL_CONTENTTYPE_MENU_MORE);
        tap(more, "QR-Code scannen");
        // The scanner is started for a result, so its launch is read from the activity's shadow
        // and not through started().
        ShadowActivity.IntentForResult scan = shadowOf(more).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", activityName(scan.intent));

        shadowOf(more).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "www.league.example/tickets"));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("www.league.example/tickets öffnen?", shadowOf(question).getTitle().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://www.league.example/tickets"), started().getData());
    }

    @Test
    public void qrScanWithoutLink() {
        BBLActivity main = open(ContentType.BBL_CONTENTTYPE_MENU_MORE);
        // Calls onActivityResult directly with the scanner's request code, skipping the scan UI.
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Halle 3, Block B"));
        // Text that is not a link is only shown as a toast, with no open question.
        assertEquals("Halle 3, Block B", ShadowToast.getTextOfLatestToast());
        // A result without SCAN_RESULT and a cancelled result with null data each toast the
        // no-code message. That makes three toasts in all, and none of these results opens a
        // dialog.
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertEquals("Kein Code gescannt", ShadowToast.getTextOfLatestToast());
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Kein Code gescannt", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A scan that already carries https keeps its scheme when opened.
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://league.example/a"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://league.example/a"), started().getData());
    }

    @Test
    public void followUsOpensAppOrWebLink() {
        // With activity checks on, a launch only succeeds when an installed activity resolves the
        // intent, so the apps installed below decide which links can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("browser", "http");
        install("instagram", "instagram");
        // One handler is registered for http and one for the second entry's own scheme. The first
        // entry opens an http link and the second its scheme link.
        BBLActivity follow = open(ContentType.BBL_CONTENTTYPE_SERVICE_FOLLOW);
        tap(follow, "Facebook");
        assertEquals("http://m.facebook.com/exampleleague", started().getDataString());
        tap(follow, "Instagram");
        assertEquals("instagram://user?username=exampleleague", started().getDataString());
    }

    @Test
    public void infoPagesFromAssets() {
        // Each pair is a menu label and a marker that the page's HTML must contain. The trailing <
        // in the version marker makes the version text end right there, before a tag.
        String[][] pages = {{"Impressum", "Basketball Liga GmbH"}, {"Infos zur App", "Version 1.0<"}, {"Datenschutz", "Datenschutzerklärung"}};
        for (String[] page : pages) {
            // A fresh activity for each page, so every tap starts from the info menu.
            BBLActivity info = open(ContentType.BBL_CONTENTTYPE_MENU_INFO);
            tap(info, page[0]);
            // The pages are handed to the WebView as HTML data with a base URL, so the check reads
            // the last data passed, not a URL.
            String html = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
            assertTrue(page[0], html.contains(page[1]));
        }
        BBLActivity arena = open(ContentType.BBL_CONTENTTYPE_SERVICE_ARENA);
        // The arena service screen shows its directions page at once, without a tap.
        assertTrue(shadowOf((WebView) arena.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Anfahrt"));
    }

    @Test
    public void feedbackMailAndRating() {
        BBLActivity info = open(ContentType.BBL_CONTENTTYPE_MENU_INFO);
        tap(info, "Feedback");
        // The started intent wraps the mail intent in EXTRA_INTENT, so the mail intent is read
        // from there.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject carries the app name and the version name. The body carries version name and
        // code, here 1.0 (1), followed by system details.
        assertEquals("mailto:feedback@league.example?subject=Feedback - " + Application.getAppName() + " Android App 1.0", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Feedback zu Version: 1.0 (1)\nSystem: "));

        tap(info, "App bewerten");
        // Rating opens the store page for the app's package through a market URI.
        assertEquals("market://details?id=de.sellebex.android.bbl", started().getDataString());

        // No mail app is installed here, so with activity checks on, the feedback tap records no
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(info, "Feedback");
        assertNull(started());
    }

    @Test
    public void backOnRootAsksBeforeLeaving() {
        BBLActivity more = open(ContentType.BBL_CONTENTTYPE_MENU_MORE);
        tap(more, "Einstellungen");
        // The first back leaves Settings for the More list and asks nothing.
        more.onBackPressed();
        assertTrue(screenText(more).contains("QR-Code scannen"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // On the root screen, back asks before leaving. The negative button keeps the activity;
        // the positive one finishes it and starts the home screen.
        more.onBackPressed();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Application.getAppName() + " wirklich verlassen?", shadowOf(question).getTitle().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(more.isFinishing());
        more.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(more.isFinishing());
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
    }
}
