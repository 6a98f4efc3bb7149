package com.example.Aspi.app.Inotifypack.View;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {

    private static final String PREF_NAME = "GENERIC_PREFERENCES";

    /**
     * Compares the stored "requested" flag of the permission with whether a rationale should be shown
     * @param activity The permission requesting activity
     * @param permission The requested permission
     * @return <code>true</code> if the stored flag and the rationale check differ, <code>false</code> otherwise
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        // The result is true only when the stored flag and the rationale check disagree. Requested
        // with no rationale gives true. Never requested with a rationale also gives true. The
        // other two cases give false.
        return getPermissionRequested(activity, permission)
                != activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Stores the flag that indicates whether the given permission was requested
     * @param context The application context
     * @param permission The permission requested
     */
    public static void setPermissionRequested(Context context, String permission) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // The permission string itself is the key in the GENERIC_PREFERENCES file.
        prefs.putBoolean(permission, true);
        // commit writes synchronously. Its success result is not passed to the caller.
        prefs.commit();
    }

    /**
     * Returns the flag that indicates whether the given permission was requested before
     * @param context The application context
     * @param permission The permission requested
     * @return <code>true</code> if the permission was requested before, <code>false</code> otherwise
     */
    public static boolean getPermissionRequested(Context context, String permission) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(permission, false);
    }
}
