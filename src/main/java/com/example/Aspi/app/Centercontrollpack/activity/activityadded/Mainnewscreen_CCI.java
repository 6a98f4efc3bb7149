/*
 * Runs the main settings screen: a master switch that starts or stops ControlCenterService_CCI,
 * and three rows that open the general, gesture and other settings through AdsHelper.startWithAd.
 * The service is started only when both the overlay permission and the write-settings permission
 * are held; when either is missing, the switch is kept off and the system settings pages are
 * opened. Both pages return under overlayRequestCode, so onActivityResult rechecks both
 * permissions, shows DeactivateDialog if either is still missing, and otherwise turns the switch
 * on and starts the service. The switch state is stored as is_enable and read back in onCreate.
 */
package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.dialog.DeactivateDialog;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;
import com.example.Aspi.app.Commons.BaseActivity;

public class Mainnewscreen_CCI extends BaseActivity {
    public LinearLayout generalLayout;
    public LinearLayout guestureLayout;
    public LinearLayout othersLayout;
    public SwitchCompat mainSwitch;
    public FrameLayout switchContainer;
    /**
     * Records the direction of the last user tap on the switch container: true after turning on,
     * false after turning off.
     */
    public boolean switchEnabledByUser = false;
    /**
     * Created the first time it is needed in onActivityResult and reused afterwards, so repeated
     * failures show one dialog.
     */
    public DeactivateDialog overlayDialog;
    /**
     * Shared by both settings requests, so a return from either page triggers the same recheck.
     */
    public static int overlayRequestCode = 1234;

    @SuppressLint("NewApi")
    public static boolean hasOverlayPermission(Context context) {
        // Below Android M, drawing overlays needs no runtime grant, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each missing permission opens its own settings page, so with both missing two pages are
     * started one after the other, each with the reminder toast; if a page cannot be found, the
     * exception is printed and its toast is skipped.
     */
    public void requestOverlayAndSettingsPermissions() {
        // request overlay permission for android M or higher.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, overlayRequestCode);
                ToastUtils.showToast(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (!AppSettingsUtils.canWriteSettings(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            try {
                startActivityForResult(intent, overlayRequestCode);
                ToastUtils.showToast(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestRecordAudioPermission() {
        // Asks for microphone access with request code 1001.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                1001);
    }

    /**
     * Sends the stopforeground action only when both permissions are held; otherwise no intent is
     * sent.
     */
    public void stopControlService() {
        if (hasOverlayPermission(this) && AppSettingsUtils.canWriteSettings(this)) {
            Intent i = new Intent(this, ControlCenterService_CCI.class);
            i.setAction("com.cc.foregroundservice.action.stopforeground");
            startService(i);
        }
    }

    /**
     * Starts the service with a plain intent that has no action or extras; showNotification is not
     * put into it.
     */
    public void startControlService(boolean showNotification) {
        Intent i = new Intent(this, ControlCenterService_CCI.class);

        startService(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == overlayRequestCode) { // settings permission request code.
            // If either permission is still missing, the dialog is shown unless it is already up,
            // the switch is cleared and is_enable is stored as false.
            if (!hasOverlayPermission(this) || !AppSettingsUtils.canWriteSettings(this)) {
                if (overlayDialog == null) {
                    overlayDialog = new DeactivateDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                }
                if (!overlayDialog.isShowing()) {
                    overlayDialog.show();
                }
                mainSwitch.setChecked(false);
                AppPreferences.getInstance(this).putBoolean("is_enable", mainSwitch.isChecked());
            } else {
                // Both permissions are granted: any open dialog is closed, the switch turns on,
                // is_enable becomes true and the service starts.
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                }
                mainSwitch.setChecked(true);
                AppPreferences.getInstance(this).putBoolean("is_enable", mainSwitch.isChecked());
                startControlService(true);
                //request record audio permission.
                if (!hasAudioPermission()) {
                    requestRecordAudioPermission();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainscreenlay_cci);
        generalLayout = findViewById(R.id.linsb_general);
        guestureLayout = findViewById(R.id.linsb_guesture);
        othersLayout = findViewById(R.id.linsb_others);
        ImageView imgback = findViewById(R.id.imgback);

        AdsHelper.showRateDialog(this);
        AdsHelper.showAdWithCallback(this, false);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mainSwitch = findViewById(R.id.main_switch_sw_onoff);
        switchContainer = findViewById(R.id.main_switch_sw_onoff_container);
        // Starts unchecked and is turned on only when both permissions are held and is_enable is
        // true, which is the default on a first run.
        mainSwitch.setChecked(false);
        boolean enable = AppPreferences.getInstance(this).getBoolean("is_enable", true);
        boolean showNotification = AppPreferences.getInstance(this).getBoolean("is_notification", false);
        // Missing permissions lead straight to the settings pages; the switch is then set by
        // onActivityResult when they return.
        if (!hasOverlayPermission(this) || !AppSettingsUtils.canWriteSettings(this)) {
            requestOverlayAndSettingsPermissions();
        } else if (enable) {
            mainSwitch.setChecked(enable);
            startControlService(showNotification);
        }
        generalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Mainnewscreen_CCI.this, GeneralnewScreen_CCI.class);
                AdsHelper.startWithAd(Mainnewscreen_CCI.this, i);
            }
        });
        guestureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Mainnewscreen_CCI.this, GeusturesScreen_CCI.class);
                // Tells the gesture screen whether the service switch is on at the moment of the
                // tap.
                i.putExtra("nishcheck", mainSwitch.isChecked());
                AdsHelper.startWithAd(Mainnewscreen_CCI.this, i);
            }
        });
        othersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Mainnewscreen_CCI.this, OthersMainscreen_CCI.class);
                AdsHelper.startWithAd(Mainnewscreen_CCI.this, i);
            }
        });
        switchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the switch first, so the checks below see the new state.
                mainSwitch.setChecked(!mainSwitch.isChecked());
                Log.d("TEST", "ONCLICK " + mainSwitch.isChecked());
                if (mainSwitch.isChecked()) {
                    if (hasOverlayPermission(Mainnewscreen_CCI.this) && AppSettingsUtils.canWriteSettings(Mainnewscreen_CCI.this)) {
                        startControlService(true);
                    } else {
                        mainSwitch.setChecked(false);
                        requestOverlayAndSettingsPermissions();
                    }
                    // This stores the final state: false when permissions were missing and the
                    // switch was reset.
                    AppPreferences.getInstance(Mainnewscreen_CCI.this).putBoolean("is_enable", mainSwitch.isChecked());
                    switchEnabledByUser = true;
                } else {
                    // Turning off always stores false, even when stopControlService sent nothing
                    // because a permission was missing.
                    stopControlService();
                    AppPreferences.getInstance(Mainnewscreen_CCI.this).putBoolean("is_enable", false);
                    switchEnabledByUser = false;
                }
            }
        });
    }
}
