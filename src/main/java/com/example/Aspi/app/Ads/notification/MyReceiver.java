package com.example.Aspi.app.Ads.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.Aspi.app.Ads.manage.AdsHelper;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdsHelper.scheduleNotificationJob(context);
    }
}
