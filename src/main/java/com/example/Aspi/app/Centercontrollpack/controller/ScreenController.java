/*
 * Reads and writes system display settings through Settings.System: brightness, its automatic
 * mode, and the screen-off timeout. Callers pass the timeout as an index into a six-entry table of
 * milliseconds. setScreenTimeout and getTimeoutIndex translate between index and milliseconds in
 * opposite directions. Brightness writes run in an AsyncTask, off the main thread, and every write
 * needs permission to change system settings.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

public class ScreenController {

    public Context context;

    /**
     * The entries are 15 s, 30 s, 1 min, 2 min, 5 min and 10 min. Index 1, 30 s, is the fallback
     * in both directions.
     */
    public int[] timeoutValues = new int[]{
            15 * 1000,
            30 * 1000,
            60 * 1000,
            120 * 1000,
            300 * 1000,
            600 * 1000};

    public ScreenController(Context context) {
        this.context = context;
    }

    public void setAutoBrightness(boolean enabled) {
        if (enabled) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * The argument is used as an index from 0 to 5, and any other value stores the 30 s entry. For
     * example, 3 stores 120000 and 9 stores 30000.
     */
    public void setScreenTimeout(int sec) {
        switch (sec) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                sec = timeoutValues[sec];
                break;
            default:
                sec = timeoutValues[1];
        }
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, sec);
    }

    /**
     * A missing setting is logged and read as manual.
     */
    public boolean isAutoBrightness() {
        boolean mode = false;
        try {
            mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mode;
    }

    public int getBrightness() {
        // This returns 0 when the setting is missing.
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }

    /**
     * The call returns at once, and the write happens later on the task's background thread. A
     * getBrightness call made right after may still read the old value.
     */
    public void setBrightness(int brightness) {
        new BrightnessTask().execute(brightness);
    }

    public class BrightnessTask extends AsyncTask<Integer, Void, Void> {

        @Override
        public Void doInBackground(Integer... brightness) {
            try {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness[0]);
            } catch (IllegalStateException | SecurityException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns the table position of the current timeout. An unset timeout is read as 30000 and
     * gives 1, and a value outside the table, such as 45000, gives -1.
     */
    public int getTimeoutIndex() {
        int timeout = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
        for (int i = 0; i < timeoutValues.length; i++)
            if (timeout == timeoutValues[i])
                return i;
        return -1;
    }

}
