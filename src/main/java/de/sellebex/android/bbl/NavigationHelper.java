/*
 * Supplies the app's navigation drawer and tab style on top of the base NavigationHelper.
 * buildNavDrawer turns ContentHelper.createNavigation into menu items whose ids are ContentType
 * ordinals. handleNavDrawerClick maps a clicked id back to its ContentType, then either starts the
 * target activity or swaps the current root fragment.
 */
package de.sellebex.android.bbl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import de.sellebex.android.bbl.content.BBLContentControllerObject;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.contest.Contest;
import de.sellebex.android.fragment.FragmentInterface;

import java.util.List;

public class NavigationHelper extends de.sellebex.android.utils.NavigationHelper {

    /**
     * A value of 0 or less disables the header or background resource; a background color of 0 disables the color.
     */
    private int headerLayout;
    /**
     * This is used only when positive, and it then takes precedence over backgroundColor.
     */
    private int backgroundResource;
    private int backgroundColor;

    public NavigationHelper(int headerLayout, int backgroundResource, int backgroundColor) {
        this.headerLayout = headerLayout;
        this.backgroundResource = backgroundResource;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Leaves all three fields at 0, so no header is inflated and no background is set.
     */
    public NavigationHelper() {

    }

    @Override
    public TabStyle getTabStyle() {
        return TabStyle.PAGERSLIDINGTABSTRIP;
    }


    public void addContests(List<Contest> list) {
    }

    @Override
    public NavigationView buildNavDrawer(NavigationView drawer) {

        List<BBLContentControllerObject> list = ContentHelper.createNavigation();

        for (int i=0; i<list.size(); i++) {
            drawer.getMenu().add(i, list.get(i).contentType.ordinal(), i, list.get(i).viewTitle).setIcon(list.get(i).contentType.getListIconRecource());
        }

        // Checking getHeaderCount keeps a repeat call from inflating a second header.
        if (headerLayout > 0 && drawer.getHeaderCount() == 0)
            drawer.inflateHeaderView(headerLayout);

        drawer.setItemTextAppearance(android.R.style.TextAppearance_DeviceDefault_Medium);

        if (backgroundResource > 0)
            drawer.setBackgroundResource(backgroundResource);
        else if (backgroundColor != 0)
            drawer.setBackgroundColor(backgroundColor);

        drawer.setItemIconTintList(ColorStateList.valueOf(Color.BLACK));

        // Each title is wrapped in a full-length black ForegroundColorSpan, matching the black
        // icon tint set above.
        for (int i=0; i<drawer.getMenu().size(); i++) {
            SpannableString spanString = new SpannableString(drawer.getMenu().getItem(i).getTitle());
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
            drawer.getMenu().getItem(i).setTitle(spanString);
        }

        return drawer;
    }

    @Override
    public boolean handleNavDrawerClick(MenuItem item, Activity activity) {

        // buildNavDrawer set item ids to ContentType ordinals, so indexing values() with the id
        // gives back the type.
        ContentType type = ContentType.values()[item.getItemId()];

        // A new activity starts when the type's function is INTENT, or when the current activity's
        // simple class name is not contained in the type's activity class string; that string also
        // serves as the intent action. NEW_TASK with CLEAR_TASK replaces the task's back stack.
        // The ordinal travels as an int extra, and overridePendingTransition(0, 0) suppresses the
        // switch animation.
        if (type.getFunction() == Function.INTENT || !type.contentGroup.getActivityClass().contains(activity.getClass().getSimpleName())) {
            Intent contentTypeIntent = new Intent(type.contentGroup.getActivityClass());

            contentTypeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            contentTypeIntent.putExtra("contenttype.initent.integer", type.ordinal());
            activity.startActivity(contentTypeIntent);
            activity.overridePendingTransition(0, 0);
        }
        else {
            // In the same activity, the fragment becomes the new root, which requires the activity
            // to be a BBLActivity. A null fragment leaves the screen unchanged.
            FragmentInterface frag = (FragmentInterface)type.getFragment();
            if (frag != null)
                ((BBLActivity) activity).setRootFragment(frag);
        }
        // Returns true for every click, which reports it as handled.
        return true;
    }

    @Override
    public void actionBarApplicationInit(Toolbar toolbar, Activity activity) {


    }
}
