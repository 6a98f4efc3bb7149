/*
 * Starts LockScreenService_CCI whenever a broadcast arrives. The "needInitLayout" extra is true
 * only for screen-off. Afterwards it sets the static screenLockActive flag, which
 * RebootReceiver_CCI reads before starting the same service itself. On API 23 and later it checks
 * write-settings, overlay and four runtime permissions first, but the result only decides whether
 * a message is logged.
 */
package com.example.Aspi.app.Inotifypack.serviece;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class ActiveLockReceiver extends BroadcastReceiver {

    /**
     * Static, so it lasts only as long as the process; RebootReceiver_CCI skips its own
     * lock-service start once this is true.
     */
    public static boolean screenLockActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ActiveLockReceiver", " actionxxx " + intent.getAction());

        // Any other action, such as screen-on, starts the service with needInitLayout false.
        boolean isScreenOff = "android.intent.action.SCREEN_OFF".equals(intent.getAction());
        startLockService(context, isScreenOff);
        screenLockActive = true;

    }

    public void startLockService(Context context, boolean needInitLayout) {

        Intent intentLockScreen = new Intent(context, LockScreenService_CCI.class);
        intentLockScreen.putExtra("needInitLayout", needInitLayout);

        int currentapiVersion = Build.VERSION.SDK_INT;
        // Runtime permissions and Settings.System.canWrite / Settings.canDrawOverlays exist only
        // from API 23 (M), so older devices start the service without checks.
        if (currentapiVersion < Build.VERSION_CODES.M) {
            context.startService(intentLockScreen);
        } else {

            // These boxed Booleans are unboxed by the && chain below.
            Boolean writeSettings = Settings.System.canWrite(context);
            Boolean overlayDraw = Settings.canDrawOverlays(context);
            // Both branches start the service, so the permission check only decides whether the
            // message is logged.
            if (!(writeSettings && overlayDraw && (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))) {
                context.startService(intentLockScreen);

                Log.i("ActiveLockReceiver", " need permission to show lock screen");
            } else {
                context.startService(intentLockScreen);
            }
        }
    }
}
