/*
 * Shows a list of permission rows, each opening the system screen or dialog that grants one
 * permission, and hides every row whose permission is already held. updatePermissionViews runs
 * each check through the helper methods, both at creation and on every resume, so returning from a
 * settings screen refreshes the list. Once runtime permissions, both notification listeners,
 * write-settings and overlay access are all in place, the activity finishes and opens the home
 * screen. Do-not-disturb access gets a row but is not needed for that step.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.serviece.MusicControlService_CCI;
import com.example.Aspi.app.Inotifypack.serviece.NotificationLisenerIOSService_CCI;

public class PermissionActivity extends BaseActivity {

    public SharedPreferences preferences;
    public LinearLayout modifySystemSettingLayout;
    public LinearLayout doNotDisturbLayout;
    public LinearLayout notificationAccessLayout;
    public LinearLayout drawOverAppsLayout;
    public LinearLayout cameraAccessLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_cci);
        preferences = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        preferences.edit();
        notificationAccessLayout = findViewById(R.id.notification_access);
        notificationAccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup activity is started after the settings screen so that it lands on top
                // of it and is seen first.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                startActivity(new Intent(PermissionActivity.this, PopupNotificationPermissionActivity_CCI.class));
            }
        });
        cameraAccessLayout = findViewById(R.id.camera_access);
        cameraAccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grant result is not handled here directly; it shows up when onResume reruns
                // updatePermissionViews after the dialog closes.
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 3);

            }
        });
        modifySystemSettingLayout = findViewById(R.id.modify_system_setting);
        modifySystemSettingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI opens this app's own entry rather than the list of all apps;
                // the overlay row below uses the same form.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        doNotDisturbLayout = findViewById(R.id.change_do_not_disturb);
        doNotDisturbLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
            }
        });
        drawOverAppsLayout = findViewById(R.id.draw_over_other_app);
        drawOverAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String packageName = getPackageName();
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        });
        updatePermissionViews();

    }


    /**
     * Returns true only when both the notification listener service and the music control service
     * appear in the secure setting that lists enabled listeners as flattened component names. A
     * null setting means no listener is enabled, so both flags stay false.
     */
    public boolean isNotificationListenerEnabled() {
        ComponentName cn = new ComponentName(this, NotificationLisenerIOSService_CCI.class);
        String flat = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        boolean listenerEnabled = false;
        if (flat != null) {
            listenerEnabled = flat.contains(cn.flattenToString());
        }
        ComponentName cn1 = new ComponentName(this, MusicControlService_CCI.class);
        String flat1 = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        boolean musicListenerEnabled = false;
        if (flat1 != null) {
            musicListenerEnabled = flat1.contains(cn1.flattenToString());
        }
        // Enabling just one of the two services leaves the notification-access row visible and
        // blocks the move to the home screen.
        return listenerEnabled && musicListenerEnabled;
    }


    public boolean hasWriteSettingsPermission() {
        // Before API 23 this permission is granted at install time, so it is reported as held.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.System.canWrite(this));
    }

    /**
     * All four permissions that the camera row requests must be granted. If any one is missing,
     * that row stays visible and the move to the home screen is blocked.
     */
    public boolean hasRuntimePermissions() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        );
    }

    /**
     * The sense is inverted compared with the other checks: true means overlay access is missing
     * and its row should be shown.
     */
    public boolean needsOverlayPermission() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePermissionViews();
    }

    public void updatePermissionViews() {

        // runtime permission
        if (hasRuntimePermissions()) {
            cameraAccessLayout.setVisibility(View.GONE);
        } else {
            cameraAccessLayout.setVisibility(View.VISIBLE);
        }

        // notification access
        if (isNotificationListenerEnabled()) {
            notificationAccessLayout.setVisibility(View.GONE);
        } else {
            notificationAccessLayout.setVisibility(View.VISIBLE);
        }

        // write settings
        if (hasWriteSettingsPermission()) {
            modifySystemSettingLayout.setVisibility(View.GONE);
        } else {
            modifySystemSettingLayout.setVisibility(View.VISIBLE);
        }

        // do not disturb access
        if (((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
            doNotDisturbLayout.setVisibility(View.GONE);
        } else {
            doNotDisturbLayout.setVisibility(View.VISIBLE);
        }

        if (needsOverlayPermission())
            drawOverAppsLayout.setVisibility(View.VISIBLE);
        else
            drawOverAppsLayout.setVisibility(View.GONE);

        // This method also runs from onCreate, so a user who already holds everything passes
        // straight through to HomeActivity_CCI. finish() only marks the activity for closing, so
        // the startActivity call after it still runs.
        if(hasWriteSettingsPermission() && isNotificationListenerEnabled()
                && hasRuntimePermissions()
                && !needsOverlayPermission()){
            finish();
            startActivity(new Intent(PermissionActivity.this, HomeActivity_CCI.class));
        }

    }

}
