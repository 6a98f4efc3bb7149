/*
 * Runs on any broadcast it receives. When the "sb_enable_screen_lock" preference is on, it starts
 * ActiveLockService_CCI. Unless ActiveLockReceiver has already set its flag in this process, it
 * also starts LockScreenService_CCI with needInitLayout true.
 */
package com.example.Aspi.app.Inotifypack.serviece;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class RebootReceiver_CCI extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("RebootReceiver", " action" + intent.getAction());

        SharedPreferences settings = context.getSharedPreferences(
                "lockscreen_setting", Context.MODE_PRIVATE);
        boolean settingLocksreen = settings.getBoolean("sb_enable_screen_lock", false);
        if (settingLocksreen) {
            ActiveLockServiceStarter.startActiveLockService(context);
             // The flag is a static that starts false in each new process, so the first broadcast
             // after a restart takes this path.
             if (!ActiveLockReceiver.screenLockActive) {
                startLockService(context, true);
            }
            Log.i("RebootReceiver", " action start lock service");
        }


    }

    public void startLockService(Context context, boolean needInitLayout) {

        Intent intentLockScreen = new Intent(context, LockScreenService_CCI.class);
        intentLockScreen.putExtra("needInitLayout", needInitLayout);

        int currentapiVersion = Build.VERSION.SDK_INT;
        // Below API 23 this starts nothing; from API 23 it logs the permission message and starts
        // the service without checking any permission.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            Log.i("RebootReceiver", " need permission to show lock screen");
            context.startService(intentLockScreen);
        }
    }
}
