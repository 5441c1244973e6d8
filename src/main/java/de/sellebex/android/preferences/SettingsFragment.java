/*
 * Fragment that fills itself from a preference XML resource and fits the app's fragment interface,
 * with a fixed title and nothing to reload.
 */
package de.sellebex.android.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import de.sellebex.android.Application;
import de.sellebex.android.R;
import de.sellebex.android.fragment.FragmentInterface;

/**
 * Shows the application's preference screen (Application.getXmlPreferencesId()).
 */
public class SettingsFragment extends PreferenceFragmentCompat implements FragmentInterface {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // When rootKey is not null, only the preference screen with that key in the resource is
        // shown.
        setPreferencesFromResource(getXmlPreferencesId(), rootKey);
    }

    /**
     * Subclasses can show another preference XML.
     */
    protected int getXmlPreferencesId() {
        return Application.getXmlPreferencesId();
    }

    @Override
    public void refresh() {
        // nothing to reload
    }

    @Override
    public CharSequence getPageTitle() {
        return Application.res.getString(R.string.settings);
    }
}
