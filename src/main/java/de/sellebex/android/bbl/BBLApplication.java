package de.sellebex.android.bbl;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.utils.BeaconUtil;

import java.lang.ref.WeakReference;

/**
 * The league app: sets up the framework (navigation, database, preferences) and keeps track of
 * the activity in the foreground.
 */
public class BBLApplication extends Application implements android.app.Application.ActivityLifecycleCallbacks
{
    /**
     * Forms the live ticker's intent action "<package>.LivetickerActivity" (ContentGroup).
     */
    public static final String LIVETICKER_ACTIVITY_NAME = "LivetickerActivity";

    /**
     * The resumed activity, or the last one that was resumed. Never null after the first start.
     */
    public static WeakReference<Activity> foregroundActivity = new WeakReference<Activity>(null);
    private static int resumedActivities = 0;
    private static FirebaseAnalytics analytics;
    private static BBLApplication context;

    @Override
    public void init()
    {
        app_name = getString(R.string.app_name);
        navigationHelper = new NavigationHelper();
        dbManager = new DBManager(this);
        xmlPreferencesId = R.xml.preferences;
        commonMenuRes = 0;
        defaultDialogTitleColorResource = R.color.PrimaryColor;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        resumedActivities = 0;
        registerActivityLifecycleCallbacks(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.notification_channel_id),
                    app_name, NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        analytics = null;
        context = this;
        BeaconUtil.initializeInstance(this);
    }

    /**
     * @return analytics once Firebase is set up, else null
     */
    public static FirebaseAnalytics getAnalytics()
    {
        if (analytics == null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
                // collection follows the consent given on the start screen
                analytics.setAnalyticsCollectionEnabled(prefs.getBoolean("active_analytics", false));
            } catch (Exception e) {
                return null;
            }
        }
        return analytics;
    }

    /**
     * @return the chosen team's id, "0" when no team is chosen
     */
    public static String getMyTeamId()
    {
        return prefs.getString("meinTeam", "0");
    }

    public static boolean applicationIsInForeground()
    {
        return resumedActivities > 0;
    }

    /**
     * An intent for the YouTube app showing the given video.
     */
    public static Intent buildYoutubeIntent(String videoId, Activity activity)
    {
        if (videoId == null || videoId.isEmpty()) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
    }

    /**
     * Whether the advertising banner is shown under the given pager.
     */
    public static boolean showAdvertising(ContentType pagerType)
    {
        switch (pagerType) {
            case BBL_CONTENTTYPE_PAGER_GAMECENTER:
            case BBL_CONTENTTYPE_PAGER_DATACENTER:
            case BBL_CONTENTTYPE_PAGER_NEWSCENTER:
            case BBL_CONTENTTYPE_PAGER_STATISTICCENTER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Section title of a list whose rows come from the given data type.
     */
    public static String sectionHeaderForString(String dataType)
    {
        if ("DATATYPE_BBL_TEAMS".equals(dataType)) {
            return res.getString(R.string.bbl_teams);
        }
        return dataType;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        foregroundActivity = new WeakReference<Activity>(activity);
        if (resumedActivities++ == 0) {
            BeaconUtil.getInstance().checkBackgroundMode();
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        if (--resumedActivities == 0) {
            BeaconUtil.getInstance().checkBackgroundMode();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        foregroundActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
