package de.sellebex.android.bbl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.utils.ConfigurationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as a phone would: BBLApplication from the manifest, the stand-in server up, Play
 * services present and the manifest's Firebase provider created (the host's part).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowGoogleApiAvailability.class, stubhost.ShadowXml.class }, qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        newProcess();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "de.sellebex.android.bbl.firebaseinitprovider");
        ShadowGoogleApiAvailability playServices = Shadow.extract(GoogleApiAvailability.getInstance());
        playServices.setIsGooglePlayServicesAvailable(ConnectionResult.SUCCESS);
    }

    /** Each test, and each start within one, is a new app process: the process-wide singletons start empty. */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] { ConfigurationManager.class, FirebaseRemoteConfig.class }) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // the schedule's singleton holds the database of the process that made it
        java.lang.reflect.Field schedule = de.sellebex.android.bbl.schedule.pm.SchedulePM.class.getDeclaredField("instance");
        schedule.setAccessible(true);
        schedule.set(null, null);
    }

    @After
    public void stopHost() {
        // the activities left running stop their timers and threads, and their windows go, so that
        // work still in flight lays out nothing in the next test
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            View window = activity.getWindow().getDecorView();
            if (window.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(window);
            }
        }
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Runs the main looper and waits for background work until the condition holds (at most 20 s);
     * the looper's clock moves on with the real one.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Starts the activity that the last startActivity of the app named. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !type.getName().equals(activityName(next))) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("not started: " + type.getSimpleName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        return controller.setup().visible().get();
    }

    /** The activity an intent reaches, explicit or through the manifest's intent filters. */
    public static String activityName(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    public static String screenText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }
    /** Opens BBLActivity on the content type, with string arguments as key, value, ..., as the app's intents do. */
    public static BBLActivity open(ContentType type, String... arguments) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBLActivity.class);
        intent.putExtra("contenttype.initent.integer", type.ordinal());
        if (arguments.length > 0) {
            Bundle bundle = new Bundle();
            for (int i = 0; i < arguments.length; i += 2) {
                bundle.putString(arguments[i], arguments[i + 1]);
            }
            intent.putExtra("contenttype.initent.arguments", bundle);
        }
        return Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
    }

    /** Starts the main screen and taps the drawer entry with the title, as a user reaches a screen. */
    public static ActivityController<BBLActivity> fromDrawer(String title) {
        ActivityController<BBLActivity> controller = Robolectric.buildActivity(BBLActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView drawer = controller.get().findViewById(R.id.navigation_view);
        DrawerLayout layout = controller.get().findViewById(R.id.drawer_layout);
        layout.openDrawer(drawer, false);
        List<String> titles = drawerTitles(controller.get());
        assertTrue(titles.toString(), titles.contains(title));
        drawer.getMenu().performIdentifierAction(drawer.getMenu().getItem(titles.indexOf(title)).getItemId(), 0);
        // the drawer slides shut, and the entry opens
        layout.closeDrawer(drawer, false);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The titles of the activity's drawer entries, in drawer order. */
    public static List<String> drawerTitles(Activity activity) {
        android.view.Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Taps the tab with the title in the shown screen's tab strip. */
    public static void tab(Activity activity, String title) {
        withText(find(activity.getWindow().getDecorView(), PagerSlidingTabStrip.class, View::isShown), title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file the stand-in server serves. */
    public static String data(String path) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("stub.data"), path)), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** How often the stand-in server logged the line, such as "304 GET host/path". */
    public static long requests(String line) {
        try {
            return java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("stub.out"), "stub-server.log")).stream().filter(line::equals).count();
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /** The text view under the view that shows exactly the text. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type under the view (itself included) that passes the test. */
    public static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
