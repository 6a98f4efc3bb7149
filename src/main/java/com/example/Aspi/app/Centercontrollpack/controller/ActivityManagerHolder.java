/*
 * Keeps the given context in a public field; the constructor also fetches the activity manager
 * service and the package manager from that context into local variables.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class ActivityManagerHolder {

    public Context context;

    public ActivityManagerHolder(Context context) {
        this.context = context;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
    }

}
