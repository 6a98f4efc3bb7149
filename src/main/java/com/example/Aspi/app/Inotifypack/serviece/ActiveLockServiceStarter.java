/*
 * Starts ActiveLockService_CCI with startForegroundService on API 26 and later, where a background
 * start must be a foreground service, and with startService below that.
 */
package com.example.Aspi.app.Inotifypack.serviece;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActiveLockServiceStarter {


    public static void startActiveLockService(Context context) {
        Intent intentActiveLock = new Intent(context, ActiveLockService_CCI.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intentActiveLock);
        else
            context.startService(intentActiveLock);
    }
}
