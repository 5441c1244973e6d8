/*
 * Lazily creates one shared wrapper around Firebase Remote Config that registers local defaults,
 * fetches server values and runs start-up actions once a newly fetched configuration is activated.
 * The first getInstance call builds the instance and, if an Activity is available, starts
 * fetchCloudValues. On activation, four flags are copied into SharedPreferences and
 * applicationStartConfigurationExecution acts on them. That method shows start messages, offers an
 * app update, clears caches and resets or cleans team-related preferences. The typed getters read
 * the active configuration, falling back to the registered defaults for keys the server does not
 * supply.
 */
package de.sellebex.android.bbl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.settings.BekoSettingsFragment;
import de.sellebex.android.bbl.splash.SplashActivity;
import de.sellebex.android.utils.Log;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles application configuration
 */
public class ConfigurationManager {
    /**
     * Set once by either getInstance overload; later calls reuse it, so the Activity passed only
     * matters on the first call.
     */
    private static ConfigurationManager ourInstance;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static final String TAG = "ConfigurationManager";

    /**
     * Defaults must be registered before any getter runs, because getters return these values
     * until a fetched configuration is activated.
     */
    private ConfigurationManager(Activity current) {
        Map<String, Object> appDefaults = new HashMap<>();
        appDefaults.put("version", de.sellebex.android.Application.app_ver);
        appDefaults.put("versioncode", 0);
        appDefaults.put("show_startmessage", false);
        appDefaults.put("startmessage", "");
        appDefaults.put("startmessage_title", BBLApplication.res.getString(R.string.hint));
        appDefaults.put("show_startmessage_once", true);
        // The SDK-suffixed keys let the server target a single Android API level; on API 30 the
        // key is "show_startmessage_30", read alongside the generic message.
        appDefaults.put("show_startmessage_" + Build.VERSION.SDK_INT, false);
        appDefaults.put("startmessage_" + Build.VERSION.SDK_INT, "");
        appDefaults.put("startmessage_title_" + Build.VERSION.SDK_INT, BBLApplication.res.getString(R.string.hint));
        appDefaults.put("show_startmessage_once_" + Build.VERSION.SDK_INT, true);
        appDefaults.put("clear_images", false);
        appDefaults.put("clear_database", false);
        appDefaults.put("playoffs", true);
        appDefaults.put("topfour", true);
        appDefaults.put("transfers", true);
        appDefaults.put("myteam_invalide_ids", "");
        appDefaults.put("config_competitionlable", false);
        appDefaults.put("player_image_path", "images/imageCreator/players/2020/png/");
        appDefaults.put("player_image_ending", "_80@2x.png");
        appDefaults.put("logo_image_path", "images/logoCreator/logos/2020/png/");
        appDefaults.put("logo_image_ending", "_128.png");
        appDefaults.put("team_photo_path", "images/teams/2020/");
        appDefaults.put("team_photo_ending", ".jpg");
        appDefaults.put("irregular_teamids", "");
        // Long literals keep these intervals numeric for getLong; the unit is set by whoever reads
        // them.
        appDefaults.put("checktimeinterval_gameday", 30l);
        appDefaults.put("checktimeinterval_livegame", 20l);
        appDefaults.put("checktimeinterval_bcl_livegame", 15l);
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Season label from the current year, e.g. 2024 gives "2024/25".
        appDefaults.put("transfers_saison", currentYear + "/" + (currentYear % 100 + 1));
        appDefaults.put("bcl_schedule_clickable", false);
        appDefaults.put("bcl_competitionid", "");
        appDefaults.put("bclschedule", false);
        appDefaults.put("bclstandings", false);
        appDefaults.put("bcl_competition_name", BBLApplication.res.getString(R.string.champions_league));
        appDefaults.put("show_shotchart", true);
        appDefaults.put("playoffs_prob", 1614985200000L);
        appDefaults.put("playoffs_proa", 1617228000000L);
        appDefaults.put("alternative_teams_api", false);
        appDefaults.put("teamranking_playoffs_index", 8);   // Default last position of Playoffs
        appDefaults.put("teamranking_relegation_index", 17); // Default top position of relegated teams
        appDefaults.put("tournament", true);
        appDefaults.put("tournament_competitions", "2 3 4 5 6");
        appDefaults.put("tournament_ko_competitions", "");
        appDefaults.put("tournament_main_round_competition", 5);
        appDefaults.put("tournament_direct_game_competitions", "6");
        appDefaults.put("tournament_standings_mark", 1);
        Log.i(TAG, "appDefaults initialized");

        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches are throttled to one per 3600 seconds; calls inside that window are served from
        // the cached fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600) // 1h
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaults(appDefaults);
        // Without an Activity nothing is fetched; fetchCloudValues must be called later for server
        // values to arrive.
        if (current != null) {
            fetchCloudValues(current);
        }
    }

    public static ConfigurationManager getInstance(Activity current) {
        if (ourInstance == null) {
            ourInstance = new ConfigurationManager(current);
        }
        return ourInstance;
    }

    /**
     * Falls back to the foreground Activity held weakly by BBLApplication; if none is alive, the
     * instance is built without fetching.
     */
    public static ConfigurationManager getInstance() {
        if (ourInstance == null) {
            if (BBLApplication.foregroundActivity != null && BBLApplication.foregroundActivity.get() != null) {
                ourInstance = new ConfigurationManager(BBLApplication.foregroundActivity.get());
            } else {
                // no Activity is in foreground - can't fetch values now
                ourInstance = new ConfigurationManager(null);
            }
        }
        return ourInstance;
    }

    public void fetchCloudValues(final Activity activity) {
        /**
         * fetch remote values from server and call applicationStartConfigurationExecution on success
         */
        Log.i(TAG, "fetchCloudValues triggered");
        // Listeners are bound to the Activity, so Play services drops them when that Activity
        // stops and the chain may never finish.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.i(TAG, "RemoteConfig.fetch() task finished with " + task.isSuccessful());
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activate()
                            .addOnSuccessListener(activity, new OnSuccessListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean newConfigActivated) {
                                    Log.i(TAG, "newConfigActivated task finished with " + newConfigActivated);
                                    // activate reports true only when the fetched values differ
                                    // from the active ones, so start-up execution runs only on a
                                    // genuinely new configuration. The four flags are copied into
                                    // preferences as strings so that the show-once logic can later
                                    // overwrite them locally without the active configuration
                                    // changing.
                                    if (newConfigActivated) {
                                        Log.i(TAG, "copy start-config to prefs");
                                        de.sellebex.android.Application.prefs
                                                .edit()
                                                .putString("show_startmessage",
                                                        String.valueOf(getBoolValue("show_startmessage")))
                                                .putString("show_startmessage_" + Build.VERSION.SDK_INT,
                                                        String.valueOf(getBoolValue("show_startmessage_" + Build.VERSION.SDK_INT)))
                                                .putString("clear_database",
                                                        String.valueOf(getBoolValue("clear_database")))
                                                .putString("clear_images",
                                                        String.valueOf(getBoolValue("clear_images")))
                                                .apply();
                                        applicationStartConfigurationExecution(activity);
                                    }
                                }
                            });
                }
            }
        });
    }

    public String getStringValue(String name) {
        return mFirebaseRemoteConfig.getString(name);
    }

    /**
     * A null or empty remote value yields fallBack, so an empty string can't be configured through
     * this overload.
     */
    public String getStringValue(String name, String fallBack) {
        String value = getStringValue(name);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return fallBack;
    }

    public Long getLongValue(String name) {
        return mFirebaseRemoteConfig.getLong(name);
    }

    /**
     * Zero is treated as unset: a configured 0 returns fallBack, and values beyond int range are
     * truncated by intValue.
     */
    public int getIntValue(String name, int fallBack) {
        Long value = getLongValue(name);
        if (value != null && value != 0L) {
            return value.intValue();
        }
        return fallBack;
    }

    public boolean getBoolValue(String name) {
        return mFirebaseRemoteConfig.getBoolean(name);
    }

    public void applicationStartConfigurationExecution(final Activity activity) {
        /**
         * Execution of application startup configuration: <p>
         * - Showing alerts (updated version, startup messages, general messages) <p>
         * - Call clearing cache or db <p>
         * - Check for invalid favorite teams <p>
         * - Routines for cleaning server notification cache
         */
        Log.i(TAG, "applicationStartConfigurationExecution");
        try {
            // Reads the copied preference, not the remote value, so once it is set to "false"
            // below the message stays hidden until a new configuration copies it again. Any
            // exception skips the message silently.
            if (!Boolean.parseBoolean(de.sellebex.android.Application.prefs.getString("show_startmessage", "false"))) {
                // nop
            } else {
                String msgText = getStringValue("startmessage");
                if (!msgText.isEmpty()) {
                    NotificationUtil.fireNotification(activity, getStringValue("startmessage_title"), msgText);
                    // With show_startmessage_once true, the preference is turned off after the
                    // first display.
                    if (getBoolValue("show_startmessage_once")) {
                        de.sellebex.android.Application.prefs.edit().putString("show_startmessage", "false").apply();
                    }
                }
            }
        } catch (Exception e) {
            //nop
        }

        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Same flow as the generic message, but for keys suffixed with the running API level.
            if (!Boolean.parseBoolean(de.sellebex.android.Application.prefs.getString("show_startmessage_" + sdkVersion, "false"))) {
                // nop
            } else {
                String msgText = getStringValue("startmessage_" + sdkVersion);
                if (!msgText.isEmpty()) {
                    NotificationUtil.fireNotification(activity, getStringValue("startmessage_title_" + sdkVersion), msgText);
                    if (getBoolValue("show_startmessage_once_" + sdkVersion)) {
                        de.sellebex.android.Application.prefs.edit().putString("show_startmessage_" + sdkVersion, "false").apply();
                    }
                }
            }
        } catch (Exception e) {
            //nop
        }

        // check app version
        try {
            // Compares the installed versionCode with the remote "versioncode"; the default 0
            // never triggers the dialog.
            if (activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode < getLongValue("versioncode")) {
                // new version available
                if (activity instanceof SplashActivity) {
                    ((SplashActivity) activity).addAlert();
                }
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle(activity.getString(R.string.update_available));
                String appVersion = getStringValue("version");
                // Wraps a non-empty version in parentheses, e.g. "3.1" becomes "(3.1)"; an empty
                // value stays empty.
                appVersion = "".equals(appVersion) ? appVersion : "(" + appVersion + ")";
                // The version text is passed as argument 0 of the localized MessageFormat pattern.
                alertDialog.setMessage(new MessageFormat(activity.getString(R.string.new_app_version_available)).format(new String[]{appVersion}));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.go_to_store),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The market scheme opens the store listing for the app's package
                                // name.
                                String url = "market://details?id=" + Application.app_package_name;
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                activity.startActivity(i);
                            }
                        });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.update_later),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (activity instanceof SplashActivity) {
                                    ((SplashActivity) activity).continueAfterLoading();
                                }
                            }
                        });
                alertDialog.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // call clear cache
        if (Boolean.parseBoolean(de.sellebex.android.Application.prefs.getString("clear_images", "false"))) {
            BekoSettingsFragment.clearImagesCache();
            Log.i(TAG, "CLEAR_IMAGES finished");
        }

        // call clear DB
        if (Boolean.parseBoolean(de.sellebex.android.Application.prefs.getString("clear_database", "false"))) {
            BekoSettingsFragment.clearDatabase();
            Log.i(TAG, "CLEAR_DATABASE finished");
        }

        // check for invalid myteam-id
        String myTeamId = BBLApplication.getMyTeamId();
        String myTeamInvalidateIds = getStringValue("myteam_invalide_ids");
        // The list is space-separated; padding both sides with spaces prevents partial matches.
        // With list "12 34", team "34" matches but team "3" does not. "0" already means no team
        // and is skipped.
        if (myTeamId != null
                && !"0".equals(myTeamId)
                && !myTeamInvalidateIds.isEmpty() && (" " + myTeamInvalidateIds + " ").contains(" " + myTeamId + " ")) {
            // reset myteam to none
            de.sellebex.android.Application.prefs.edit().putString("meinTeam", "0").apply();
        }


        /**
         * Cleaning remote_notification cache - add a stored notification to execute clearing later in the lifecycle
         */
        String removeRemoteNotificationsForTeamIds = myTeamInvalidateIds;
        // Each listed id is combined with QUARTER, FINAL and START, giving keys such as
        // "remote_notifications_GAMES_BBL_START_34".
        if (removeRemoteNotificationsForTeamIds != null) {
            String[] teams = removeRemoteNotificationsForTeamIds.split(" ");
            String[] prefix = {"QUARTER", "FINAL", "START"};
            for (String teamId: teams) {
                for (int prefixId = 0; prefixId < prefix.length; prefixId++) {
                    String key = "remote_notifications_GAMES_BBL_" + prefix[prefixId] + "_" + teamId;
                    if (BBLApplication.prefs.contains(key)) {
                        try {
                            JSONObject rn = new JSONObject(BBLApplication.prefs.getString(key, "{}"));
                            // Only entries whose JSON "value" is true are copied under a "delete_"
                            // key and flagged for later clean-up; every found key is then removed
                            // regardless.
                            if (rn.optBoolean("value", false)) {
                                BBLApplication.prefs.edit().putString("delete_" + key, rn.toString()).apply();
                                BBLApplication.prefs.edit().putBoolean("delete_remote_notification", true).apply();
                            }
                            // remove rn immediately
                            BBLApplication.prefs.edit().remove(key).apply();
                        } catch (JSONException e) {
                            // On unparsable JSON the original key is kept, because the remove call
                            // is skipped.
                            Log.e("sellebex-common", String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
        }
    }
}
