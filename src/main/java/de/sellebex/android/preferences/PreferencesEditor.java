package de.sellebex.android.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import de.sellebex.android.Application;

/**
 * Editor für Preferences.<br>
 *
 * Die Preferences-Resource kann über das Intent-Extra {@link #XML_PREFERENCES_RESOURCE_ID} übergeben werden,
 * andernfalls wird die Resource der Application verwendet.
 */
public class PreferencesEditor extends PreferenceActivity
{
    /**
     * Intent-extra key. The value must be an int XML resource id.
     */
    public static String XML_PREFERENCES_RESOURCE_ID = "preferencesResourceId";
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int xmlPreferencesId = Application.getXmlPreferencesId();
        // The intent extra overrides the application-wide resource only when it is present. An
        // extra of another type makes getIntExtra fall back to 0.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(XML_PREFERENCES_RESOURCE_ID))
            xmlPreferencesId = getIntent().getIntExtra(XML_PREFERENCES_RESOURCE_ID, 0);
        addPreferencesFromResource(xmlPreferencesId);
    }
}
