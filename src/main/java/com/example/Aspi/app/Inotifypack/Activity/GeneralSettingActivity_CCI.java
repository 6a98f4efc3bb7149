/*
 * Turns the screen lock on or off, gated behind two grants: drawing over other apps and reading
 * phone state. A tap on the lock row checks the overlay grant first, then phone state. Only with
 * both does it flip "sb_enable_screen_lock" in the shared "lockscreen_setting" prefs and start or
 * stop ActiveLockService_CCI. When a grant is missing, a dialog sends the user either to the
 * system overlay page (request 250) or to the runtime prompt (request 3). onActivityResult and
 * onRequestPermissionsResult then complete the same flip on return. The stored flag, read fresh
 * each time, decides whether a flip turns the lock off or on.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.serviece.ActiveLockService_CCI;

public class GeneralSettingActivity_CCI extends BaseActivity {
    public ImageView backImage, lockSwitch;
    public LinearLayout lockRow, disableLockRow;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }


    /**
     * True only on API 23 and above when the overlay grant is absent. Below 23 it returns false
     * without calling Settings.canDrawOverlays, which only exists from that level.
     */
    public boolean needsOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(this);
    }

    /**
     * && binds tighter than ||, so this reads as: older than API 23, or API 23+ with
     * READ_PHONE_STATE granted. Below 23 the result is always true.
     */
    public boolean hasReadPhoneStatePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Non-cancelable dialog whose single button opens the system overlay page. The result returns
     * to onActivityResult with code 250, which must match the check there.
     */
    public void showOverlayPermissionDialog() {
        final Dialog dialog = new Dialog(GeneralSettingActivity_CCI.this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_draweroverlayccess_cci);
        FrameLayout draw_over_other_app = dialog.findViewById(R.id.draw_over_other_app);
        draw_over_other_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String packageName = getPackageName();
                // The "package:" URI makes the system open the overlay toggle for this app
                // directly, not the full app list.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                startActivityForResult(intent, 250);
            }
        });
        dialog.show();
    }


    /**
     * Same dialog style, but its button requests READ_PHONE_STATE with code 3, and the answer
     * arrives in onRequestPermissionsResult. Like the overlay dialog, it closes only through its
     * button.
     */
    public void showPhoneStatePermissionDialog() {
        final Dialog dialog = new Dialog(GeneralSettingActivity_CCI.this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_readphonestateaccess);
        FrameLayout sb_enable_screen_lock = dialog.findViewById(R.id.sb_enable_screen_lock);
        sb_enable_screen_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(GeneralSettingActivity_CCI.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);
            }
        });
        dialog.show();
    }

    // Handle permission result for overlay and phone state
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs when the user comes back from the overlay settings page. Turning the lock on needs
        // the overlay granted there; turning it off does not. If phone-state access is already
        // held, the lock switch flips here. Otherwise the phone-state prompt is shown, and the
        // flip happens when that request returns.
        if (requestCode == 250 && (!needsOverlayPermission() || prefs.getBoolean("sb_enable_screen_lock", false))) {
            if (hasReadPhoneStatePermission()) {
                if (prefs.getBoolean("sb_enable_screen_lock", false)) {
                    // The off path stops the service, asks KeyguardManager to re-enable the system
                    // keyguard, sets the icon and stores false. The same steps repeat in the tap
                    // handler and in onRequestPermissionsResult, so all three must change
                    // together.
                    stopService(new Intent(GeneralSettingActivity_CCI.this, ActiveLockService_CCI.class));
                    KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    KeyguardManager.KeyguardLock kl = km.newKeyguardLock("IN");
                    kl.reenableKeyguard();
                    lockSwitch.setImageResource(R.drawable.ic_switch_off_c);
                    prefsEditor.putBoolean("sb_enable_screen_lock", false);
                    prefsEditor.apply();
                } else {
                    startService(new Intent(GeneralSettingActivity_CCI.this, ActiveLockService_CCI.class));
                    prefsEditor.putBoolean("sb_enable_screen_lock", true);
                    lockSwitch.setImageResource(R.drawable.ic_switch_on_c);
                    prefsEditor.apply();
                }
            } else {
                showPhoneStatePermissionDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-state request from showPhoneStatePermissionDialog uses code 3. Turning
        // the lock on needs the grant; turning it off does not.
        if (requestCode == 3) {
            if (prefs.getBoolean("sb_enable_screen_lock", false)) {
                stopService(new Intent(GeneralSettingActivity_CCI.this, ActiveLockService_CCI.class));
                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                KeyguardManager.KeyguardLock kl = km.newKeyguardLock("IN");
                kl.reenableKeyguard();
                lockSwitch.setImageResource(R.drawable.ic_switch_off_c);
                prefsEditor.putBoolean("sb_enable_screen_lock", false);
                prefsEditor.apply();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(GeneralSettingActivity_CCI.this, ActiveLockService_CCI.class));
                prefsEditor.putBoolean("sb_enable_screen_lock", true);
                lockSwitch.setImageResource(R.drawable.ic_switch_on_c);
                prefsEditor.apply();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting_cci);
        backImage = findViewById(R.id.imgback);
        lockSwitch = findViewById(R.id.imgsb_enable_screen_lock);
        lockRow = findViewById(R.id.linsb_enable_screen_lock);
        disableLockRow = findViewById(R.id.lindisable_lockscreen);
        AdsHelper.showAdWithCallback(this, false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        prefs = this.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The icon at launch reflects only the stored flag, default false.
        if (prefs.getBoolean("sb_enable_screen_lock", false)) {
            lockSwitch.setImageResource(R.drawable.ic_switch_on_c);
        } else {
            lockSwitch.setImageResource(R.drawable.ic_switch_off_c);
        }

        // LockScreen switch toggle
        lockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overlay is checked before phone state, so a user lacking both sees the overlay
                // dialog first. Once overlay is granted, onActivityResult moves on to the
                // phone-state dialog. Turning off also passes these checks. For example, with the
                // lock on and overlay access revoked, a tap shows the overlay dialog. Coming back
                // without granting it still passes onActivityResult's test because the flag is
                // true, and the lock turns off.
                if (needsOverlayPermission()) {
                    showOverlayPermissionDialog();
                } else if (!hasReadPhoneStatePermission()) {
                    showPhoneStatePermissionDialog();
                } else {
                    if (prefs.getBoolean("sb_enable_screen_lock", false)) {
                        stopService(new Intent(GeneralSettingActivity_CCI.this, ActiveLockService_CCI.class));
                        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("IN");
                        kl.reenableKeyguard();
                        lockSwitch.setImageResource(R.drawable.ic_switch_off_c);
                        prefsEditor.putBoolean("sb_enable_screen_lock", false);
                        prefsEditor.apply();
                    } else {
                        startService(new Intent(GeneralSettingActivity_CCI.this, ActiveLockService_CCI.class));
                        prefsEditor.putBoolean("sb_enable_screen_lock", true);
                        lockSwitch.setImageResource(R.drawable.ic_switch_on_c);
                        prefsEditor.apply();
                    }
                }
            }
        });

        // Disable Lock Screen: Starts system password settings
        disableLockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is the platform's set-new-password action. This screen neither waits
                // for nor reads any result from it.
                startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
            }
        });
    }
}
