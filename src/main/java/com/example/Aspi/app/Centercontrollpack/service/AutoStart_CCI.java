/*
 * When the stored "is_enable" flag is true (it defaults to true) and both the overlay and
 * write-settings permissions are granted, this receiver starts ControlCenterService_CCI with the
 * start-foreground action. If either check fails, it does nothing, so the service is not started
 * without the permissions it needs to draw its bar.
 */
package com.example.Aspi.app.Centercontrollpack.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.example.Aspi.app.Centercontrollpack.activity.activityadded.Mainnewscreen_CCI;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;

public class  AutoStart_CCI extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isEnable= AppPreferences.getInstance(context).getBoolean("is_enable", true);
        if(isEnable){
            if(Mainnewscreen_CCI.hasOverlayPermission(context)&& AppSettingsUtils.canWriteSettings(context)){
                Intent service = new Intent(context, ControlCenterService_CCI.class);
                service.setAction("com.cc.foregroundservice.action.startforeground");
                // From Oreo on, a service started from the background must be started with
                // startForegroundService. The service then has to call startForeground, which
                // onStartCommand does first.
                if(DeviceInfoUtils.isOreoOrLater()){
                    ContextCompat.startForegroundService(context,service);
                }else{
                    context.startService(service);
                }
            }
        }
    }
}
