/*
 * Wraps a context to create a high-importance notification channel with id "Recording", name
 * "Screen Recorder Notifications" and badges off, and to reach the system NotificationManager. The
 * manager is looked up on first use and kept in a field. createChannel and cancelNotifications
 * both go through that lazy getter, so the constructor already fills the field on Android O and
 * later.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

class NotificationHelper extends ContextWrapper {

    public NotificationManager notificationManager;


    NotificationHelper(Context base) {
        super(base);

        // Notification channels exist only from API 26, so on older versions the constructor
        // creates none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel() {

        String name = "Screen Recorder Notifications";
        String id = "Recording";

        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(false);

        getNotificationManager().createNotificationChannel(channel);
    }


    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Cancel all notifications.
     */
    public void cancelNotifications() {
        // cancelAll removes every notification this app has posted, not only recording ones.
        getNotificationManager().cancelAll();
    }

}
