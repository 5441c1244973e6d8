/*
 * Receives Firebase Cloud Messaging pushes and turns topic messages into system notifications.
 * onMessageReceived strips "/topics/" from the sender and passes the topic and text to
 * handleTopicMessage. It does this once for a data payload's "body" and once for a notification
 * body. handleTopicMessage first marks the news feed's stored status as outdated for the NEWS_ALL
 * topic. It then checks the locally stored setting for the topic. If that setting is not on, it
 * saves it as off and starts GcmRegistrationIntentService to unsubscribe. Otherwise
 * sendNotification posts a notification whose tap opens BBLActivity with extras chosen by the
 * topic prefix.
 */
package de.sellebex.android.bbl.settings;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.R;
import de.sellebex.android.datastatus.DataStatus;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.utils.Log;

import java.util.Date;

import org.json.JSONObject;

/**
 * Service to listen on Push Messages from Firebase
 */
public class GcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "GcmListenerService";

    /**
     * Static, so it can run without a service instance; context serves the data-status store, the
     * topic settings, the service start and the notification.
     */
    public static void handleTopicMessage(Context context, String topic, String message){
        DataStatusPM pmDataStatus = new DataStatusPM(context);
        String url = null;
        // Only NEWS_ALL maps to a feed URL. For any other topic, url stays null and no data status
        // is touched.
        if (topic != null && topic.equals("NEWS_ALL")) {
            url = "https://www.league.example/templates/generated/1/raw/feed_apps.xml";
        }
        if (url != null){
            //Reset last update status for Content to force content reload
            DataStatus dataStatus = pmDataStatus.getDataStatus(url);
            if (dataStatus != null) {
                // Date(0) is the epoch, earlier than any real update time, so the stored content
                // counts as outdated. If no status exists for the URL, nothing is saved.
                dataStatus.lastUpdateTime = new Date(0);
                pmDataStatus.saveDataStatus(dataStatus);
                Log.d(TAG, "Reset Datastatus for " + url);
            }
        }

        //check remote settings
        boolean cancelTopic = false;
        if (topic != null) {
            Log.d(TAG, "Check RemoteNotification Settings for " + topic);
            // With nothing stored for the topic, this returns the default from
            // createPushSettingForTopic, whose "value" is false, so an unknown topic counts as
            // switched off.
            JSONObject topic_settings = GcmRegistrationIntentService.getRemoteNotificationSettingForTopic(context, topic);
            try {
                // True whenever "value" is absent or false, so a message is shown only when the
                // stored value is true. If getBoolean throws on a non-boolean value, the catch
                // logs it, cancelTopic stays false and the notification is still sent.
                if ((topic_settings.has("value") && topic_settings.getBoolean("value") == false) || !topic_settings.has("value")) {
                    cancelTopic = true;
                    topic_settings.put("value", false);
                    GcmRegistrationIntentService.saveRemoteNotificationSetting(context, topic_settings);
                    Intent intent = new Intent(context, GcmRegistrationIntentService.class);
                    intent.putExtra("cancelTopics", new String[]{topic});
                    // The registration service handles "cancelTopics" by unsubscribing from
                    // Firebase and storing "value" false again for this topic.
                    context.startService(intent);
                    Log.d(TAG, "Invalid Topic found! Cancel Topic");
                }
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }

        if (cancelTopic == false) {
            sendNotification(context,topic, message);
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private static void sendNotification(Context context, String topic, String message) {
        // The topic prefix chooses the extras. GAMES_ topics get the integer 9999001. NEWS_ topics
        // get 9999002 plus an arguments Bundle naming BBL_CONTENTTYPE_NEWS. Any other topic, or
        // null, opens BBLActivity with no extras.
        Log.d(TAG, "sendNotification for Topic: " + topic + " and Message: " + message);
        Intent intent = new Intent(context, BBLActivity.class);

        if (topic != null && topic.startsWith("GAMES_")) {
            intent.putExtra("contenttype.initent.integer", 9999001);
            Log.d(TAG, ">>set CONTENTTYPE_INTENT_INTEGER = 9999001");
        }
        if (topic != null && topic.startsWith("NEWS_")) {
            intent.putExtra("contenttype.initent.integer", 9999002);
            Log.d(TAG, ">>>>>set CONTENTTYPE_INTENT_INTEGER = 9999002");
            Bundle bundle = new Bundle();
            bundle.putString("currentContentType", "BBL_CONTENTTYPE_NEWS");
            intent.putExtra("contenttype.initent.arguments", bundle);
            Log.d(TAG, "Add Bundle currentContentType for intent " + bundle.getString("currentContentType"));
        }

        // If BBLActivity already runs in the task, activities above it are closed instead of
        // another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The message text's hash is both the request code and the notification ID. A repeat of
        // the same text replaces the earlier notification, while different texts stack.
        // FLAG_ONE_SHOT lets the PendingIntent fire only once; target SDK 31+ requires FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (message != null ? message.hashCode() : 0) /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // A stored value of 0, which is also the default when nothing is stored, gives the default
        // notification sound. Any other value leaves the sound unset.
        int notificationPreferences = de.sellebex.android.Application.prefs.getInt("push_notifications_sound", 0);

        // Below Lollipop the launcher icon is used as the small icon. The channel ID comes from a
        // string resource.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.icon_notification : R.drawable.ic_launcher)  //a resource for your custom small icon
                .setContentTitle(Application.res.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)  //dismisses the notification on click
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(Application.res.getString(R.string.app_name)).bigText(message))
                .setContentIntent(pendingIntent);

        if (notificationPreferences == 0) {
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService can return null; in that case the notification is silently dropped.
        if (notificationManager != null){
            // A null message gives ID 0, the same as its request code, so all message-less
            // notifications replace one another.
            notificationManager.notify((message != null ? message.hashCode() : 0) /* ID of notification */, notificationBuilder.build());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A message with both a data payload and a notification block reaches handleTopicMessage
        // twice, once per body. Equal bodies share a notification ID and replace each other, while
        // different bodies give two notifications. Messages not sent to a topic are only logged.
        Log.d(TAG, "From: " + message.getFrom());
        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
            if (message.getFrom() != null && message.getFrom().startsWith("/topics/")) {
                // replace removes every occurrence of "/topics/", so "/topics/NEWS_ALL" becomes
                // "NEWS_ALL".
                handleTopicMessage(this, message.getFrom().replace("/topics/", ""), message.getData().get("body"));
            }
        }
        if (message.getNotification() != null){
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
            if (message.getFrom() != null && message.getFrom().startsWith("/topics/")) {
                handleTopicMessage(this, message.getFrom().replace("/topics/", ""), message.getNotification().getBody());
            }
        }
    }
}
