/*
 * Shows a message either as a dialog in the current foreground activity or as a system
 * notification, depending on whether the app is in the foreground. Notifications for a contest
 * open the contest list with the contest's uuid and title; all others open the main activity. Each
 * notification gets a random id, so new ones do not replace earlier ones.
 */
package de.sellebex.android.bbl.utils;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.contest.ContestListActivity;
import de.sellebex.android.bbl.splash.SplashActivity;

import java.util.Random;

public class NotificationUtil {

    /**
     * Reads the foreground activity again inside the UI-thread runnable. A splash screen is told
     * about the alert first and resumes loading only when OK is pressed, so startup waits for the
     * dialog.
     */
    public static void alert(final String titel, final String message) {
        BBLApplication.foregroundActivity.get().runOnUiThread(new Runnable() {
            public void run() {
                if (BBLApplication.foregroundActivity.get() instanceof SplashActivity) {
                    ((SplashActivity)BBLApplication.foregroundActivity.get()).addAlert();
                }
                AlertDialog alertDialog = new AlertDialog.Builder(BBLApplication.foregroundActivity.get()).create();
                alertDialog.setTitle(titel);
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (BBLApplication.foregroundActivity.get() instanceof SplashActivity) {
                                ((SplashActivity)BBLApplication.foregroundActivity.get()).continueAfterLoading();
                            }
                        }
                    });
                alertDialog.show();
            }
        });
    }
    public static void fireNotification(final Context context, final String title, final String message) {
        fireNotification(context, title, message, null);
    }

    /**
     * A null contest routes the tap to the main activity instead of the contest list.
     */
    public static void fireNotification(final Context context, final String title, final String message, final String contest) {
        if (BBLApplication.applicationIsInForeground()) {
            alert(title, message);
        } else {
            sendNotification(context, title, message, contest);
        }
    }

    public static void sendNotification(Context context, String title, String message, String contest) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent;
        // The contest list receives the uuid and the title, so it can open the contest the message
        // belongs to.
        if(contest != null) {
            resultIntent = new Intent(context, ContestListActivity.class);
            resultIntent.putExtra("uuid", contest );
            resultIntent.putExtra("title", title );
        } else {
            resultIntent = new Intent(context, BBLActivity.class);
        }


        // Builds a back stack for the target activity, so Back from it returns through the app
        // instead of leaving it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // The random value serves as both the PendingIntent request code and the notification id.
        // Distinct values keep each notification separate and stop a later one from overwriting an
        // earlier intent's extras.
        int notificationId = new Random().nextInt();
        android.app.PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        notificationId,
                        android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE
                );
        mBuilder.setContentIntent(resultPendingIntent);

        // Default notification sound
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Tapping the notification also removes it.
        mBuilder.setAutoCancel(true);

        // Issue the notification
        if (mNotificationManager == null) {
            // Without a notification manager, nothing is shown and no error is raised.
            return;
        }
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    public static void removeNotification(Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Cancels every notification this app has posted, not only contest ones.
        manager.cancelAll();
    }
}
