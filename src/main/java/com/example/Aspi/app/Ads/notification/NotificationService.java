package com.example.Aspi.app.Ads.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Commons.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationService extends JobService {
    private ScheduledExecutorService scheduler;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("NotificationService", "--------------------------- onStartJob ---------------------------------------");
        scheduler = Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        Date date = new Date();
                        Log.e("NotificationService","onStartJob: " + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(date));
                        AdsHelper.checkDailyReset(getApplicationContext());
                        if (AdsHelper.getStringPref(getApplicationContext(), "IS_NOTIFICATION", "").equals("1")) {
                            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            boolean isScreenOn = pm.isScreenOn();
                            boolean isNotifyAppOpen = AdsHelper.shouldShowNotification(getApplicationContext());
                            if (isNotifyAppOpen) {
                                // Pending notifications are only shown while the screen is on
                                int count = AdsHelper.getPendingCount(getApplicationContext());
                                if (isScreenOn) {
                                    if (count > 0) {
                                        for (int i = 0; i < count; i++) {
                                            showNotification(getApplicationContext());
                                        }
                                        // Reset the pending count
                                        AdsHelper.savePendingCount(getApplicationContext(), 0);
                                    } else {
                                        showNotification(getApplicationContext());
                                    }
                                }
                            }
                        }

                    }
                }, 0, 5, TimeUnit.SECONDS);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.e("NotificationService", "onStopJob: " );
        // The job is rescheduled and its next start runs a new pool, so this one stops here.
        scheduler.shutdownNow();
        return true;
    }


    @Override
    public void onRebind(Intent intent) {
        Log.e("NotificationService", "in onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("NotificationService", "in onUnbind");
        return true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void showNotification(Context context) {
        try {
                    Intent notificationIntent = new Intent(context, SplashActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent intent;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        intent = PendingIntent.getActivity(context, 101,
                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        intent = PendingIntent.getActivity(context, 101,
                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build();
                        String CHANNEL_ID = "222";
                        NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                                "my_channel", NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(chan);
                    }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,"222");
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentText(AdsHelper.getRandomNotificationText(getApplicationContext()));
                    notificationBuilder.setSmallIcon(R.drawable.appicon);
                    notificationBuilder.setContentIntent(intent);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    notificationBuilder.setContentIntent(intent);
                    notificationManager.notify (new Random().nextInt(898), notificationBuilder.build());
        }catch (Resources.NotFoundException e){
            Log.e("NotificationService", "showNotification: " + e.getMessage());
        }

    }

}
