/*
 * Wraps a DataStore in a shared instance, with typed get and put calls plus named accessors for
 * the lock-screen and premium flags.
 */
package com.example.Aspi.app.Centercontrollpack.prefs;

import android.content.Context;

import com.example.Aspi.app.Centercontrollpack.data.DataStore;

public class AppPreferences {
    public static AppPreferences instance;
    public DataStore store;


    public AppPreferences(Context context) {
        store = DataStore.getInstance(context);
    }

    /**
     * Created once; the contexts of later callers are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null)
            instance = new AppPreferences(context);
        return instance;
    }

    public void setLockScreen(Context context, boolean enabled) {
        // Stored under the key "is_lock_screen".
        this.putBoolean("is_lock_screen", enabled);
    }

    public boolean isPremium(Context context) {
        // Passes false as the default, so an unset key reads as not premium.
        return this.getBoolean("is_premium", false);
    }


    /**
     * Each typed accessor hands its key and default straight to the DataStore.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }
}
