/*
 * Settings hub for the control center. Taps on its rows open the other settings screens, and the
 * background row opens a dialog that picks how the panel background is drawn. The choice is stored
 * as the integer "wallpaper_type" in AppPreferences. Most options write it at once and then call
 * AppSettingsUtils.updateWallpaperType. The screen recording row and the current-wallpaper option
 * both need write storage permission. For them, requestStoragePermission takes the service out of
 * foreground and asks, and onRequestPermissionsResult restarts the service and finishes the step
 * that was waiting. The dialog's views are kept in the activity's fields and are looked up again
 * each time the dialog opens.
 */
package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.activity.ControllCenterSettingActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.MusicAppActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.PosSizeSettingActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.controller.ScreenCapture;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.screenrecording.MainSettingActivityv;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Commons.BaseActivity;

public class GeneralnewScreen_CCI extends BaseActivity {

    /**
     * Row views found in onCreate; each one opens another screen or the background dialog.
     */
    public LinearLayout customizeLayout;
    public LinearLayout positionLayout;
    public LinearLayout sizeColorLayout;
    public LinearLayout musicLayout;
    public LinearLayout screenRecordLayout;
    public LinearLayout bgImageLayout;
    public ImageView backButton;
    /**
     * The radio, check and row views from here down come from the wallpaper dialog, so they always
     * point at the views of the most recently built dialog.
     */
    public ImageView currentWallRadio;
    public ImageView transparentRadio;
    public ImageView galleryButton;
    public ImageView galleryCheck;
    public ImageView defaultWallRadio;
    public ImageView blurRadio;
    public RelativeLayout currentWallLayout;
    public RelativeLayout transparentLayout;
    public RelativeLayout blurLayout;
    public RelativeLayout defaultWallLayout;

    // Request code 1006 marks a request made while choosing the current wallpaper, 1000 one for screen recording
    public boolean requestStoragePermission(boolean requestWallpaper) {
        // Only a granted permission returns true, and the caller may then go on at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // The stop-foreground action goes out before the system prompt appears. Both request
            // codes start the service again in onRequestPermissionsResult, whatever the answer,
            // while it is enabled.
            stopForegroundIfAllowed();
            // The request is asynchronous. Returning false tells the caller to stop here, and the
            // answer arrives later in onRequestPermissionsResult under the chosen request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestWallpaper ? 1006 : 1000);
            return false;
        }
    }

    /**
     * Starts ControlCenterService_CCI with a plain intent that carries no action, unlike the
     * stop-foreground intent built in stopForegroundIfAllowed.
     */
    public void startControlService(boolean autoStart) {
        startService(new Intent(this, ControlCenterService_CCI.class));
    }

    public void showWallpaperDialog() {
        // A fresh Dialog is built on every call, so the radio state is always rebuilt from the
        // stored preference instead of being carried over from an earlier opening.
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        // Window features must be requested before setContentView, so this order matters.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the layout's own background drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The findViewById lookups below search this content view, so they must come after it.
        dialog.setContentView(R.layout.dialog_cc_generalwall_cci);

        defaultWallRadio = dialog.findViewById(R.id.img_radio_defaultwall);
        currentWallRadio = dialog.findViewById(R.id.img_radio_currentwallpaper);
        transparentRadio = dialog.findViewById(R.id.img_radio_transperent);
        blurRadio = dialog.findViewById(R.id.img_radio_screenblur);
        galleryCheck = dialog.findViewById(R.id.gallerychackd);
        galleryButton = dialog.findViewById(R.id.gallerywwal);
        blurLayout = dialog.findViewById(R.id.rel_radio_screenblur);
        transparentLayout = dialog.findViewById(R.id.rel_radio_transperent);
        currentWallLayout = dialog.findViewById(R.id.rel_radio_currentwallpaper);
        defaultWallLayout = dialog.findViewById(R.id.rel_radio_defaultwall);

        // 0 default, 1 current wallpaper, 2 gallery image, 3 transparent, 4 screen blur
        int wallpaperType = AppPreferences.getInstance(this).getInt("wallpaper_type", 0);
        // Marks the radio that matches the stored type. Only type 2 shows the gallery check mark
        // instead of a selected radio. Any value outside 0 to 4, say 7, falls through to the last
        // branch and shows as default.
        if (wallpaperType == 0) {
            galleryCheck.setVisibility(View.GONE);
            currentWallRadio.setImageResource(R.drawable.ic_unselect);
            defaultWallRadio.setImageResource(R.drawable.ic_select);
            blurRadio.setImageResource(R.drawable.ic_unselect);
            transparentRadio.setImageResource(R.drawable.ic_unselect);
        } else if (wallpaperType == 1) {
            galleryCheck.setVisibility(View.GONE);
            currentWallRadio.setImageResource(R.drawable.ic_select);
            defaultWallRadio.setImageResource(R.drawable.ic_unselect);
            blurRadio.setImageResource(R.drawable.ic_unselect);
            transparentRadio.setImageResource(R.drawable.ic_unselect);
        } else if (wallpaperType == 3) {
            galleryCheck.setVisibility(View.GONE);
            currentWallRadio.setImageResource(R.drawable.ic_unselect);
            defaultWallRadio.setImageResource(R.drawable.ic_unselect);
            blurRadio.setImageResource(R.drawable.ic_unselect);
            transparentRadio.setImageResource(R.drawable.ic_select);
        } else if (wallpaperType == 2) {
            currentWallRadio.setImageResource(R.drawable.ic_unselect);
            defaultWallRadio.setImageResource(R.drawable.ic_unselect);
            blurRadio.setImageResource(R.drawable.ic_unselect);
            transparentRadio.setImageResource(R.drawable.ic_unselect);
            galleryCheck.setVisibility(View.VISIBLE);
        } else if (wallpaperType == 4) {
            galleryCheck.setVisibility(View.GONE);
            currentWallRadio.setImageResource(R.drawable.ic_unselect);
            defaultWallRadio.setImageResource(R.drawable.ic_unselect);
            blurRadio.setImageResource(R.drawable.ic_select);
            transparentRadio.setImageResource(R.drawable.ic_unselect);
        } else {
            galleryCheck.setVisibility(View.GONE);
            currentWallRadio.setImageResource(R.drawable.ic_unselect);
            defaultWallRadio.setImageResource(R.drawable.ic_select);
            blurRadio.setImageResource(R.drawable.ic_unselect);
            transparentRadio.setImageResource(R.drawable.ic_unselect);
        }

        currentWallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option dismisses the dialog first, so the radio images it sets next land on
                // a dialog that is no longer shown. The next opening rebuilds them from the
                // preference.
                dialog.dismiss();
                galleryCheck.setVisibility(View.GONE);
                currentWallRadio.setImageResource(R.drawable.ic_select);
                defaultWallRadio.setImageResource(R.drawable.ic_unselect);
                blurRadio.setImageResource(R.drawable.ic_unselect);
                transparentRadio.setImageResource(R.drawable.ic_unselect);
                // If the permission is already held, type 1 is saved at once. Otherwise the
                // request goes out with code 1006, and type 1 is saved only if
                // onRequestPermissionsResult sees a grant. A denial leaves the old type in place.
                if (requestStoragePermission(true)) {
                    AppPreferences.getInstance(GeneralnewScreen_CCI.this).putInt("wallpaper_type", 1);
                }
                // This runs on both paths, so while the permission prompt is still pending it runs
                // with the type that was stored before this tap.
                AppSettingsUtils.updateWallpaperType(GeneralnewScreen_CCI.this);
            }
        });

        blurLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                galleryCheck.setVisibility(View.GONE);
                currentWallRadio.setImageResource(R.drawable.ic_unselect);
                defaultWallRadio.setImageResource(R.drawable.ic_unselect);
                blurRadio.setImageResource(R.drawable.ic_select);
                transparentRadio.setImageResource(R.drawable.ic_unselect);
                // Type 4 is stored before the ScreenCapture singleton is asked for its permission,
                // and nothing in this activity changes it back, however that request ends.
                AppPreferences.getInstance(GeneralnewScreen_CCI.this).putInt("wallpaper_type", 4);
                ScreenCapture.getInstance(GeneralnewScreen_CCI.this).requestPermissionFromContext(GeneralnewScreen_CCI.this);
                AppSettingsUtils.updateWallpaperType(GeneralnewScreen_CCI.this);
            }
        });

        transparentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                galleryCheck.setVisibility(View.GONE);
                currentWallRadio.setImageResource(R.drawable.ic_unselect);
                defaultWallRadio.setImageResource(R.drawable.ic_unselect);
                blurRadio.setImageResource(R.drawable.ic_unselect);
                transparentRadio.setImageResource(R.drawable.ic_select);
                // Transparent needs no permission, so type 3 is stored and applied straight away.
                AppPreferences.getInstance(GeneralnewScreen_CCI.this).putInt("wallpaper_type", 3);
                AppSettingsUtils.updateWallpaperType(GeneralnewScreen_CCI.this);
            }
        });

        defaultWallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                galleryCheck.setVisibility(View.GONE);
                currentWallRadio.setImageResource(R.drawable.ic_unselect);
                defaultWallRadio.setImageResource(R.drawable.ic_select);
                blurRadio.setImageResource(R.drawable.ic_unselect);
                transparentRadio.setImageResource(R.drawable.ic_unselect);
                // Default also needs no permission; type 0 is stored and applied at once.
                AppPreferences.getInstance(GeneralnewScreen_CCI.this).putInt("wallpaper_type", 0);
                AppSettingsUtils.updateWallpaperType(GeneralnewScreen_CCI.this);
            }
        });

        // The gallery option writes no wallpaper_type here. It only marks the gallery check and
        // opens the folder picker, ImageFolderActivity_CCI.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                galleryCheck.setVisibility(View.VISIBLE);
                currentWallRadio.setImageResource(R.drawable.ic_unselect);
                defaultWallRadio.setImageResource(R.drawable.ic_unselect);
                blurRadio.setImageResource(R.drawable.ic_unselect);
                transparentRadio.setImageResource(R.drawable.ic_unselect);
                Intent intent = new Intent(GeneralnewScreen_CCI.this, ImageFolderActivity_CCI.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Shown after a denied screen recording request. Yes asks again with code 1000, so a grant
     * still leads on to the recording settings; No just closes the dialog. Because it is not
     * cancelable, neither back nor an outside tap dismisses it.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_permission_denied_title);
        builder.setMessage(R.string.alert_permission_denied_message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestStoragePermission(false);
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setCancelable(false);
        builder.create().show();
    }

    public void stopForegroundIfAllowed() {
        // The service is told to leave foreground only when both overlay and system-settings-write
        // access are held. These are the same two checks onRequestPermissionsResult makes before
        // restarting it.
        if (canDrawOverlays(this) && AppSettingsUtils.canWriteSettings(this)) {
            Intent intent = new Intent(this, ControlCenterService_CCI.class);
            intent.setAction("com.cc.foregroundservice.action.stopforeground");
            startService(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back, whether from the key or from the header arrow, goes through BackPressAdHelper
        // instead of finishing directly.
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generalnew_screen_cci);
        // Runs right after the layout is set and before any row view is looked up.
        AdsHelper.showAdWithCallback(this, false);

        backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        customizeLayout = findViewById(R.id.linsb_customize_c);
        positionLayout = findViewById(R.id.linsb_position);
        sizeColorLayout = findViewById(R.id.linsb_sizecolor);
        musicLayout = findViewById(R.id.linsb_music_c);
        screenRecordLayout = findViewById(R.id.linsb_screenrecord_sett);
        bgImageLayout = findViewById(R.id.linsb_bgimg);

        customizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GeneralnewScreen_CCI.this, ControllCenterSettingActivity_CCI.class);
                AdsHelper.startWithAd(GeneralnewScreen_CCI.this, intent);
            }
        });

        positionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GeneralnewScreen_CCI.this, PosSizeSettingActivity_CCI.class);
                AdsHelper.startWithAd(GeneralnewScreen_CCI.this, intent);
            }
        });

        // The size/colour row opens the same PosSizeSettingActivity_CCI as the position row.
        sizeColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GeneralnewScreen_CCI.this, PosSizeSettingActivity_CCI.class);
                AdsHelper.startWithAd(GeneralnewScreen_CCI.this, intent);
            }
        });

        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GeneralnewScreen_CCI.this, MusicAppActivity_CCI.class);
                AdsHelper.startWithAd(GeneralnewScreen_CCI.this, intent);
            }
        });

        screenRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording settings open here only when the permission is already held. Otherwise
                // code 1000 is requested, and onRequestPermissionsResult opens the same screen on
                // a grant, there with a plain startActivity instead of AdsHelper.startWithAd.
                if (requestStoragePermission(false)) {
                    Intent intent = new Intent(GeneralnewScreen_CCI.this, MainSettingActivityv.class);
                    AdsHelper.startWithAd(GeneralnewScreen_CCI.this, intent);
                }
            }
        });

        bgImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWallpaperDialog();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when a request is interrupted, hence the length checks. The
        // service comes back only as the main switch left it.
        boolean restart = canDrawOverlays(this) && AppSettingsUtils.canWriteSettings(this)
                && AppPreferences.getInstance(this).getBoolean("is_enable", true);
        // Worked case: code 1000 is granted, both accesses are held and is_enable is unset, so it
        // reads as true. The service restarts, then recording settings open. A denial restarts the
        // service the same way but shows showPermissionDeniedDialog instead.
        if (requestCode == 1000) {
            if (restart) startControlService(true);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, MainSettingActivityv.class));
            } else {
                showPermissionDeniedDialog();
            }
        } else if (requestCode == 1006) {
            if (restart) startControlService(true);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppPreferences.getInstance(this).putInt("wallpaper_type", 1);
            }
        }
    }

    /**
     * Before Android 6.0 (API 23) overlay permission was granted at install, so older versions
     * report true without asking Settings.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
