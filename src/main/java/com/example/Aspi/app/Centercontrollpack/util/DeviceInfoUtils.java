/*
 * Stateless static helpers: API level checks, an app icon lookup with fallback, dp-to-pixel
 * scaling, a search in an Integer array, a tablet test and a camera launcher. Each reads only what
 * the given context or Build provides.
 */
package com.example.Aspi.app.Centercontrollpack.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Version checks and small device helpers shared by the control centre.
 */
public class DeviceInfoUtils {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * The icon of the named activity, else of the package; null when the package is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName, String activityName) {
        PackageManager pm = context.getPackageManager();
        try {
            // A null or empty activity name goes straight to the package icon, and a missing
            // activity falls through to it as well.
            if (!TextUtils.isEmpty(activityName)) {
                return pm.getActivityIcon(new ComponentName(packageName, activityName));
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package gives null.
            return null;
        }
    }

    public static float scaleByDensity(Context context, int dp) {
        // dp times display density, without rounding: 16 dp at density 2.75 gives 44.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * Position of value in keys, or -1 when absent.
     */
    public static int indexOf(Integer[] keys, int value) {
        for (int i = 0; i < keys.length; i++) {
            // The null check comes first because comparing a null Integer with an int unboxes it
            // and throws; the comparison is by value, not identity.
            if (keys[i] != null && keys[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits out of screenLayout; LARGE and XLARGE both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Starts the camera app in a new task; false when no camera app is installed.
     */
    public static boolean openCamera(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first keeps startActivity from throwing
        // ActivityNotFoundException when no app handles the intent.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
