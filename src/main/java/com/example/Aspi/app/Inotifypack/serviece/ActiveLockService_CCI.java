/*
 * Runs as a started foreground service that turns off the system keyguard for as long as it lives
 * and puts it back when destroyed. onCreate disables the keyguard through a KeyguardLock kept in a
 * field so onDestroy can re-enable the same lock. Only when the "sb_enable_screen_lock" preference
 * is true does it also register an ActiveLockReceiver for screen on and off broadcasts.
 * onStartCommand moves the service to the foreground, through showNotification on API 26 and later
 * or with a bare Notification before that.
 */
package com.example.Aspi.app.Inotifypack.serviece;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.Activity.HomeActivity_CCI;

public class ActiveLockService_CCI extends Service {

    // class tag
    public String tag;

    // broadcast receiver
    public BroadcastReceiver screenReceiver;

    NotificationManager notificationManager;

    // the keyguard lock this service disabled, re-enabled when it ends
    KeyguardManager.KeyguardLock keyguardLock;

    public ActiveLockService_CCI() {
        this.tag = ActiveLockService_CCI.class.getSimpleName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate(){
        KeyguardManager keyguardManager=(KeyguardManager)this.getSystemService
                (Context.KEYGUARD_SERVICE);
        // The lock handle is stored because reenableKeyguard in onDestroy only undoes a disable
        // made through this same handle.
        keyguardLock=  keyguardManager.newKeyguardLock("IN");
        keyguardLock.disableKeyguard();
        super.onCreate();
        SharedPreferences lockSettings = this.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        if (lockSettings.getBoolean("sb_enable_screen_lock", false)) {
            final IntentFilter theFilter = new IntentFilter();
            // System Defined Broadcast
            theFilter.setPriority(999);
            theFilter.addAction(Intent.ACTION_SCREEN_ON);
            theFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ActiveLockReceiver();
            // Screen on and off broadcasts reach only receivers registered at runtime, so this
            // receiver lives exactly as long as the service and is dropped in onDestroy.
            registerReceiver(screenReceiver,theFilter);

        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // onCreate always sets keyguardLock, so re-enabling needs no null check, unlike the
        // receiver below.
        keyguardLock.reenableKeyguard();
        // the receiver is only registered when the screen lock is enabled
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId){
        // On API 26 and later a foreground service needs a real notification on a channel; an
        // exception while posting it is only printed, and the service keeps running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                showNotification("INotify app is running", this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Notification notification = new Notification();
            startForeground(1, notification);
        }
        Log.i(tag,"start ActiveLockService");
        // START_STICKY has the system recreate the service after it is killed and call this again
        // with a null intent, which this method never reads.
        return START_STICKY;
    }
    /**
     * Builds the running notification and promotes the service to the foreground under id 2; the
     * manager is fetched on first use and cached in notificationManager, and the message serves as
     * both title and ticker.
     */
    public void showNotification(String message, Context context) {
        NotificationCompat.Builder nBuilder;

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // for  vesrion >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "com.android.lockscreen";
            final String CHANNEL_NAME = "INotify app is running";
            final int IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;
            // The channel is created only when none with this id exists, so repeated starts reuse
            // it along with any settings the user changed on it.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {

                NotificationChannel channel = new NotificationChannel
                        (CHANNEL_ID, CHANNEL_NAME, IMPORTANCE);
                notificationManager.createNotificationChannel(channel);
            }

            // notification builder
            nBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            Intent notificationIntent = new Intent(context,
                    HomeActivity_CCI.class);

            // Tapping the notification brings an existing HomeActivity_CCI to the top instead of
            // stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            nBuilder.setContentTitle(message);
            nBuilder.setSmallIcon(R.drawable.appicon);
            nBuilder.setContentText(
                    "tap for more information or to stop the app");
            nBuilder.setPriority(Notification.PRIORITY_LOW);
            // Apps targeting API 31 or later must give a mutability flag on every PendingIntent.
            nBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE));
            nBuilder.setTicker(message);

        } else {
            // Notification builder for less than OREO
            nBuilder = new NotificationCompat.Builder(context,
                    "com.android.lockscreen");
            Intent notificationIntent = new Intent(context,
                    HomeActivity_CCI.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            nBuilder.setContentTitle(message);
            nBuilder.setSmallIcon(R.drawable.appicon);
            nBuilder.setContentText(context.getString(R.string.app_name));
            nBuilder.setPriority(Notification.PRIORITY_LOW);
            nBuilder.setOngoing(true);
            nBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    notificationIntent, 0));
            nBuilder.setTicker(message);
            nBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        // notification id
        final int NOTIFICATION_ID = 2;
        startForeground(NOTIFICATION_ID, nBuilder.build());

    }


}
