package de.sellebex.android.bbl;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.sellebex.android.bbl.content.ContentType;

public class DataCenterTest extends AppTest {

    static BBLActivity open(ContentType type, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBLActivity.class);
        intent.putExtra("contenttype.initent.integer", type.ordinal());
        if (args != null) {
            intent.putExtra("contenttype.initent.arguments", args);
        }
        return Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
    }

    @Test
    public void explore() {
        for (ContentType t : new ContentType[] {ContentType.BBL_CONTENTTYPE_PAGER_DATACENTER, ContentType.BBL_CONTENTTYPE_GAMES_ALL, ContentType.BBL_CONTENTTYPE_TOURNAMENT,
                ContentType.BBL_CONTENTTYPE_GAMES_PLAYOFF, ContentType.BBL_CONTENTTYPE_GAMES_TOP, ContentType.BBL_CONTENTTYPE_TELEVISION, ContentType.BBL_CONTENTTYPE_MENU_PAYTV}) {
            try {
                BBLActivity a = open(t, null);
                waitFor(() -> false == a.isProgressDialogShowing() && screenText(a).contains("Hafenstadt"));
                waitFor(() -> false);
                System.out.println("=== " + t + ":\n" + screenText(a));
            } catch (Throwable e) {
                System.out.println("=== " + t + " FAILED");
                e.printStackTrace(System.out);
            }
        }
    }
}
