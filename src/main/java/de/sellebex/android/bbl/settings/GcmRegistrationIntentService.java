/*
 * Keeps one JSON setting per push topic in the default shared preferences, keyed by
 * "remote_notifications_" plus the topic, and keeps Firebase topic subscriptions matched to these
 * settings. Static helpers read all settings, seeding a NEWS_ALL entry when none exist and news is
 * subscribable. Others read one topic's setting or build its default, save a setting and broadcast
 * "setting_updated", record and read the last registration error, and compare settings by "order".
 * The service handles each intent on a worker thread. It either unsubscribes "deleteTopics" and
 * drops their queue keys, or passes "topics" and "cancelTopics" to subscribeTopics, which changes
 * the subscription and stores the matching value.
 */
package de.sellebex.android.bbl.settings;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GcmRegistrationIntentService extends IntentService {

    public static final String GCM_REGISTRATION_SUPPORTED = "gcm_registration_supported";
    public static final String GCM_REGISTRATION_PERMISSION_ALLOW = "gcm_registration_permission_allow";
    public static final String GCM_REGISTRATION_PERMISSION_REQUEST = "gcm_registration_permission_request";
    public static final String GCM_REGISTRATION_TOKEN = "gcm_registration_tocken";
    /**
     * Every stored topic setting key is this prefix plus the topic, such as
     * "remote_notifications_NEWS_ALL"; getRemoteNotificationSettings finds settings by this prefix
     * alone.
     */
    public static final String KEY_REMOTE_NOTIFICATION_PREFIX = "remote_notifications_";

    /**
     * createPushSettingForTopic checks these prefixes in this order, and each one's position, 1 to
     * 3, becomes the setting's "order".
     */
    public static final String GAMES_BBL_START_ = "GAMES_BBL_START_";
    public static final String GAMES_BBL_QUARTER_ = "GAMES_BBL_QUARTER_";
    public static final String GAMES_BBL_FINAL_ = "GAMES_BBL_FINAL_";

    private static final String TAG = "RegIntentService";

    /**
     * The system creates an IntentService through its no-argument constructor; the name passed up
     * labels the worker thread.
     */
    public GcmRegistrationIntentService() {
        super(TAG);
    }

    /**
     * Get all remote notifications settings from storage
     */
    public static List<JSONObject> getRemoteNotificationSettings(Context context){
        // Keys are collected by prefix from all stored preferences, so the result follows the
        // map's iteration order, not "order"; getSettingsComparator provides that ordering.
        try {
            List<String> keys = new ArrayList<>();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            for (String key : sharedPreferences.getAll().keySet()){
                if (key.startsWith(KEY_REMOTE_NOTIFICATION_PREFIX)){
                    keys.add(key);
                }
            }
            // Seeding happens only when no topic setting exists at all. The NEWS_ALL entry is
            // stored with value false and register_on_start true, so later calls find it and skip
            // this block.
            if (keys.isEmpty() && ContentHelper.isContentTypeSubscribable(ContentType.BBL_CONTENTTYPE_NEWS)){
                JSONObject settings = new JSONObject();
                settings.put("key", KEY_REMOTE_NOTIFICATION_PREFIX + "NEWS_ALL")
                        .put("section", "push_notifications_news")
                        .put("topic", "NEWS_ALL")
                        .put("value", false)
                        .put("title", "news")
                        .put("icon", "list_news")
                        .put("register_on_start", true)
                        .put("order", 1);
                sharedPreferences.edit().putString(KEY_REMOTE_NOTIFICATION_PREFIX + "NEWS_ALL",
                        settings.toString()).apply();

                keys.add(KEY_REMOTE_NOTIFICATION_PREFIX + "NEWS_ALL");
            }
            List<JSONObject> res = new ArrayList<>();
            for (String key : keys){
                // A stored text that is not valid JSON aborts the loop, and the catch then returns
                // an empty list instead of the entries read so far.
                res.add(new JSONObject(sharedPreferences.getString(key, "{}")));
            }
            return res;
        } catch (JSONException e){
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * The prefix gives order 1, 2 or 3 and the title part. For example, "GAMES_BBL_QUARTER_X1"
     * gives order 2, team "X1" and title "subscribe_myteam_quarter". A topic with none of these
     * prefixes keeps order 1 and title "start" and gets no team.
     */
    static String createPushSettingForTopic(String topic) throws JSONException{
        // The loop checks all three prefixes without stopping. None of them is a prefix of
        // another, so at most one matches.
        JSONObject settings = new JSONObject();
        int order = 1;
        String title = "start";
        String team = null;

        int i = 1;
        for (String key : new String[]{GAMES_BBL_START_, GAMES_BBL_QUARTER_, GAMES_BBL_FINAL_}){
            if (topic.startsWith(key)){
                order = i;
                // replace drops every occurrence of the prefix, leaving the rest as the team, such
                // as "X1".
                team = topic.replace(key, "");
                // For example, "GAMES_BBL_FINAL_" becomes "FINAL_", then "FINAL", then "final".
                title = key.replace("GAMES_BBL_", "").replace("_", "").toLowerCase();
            }
            i += 1;
        }

        // org.json omits a key whose value is null, so a topic without a known prefix gets no
        // "team" entry at all.
        settings.put("key", KEY_REMOTE_NOTIFICATION_PREFIX + topic)
                .put("section", "push_notifications_games")
                .put("topic", topic)
                .put("value", false)
                .put("title", "subscribe_myteam_" + title)
                .put("icon", "bbl_games")
                .put("register_on_start", false)
                .put("team", team)
                .put("order", order);

        return settings.toString();
    }

    public static JSONObject getRemoteNotificationSettingForTopic(Context context, String topic){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The default text is built even when a value is stored. An unknown topic yields the
            // default with value false. On a JSON error the result is an empty object with no
            // "key", so a later saveRemoteNotificationSetting with it logs an error and stores
            // nothing.
            return new JSONObject(sharedPreferences.getString(KEY_REMOTE_NOTIFICATION_PREFIX + topic,
                    createPushSettingForTopic(topic)));
        } catch (JSONException e){
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        return new JSONObject();
    }

    public static void saveRemoteNotificationSetting(Context context, JSONObject value){
        try {
            // getString("key") throws for a missing key, and then nothing is stored or broadcast.
            // apply updates the in-memory preferences at once, so reads that follow in this
            // process see the new value.
            Log.i(TAG, "saveRemoteNotificationSetting for key: " + value.getString("key"));
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(value.getString("key"), value.toString()).apply();
            Intent intent = new Intent("setting_updated");
            intent.putExtra("key", value.getString("key"));
            // The broadcast stays inside the app and carries the stored key as its "key" extra.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (JSONException e){
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Only the latest error is kept, because each call overwrites
     * "key_error_remote_notifications". The "error_setting_update" broadcast has no extras, so
     * receivers read the error back with getRemoteNotificationRegistrationError.
     */
    public static void setRemoteNotificationRegistrationError(Context context, int step, String message){
        try {
            Log.i(TAG, "setRemoteNotificationRegistrationError for step: " + step + " message: " + message);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            JSONObject error = new JSONObject();
            error.put("step", step);
            error.put("message", message);
            sharedPreferences.edit().putString("key_error_remote_notifications",
                    error.toString()).apply();
            Intent intent = new Intent("error_setting_update");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (JSONException e){
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public static JSONObject getRemoteNotificationRegistrationError(Context context){
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String error = sharedPreferences.getString("key_error_remote_notifications", null);
            // no error stored yet
            if (error == null) {
                return null;
            }
            // Null comes back both when nothing is stored and, through the catch, when the stored
            // text is not valid JSON.
            return new JSONObject(error);
        } catch (JSONException e){
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        return null;
    }

    public static Comparator<JSONObject> getSettingsComparator(){
        return new Comparator<JSONObject>() {
            /*
             * This is used to sort settings List by order
             */
            @Override
            public int compare(JSONObject jsonObject1, JSONObject jsonObject2) {
                // Sorts ascending by the int "order". If either object lacks a usable "order", the
                // exception is printed and 0 is returned, treating the pair as equal.
                try {
                    //ascending order
                    return Integer.compare(jsonObject1.getInt("order"), jsonObject2.getInt("order"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                return 0;

            }
        };
    }

    public static void subscribeTopics(List<String> topics, List<String> cancelTopics, Context context) {
        // Topics run before cancelTopics, so a topic in both lists ends unsubscribed and stored as
        // false. The Firebase calls return tasks that are not awaited, so each value is stored
        // right away, whatever the subscription's outcome.
        Log.i(TAG,"subscribeTopics called");
        if (topics != null) {
            for (String topic : topics) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
                Log.i(TAG, "subscribe Topic" + topic);
                // A topic with no stored setting gets the default from createPushSettingForTopic,
                // so subscribing also creates its entry.
                JSONObject settings = getRemoteNotificationSettingForTopic(context, topic);
                try {
                    settings.put("value", true);
                } catch (JSONException e){
                    e.printStackTrace();
                }
                saveRemoteNotificationSetting(context, settings);
            }
        }

        if (cancelTopics != null) {
            for (String topic : cancelTopics) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                Log.i(TAG, "unsubscribe Topic" + topic);
                JSONObject settings = getRemoteNotificationSettingForTopic(context, topic);
                try {
                    settings.put("value", false);
                } catch (JSONException e){
                    e.printStackTrace();
                }
                saveRemoteNotificationSetting(context, settings);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on its worker thread, one intent at a time. An intent with none
        // of the three extras does nothing.
        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("topics") || intent.hasExtra("cancelTopics") || intent.hasExtra("deleteTopics")) {
                // "deleteTopics" takes precedence. When it is present, "topics" and "cancelTopics"
                // are ignored. Deleted topics are unsubscribed and leave the delete queue that
                // BBLActivity.checkDeletedTopics reads.
                if (intent.hasExtra("deleteTopics")) {
                    String[] deleteTopics = intent.getExtras().getStringArray("deleteTopics");
                    if (deleteTopics != null && deleteTopics.length > 0){
                        for (String topic : deleteTopics){
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                            // The removed key is "delete_" plus the topic setting key, such as
                            // "delete_remote_notifications_GAMES_BBL_START_X1". The topic's own
                            // setting entry is left in place.
                            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("delete_" + KEY_REMOTE_NOTIFICATION_PREFIX + topic).apply();
                        }
                    }
                } else {
                    List<String> topics = null;
                    List<String> cancelTopics = null;
                    if (intent.hasExtra("topics")) {
                        String[] topicsArray = intent.getExtras().getStringArray("topics");
                        // A null or empty array leaves the list null, which subscribeTopics skips.
                        // With both lists null, the call changes nothing.
                        if (topicsArray != null && topicsArray.length > 0){
                            topics = new ArrayList<>(Arrays.asList(topicsArray));
                        }
                    }
                    if (intent.hasExtra("cancelTopics")) {
                        String[] cancelTopicsArray = intent.getExtras().getStringArray("cancelTopics");
                        if (cancelTopicsArray != null && cancelTopicsArray.length > 0){
                            cancelTopics = new ArrayList<>(Arrays.asList(cancelTopicsArray));
                        }
                    }
                    subscribeTopics(topics, cancelTopics, this);
                }
            }
        }
    }
}
