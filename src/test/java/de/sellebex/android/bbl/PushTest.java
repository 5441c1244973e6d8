package de.sellebex.android.bbl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.settings.GcmRegistrationIntentService;

public class PushTest extends AppTest {

    @Test
    public void explore() {
        BBLActivity main = Robolectric.buildActivity(BBLActivity.class).setup().visible().get();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("Q: " + shadowOf(question).getTitle() + " / " + shadowOf(question).getMessage());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("S: " + service + " " + java.util.Arrays.toString(service.getStringArrayExtra("topics")));
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, service).create().handleIntent();
        System.out.println("P: " + BBLApplication.prefs.getAll());
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("contenttype.initent.integer", ContentType.BBL_CONTENTTYPE_MENU_PUSH.ordinal());
        BBLActivity a = Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
        waitFor(() -> false);
        System.out.println("SCREEN:\n" + screenText(a));
    }
}
