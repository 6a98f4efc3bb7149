/*
 * Loads the app's default SharedPreferences on construction and discards the returned instance.
 */
package com.example.Aspi.app.Inotifypack.View;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceInitializer {

    public PreferenceInitializer(Context context)
    {
        PreferenceManager.
                getDefaultSharedPreferences(context);

    }
}
