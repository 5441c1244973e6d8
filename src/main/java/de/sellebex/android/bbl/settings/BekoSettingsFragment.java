/*
 * Builds the settings screen from the preferences XML and keeps its maintenance entries current.
 * On creation, the image-cache and database entries get summaries showing their current size, and
 * the analytics switch gets a listener that passes each new value to the application's analytics
 * object. A click on a maintenance key runs the matching clear routine and then recomputes that
 * entry's summary. Other keys send a log, delete stored contest data or open the push-notification
 * list. formatBytesToMb produces the KB or MB text used by both summaries.
 */
package de.sellebex.android.bbl.settings;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.preference.Preference;

import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.DBManager;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.contest.ContestUserData;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.preferences.SettingsFragment;
import de.sellebex.android.utils.DeleteCacheThread;
import de.sellebex.android.utils.FileUtils;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.LogUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Fragment for Beko settings
 */
public class BekoSettingsFragment extends SettingsFragment {

    /**
     * Factory method to get an instance of {@link BekoSettingsFragment}.
     * @return an instance
     */
    public static BekoSettingsFragment newInstance(){
        // Arguments are attached before the fragment is shown; the framework keeps this Bundle
        // when it re-creates the fragment, which constructor parameters would not survive.
        BekoSettingsFragment settingsFragment = new BekoSettingsFragment();
        Bundle args = new Bundle();
        args.putString("contenttype", ContentType.BBL_CONTENTTYPE_MENU_SETTINGS.name());
        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findPreference returns null when the inflated XML has no entry with this key, so each
        // lookup is guarded and a missing entry is simply skipped.
        Preference preferenceImages = findPreference("clear_images");

        if (preferenceImages != null) {
            preferenceImages.setSummary(
                getString(R.string.settings_saved_images) +
                formatBytesToMb(FileUtils.fileCachePM.getTotalSize()));
        }

        Preference preferenceDb = findPreference("clear_database");

        if (preferenceDb != null) {
            // The size is the length of the SQLite file at the path the open database reports;
            // File.length() gives 0 if no file exists there, shown as "0 KB".
            long fileSize = new File(de.sellebex.android.Application.getDBManager().getReadableDatabase().getPath()).length();
            preferenceDb.setSummary(getString(R.string.settings_database) + formatBytesToMb(fileSize));

        }

        Preference preferenceFirebaseAnalytics = findPreference("active_analytics");
        if (preferenceFirebaseAnalytics != null) {
            // Returning true lets the preference store the new value. If the analytics object is
            // null, only the log line is written, but the stored switch value still changes.
            preferenceFirebaseAnalytics.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    de.sellebex.android.utils.Log.i("sellebex-common", "Change AnalyticsCollectionEnabled to " + newValue);
                    if (BBLApplication.getAnalytics() != null) {
                        // The cast to Boolean relies on this key belonging to a two-state
                        // preference whose values are booleans.
                        BBLApplication.getAnalytics().setAnalyticsCollectionEnabled((Boolean) newValue);
                    }
                    return true;
                }
            });
        }// end if

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getXmlPreferencesId() {
        return R.xml.preferences;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Every branch falls through to the super call, so the base class still sees each click,
        // including handled ones.
        if ("clear_images".equals(preference.getKey())) {
            clearImagesCache();
            // Rebuilt after clearImagesCache returns, so it shows the total that fileCachePM
            // reports after its deleteAll.
            preference.setSummary(
                getString(R.string.settings_saved_images) +
                formatBytesToMb(FileUtils.fileCachePM.getTotalSize()));
        } else if ("clear_database".equals(preference.getKey())) {
            clearDatabase();
            // Re-read after the rows are deleted. Deleting rows does not by itself shrink an
            // SQLite file, so this figure can stay close to the earlier one.
            long fileSize = new File(de.sellebex.android.Application.getDBManager().getReadableDatabase().getPath()).length();
            preference.setSummary(getString(R.string.settings_database) + formatBytesToMb(fileSize));
        } else if ("create_log".equals(preference.getKey())) {
            if (getActivity() != null) {
                // getActivity() is null while the fragment is detached; the log is sent only when
                // it is attached.
                LogUtil.sendLog(getActivity());
            }
        } else if ("clear_contests".equals(preference.getKey())) {
            // A new GenericEntityPM bound to ContestUserData removes all of its entities between
            // beginTransaction and endTransaction.
            GenericEntityPM genericEntityPM = new GenericEntityPM(getContext(), ContestUserData.getInstance());
            genericEntityPM.beginTransaction();
            genericEntityPM.deleteAll();
            try {
                genericEntityPM.setTransactionSuccessful(false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            genericEntityPM.endTransaction();
        } else if ("push_notifications".equals(preference.getKey())) {
            ((BBLActivity) getActivity()).setFragmentAndStack(GcmSettingsListFragment.newInstance());
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Helper method to format the database and file cache size
     * @param sizeInBytes size in byte
     * @return output as string
     */
    public static String formatBytesToMb(long sizeInBytes) {
        // Sizes below 1 MiB are shown in KB and the rest in MB, with at most two decimals. For
        // example, 1536 bytes gives 1536 / 1024 = 1.5 and "1.5 KB", 3670016 bytes gives "3.5 MB",
        // and 0 gives "0 KB". At 1048575 bytes the quotient is 1023.999..., which rounds to "1024
        // KB".
        DecimalFormat df = new DecimalFormat("#.##");

        int MB = 1024 * 1024;
        int KB = 1024;

        if (sizeInBytes < MB) {
            //convert to KB for less than 1 MB
            return df.format(sizeInBytes / (double) KB) + " KB";
        }
        else {
            //convert to MB
            return df.format(sizeInBytes / (double) MB) + " MB";
        }
    }

    /**
     * Resets the "clear_images" flag to the string "false", starts a DeleteCacheThread, then
     * clears the cache records through fileCachePM. The thread runs alongside deleteAll, so this
     * method can return before the thread is done. Any exception is logged and swallowed, so
     * callers never see a failure. The flag stays reset even then.
     */
    public static void clearImagesCache() {
        try {
            final SharedPreferences.Editor editor = de.sellebex.android.Application.prefs.edit();
            editor.putString("clear_images", "false");
            editor.apply();

            DeleteCacheThread deleteCacheThread = new DeleteCacheThread();
            deleteCacheThread.start();

            FileUtils.fileCachePM.deleteAll();
        } catch (Exception e) {
            Log.e("cache-lifecycle", "failed to clearImagesCache: " + e.getMessage());
        }
    }

    /**
     * Empties every table that DBManager.getAllTableNames lists, inside one transaction. The table
     * structures stay and only rows are removed. If any delete throws, endTransaction runs without
     * the success mark, so all deletions roll back and the outer catch logs the error.
     */
    public static void clearDatabase() {
        try {
            final SharedPreferences.Editor editor = de.sellebex.android.Application.prefs.edit();
            editor.putString("clear_database", "false");
            editor.apply();

            SQLiteDatabase db = de.sellebex.android.Application.getDBManager().getWritableDatabase();
            db.beginTransaction();
            try {
                for (String tableName : DBManager.getAllTableNames()) {
                    db.delete(tableName, null, null);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.e("data-lifecycle", "failed to clearDatabase: " + e.getMessage());
        }
    }
}
