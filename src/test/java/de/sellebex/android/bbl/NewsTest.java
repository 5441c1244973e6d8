package de.sellebex.android.bbl;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.sellebex.android.bbl.content.ContentType;

public class NewsTest extends AppTest {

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
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_PAGER_NEWSCENTER, null);
        waitFor(() -> false);
        System.out.println("NEWS:\n" + screenText(a));
        for (ContentType t : new ContentType[] {ContentType.BBL_CONTENTTYPE_YOUTUBE_RSS, ContentType.BBL_CONTENTTYPE_NEWS_TICKETS, ContentType.BBL_CONTENTTYPE_NEWS_TRANSFER, ContentType.BBL_CONTENTTYPE_TWITTER}) {
            BBLActivity b = open(t, null);
            waitFor(() -> false);
            System.out.println(t + ":\n" + screenText(b));
        }
    }
}
