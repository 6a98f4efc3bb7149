/*
 * Static helpers for what the control centre needs from the system. They check write-settings,
 * notification-listener, runtime and do-not-disturb access, open the matching settings screens,
 * and send start intents that ask ControlCenterService_CCI to refresh. Every activity intent
 * carries FLAG_ACTIVITY_NEW_TASK, so these helpers work from a service or another non-activity
 * context. A check returns at once, but a settings screen reports no result, so callers must check
 * again after the user returns.
 */
package com.example.Aspi.app.Centercontrollpack.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.activity.RequestPermissionActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.receiver.NotificationListener;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;

/**
 * Permission checks, the system settings screens they lead to, and the update requests sent to
 * ControlCenterService_CCI.
 */
public class AppSettingsUtils {

    /**
     * Channel id used by createNotificationChannel; creating a channel with an existing id again
     * keeps the importance it already has.
     */
    public static final String CHANNEL_ID = "cc_channel_01";

    public static boolean canWriteSettings(Context context) {
        // Before Android M this permission is granted at install, so no check is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static void openWriteSettings(Context context) {
        // The package URI opens this app's own entry instead of the full list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when the real display is larger than the app area, i.e. a navigation bar takes room.
     */
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics gives the whole display and getMetrics the area left to apps; e.g. a real
        // height of 2340 against a usable 2210 gives true.
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    /**
     * True when this app's own NotificationListener is among the enabled listeners; media sessions
     * are read through that component.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        // The setting is a colon-separated list of flattened component names; null or empty means
        // no listener is enabled.
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName own = new ComponentName(context, NotificationListener.class);
        for (String name : enabled.split(":")) {
            // Compared as a ComponentName, so the short and full class-name forms both match; an
            // entry unflattenFromString cannot parse yields null, which never equals own.
            if (own.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static void openNotificationListenerSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW makes this channel's notifications silent; channels exist only from
            // Android O, so older versions do nothing here.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks through RequestPermissionActivity_CCI, which can be started from the service.
     */
    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(context, RequestPermissionActivity_CCI.class);
        // Carries the permission name to RequestPermissionActivity_CCI under the key
        // permission_extra.
        intent.putExtra("permission_extra", permission);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when do-not-disturb access is granted; otherwise opens its settings and returns false.
     */
    public static boolean requestNotificationPolicyAccess(Context context) {
        // Before Android M there is no do-not-disturb access to grant, so the answer is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm.isNotificationPolicyAccessGranted()) {
            return true;
        }
        // Opens the access screen; the false return tells the caller to check again once the user
        // comes back, since no result is delivered.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public static void updateServiceData(Context context) {
        sendToService(context, "com.cc.foregroundservice.action.updatedata");
    }

    public static void updateWallpaper(Context context) {
        sendToService(context, "com.cc.foregroundservice.action.updatewallapper");
    }

    public static void updateWallpaperType(Context context) {
        sendToService(context, "com.cc.foregroundservice.action.updatewallapper.type");
    }

    private static void sendToService(Context context, String action) {
        // startService starts the service if it is not running and hands it the action; the three
        // helpers above differ only in the action string.
        context.startService(new Intent(context, ControlCenterService_CCI.class).setAction(action));
    }
}
