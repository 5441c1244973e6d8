/*
 * Base activity that sets up a toolbar, a navigation drawer filled by the application's navigation
 * helper, and a DrawerToggle whose icon switches between the menu symbol and a back arrow. Tapping
 * a drawer item only records the item and closes the drawer. The helper handles the item in
 * onDrawerClosed, so navigation starts after the drawer has closed. Options items are hidden while
 * the drawer is open. The home button either toggles the drawer or, when the indicator is off,
 * goes back through onBackPressed(boolean), which subclasses override.
 */
package de.sellebex.android.navigation;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.preferences.PreferencesEditor;
import de.sellebex.android.utils.Log;

public class NavigationDrawerCommonActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected ActionBar actionBar;
    protected DrawerLayout mDrawerLayout;
    protected NavigationView navigationView;
    protected DrawerToggle mDrawerToggle;
    protected Menu menu;
    private MenuItem selectedMenuItem;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logLifecycle("onCreate(): NavigationDrawerCommonActivity");
        super.onCreate(savedInstanceState);

        // This layout must provide the toolbar, drawer_layout and navigation_view ids looked up
        // below.
        setContentView(R.layout.drawer_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Enabling Up / Back navigation
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Find our drawer layout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Find our drawer view
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        // Setup drawer view
        Application.getNavigationHelper().buildNavDrawer(navigationView);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Toggle the item's checked state
                if (menuItem.isChecked())
                    menuItem.setChecked(false);
                else
                    menuItem.setChecked(true);

                // Remember the item; it is handled once the drawer has closed
                selectedMenuItem = menuItem;
                // Close drawer
                mDrawerLayout.closeDrawers();

                // Returning true shows the tapped item as the selected one in the NavigationView.
                return true;
            }
        });

        // A listener separate from the toggle registered below; both receive the drawer's events.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                if (selectedMenuItem != null) {
                    Application.getNavigationHelper().handleNavDrawerClick(selectedMenuItem, NavigationDrawerCommonActivity.this);
                    // Cleared so that a later close without a new tap does not repeat the
                    // navigation.
                    selectedMenuItem = null;
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Setup drawer toggle
        mDrawerToggle = new DrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Rebuilds the menu so onPrepareOptionsMenu shows the items again.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // While the drawer is open the toolbar shows the app name, and the menu rebuild
                // hides the options items.
                toolbar.setTitle(Application.getAppName());
                invalidateOptionsMenu();

            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Called again in onPostCreate, after restored state has been applied.
        mDrawerToggle.syncState();

        Application.getNavigationHelper().actionBarApplicationInit(toolbar,this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.logLifecycle("onOptionsItemSelected()");
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.isDrawerIndicatorEnabled() && mDrawerToggle.onOptionsItemSelected(item)) {
            Log.d("sellebex-common", "Navigation Drawer");
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed(true);
            return true;
        } else if (item.getItemId() == R.id.preferences) {
            startActivity(new Intent(this, PreferencesEditor.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(navigationView);
        Log.logLifecycle("onPrepareOptionsMenu()  drawerOpen: " + drawerOpen);
        // Every item, including those from the application menu, is hidden while the drawer is
        // open and shown again once it is closed.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(!drawerOpen);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
        // With the indicator off, the toolbar's navigation button bypasses the toggle, so its
        // click is sent to onBackPressed(true); the listener is set only if the indicator is off
        // at this point.
        if (!mDrawerToggle.isDrawerIndicatorEnabled()) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed(true);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.logLifecycle("onCreateOptionsMenu(): - Preferences: " + Application.getXmlPreferencesId() + " ApplicationMenu: " + Application.getApplicationMenu());
        boolean result = super.onCreateOptionsMenu(menu);

        // Zero means no resource is configured. The application menu is inflated before the
        // settings item, so it comes first.
        if (Application.getApplicationMenu() != 0)
            getMenuInflater().inflate(Application.getApplicationMenu(), menu);

        if (Application.getXmlPreferencesId() != 0)
            getMenuInflater().inflate(R.menu.settings, menu);

        // Kept so subclasses can reach the options menu.
        this.menu = menu;
        return result;
    }


    /**
     * false animates the icon to the back arrow and true animates it back to the menu symbol;
     * syncState is then called on the toggle.
     */
    public void setDrawerIndicatorEnabled(boolean enable) {
        if (!enable) mDrawerToggle.animateToBackArrow();
        else mDrawerToggle.animateToMenu();
        mDrawerToggle.syncState();
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }


    /**
     * By default homeButton is ignored and a plain back is done; NavigationDrawerFragmentActivity
     * overrides this to use the flag.
     */
    public void onBackPressed(boolean homeButton) {

        onBackPressed();

    }
}
