/*
 * Wraps one private SharedPreferences file with typed getters and setters, reached through a
 * static instance that is created the first time getInstance is called.
 */
package com.example.Aspi.app.Centercontrollpack.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store, one private SharedPreferences file shared by the whole process.
 */
public class DataStore {
    public static DataStore instance;
    public final SharedPreferences preferences;

    public DataStore(Context context) {
        // The application context is used, so the long-lived instance does not keep an activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences("data_store", Context.MODE_PRIVATE);
    }

    public static DataStore getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore theirs.
        if (instance == null) {
            instance = new DataStore(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get made straight afterwards already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
