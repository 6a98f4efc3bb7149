/*
 * Keeps a map of the device's posted notifications, except this app's own, keyed by tag + id +
 * package name. After each change it broadcasts the whole map as a ParcelableRecord list to this
 * app on action "updatelist". The map is rebuilt from getActiveNotifications on connect and on a
 * "getlist" start request, and updated one entry at a time by the posted and removed callbacks.
 * onStartCommand also opens a notification through its content intent, cancels a list of keys, or
 * logs a rebind request. On creation and unbind it starts ActiveLockService_CCI when the
 * "sb_enable_screen_lock" preference is on.
 */
package com.example.Aspi.app.Inotifypack.serviece;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.brain.controlcenterios.R;

import app.homekey.ParcelableRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationLisenerIOSService_CCI extends NotificationListenerService {

    public String logTag = NotificationLisenerIOSService_CCI.class.getSimpleName();
    /**
     * True between onListenerConnected and a disconnect or unbind; onStartCommand reads it before
     * asking the system for active notifications.
     */
    public static boolean connected = false;
    /**
     * Keys join tag, id and package as strings, so a null tag gives for example "null5com.a" for
     * id 5 in package com.a.
     */
    public Map notifications = new HashMap<String, ParcelableRecord>();

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The preference defaults to false, so a missing value never starts the lock service.
        SharedPreferences settings = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        boolean settingLocksreen = settings.getBoolean("sb_enable_screen_lock", false);
        if (settingLocksreen) {
            ActiveLockServiceStarter.startActiveLockService(this);
        } else {
            Log.i(this.logTag, "off setting ");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(this.logTag, "service destroy");
    }

    @Override
    public void onListenerConnected() {
        connected = true;
        Log.i(this.logTag, "onListenerConnected");
        // The reload clears the map first, and the broadcast is skipped when the result is empty.
        loadActiveNotifications();
        if (notifications.size() > 0) {
            Log.i(this.logTag, "onListenerConnected  : " + notifications.size());
            broadcastNotifications();
        }
    }

    @Override
    public void onListenerDisconnected() {
        Log.i(this.logTag, "onListenerDisconnected");
        connected = false;
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        String packages = notification.getPackageName();
        Integer id = notification.getId();
        String tag = notification.getTag();
        Long time = notification.getPostTime();
        String body = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Apps often post the text as a CharSequence (e.g. a Spanned), which getString drops.
            CharSequence text = notification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
            // body becomes null when the notification has no EXTRA_TEXT, and stays "" below API
            // 19.
            body = text != null ? text.toString() : null;
        }

        if (packages != null) {
            // Notifications from this app's own package are logged and not stored.
            if (!packages.equals(getPackageName()) && !"".startsWith(getString(R.string.app_name))) {

                Log.i(this.logTag, "onNotificationPosted title:  con " + body);
                Log.i(this.logTag, "onNotificationPosted key: " + (tag + id + packages));
                // Reusing a key replaces the entry, so an updated notification overwrites rather
                // than duplicates; the title is stored as "" on this path.
                notifications.put((tag + id + packages), new ParcelableRecord(tag + id + packages, packages, "", body, time));
                Log.i(this.logTag, "onNotificationPosted : " + notifications.size());
                broadcastNotifications();
            } else {
                Log.i(this.logTag, "onNotificationPosted current app notifiation");
            }
        }


    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        // Keys that were never stored, such as this app's own notifications, return without a
        // broadcast.
        if (notifications.containsKey(notification.getTag() + notification.getId() + notification.getPackageName())) {
            notifications.remove(notification.getTag() + notification.getId() + notification.getPackageName());
        } else {
            Log.i(this.logTag, "onNotificationRemoved  : remove current notification app ");
            return;
        }
        Log.i(this.logTag, "onNotificationRemoved  : " + notifications.size());
        broadcastNotifications();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system receives a null intent, which is ignored here.
        if (intent != null) {
            // The extras are tested in this order, and only the first one present is handled.
            if (intent.getBooleanExtra("getlist", false)) {
                Log.i(this.logTag, "onStartCommand  get List");

                // The system serves active notifications only to a connected listener; otherwise
                // the cached map is re-broadcast.
                if (connected) {
                    loadActiveNotifications();
                }

                if (notifications.size() > 0) {
                    broadcastNotifications();
                }
            } else if (intent.getStringExtra("opennotification") != null) {
                // With cancel false the notification stays posted; only its content intent is
                // fired.
                StatusBarNotification sbn = findAndCancelNotification(intent.getStringExtra("opennotification"), false);

                if (sbn != null) {
                    Log.i(this.logTag, "onStartCommand open sb");
                    sendContentIntent(sbn);
                }

            } else if (intent.getStringArrayListExtra("deletenotification") != null) {
                Log.e("NotificationLisenerIOSS", "onStartCommand: notifynisha");
                for (String notificationID : intent.getStringArrayListExtra("deletenotification")) {
                    // Each found key is cancelled; the map entry goes when the system reports the
                    // removal through onNotificationRemoved.
                    StatusBarNotification sbn = findAndCancelNotification(notificationID, true);

                    if (sbn != null) {
                        Log.e("NotificationLisenerIOSS", "onStartCommand1: notifynisha");
                        Log.i(this.logTag, "onStartCommand delete sb");

                    }

                }

            } else if (intent.getBooleanExtra("rebind", false)) {
                // This branch only logs; it requests nothing from the system.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!connected) {
                        Log.i(this.logTag, "onStartCommand request rebind");
                    }
                }
            }
        }
        return START_STICKY;
    }


    // Notifications are keyed by tag + id + package name.
    public StatusBarNotification findAndCancelNotification(String key, boolean cancel) {
        StatusBarNotification sbn;

        // Any exception, including getActiveNotifications failing while disconnected, ends in a
        // null return; the first notification with a matching key wins.
        try {
            for (StatusBarNotification notification : getActiveNotifications()) {
                if ((notification.getTag() + notification.getId() + notification.getPackageName()).equals(key)) {
                    sbn = notification;

                    if (cancel) {
                        // Cancelling by key is available from API 21; older versions cancel by
                        // package, tag and id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cancelNotification(notification.getKey());
                        } else {
                            cancelNotification(notification.getPackageName(), notification.getTag(), notification.getId());

                        }

                    }

                    return sbn;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding marks the listener disconnected, stops this service and then restarts the lock
        // service when the preference is on.
        connected = false;
        stopSelf();


        SharedPreferences settings = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        boolean settingLocksreen = settings.getBoolean("sb_enable_screen_lock", false);
        if (settingLocksreen) {
            ActiveLockServiceStarter.startActiveLockService(this);
        } else {
            Log.i(this.logTag, "onUnbind off setting ");
        }
        return super.onUnbind(intent);
    }

    public void loadActiveNotifications() {
        Log.i(this.logTag, "getActiviveNotification");
        // Clearing first means notifications dismissed since the last load disappear from the map.
        notifications.clear();
        StatusBarNotification[] statusBarNotifications;
        try {
            statusBarNotifications = getActiveNotifications();

            for (StatusBarNotification sbn : statusBarNotifications) {
                String packages = sbn.getPackageName();
                Integer id = sbn.getId();
                String tag = sbn.getTag();
                Long time = sbn.getPostTime();
                String title = "";
                String body = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    CharSequence titleText = sbn.getNotification()
                            .extras.getCharSequence(
                                    Notification.EXTRA_TITLE);
                    // A missing EXTRA_TITLE yields null, and the check below then skips that
                    // notification; below API 19 the title stays "" and passes.
                    title = titleText != null ? titleText.toString() : null;
                    CharSequence text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
                    body = text != null ? text.toString() : null;
                }

                if (title != null && packages != null) {
                    // Besides the own-package check, titles starting with the app name are also
                    // excluded.
                    if (!packages.equals(getPackageName()) && !title.startsWith(getString(R.string.app_name))) {
                        notifications.put((tag + id + packages), new ParcelableRecord(tag + id + packages, packages, title, body, time));
                    }
                    // This line logs for every notification with a title and package, whether it
                    // was stored or not.
                    Log.i(this.logTag, "getActiviveNotification current app notifiation");
                }


            }
            Log.i(this.logTag, "end get ActiviveNotification size: " + notifications.size());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void sendContentIntent(StatusBarNotification sbn) {

        try {
            Log.i(this.logTag, "sendIntent");
            // A notification without a content intent throws here, and the catch only prints a
            // message.
            sbn.getNotification().contentIntent.send();
        } catch (Exception e) {
            System.out.println("Sending contentIntent failed: ");
        }
    }


    public void broadcastNotifications() {
        Intent intent = new Intent("updatelist");
        // Setting the package limits delivery to this app's receivers.
        intent.setPackage(getPackageName());

        Bundle b = new Bundle();
        // The list follows HashMap iteration order, not post time.
        ArrayList<ParcelableRecord> newArray = new ArrayList<ParcelableRecord>(notifications.values());
        Log.i(this.logTag, "send BroadCast  : " + newArray.size());
        b.putParcelableArrayList("list", newArray);

        //put bundle in intent
        intent.putExtra("bunder", b);

        sendBroadcast(intent);
    }
}
