/*
 * Starts the app the way the launcher does, under Robolectric with native graphics so that drawing
 * yields real pixels. It steps through the screens with AppTest's follow, waitFor and screenText
 * helpers, and show() records each step. The steps after the start screen run only when the
 * app.accept system property is true, so by default only the start screen is captured.
 */
package de.sellebex.android.bbl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import de.sellebex.android.bbl.splash.SplashActivity;
import de.sellebex.android.bbl.splash.StartScreen;

/**
 * The start command (README): the launcher intent as Android sends it; each screen reached is
 * printed and saved as PNG under target/screens. With -Dapp.accept=true the consent is given and
 * the app goes on through the splash to the main screen, and opens its drawer.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // Resolves the package's launcher intent from the manifest, so the start screen gets the
        // same action and category as a real launch.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("de.sellebex.android.bbl");
        StartScreen start = Robolectric.buildActivity(StartScreen.class, launcher).setup().visible().get();
        show(start, "1-start");
        if (Boolean.getBoolean("app.accept")) {
            start.findViewById(R.id.goOnButton).performClick();
            SplashActivity splash = follow(SplashActivity.class);
            show(splash, "2-splash");
            // follow only finds activities that have already been started, so this waits until the
            // splash has started its next one; without the wait, follow throws AssertionError.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            BBLActivity main = follow(BBLActivity.class);
            waitFor(() -> screenText(main).contains("Spieltag"));
            show(main, "3-main");
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(main.findViewById(R.id.navigation_view), false);
            show(main, "4-drawer");
        }
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getSimpleName() + "\n" + screenText(activity));
        // A laid-out window is needed because createBitmap rejects a zero width or height, so the
        // looper is idled first and each activity is built with visible().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("stub.out", "target"), "screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
