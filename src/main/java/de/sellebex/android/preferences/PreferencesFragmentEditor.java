/*
 * Shows a settings screen in the navigation-drawer activity by setting disableRefresh and then
 * installing the fragment that getSettingFragment returns.
 */
package de.sellebex.android.preferences;

import android.os.Bundle;

import de.sellebex.android.fragment.FragmentInterface;
import de.sellebex.android.navigation.NavigationDrawerFragmentActivity;

public class PreferencesFragmentEditor extends NavigationDrawerFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableRefresh = true;
        setFragment(getSettingFragment());
    }

    /**
     * Subclasses can override this to supply another settings fragment; onCreate calls it once.
     */
    protected FragmentInterface getSettingFragment() {
        return new SettingsFragment();
    }
}
