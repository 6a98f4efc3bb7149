/*
 * Shared wrapper around one private SharedPreferences file named by prefsName, with boolean and
 * string reads and writes.
 */
package com.example.Aspi.app.Centercontrollpack.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    public static String prefsName = "SharedPreferenceUtils";
    public SharedPreferences preferences;
    /**
     * A single editor is created once and reused by every put call.
     */
    public SharedPreferences.Editor editor;
    public static SharedPreferenceUtils instance;

    public SharedPreferenceUtils(Context context){
        preferences= context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first caller's context opens the file; the contexts of later callers are ignored.
     */
    public static SharedPreferenceUtils getInstance(Context context){
        if(instance==null){
            instance = new SharedPreferenceUtils(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        // commit writes to disk synchronously on the calling thread, and its success result is
        // dropped.
        editor.commit();
    }

    public void putString(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defaultValue){
        String value = preferences.getString(key, defaultValue);
        return value;
    }

    public boolean getBoolean(String key, boolean defaultValue){
        boolean value = preferences.getBoolean(key, defaultValue);
        return value;
    }
}
