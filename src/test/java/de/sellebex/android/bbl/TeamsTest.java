package de.sellebex.android.bbl;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.sellebex.android.bbl.content.ContentType;

public class TeamsTest extends AppTest {

    static BBLActivity open(ContentType type, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBLActivity.class);
        intent.putExtra("contenttype.initent.integer", type.ordinal());
        if (args != null) {
            intent.putExtra("contenttype.initent.arguments", args);
        }
        return Robolectric.buildActivity(BBLActivity.class, intent).setup().visible().get();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void page(BBLActivity a, int index) {
        find(a.getWindow().getDecorView(), ViewPager.class).setCurrentItem(index);
        waitFor(() -> false);
    }

    static void tap(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(text)) {
                list.performItemClick(child, list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String current(BBLActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(de.sellebex.android.R.id.frame_container);
        return f.getClass().getSimpleName() + " " + f.getArguments();
    }

    @Test
    public void explore() {
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_SERVICE_TEAMS_COLLECTION, null);
        waitFor(() -> false);
        AdapterView<?> grid = find(a.getWindow().getDecorView(), android.widget.GridView.class);
        System.out.println("GRID " + grid.getCount() + " children " + grid.getChildCount() + " img " + ((ImageView) grid.getChildAt(0).findViewById(R.id.teams_teamlogo)).getDrawable());
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        waitFor(() -> false);
        System.out.println("AFTER TAP: " + current(a) + "\n" + screenText(a));
        page(a, 0);
        System.out.println("INFO:\n" + screenText(a));
        page(a, 1);
        AdapterView<?> squad = find(a.getWindow().getDecorView(), com.foound.widget.AmazingListView.class);
        System.out.println("SQUAD " + texts(squad));
        tap(squad, "Whitfield");
        waitFor(() -> false);
        System.out.println("PLAYER: " + current(a) + "\n" + screenText(a));
    }

    @Test
    public void exploreStats() {
        BBLActivity a = open(ContentType.BBL_CONTENTTYPE_PAGER_STATISTICCENTER, null);
        waitFor(() -> false);
        System.out.println("STATS:\n" + screenText(a));
        page(a, 0);
        System.out.println("TEAMSTATS:\n" + screenText(a));
        page(a, 2);
        System.out.println("REB:\n" + screenText(a));
    }
}
