/*
 * Writes boolean flags into the private SharedPreferences file "sp". saveBoolean commits
 * synchronously and returns true only if the write reached storage.
 */
package com.example.Aspi.app.Inotifypack.View;

import android.content.Context;
import android.content.SharedPreferences;

public class BooleanPrefsStore {
    public Context context;
    public BooleanPrefsStore(Context context)
    {
        String[] videoQualities = {"HD","Medium","Low"};
        this.context = context;

    }

    public boolean saveBoolean(String key, boolean state)
    {
        SharedPreferences sp = context.getSharedPreferences("sp",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key,state);
        return editor.commit();

    }
}
