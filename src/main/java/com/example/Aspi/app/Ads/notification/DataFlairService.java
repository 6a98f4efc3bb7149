package com.example.Aspi.app.Ads.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.Aspi.app.Ads.manage.AdsHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DataFlairService extends Service {
    // One restart loop for the whole process, however often the task is removed.
    private static ScheduledExecutorService scheduler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("DataFlairService", "---------------------- :onCreate:restart job from service: --------------------");

        AdsHelper.scheduleNotificationJob(getApplicationContext());

    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("DataFlairService", "in onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("DataFlairService", "in onUnbind");
        return true;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        startService(new Intent(getApplicationContext(), DataFlairService.class));
                    }
                }, 0, 1, TimeUnit.SECONDS);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
