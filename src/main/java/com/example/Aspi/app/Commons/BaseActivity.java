/*
 * Every screen that extends this class gets the same dialogs and outbound intents. Each method
 * builds and starts its dialog or intent on the spot and keeps no state between calls.
 */
package com.example.Aspi.app.Commons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.Aspi.app.Ads.manage.AdsHelper;

/**
 * The app's screens share this AppCompat base: the exit and no-internet dialogs and the store and
 * share actions of the settings screen.
 */
public class BaseActivity extends AppCompatActivity {

    /** Asks before leaving the app; "Exit" closes every screen of the task. */
    public void showExitDialog() {
        // Not cancelable, so a tap outside or the back key cannot dismiss it, and only Exit or
        // Cancel closes it. finishAffinity finishes this activity and the ones below it in the
        // task that share its affinity.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> finishAffinity())
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** "Retry" restarts the given screen, "Exit" closes it. */
    public void showNoInternetDialog(Activity activity) {
        // Built on the passed activity rather than on this one, so the dialog's window and both of
        // its actions belong to that activity.
        new AlertDialog.Builder(activity)
                .setTitle("No Internet")
                .setMessage("Please check your internet connection and try again.")
                .setCancelable(false)
                .setPositiveButton("Retry", (dialog, which) -> activity.recreate())
                .setNegativeButton("Exit", (dialog, which) -> activity.finish())
                .show();
    }

    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the store page address for this package, built from getPackageName at
        // call time.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share via"));
    }

    public void openPlayStore() {
        try {
            // If AdsHelper.openPlayStore throws ActivityNotFoundException, the catch opens the
            // store's web page for this package with a plain VIEW intent instead.
            AdsHelper.openPlayStore(this, getPackageName());
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /** The developer's page in the store. */
    public void openMoreApps() {
        // The developer query is filled with the app_name string resource.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(com.brain.controlcenterios.R.string.app_name))));
    }
}
