package de.sellebex.android.bbl;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import de.sellebex.android.bbl.liveticker.LivetickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LivetickerTest extends AppTest {

    /** Taps the game with the team name in the Game Center and opens the live ticker it starts. */
    static LivetickerActivity tapGame(String team) {
        BBLActivity main = Robolectric.buildActivity(BBLActivity.class).setup().visible().get();
        boolean ok = waitFor(() -> find(main.getWindow().getDecorView(), team) != null);
        System.out.println(screenText(main));
        assertTrue(ok);
        View row = find(main.getWindow().getDecorView(), team);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return follow(LivetickerActivity.class);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void header() {
        LivetickerActivity live = tapGame("Bergland Bären");
        waitFor(() -> screenText(live).contains("54 : 49"));
        System.out.println(screenText(live));
    }
}
