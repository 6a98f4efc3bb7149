/*
 * Runs the home screen, which sends the user to settings, the notification screen, the control
 * screen, privacy and a trading screen, mostly through AdsHelper.startWithAd. On creation it asks
 * for write-settings access through a dialog if needed, resets notification slots, shows an ad,
 * and sets up the gift button and back-press ad preloading from the ad config. The notification
 * and control taps share a permission gate: the screen opens if any of four permissions is
 * granted. Otherwise it requests them with code 45, or opens app details when PermissionPrefs
 * reports all four as permanently denied. onRequestPermissionsResult feeds PermissionPrefs by
 * marking all four as requested after a denial.
 */
package com.example.Aspi.app.Commons;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdSettings;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.preload.BackPressAdPreloader;
import com.example.Aspi.app.Ads.trandinapp.TradingAppActivity;
import com.example.Aspi.app.Centercontrollpack.activity.activityadded.Mainnewscreen_CCI;
import com.example.Aspi.app.Inotifypack.Activity.HomeActivity_CCI;
import com.example.Aspi.app.Inotifypack.Activity.PrivacyPolicy_CCI;
import com.example.Aspi.app.Inotifypack.View.PermissionPrefs;

/**
 * showExitDialog, used on back, is inherited through BaseActivity.
 */
public class HomeMainCommonActivityCCI extends BaseActivity {

    /**
     * Each is bound in onCreate and is null before it runs; btnGift is bound later than the
     * others, after the ad call.
     */
    public ImageView imgSetting, imgNotify, imgControl, btnGift;
    public TextView txtPrivacy;


    /**
     * Set in onCreate and cleared in onDestroy, so it is null before the first onCreate and after
     * the last created instance is destroyed.
     */
    public static HomeMainCommonActivityCCI instance;

    /**
     * May return null, so callers must check before use.
     */
    public static HomeMainCommonActivityCCI getInstance() {
        return instance;
    }

    /**
     * On API 23 and up this reads the current system toggle on every call, so the result changes
     * once the user enables access in system settings.
     */
    public boolean hasWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        // Before Android 6.0 the permission is granted at install time
        return true;
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so its one button is the only
     * way to close it. That button also launches the system write-settings screen.
     */
    public void showWriteSettingsDialog() {
        final Dialog dialog = new Dialog(HomeMainCommonActivityCCI.this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the content layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_modifyaccess_cci);
        FrameLayout btn = dialog.findViewById(R.id.sb_enable_screen_lock);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" URI scopes the settings screen to this app's own toggle.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        dialog.show();

    }

    /**
     * Used when a runtime request would be pointless because all four permissions are recorded as
     * permanently denied. It sends the user to the app details page to grant them by hand.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeMainCommonActivityCCI.this);
        alertDialogBuilder.setMessage("We need to permission for performing necessary task. Please permit the permission through \n\nSelect Permissions -> Enable permission");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // fromParts builds a "package:<name>" URI, which targets this app's details page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        // A null listener means Cancel only dismisses the dialog.
        alertDialogBuilder.setNegativeButton("Cancel", null);

        alertDialogBuilder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 45 matches the request code used by both the notification and control listeners.
        switch (requestCode) {
            case 45:
                // Only grantResults[0] is read; with the request order WRITE, READ, RECORD_AUDIO,
                // CAMERA, that is write storage. An empty result array also counts as denial, and
                // then all four are marked even if the other three were granted. On a grant
                // nothing is stored or opened, so the user must tap again.
                if ((grantResults.length <= 0) || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionPrefs.setPermissionRequested(HomeMainCommonActivityCCI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionPrefs.setPermissionRequested(HomeMainCommonActivityCCI.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    PermissionPrefs.setPermissionRequested(HomeMainCommonActivityCCI.this, Manifest.permission.CAMERA);
                    PermissionPrefs.setPermissionRequested(HomeMainCommonActivityCCI.this, Manifest.permission.RECORD_AUDIO);

                }
                break;
        }
    }


    /**
     * super is never called, so back does not finish this activity. A non-empty ad switch map opens
     * TradingAppActivity. A null config, null id or empty id shows the exit dialog instead.
     */
    @Override
    public void onBackPressed() {
        // The config is read on every back press, so a config that arrives later changes what back
        // does.
        AdSettings adSettings = AdsHelper.getConfig();
        if (adSettings != null && adSettings.getAdSwitchMap() != null && adSettings.getAdSwitchMap().length() > 0) {
            Intent gotoBack = new Intent(HomeMainCommonActivityCCI.this, TradingAppActivity.class);
            // This activity stays on the stack below TradingAppActivity, so returning from it
            // lands here again.
            startActivity(gotoBack);
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no other instance's onCreate has already replaced it;
        // otherwise the live instance would be lost.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_cci);
        // Set on every creation, so the newest instance wins.
        instance = this;

        imgSetting = findViewById(R.id.imgsetting);
        imgNotify = findViewById(R.id.imginotify);
        imgControl = findViewById(R.id.imgcontrol);
        txtPrivacy = findViewById(R.id.txtprivacy);

        // Checked on every creation, so the dialog reappears each time the screen is recreated
        // without access.
        if (!hasWriteSettingsPermission()) {
            showWriteSettingsDialog();
        }
        AdsHelper.resetAllNotificationSlots(HomeMainCommonActivityCCI.this);
        // The home screen passes true here, where the settings screen passes false.
        AdsHelper.showAdWithCallback(HomeMainCommonActivityCCI.this, true);
        btnGift = findViewById(R.id.btnGift);
        // The gift button shows only when the gift icon flag is exactly "1". INVISIBLE rather than
        // GONE keeps its space in the layout.
        if (AdsHelper.getConfig() != null && AdsHelper.getConfig().getGiftIconFlag() != null && AdsHelper.getConfig().getGiftIconFlag().equals("1")) {
            btnGift.setVisibility(View.VISIBLE);
        } else {
            btnGift.setVisibility(View.INVISIBLE);
        }
        // The back-press ad is preloaded only for preload modes "1" or "2". Any other value, a null
        // id or a null config skips the preload.
        if (AdsHelper.getConfig() != null && AdsHelper.getConfig().getPreloadMode() != null && (AdsHelper.getConfig().getPreloadMode().equals("1") || AdsHelper.getConfig().getPreloadMode().equals("2"))) {
            BackPressAdPreloader.preloadBackPressAd(HomeMainCommonActivityCCI.this);
        }

        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoTrade = new Intent(HomeMainCommonActivityCCI.this, TradingAppActivity.class);
                // The back-press path starts the same activity without this extra, so
                // TradingAppActivity can tell the two entries apart.
                gotoTrade.putExtra(AdsHelper.fromGiftKey, true);
                AdsHelper.startWithAd(HomeMainCommonActivityCCI.this, gotoTrade);

            }
        });


        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoSetting = new Intent(HomeMainCommonActivityCCI.this, Setting_ActivityCCI.class);
                AdsHelper.startWithAd(HomeMainCommonActivityCCI.this, gotoSetting);
            }
        });

        // Each !(check != GRANTED) term is true for a granted permission. For example, with only
        // CAMERA granted the first test passes and HomeActivity_CCI opens. Only when all four are
        // missing does the API 23 branch choose between a new prompt and the manual dialog.
        imgNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen when at least one of the permissions is granted
                if (!(ContextCompat.checkSelfPermission(HomeMainCommonActivityCCI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) || !(ContextCompat.checkSelfPermission(HomeMainCommonActivityCCI.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || !(ContextCompat.checkSelfPermission(HomeMainCommonActivityCCI.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) || !(ContextCompat.checkSelfPermission(HomeMainCommonActivityCCI.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                    Intent gotoNotification = new Intent(HomeMainCommonActivityCCI.this, HomeActivity_CCI.class);
                    AdsHelper.startWithAd(HomeMainCommonActivityCCI.this, gotoNotification);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // All four must be marked permanently denied; if any one is not, the system
                    // prompt is requested again.
                    if (PermissionPrefs.isPermissionPermanentlyDenied(HomeMainCommonActivityCCI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && PermissionPrefs.isPermissionPermanentlyDenied(HomeMainCommonActivityCCI.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            PermissionPrefs.isPermissionPermanentlyDenied(HomeMainCommonActivityCCI.this, Manifest.permission.CAMERA) &&
                            PermissionPrefs.isPermissionPermanentlyDenied(HomeMainCommonActivityCCI.this, Manifest.permission.RECORD_AUDIO)) {
                        showPermissionDialog();
                    } else {
                        // The order matters: onRequestPermissionsResult reads index 0, which is
                        // WRITE_EXTERNAL_STORAGE.
                        ActivityCompat.requestPermissions(HomeMainCommonActivityCCI.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 45);
                    }
                } else {
                    // Before API 23 there is no runtime request, so the screen opens without any
                    // prompt.
                    Intent gotoNotification = new Intent(HomeMainCommonActivityCCI.this, HomeActivity_CCI.class);
                    AdsHelper.startWithAd(HomeMainCommonActivityCCI.this, gotoNotification);
                }

            }
        });

        // This is the same gate as the notification button, aimed at Mainnewscreen_CCI. The two
        // copies are separate, so any change to the gate must be made in both.
        imgControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen when at least one of the permissions is granted
                if (!(ContextCompat.checkSelfPermission(HomeMainCommonActivityCCI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) || !(ContextCompat.checkSelfPermission(HomeMainCommonActivityCCI.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || !(ContextCompat.checkSelfPermission(HomeMainCommonActivityCCI.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) || !(ContextCompat.checkSelfPermission(HomeMainCommonActivityCCI.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                    Intent gotoControl = new Intent(HomeMainCommonActivityCCI.this, Mainnewscreen_CCI.class);
                    AdsHelper.startWithAd(HomeMainCommonActivityCCI.this, gotoControl);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionPrefs.isPermissionPermanentlyDenied(HomeMainCommonActivityCCI.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && PermissionPrefs.isPermissionPermanentlyDenied(HomeMainCommonActivityCCI.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            PermissionPrefs.isPermissionPermanentlyDenied(HomeMainCommonActivityCCI.this, Manifest.permission.CAMERA) &&
                            PermissionPrefs.isPermissionPermanentlyDenied(HomeMainCommonActivityCCI.this, Manifest.permission.RECORD_AUDIO)) {
                        showPermissionDialog();
                    } else {
                        ActivityCompat.requestPermissions(HomeMainCommonActivityCCI.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 45);
                    }
                } else {
                    Intent gotoControl = new Intent(HomeMainCommonActivityCCI.this, Mainnewscreen_CCI.class);
                    AdsHelper.startWithAd(HomeMainCommonActivityCCI.this, gotoControl);
                }
            }
        });

        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoPrivacy = new Intent(HomeMainCommonActivityCCI.this, PrivacyPolicy_CCI.class);
                // Privacy opens with plain startActivity, with no ad step, unlike the other
                // buttons.
                startActivity(gotoPrivacy);

            }
        });


    }

}
