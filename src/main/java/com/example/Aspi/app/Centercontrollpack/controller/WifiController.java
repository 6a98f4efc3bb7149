/*
 * Reports and toggles the Wi-Fi radio through WifiManager, or opens the system Wi-Fi settings
 * screen.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;

public class WifiController {
    public WifiManager wifiManager;
    public Context mContext;

    public WifiController(Context context) {
        mContext = context;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets a context that is not an activity, such as a service, start the settings
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public int getWifiEnabled() {
        // Reports the state as 1 or 0 instead of a boolean.
        return wifiManager.isWifiEnabled() ? 1 : 0;
    }

    public void toggleWifi() {
        new ToggleWifiTask().execute();
    }


    class ToggleWifiTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // The state is read and flipped on a background thread, so toggleWifi returns before
            // the change takes effect.
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            } else {
                wifiManager.setWifiEnabled(false);
            }
            return null;
        }
    }
}
