/*
 * Launches one target chosen by the int extra "ACTIVITY_CALL": emergency dialer, camera capture,
 * calculator, alarm, wireless or airplane settings, a supplied PendingIntent, or
 * LockScreenSettingsActivity. On creation it also starts LockScreenService_CCI with "needUnlock"
 * and watches the home, long-home and recent keys. When the user comes back (onRestart, or
 * onResume after a pause) or presses one of those keys, relaunchLockScreen asks the service to
 * redraw and finishes. A missing or unknown code goes straight to relaunchLockScreen.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.example.Aspi.app.Inotifypack.serviece.LockScreenService_CCI;
import app.homekey.HomeKeyWatcher;
import app.intent.CalculatorLauncher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransparentActivity_CCI extends Activity {
    /**
     * Reset to null in onCreate and set only by the camera case; onResume scans this file only
     * when it is non-null.
     */
    public String capturedImagePath;
    public HomeKeyWatcher homeKeyWatcher;
    /**
     * Set in onPause, so the first onResume after onCreate does nothing and only later resumes
     * relaunch the lock screen.
     */
    public boolean paused = false;

    /**
     * Adds a row to the external images table holding the current time, the JPEG MIME type and the
     * given path in the "_data" column.
     */
    public void insertImageToMediaStore(String imagePath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("mime_type", "image/jpeg");
        contentValues.put("_data", imagePath);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    public void startUnlockService() {
        Intent startIntent = new Intent(this, LockScreenService_CCI.class);
        startIntent.putExtra("needUnlock", true);
        // Overlay permission exists only from API 23; below that the service starts without a
        // check, and from API 23 it starts only if canDrawOverlays is true, with nothing requested
        // otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            startService(startIntent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startUnlockService();
        // The watcher starts before the switch runs, so key presses are caught whatever target is
        // launched; onDestroy stops it.
        this.homeKeyWatcher = new HomeKeyWatcher(this);
        this.homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            public void onHomeLongPressed() {
                Log.i("CNN_TransparentActivity", "onHomePressed");
                TransparentActivity_CCI.this.relaunchLockScreen();
            }

            public void onHomePressed() {
                Log.i("CNN_TransparentActivity", "onHomePressed");
                TransparentActivity_CCI.this.relaunchLockScreen();
            }

            public void onRecentPressed() {
                Log.i("CNN_TransparentActivity", "onRecentPressed");
                TransparentActivity_CCI.this.relaunchLockScreen();
            }
        });
        this.homeKeyWatcher.start();
        this.capturedImagePath = null;
        switch (getIntent().getIntExtra("ACTIVITY_CALL", 0)) {
            case 1:
                startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL"));
                return;
            case 2:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // If no app handles IMAGE_CAPTURE, nothing is launched and the activity returns
                // without relaunching the lock screen.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // The name comes from the current time, so a capture at 14:05:09 gives
                    // JPEG_<yyyyMMdd>_140509.jpg in the public Pictures folder.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("output", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file));
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("output", Uri.fromFile(file));
                    }
                    this.capturedImagePath = file.getAbsolutePath();
                    startActivity(intent);
                    // The path is recorded and inserted right after the camera starts, since this
                    // activity does not wait for a capture result.
                    insertImageToMediaStore(this.capturedImagePath);
                    return;
                }
                return;
            case 3:
                // With no calculator intent, the market search is tried first, then the web store
                // search if no market app handles it; any other exception relaunches the lock
                // screen. When an intent exists it is launched, and a failure there also
                // relaunches.
                Intent calculatorIntent = CalculatorLauncher.getCalculatorIntent(this);
                if (calculatorIntent == null) {
                    try {
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=Calculator"));
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=Calculator"));
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(webIntent);
                    } catch (Exception e) {
                        relaunchLockScreen();
                        return;
                    }
                }
                if (calculatorIntent != null) {
                    try {
                        calculatorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(calculatorIntent);
                        return;
                    } catch (Exception e) {
                        relaunchLockScreen();
                        return;
                    }
                }
                return;
            case 4:
                intent = new Intent("android.intent.action.SET_ALARM");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            case 5:
                intent = new Intent("android.settings.WIRELESS_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            case 6:
                intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            case 7:
                try {
                    ((PendingIntent) getIntent().getParcelableExtra("pendingIntent")).send(1, new PendingIntent.OnFinished() {
                        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
                        }
                    }, null);
                    return;
                } catch (PendingIntent.CanceledException e) {
                    System.out.println("Sending contentIntent failed: ");
                    relaunchLockScreen();
                    return;
                }
            case 8:
                // Opens the lock screen settings as a new task and returns without relaunching.
                Intent settingsIntent = new Intent(this, LockScreenSettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsIntent);
                return;
            default:
                relaunchLockScreen();
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.homeKeyWatcher.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Any return to this activity after it was stopped relaunches the lock screen.
        relaunchLockScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.paused) {
            if (this.capturedImagePath != null) {
                // The photo file is scanned so it is indexed; the callback's result is not used.
                MediaScannerConnection.scanFile(this, new String[]{this.capturedImagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        new StringBuilder().append("Scanned ").append(path);
                    }
                });
            }
            relaunchLockScreen();
        }
    }

    /**
     * Key watching stops first, so later key presses no longer call back here. The service is then
     * asked to redraw ("needInitLayout") under the same overlay condition as startUnlockService, and
     * the activity finishes.
     */
    public void relaunchLockScreen() {
        this.homeKeyWatcher.stop();
        Intent serviceIntent = new Intent(this, LockScreenService_CCI.class);
        serviceIntent.putExtra("needInitLayout", true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            startService(serviceIntent);
        }
        finish();
    }
}
