/*
 * Abstract application base that runs once per process: a subclass fills in configuration through
 * init(), and onCreate then fills static fields that other classes read through the static getters
 * or directly. The order inside onCreate matters. res is set before init() so the subclass can use
 * resources. init() runs before logging and preference defaults, so app_name and xmlPreferencesId
 * are already set. The file-cache store is created before CleanThread starts. Display values are
 * read only here, so they describe the screen at process start.
 */
package de.sellebex.android;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import de.sellebex.android.db.DBManager;
import de.sellebex.android.db.filecache.CleanThread;
import de.sellebex.android.db.filecache.db.FileCachePM;
import de.sellebex.android.utils.FileUtils;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.NavigationHelper;

/**
 * Application base class.
 */
public abstract class Application extends android.app.Application
{
    /**
     * Reset to 0 at the end of every onCreate, so each process starts with the first drawer item
     * selected.
     */
    public static int selectedNavigationDrawerItem;
    protected static int defaultDialogTitleColorResource;
    protected static int commonMenuRes;
    /**
     * Evaluates to 150,000 and is returned unchanged by getApplicationDefaultRefreshIntervall
     * unless a subclass assigns another value.
     */
    protected static int defaultRefreshInterval = 2_500 * 60;
    protected static NavigationHelper navigationHelper;
    /**
     * Zero means no preferences XML is registered, and onCreate then skips applying its default
     * values.
     */
    protected static int xmlPreferencesId;
    protected static DBManager dbManager;
    protected static String app_name;
    public static SharedPreferences prefs;
    public static float scale;
    public static String app_ver;
    public static String app_package_name;
    public static Resources res;
    /**
     * Relative folder name with a trailing slash, e.g. "xhdpi/", chosen in onCreate from the
     * screen density.
     */
    public static String densityFolder;
    public static int widthPixels;
    public static int heightPixels;

    /**
     * Per-instance handle, unlike the static fields; it is created in onCreate before the cleanup
     * thread starts.
     */
    protected FileCachePM fileCachePM;

    /**
     * initialize the Application instance
     */
    public abstract void init();

    public static String getAppName() {
        return app_name;
    }

    public static int getXmlPreferencesId() {
        return xmlPreferencesId;
    }

    public static DBManager getDBManager() {
        return dbManager;
    }

    public static int getApplicationMenu() {
        return commonMenuRes;
    }

    public static NavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    public static int getApplicationDefaultRefreshIntervall() {
        return defaultRefreshInterval;
    }

    public static int getApplicationDefaultDialogTitleColorResource() {
        return defaultDialogTitleColorResource;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        res = getResources();
        init();
        // getPackageName runs first, so app_package_name is normally set even when the version
        // lookup throws.
        try {
            app_package_name = getPackageName();
            app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure in the package lookup leaves a readable placeholder instead of a null
            // version.
            app_ver = "default";
        }
        Log.i("sellebex-common", "Application initialized: " + app_name + " " + app_ver + " " + app_package_name + " ");

        scale = this.getResources().getDisplayMetrics().density;

        FileUtils.init(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (xmlPreferencesId != 0) {
            // With readAgain false, the XML defaults are written only for keys that have no value
            // yet, so user choices survive restarts.
            PreferenceManager.setDefaultValues(this, xmlPreferencesId, false);
        }

        fileCachePM = new FileCachePM(this);
        // The writable database is requested here, before CleanThread is started below.
        fileCachePM.getWritableDb();

        // resource folder matching the screen density, hdpi as fallback
        switch(this.getResources().getDisplayMetrics().densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                densityFolder = "ldpi/";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityFolder = "mdpi/";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityFolder = "hdpi/";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityFolder = "xhdpi/";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityFolder = "xxhdpi/";
                break;
            // Any density without a listed case, such as a tv or xxxhdpi value, falls back to
            // hdpi.
            default:
                densityFolder = "hdpi/";
                break;
        }

        widthPixels  = this.getResources().getDisplayMetrics().widthPixels;
        heightPixels = this.getResources().getDisplayMetrics().heightPixels;

        CleanThread cleanThread = new CleanThread(this);
        // Runs on its own thread, so onCreate does not wait for it.
        cleanThread.start();

        selectedNavigationDrawerItem = 0;
    }

}
