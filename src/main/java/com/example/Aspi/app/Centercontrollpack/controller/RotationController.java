/*
 * Reads and writes the system auto-rotate setting through the given context's content resolver.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;
import android.provider.Settings;

public class RotationController {
    public Context mContext;

    public RotationController(Context context) {
        mContext = context;
    }

    /**
     * Returns the stored setting value, or 0 when the setting is missing.
     */
    public int getAutoRotate() {
        try {
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setAutoRotate(int value) {
        try {
            // Writing system settings needs permission; without it the SecurityException is
            // swallowed and the setting stays as it was.
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, value);
        } catch (SecurityException ignore) {}
    }
}
