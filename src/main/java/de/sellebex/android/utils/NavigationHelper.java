/*
 * Abstract hooks an activity uses to set up its toolbar, build its navigation drawer, handle
 * drawer item clicks and pick a tab style.
 */
package de.sellebex.android.utils;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

public abstract class NavigationHelper {

    public enum TabStyle {
        PAGERSLIDINGTABSTRIP,
        SLIDER
    }

    public abstract boolean handleNavDrawerClick(MenuItem menuItem, Activity activity);

    public abstract void actionBarApplicationInit(Toolbar toolbar, Activity activity);

    public abstract NavigationView buildNavDrawer(NavigationView navDrawer);

    public abstract TabStyle getTabStyle();

}
