/*
 * Shows and updates one progress notification for a download. The constructor stores the manager
 * and builder in static fields, so the static update and delete calls only work after an instance
 * has been made, and each new instance replaces them. Every update posts under the same id, so it
 * replaces the shown notification instead of adding another.
 */
package com.nhn.ypyae;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The one notification that shows the running download's progress.
 */
public class NotiProgress {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "download";
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builder;

    public NotiProgress(Context context, String content) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification needs an existing channel, so the channel is
        // created before anything is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOnlyAlertOnce(true);
        updateNotification("0", content, "YarPyae");
    }

    /**
     * percent must be integer text: "42" sets the bar to 42 of 100 and the text to the content
     * followed by " 42%"; other text makes parseInt throw NumberFormatException.
     */
    public static void updateNotification(String percent, String content, String title) {
        if (builder == null) {
            return;
        }
        builder.setContentTitle(title)
                .setContentText(content + " " + percent + "%")
                .setProgress(100, Integer.parseInt(percent), false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void deleteNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
