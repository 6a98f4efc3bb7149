/*
 * Settings screen for the lock screen. onCreate binds each row and switch to the private
 * SharedPreferences file "lockscreen_setting", reading each key with its own default and writing
 * changes back through the shared prefsEditor. Some rows open other activities or dialogs. The
 * frame row goes through showWallpaperDialog to either the wallpaper selector or a gallery pick;
 * onActivityResult passes the picked image to startCrop, and once UCrop returns it opens the
 * preview activity. onResume sends the user to PermissionActivity and finishes whenever
 * hasMissingPermissions reports a gap, and request code 111 ties the simple-passcode switch to the
 * passcode setup screen.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.serviece.ActiveLockService_CCI;
import com.example.Aspi.app.Inotifypack.serviece.MusicControlService_CCI;
import com.example.Aspi.app.Inotifypack.serviece.NotificationLisenerIOSService_CCI;
import com.yalantis.ucrop.UCrop;

import app.homekey.GallerySelection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LockScreenSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult compares against it to send the picked
     * image to startCrop.
     */
    public int galleryRequestCode= 1;
    // UI
    public RelativeLayout disableLockscreenLayout;
    public RelativeLayout rateUsLayout;
    public RelativeLayout changePasscodeLayout;
    public RelativeLayout changeFrameLayout;
    public RelativeLayout editSlideUnlockLayout;
    public RelativeLayout editCarrierLayout;
    public RelativeLayout privacyLayout;
    public Switch screenLockSwitch;
    public Switch keepAppRunningSwitch;
    public RelativeLayout themeXItemLayout;
    public View themeXCheckView;
    public RelativeLayout theme8ItemLayout;
    public View theme8CheckView;
    public Switch simplePasscodeSwitch;
    public Switch unlockPasscodeSwitch;
    public Switch hideContentSwitch;
    public Switch musicControlSwitch;
    public Switch vibrationSwitch;
    public Switch unlockSoundSwitch;
    public Switch time24hSwitch;
    public Switch batteryPercentageSwitch;
    /**
     * Built anew on each showWallpaperDialog call; onClick dismisses it, which works because its
     * rows only exist once the dialog has been built.
     */
    public Dialog wallpaperDialog;

    // preferences
    public SharedPreferences prefs;
    /**
     * One editor is shared by every listener; each handler calls apply after its puts, so the
     * values from one handler are saved together.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Holds whichever text edit dialog was opened last, so that dialog's OK and Cancel handlers
     * can dismiss it.
     */
    public AlertDialog editDialog;
    /**
     * Set to true around programmatic setChecked calls on simplePasscodeSwitch so its listener
     * skips them; it must go back to false right after, or real user toggles would be ignored too.
     */
    public boolean ignoreToggleEvents = false;
    /**
     * Static base path that startCrop joins with "/SampleCropImage"; nothing in this class assigns
     * it.
     */
    public static String storagePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the passcode screen started by the simple-passcode switch; the switch turns on
        // only if a non-empty pass_code is now saved, so leaving that screen without saving keeps
        // it off.
        if (requestCode == 111) {
            if (!prefs.getString("pass_code", "").equals("")) {
                prefsEditor.putBoolean("sb_simple_passcode", true);
                prefsEditor.apply();
                // The preference was already written just above, so the listener is bypassed for
                // this setChecked call.
                ignoreToggleEvents = true;
                simplePasscodeSwitch.setChecked(true);
                ignoreToggleEvents = false;
            }
        }
        // Only a successful pick that carries a Uri goes on to cropping; a cancelled pick fails
        // the RESULT_OK or null checks and is ignored.
        if (requestCode == galleryRequestCode && data != null && data.getData() != null
                && resultCode == RESULT_OK) {
            Log.d("quangtv", "onActivityResult:1 ");
            startCrop(data.getData());

        }
        // result of the crop screen
        if (requestCode == UCrop.REQUEST_CROP && data != null && resultCode == RESULT_OK) {

            InputStream imageStream = null;
            // The stream is opened only to confirm that the cropped output is readable; it is
            // closed at once and the Uri itself is what gets passed on.
            try {
                imageStream = getContentResolver().openInputStream(UCrop.getOutput(data));
            } catch (Exception e) {

                e.printStackTrace();
            }

            // The preview opens only if the cropped output can be opened; a failed open is just
            // printed. The same Uri goes to GallerySelection.imageUri and, as a string, to the
            // "Galleryimage" extra.
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                GallerySelection.imageUri = UCrop.getOutput(data);
                String galleryImage = UCrop.getOutput(data).toString();
                Intent imgintent = new Intent(this, PreviewGalleryActivity_CCI.class);
                imgintent.putExtra("Galleryimage", galleryImage);

                startActivity(imgintent);
            }
        }

        // crop failed
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropResult(data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so revoking a permission while away also sends the
        // user to PermissionActivity; finish removes this screen from the back stack.
        super.onResume();
        if (hasMissingPermissions()) {
            startActivity(new Intent(this, PermissionActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingtwo_cci);

        // When either notification listener service is not enabled, the system listener settings
        // open on top of this screen, and the setup below still runs.
        if (!areListenersEnabled()) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }



        // prefs and prefsEditor must be set before the view setup below, because every row and
        // switch reads or writes through them.
        prefs = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        TextView title = findViewById(R.id.tv_disable_lockscreen);

        // Disable Lockscreen
        disableLockscreenLayout = findViewById(R.id.rl_disable_lockscreen);
        disableLockscreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system screen for choosing the device's own screen lock.
                startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
            }
        });

        rateUsLayout = findViewById(R.id.rl_rateus);
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                final String appPackageName = getPackageName();
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older versions get only
                // NO_HISTORY and MULTIPLE_TASK.
                int flags;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
                else
                    flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                rateAppIntent.addFlags(flags);
                try {
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // Change Passcode
        changePasscodeLayout = findViewById(R.id.rl_change_passcode);
        changePasscodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LockScreenSettingsActivity.this, PassCodeSettingActivity_CCI.class));
            }
        });

        // Change Frame
        changeFrameLayout = findViewById(R.id.rl_change_frame);
        changeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpaperDialog();
            }
        });


        // Edit Swipe Unlock Text
        editSlideUnlockLayout = findViewById(R.id.rl_edit_slide_unlock);
        editSlideUnlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context c = LockScreenSettingsActivity.this;

                // The layout is inflated again on each click, so each opening shows the texts
                // saved most recently.
                View dialogView = LayoutInflater.from(LockScreenSettingsActivity.this).inflate(R.layout.edit_slide_to_unlock_dialog_cci, null);

                final EditText themeXText = dialogView.findViewById(R.id.edt_themex);
                // Each field falls back to its string resource when its key was never saved;
                // swipe_unlock_text fills the theme X field and slide_unlock_text the theme 8
                // field.
                themeXText.setText(
                        prefs.getString("swipe_unlock_text", getString(R.string.ios11x_lock_swipe_unlock)));

                final EditText theme8Text = dialogView.findViewById(R.id.edt_theme8);
                theme8Text.setText(
                        prefs.getString("slide_unlock_text", getString(R.string.ios11_lock_swipe_unlock)));

                dialogView.findViewById(R.id.fl_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK saves both texts exactly as typed, empty ones included; Cancel writes
                        // nothing, so edits made before it are dropped.
                        prefsEditor.putString("swipe_unlock_text", themeXText.getText().toString());
                        prefsEditor.putString("slide_unlock_text", theme8Text.getText().toString());
                        prefsEditor.apply();
                        editDialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editDialog.dismiss();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(c);

                builder.setView(dialogView);
                editDialog = builder.create();
                editDialog.show();
                // After show, the dialog window is stretched to the full screen width while its
                // height still follows the content.
                editDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        });

        // Edit Carrier Name
        editCarrierLayout = findViewById(R.id.rl_edit_carrier);
        editCarrierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context c = LockScreenSettingsActivity.this;

                View dialogView = LayoutInflater.from(LockScreenSettingsActivity.this).inflate(R.layout.edit_carrier_name_dialog_cci, null);
                final EditText carrierText = dialogView.findViewById(R.id.edt_carrier);
                // When no carrier name has been saved, the field starts with a single space.
                carrierText.setText(prefs.getString("carrier_name", " "));

                dialogView.findViewById(R.id.fl_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefsEditor.putString("carrier_name", carrierText.getText().toString());
                        prefsEditor.apply();
                        editDialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editDialog.dismiss();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setView(dialogView);
                editDialog = builder.create();
                editDialog.show();
                editDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        });

        privacyLayout = findViewById(R.id.rl_privacy);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        screenLockSwitch = findViewById(R.id.sb_enable_screen_lock);
        // The saved flag defaults to off; setChecked runs before the listener is attached, so
        // loading it neither starts nor stops the service.
        if (prefs.getBoolean("sb_enable_screen_lock", false)) {
            screenLockSwitch.setChecked(true);
        } else
            screenLockSwitch.setChecked(false);
        screenLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                // Turning on starts ActiveLockService_CCI through enableScreenLock, and turning
                // off stops it through disableScreenLock; both helpers also write
                // sb_enable_screen_lock, so the key is written twice per toggle.
                if (on) {
                    enableScreenLock();
                    prefsEditor.putBoolean("sb_enable_screen_lock", true);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("sb_enable_screen_lock", false);
                    prefsEditor.apply();
                    disableScreenLock();
                }
            }
        });

        keepAppRunningSwitch = findViewById(R.id.sb_keep_app_running);
        keepAppRunningSwitch.setChecked(prefs.getBoolean("sb_keep_app_running", true));
        keepAppRunningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                prefsEditor.putBoolean("sb_keep_app_running", on);
                prefsEditor.apply();
            }
        });

        // Select Theme
        themeXItemLayout = findViewById(R.id.settings_themeX_item_checkView);
        themeXCheckView = findViewById(R.id.view_settings_themeX_item_checkView);

        // Theme X shows as selected by default (sb_themeX defaults to true) and theme 8 does not;
        // each indicator reads its own key.
        if (prefs.getBoolean("sb_themeX", true))
            themeXCheckView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
        else
            themeXCheckView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
        themeXItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking one theme clears the other's key in the same apply, so after any click
                // the two keys hold opposite values.
                prefsEditor.putBoolean("sb_themeX", true);
                prefsEditor.putBoolean("sb_theme8", false);
                themeXCheckView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
                // theme8CheckView is assigned further down in onCreate; this works because clicks
                // can only arrive after onCreate has returned.
                theme8CheckView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
                prefsEditor.apply();
            }
        });
        theme8ItemLayout = findViewById(R.id.settings_theme8_item_checkView);
        theme8CheckView = findViewById(R.id.view_settings_theme8_item_checkView);

        if (prefs.getBoolean("sb_theme8", false))
            theme8CheckView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
        else
            theme8CheckView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
        theme8ItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("sb_theme8", true);
                prefsEditor.putBoolean("sb_themeX", false);
                theme8CheckView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
                themeXCheckView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
                prefsEditor.apply();
            }
        });

        simplePasscodeSwitch = findViewById(R.id.sb_simple_passcode);
        // The saved value is set before the listener is attached, so loading it triggers no
        // passcode check.
        simplePasscodeSwitch.setChecked(prefs.getBoolean("sb_simple_passcode", false));
        simplePasscodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                if (!ignoreToggleEvents) {
                    if (on) {
                        // With no passcode saved, the switch is flipped back off and the passcode
                        // screen opens with code 111. Example: pass_code is empty and the user
                        // taps on, so the switch shows off; a passcode is then saved, and on
                        // return onActivityResult stores true and shows the switch on.
                        if (prefs.getString("pass_code", "").equals("")) {
                            ignoreToggleEvents = true;
                            compoundButton.setChecked(false);
                            ignoreToggleEvents = false;
                            startActivityForResult(new Intent(LockScreenSettingsActivity.this, PassCodeSettingActivity_CCI.class), 111);
                        } else {
                            prefsEditor.putBoolean("sb_simple_passcode", on);
                            prefsEditor.apply();
                        }
                    } else {
                        // Turning the switch off needs no passcode and just stores false.
                        prefsEditor.putBoolean("sb_simple_passcode", on);
                        prefsEditor.apply();
                    }
                }
            }
        });

        // Each remaining switch mirrors the boolean key of the same name. The defaults are true
        // for unlock passcode, hide content, music control, 24-hour time and battery percentage,
        // and false for vibration and unlock sound.
        unlockPasscodeSwitch = findViewById(R.id.sb_unlock_passcode);
        unlockPasscodeSwitch.setChecked(prefs.getBoolean("sb_unlock_passcode", true));
        unlockPasscodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                prefsEditor.putBoolean("sb_unlock_passcode", on);
                prefsEditor.apply();
            }
        });

        hideContentSwitch = findViewById(R.id.sb_hide_content);
        hideContentSwitch.setChecked(prefs.getBoolean("sb_hide_content", true));
        hideContentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                prefsEditor.putBoolean("sb_hide_content", on);
                prefsEditor.apply();
            }
        });

        musicControlSwitch = findViewById(R.id.sb_music_control);
        musicControlSwitch.setChecked(prefs.getBoolean("sb_music_control", true));
        musicControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                prefsEditor.putBoolean("sb_music_control", on);
                prefsEditor.apply();
            }
        });

        vibrationSwitch = findViewById(R.id.sb_vibration);
        vibrationSwitch.setChecked(prefs.getBoolean("sb_vibration", false));
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                prefsEditor.putBoolean("sb_vibration", on);
                prefsEditor.apply();
            }
        });

        unlockSoundSwitch = findViewById(R.id.sb_unlock_sound);
        unlockSoundSwitch.setChecked(prefs.getBoolean("sb_unlock_sound", false));
        unlockSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                prefsEditor.putBoolean("sb_unlock_sound", on);
                prefsEditor.apply();
            }
        });

        time24hSwitch = findViewById(R.id.sb_time_24h);
        time24hSwitch.setChecked(prefs.getBoolean("sb_time_24h", true));
        time24hSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                prefsEditor.putBoolean("sb_time_24h", on);
                prefsEditor.apply();
            }
        });

        batteryPercentageSwitch = findViewById(R.id.sb_battery_percentage);
        batteryPercentageSwitch.setChecked(prefs.getBoolean("sb_battery_percentage", true));
        batteryPercentageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                prefsEditor.putBoolean("sb_battery_percentage", on);
                prefsEditor.apply();
            }
        });


    }




    public void handleCropResult(Intent result) {
        UCrop.getError(result);
    }



    /**
     * Starts UCrop on the picked image with the crop frame set to the screen's width-to-height
     * ratio and the output capped at the screen size. Example: a 1080×2340 display gives a
     * 1080:2340 frame and a result no larger than 1080×2340 pixels. The result comes back to
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    public void startCrop(Uri uri) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int currentWidth = display.getWidth();
        int currentHeight = display.getHeight();
        // Creates a folder under storagePath, but the crop output itself goes to the app's cache
        // directory.
        File dir = new File(storagePath + "/SampleCropImage");
        dir.mkdirs();
        // The output file name is fixed, so each crop overwrites the previous one in the cache.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")));
        uCrop.withAspectRatio((float) currentWidth, (float) currentHeight);
        uCrop.withMaxResultSize(currentWidth, currentHeight);
        uCrop.start(this);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each call builds a new dialog without a title, and this activity's onClick handles both of
     * its rows.
     */
    public void showWallpaperDialog() {
        Log.e("wallpaper", "xxx");
        wallpaperDialog = new Dialog(this);
        wallpaperDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wallpaperDialog.setContentView(R.layout.dialog_wallpaper);
        LinearLayout li_wallpaper = wallpaperDialog.findViewById(R.id.li_wallpaper);
        li_wallpaper.setOnClickListener(this);
        LinearLayout li_gallery = wallpaperDialog.findViewById(R.id.li_gallery);
        li_gallery.setOnClickListener(this);
        wallpaperDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The wallpaper row opens the built-in wallpaper selector, and the gallery row starts the
        // image pick that leads to cropping; both then dismiss the dialog.
        switch (v.getId()) {
            case R.id.li_wallpaper:
                Intent intent = new Intent(LockScreenSettingsActivity.this, SelectWallpaperActivity_CCI.class);
                startActivity(intent);
                wallpaperDialog.dismiss();


                break;
            case R.id.li_gallery:
                pickImageFromGallery();
                wallpaperDialog.dismiss();
                break;
        }
    }

    /**
     * True only when both NotificationLisenerIOSService_CCI and MusicControlService_CCI appear in
     * the system's enabled_notification_listeners setting. Each is matched as a substring of its
     * flattened component name, and a null setting counts as not enabled.
     */
    public boolean areListenersEnabled() {
        ComponentName cn = new ComponentName(this, NotificationLisenerIOSService_CCI.class);
        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        final boolean enabledNotificationListener =
                ((flat != null) && (flat.contains(cn.flattenToString())));
        ComponentName cn2 = new ComponentName(this, MusicControlService_CCI.class);
        String flat2 = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        final boolean enabledNotificationListener2 =
                ((flat2 != null) && (flat2.contains(cn2.flattenToString())));

        return enabledNotificationListener && enabledNotificationListener2;
    }

    /**
     * Called by the screen-lock switch after that switch has already stored false.
     */
    public void disableScreenLock() {
        prefsEditor.putBoolean("sb_enable_screen_lock", false);
        prefsEditor.apply();
        stopService(new Intent(this, ActiveLockService_CCI.class));
    }

    public void enableScreenLock() {
        prefsEditor.putBoolean("sb_enable_screen_lock", true);
        prefsEditor.apply();
        startService(new Intent(this, ActiveLockService_CCI.class));
    }

    /**
     * On Android 6.0 and later, reports true when any of these is missing: write access to system
     * settings, camera, phone state, storage read or write, drawing over other apps, or either
     * notification listener. Below 6.0 it returns false without checking.
     */
    public boolean hasMissingPermissions() {

        ComponentName cn = new ComponentName(this, NotificationLisenerIOSService_CCI.class);
        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        final boolean enabledNotificationListener =
                ((flat != null) && (flat.contains(cn.flattenToString())));

        ComponentName cn2 = new ComponentName(this, MusicControlService_CCI.class);
        String flat2 = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");

        //android6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Write access to system settings is checked first and returns early; the other checks
            // sit in one expression that stops at the first missing item.
            if (!Settings.System.canWrite(this)) {
                return true;
            }
            return ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    (!Settings.canDrawOverlays(this)) || (!enabledNotificationListener || flat2 == null
                    || !flat2.contains(cn2.flattenToString())));
        }


        return false;
    }

    public void pickImageFromGallery() {



        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);

        photoPickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Image"), galleryRequestCode);

        // The storage permission request is sent right after the picker starts; its answer arrives
        // in onRequestPermissionsResult under code 101.
        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }
}
