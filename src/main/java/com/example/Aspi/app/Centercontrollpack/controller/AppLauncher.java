/*
 * Starts other apps from a stored context. A package is started through the package manager's
 * launch intent, and contacts packages are started by an explicit activity class. launchActivity
 * reports a missing activity with a toast and a false result.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;

public class AppLauncher {

    public Context context;
    public PackageManager packageManager;

    public AppLauncher(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();
    }

    public void launchPackage(String packageName) {
        // A null name returns without any lookup.
        if (packageName == null || packageName == "") {
            return;
        }
        // The package manager gives null when the package has no launcher activity or is not
        // installed, and then nothing starts.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public boolean launchActivity(String packageName, String activityName) {
        String TAG = "LAUNCH APP ";
        TAG += packageName + " " + activityName;
        try {
            // Contacts activities are started by class name
            if (packageName.contains("com.android.contacts")) {
                Intent intent = new Intent();
                // Both names are used exactly as passed, so activityName must be the full class
                // name inside that package.
                intent.setClassName(packageName, activityName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {// Launch other app
                // This branch returns true even when no launch intent was found, because
                // launchPackage reports nothing back.
                launchPackage(packageName);
            }
        } catch (ActivityNotFoundException e) {
            // A missing activity on either branch ends here, since the launchPackage call sits
            // inside the same try block.
            ToastUtils.showToast(context, "Not found", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

}
