/*
 * Activity that shows one FragmentInterface at a time in frame_container and keeps the drawer icon
 * in step with the fragment back stack: the menu symbol at the root and a back arrow once
 * fragments are stacked. setFragment and setRootFragment clear the stack and then replace,
 * setFragmentAndStack pushes, and setFragmentInstead swaps the top entry. The fragment field
 * mirrors what is shown. It is saved under the key "fragment", restored when the activity is
 * recreated, and receives refresh calls. Back first closes an open drawer, then pops the stack. At
 * the root it either opens the drawer or falls back to the default back.
 */
package de.sellebex.android.navigation;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.sellebex.android.R;
import de.sellebex.android.fragment.FragmentInterface;
import de.sellebex.android.generic.activity.GenericActivity;
import de.sellebex.android.generic.fragment.FragmentActivityInterface;
import de.sellebex.android.utils.Log;

public class NavigationDrawerFragmentActivity extends GenericActivity implements FragmentActivityInterface {

    /**
     * The fragment currently shown, or null before the first set call; getCurrentFragment and
     * onSaveInstanceState cast it to Fragment.
     */
    protected FragmentInterface fragment;

    protected void setFragmentInterface(FragmentInterface fragment){
        // Loops because findViewById returns one match at a time, so every view with the
        // empty_view id is removed.
        while (findViewById(R.id.empty_view) != null) {

            View v = findViewById(R.id.empty_view);
            ((ViewGroup) v.getParent()).removeView(v);
        }
        this.fragment=fragment;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logLifecycle("onCreate");
        super.onCreate(savedInstanceState);

        // Restore the fragment when the instance state is restored
        if (savedInstanceState != null) {

            // Restores the reference saved by onSaveInstanceState under the same key.
            setFragmentInterface((FragmentInterface) getSupportFragmentManager().getFragment(
                    savedInstanceState, "fragment"));

            // The arrow is shown unless the stack is empty and this activity is the task root; for
            // example, an activity started over another one with an empty stack gets the back
            // arrow.
            setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount()==0 && isTaskRoot());

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Log.logLifecycle("onCreate withPersistableBundle: " + persistentState);
        super.onCreate(savedInstanceState, persistentState);

        // Restore the fragment when the instance state is restored
        if (savedInstanceState != null) {

            // Same restore as the one-argument onCreate.
            setFragmentInterface((FragmentInterface) getSupportFragmentManager().getFragment(
                    savedInstanceState, "fragment"));

            setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount()==0 && isTaskRoot());


        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.logLifecycle("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Restore the fragment when the instance state is restored
        if (savedInstanceState != null) {

            // Repeats the same restore during onRestoreInstanceState.
            setFragmentInterface((FragmentInterface) getSupportFragmentManager().getFragment(
                    savedInstanceState, "fragment"));

            setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount()==0 && isTaskRoot());


        }


    }



    public void setFragment(FragmentInterface fragment){

        Log.logLifecycle("setFragment "+fragment.getClass().getSimpleName());

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The back stack is cleared immediately before the replace, so no stacked transaction is
        // reversed over the new fragment.
        while (fragmentManager.popBackStackImmediate()) {
            Log.i("sellebex-common", "pop");
        }

        // An implementation that is not a Fragment is only recorded, and nothing changes in the
        // container.
        if(fragment instanceof Fragment) {

            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, (Fragment) fragment)
                    .commit();
            // Executes now, so the new fragment is attached before the reference is updated.
            fragmentManager.executePendingTransactions();
        }
        // Unlike setRootFragment, the drawer icon is left as it was even though the stack is now
        // empty.
        setFragmentInterface(fragment);

    }

    public void setRootFragment(FragmentInterface fragment){

        Log.logLifecycle("setRootFragment "+fragment.getClass().getSimpleName());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clear the whole back stack
        while ( fragmentManager.popBackStackImmediate()){
            Log.i("sellebex-common", "pop");
        }
        if(fragment instanceof Fragment) {

            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, (Fragment) fragment)
                    .commit();
            fragmentManager.executePendingTransactions();

        }
        setFragmentInterface(fragment);
        // The stack is empty now, so the menu symbol is restored.
        setDrawerIndicatorEnabled(true);
    }



    public void setFragmentAndStack(FragmentInterface fragment) {
        Log.logLifecycle("setFragmentAndStack "+fragment.getClass().getSimpleName());
        // Replace fragment
        if(fragment instanceof Fragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // addToBackStack(null) makes this replace reversible, so back returns to the fragment
            // shown before.
            fragmentManager.beginTransaction().replace(R.id.frame_container, (Fragment) fragment)
                    .addToBackStack(null)
                    .commit();
            fragmentManager.executePendingTransactions();
        }
        setFragmentInterface(fragment);

        // Switches to the arrow only on the first push, so further pushes do not start the
        // animation again.
        if (mDrawerToggle.isDrawerIndicatorEnabled())
            setDrawerIndicatorEnabled(false);


    }

    public void setFragmentInstead(FragmentInterface fragment){
        Log.logLifecycle("setFragmentInstead "+fragment.getClass().getSimpleName());

        // Drops the top entry first so the new fragment takes its place and the depth stays the
        // same; with an empty stack it just pushes, so depth 0 becomes 1.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate();

        setFragmentAndStack( fragment);
    }


    @Override
    public void onBackPressed() {

        // The system back key passes false, so at the root it never opens the drawer.
        onBackPressed(false);

    }


    @Override
    public void onBackPressed(boolean homeButton) {
        Log.logLifecycle("onBackPressed");

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            // Drawer is open
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Drawer closed

            if (getSupportFragmentManager().getBackStackEntryCount() == 0){
                // At the root, the home button opens the drawer only in a task-root activity;
                // every other case uses the default back.
                if(homeButton && isTaskRoot())
                    openDrawer();
                else
                    super.onBackPressed();

            }else{
                getSupportFragmentManager().popBackStackImmediate();
                // After the pop, the fragment now in frame_container becomes the tracked one.
                setFragmentInterface((FragmentInterface) getSupportFragmentManager().findFragmentById(R.id.frame_container));

            }
            // Checked after the pop, so popping the last entry brings back the menu symbol.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setDrawerIndicatorEnabled(true);
            }


        }
    }

    @Override
    protected void refresh(){
        Log.logLifecycle("refresh");
        // Needs a fragment to have been set first.
        fragment.refresh();
    }


    // Set title to be displayed in the ActionBar for Navigation clicks
    public void setTitleForNavigationClick(CharSequence title) {
        Log.logLifecycle("setTitleForNavigationClick");
        setTitle(title);
    }


    @Override
    public Fragment getCurrentFragment() {
        return (Fragment) fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.logLifecycle("onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Nothing is saved when no fragment is set.
        if(fragment==null)
            return;

        // Save currently selected fragment
        getSupportFragmentManager().putFragment(outState, "fragment", (Fragment) fragment);
    }


    @Override
    public boolean isRunning() {
        // Always reports true, unlike GenericViewPagerActivity, which returns the inherited flag.
        return true;
    }
}
