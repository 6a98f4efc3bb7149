/*
 * Runs the main settings screen of the control center overlay. It applies the saved language
 * before inflating the layout, restores stored options into its checkboxes and switches, and
 * starts or stops ControlCenterService_CCI according to the main switch and two system
 * permissions: drawing overlays and writing system settings. The main switch's checked state, plus
 * both permissions, decides whether any later preference change resends a start command to the
 * service. Other settings screens open from rows in the layout. Storage permission requests from
 * the screen recording row and the wallpaper dialog return through onRequestPermissionsResult,
 * which tells them apart by request code.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.controller.ScreenCapture;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.Languages;
import com.example.Aspi.app.Centercontrollpack.prefs.SharedPreferenceUtils;
import com.example.Aspi.app.Centercontrollpack.screenrecording.MainSettingActivityv;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.transition.ActivityTransition;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;
import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.Activity.SplashActivity2;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CenterControllMainActivity_CCI extends BaseActivity {
    /**
     * Request code passed to startActivityForResult for both system settings screens opened by
     * requestSystemPermissions.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    /**
     * Shared static flag read by updateTitleView and onBackPressed and written to the "is_premium"
     * preference in onDestroy; nothing in this class assigns it.
     */
    public static boolean isPremium;
    /**
     * Appended to the app name in the title bar while isPremium is true.
     */
    public static String titleSuffix = " PRO";
    /**
     * Seeded from the "hide_in_full_screen" preference in onCreate and used only to set the
     * initial checkbox state.
     */
    boolean hideInFullScreen;
    boolean vibrationEnabled;
    /**
     * Set by the first back press and cleared 2100 ms later, so a second press inside that window
     * exits.
     */
    public boolean exitPending = false;
    /**
     * Row holding the lock screen switch; setupLockScreenSwitch shows or hides it from the
     * "is_lock_screen" preference.
     */
    public RelativeLayout lockScreenContainer;
    public SwitchCompat lockScreenSwitch;
    /**
     * To indicate the main switch is on or off
     */
    public boolean mainSwitchOn;
    /**
     * True only on the run where the "lauch_time" preference still holds its default, because
     * onCreate writes it false right after reading it.
     */
    public boolean hasTutorial;
    public CheckBox vibrationCheckBox;
    public CheckBox hideFullScreenCheckBox;
    public CheckBox nightModeCheckBox;
    public SwitchCompat mainSwitch;
    public RelativeLayout vipContainer;
    public TextView languageText;
    public View musicSettingContainer;
    /**
     * Created in onCreate before updateTitleView runs, which enables or disables its actions
     * according to isPremium.
     */
    public ActionButtonsController actionButtons;
    /**
     * Overlay shown on the first launch; tapping it or pressing back hides it.
     */
    public ViewGroup tutorContainer;

    /**
     * Below API 23 the overlay permission is granted at install time, so it is reported as held
     * without asking Settings.
     */
    public static boolean hasOverlayPermission(Context c) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(c);
    }

    /**
     * Does nothing unless both permissions are held. Otherwise it sends an intent carrying the
     * stop action through startService, so the service receives the stop request as a start
     * command.
     */
    public void stopOverlayService() {
        if (this.hasOverlayPermission(this) && AppSettingsUtils.canWriteSettings(this)) {
            Intent stopAppIntent = new Intent(this, ControlCenterService_CCI.class);
            stopAppIntent.setAction("com.cc.foregroundservice.action.stopforeground");
            startService(stopAppIntent);
        }
    }

    /**
     * Requires actionButtons and vipContainer to be assigned, which is why onCreate calls this
     * last. Premium shows the title with the suffix and hides the VIP row; otherwise the plain app
     * name is shown and the row is visible.
     */
    public void updateTitleView() {
        new StringBuilder().append("Update UI ").append(isPremium);
        TextView tvAppTitle = findViewById(R.id.tv_app_title);
        actionButtons.setActionsEnabled(isPremium);
        if (isPremium) {
            vipContainer.setVisibility(View.GONE);
            tvAppTitle.setText(getString(R.string.app_name) + CenterControllMainActivity_CCI.titleSuffix);
            hideUpgradePrompts();
            hidePremiumPrompts();
        } else {
            vipContainer.setVisibility(View.VISIBLE);
            tvAppTitle.setText(getString(R.string.app_name));
        }
    }

    public void hideUpgradePrompts() {

    }

    public void hidePremiumPrompts() {

    }

    public void initNewFeatureBadge() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hiding the tutorial does not consume the press; the exit logic below still runs. Trace: a
     * press at 0 s shows the snackbar and sets exitPending, a press at 1 s exits, but a press at
     * 2.5 s counts as a first press again.
     */
    @Override
    public void onBackPressed() {
        if (this.hasTutorial && tutorContainer.getVisibility() == View.VISIBLE) {
            tutorContainer.setVisibility(View.GONE);
        }

        // On a second press, premium users get the default back behaviour, while others go through
        // exitApp to the goodbye screen.
        if (exitPending) {
            if (CenterControllMainActivity_CCI.isPremium) {
                super.onBackPressed();
            } else {
                exitApp();
            }
        } else {
            exitPending = true;
            Snackbar.make(
                    findViewById(R.id.main_content_root),
                    "Press back again to exit",
                    Snackbar.LENGTH_SHORT).show();

            // A Handler created on the main thread clears the flag, so the reset runs on the UI
            // thread with no extra synchronisation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default "en" means a first run with no stored choice loads English.
        String language = SharedPreferenceUtils.getInstance(this).getString("language_key", "en");
        if(language != "") {
            // Must run before setContentView so the layout inflates with the chosen locale;
            // passing false avoids relaunching the splash screen from inside onCreate.
            loadLanguage(language, false);
        }
        setContentView(R.layout.activity_main_cci);
        //Bind language selection
        languageText = findViewById(R.id.main_language_tv);
        if(language != "") {
            // Shows the display name mapped to the stored key.
            languageText.setText(Languages.languageNames.get(language));
        } else { // Get from resource
            languageText.setText(getResources().getString(R.string.str_language));
        }
        //Tutor
        tutorContainer = findViewById(R.id.tutor_container);
        // The key is spelled as stored; it defaults to true so the tutorial appears on the first
        // launch only.
        this.hasTutorial = AppPreferences.getInstance(this).getBoolean("lauch_time", true);
        if (this.hasTutorial) {
            tutorContainer.setVisibility(View.VISIBLE);
            tutorContainer.setOnClickListener(clickListener);
            AppPreferences.getInstance(this).putBoolean("lauch_time", false);
        }
        // These four gesture flags are rewritten to true on every launch, replacing whatever was
        // stored before.
        AppPreferences.getInstance(this).putBoolean("is_swipe_up", true);
        AppPreferences.getInstance(this).putBoolean("is_one_click", true);
        AppPreferences.getInstance(this).putBoolean("is_double_click", true);
        AppPreferences.getInstance(this).putBoolean("is_long_press", true);
        //Actions
        actionButtons = new ActionButtonsController(this);
        actionButtons.initViews();

        bindClickListeners();
        // Defaults to true, so on a first run the service starts as soon as both permissions are
        // held.
        boolean isEnabled = AppPreferences.getInstance(this).getBoolean("is_enable", true);
        boolean showNotification = AppPreferences.getInstance(this).getBoolean("is_notification", false);
        hideInFullScreen = AppPreferences.getInstance(this).getBoolean("hide_in_full_screen", false);
        AppPreferences.getInstance(this).getBoolean("shadow", true);

        vibrationEnabled = AppPreferences.getInstance(this).getBoolean("vibration", true);
        AppPreferences.getInstance(this).getInt("vibration_strength", 50);

        mainSwitch = findViewById(R.id.main_switch_sw_onoff);
        // The switch starts off and is turned on below only when the permissions are held and
        // "is_enable" is true, so its state matches whether the service was started.
        mainSwitch.setChecked(false);
        vibrationCheckBox = findViewById(R.id.main_vibration_cb);
        hideFullScreenCheckBox = findViewById(R.id.main_hide_fullscreen_cb);
        nightModeCheckBox = findViewById(R.id.main_nightmode_cb);

        // Checked states are set before the listeners are attached, so restoring them does not
        // write preferences back or resend a start command to the service.
        vibrationCheckBox.setChecked(vibrationEnabled);
        hideFullScreenCheckBox.setChecked(hideInFullScreen);
        nightModeCheckBox.setChecked(SharedPreferenceUtils.getInstance(this).getBoolean("night_mode", false));

        vibrationCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        hideFullScreenCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        nightModeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        setupLockScreenSwitch();
        vipContainer = findViewById(R.id.main_other_vip_container);

        FrameLayout vipNewContainer = findViewById(R.id.main_iv_new_container);

        initNewFeatureBadge();

        //Animation
        findViewById(R.id.main_update_iv_icon).startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in_out));

        findViewById(R.id.main_tv_new).startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_shake));

        // Without either permission, the settings screens are opened instead and the service is
        // not started. The user must later turn on the main switch to start it.
        if (this.hasOverlayPermission(this) && AppSettingsUtils.canWriteSettings(this)) {
            if (isEnabled) {
                mainSwitch.setChecked(isEnabled);
                startControlCenterService(showNotification);
            }
        } else {
            requestSystemPermissions();
        }
        musicSettingContainer = this.findViewById(R.id.cc_music_setting_container);
        musicSettingContainer.setOnClickListener(clickListener);

        ViewGroup screenRecordingContainer = this.findViewById(R.id.cc_screen_recording_setting_container);
        // The screen recording entry is offered only on Lollipop (API 21) and later; the same
        // bound guards the ScreenCapture request below.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            screenRecordingContainer.setVisibility(View.VISIBLE);
        } else {
            screenRecordingContainer.setVisibility(View.GONE);
        }
        // Runs after actionButtons and vipContainer have been assigned above.
        this.updateTitleView();
        // Wallpaper type 4 needs the screen capture permission again
        if (AppPreferences.getInstance(CenterControllMainActivity_CCI.this).getInt("wallpaper_type", 0) == 4) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ScreenCapture.getInstance(CenterControllMainActivity_CCI.this).requestPermissionFromContext(CenterControllMainActivity_CCI.this);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Persists the static flag so its last value is kept in preferences when the screen is
        // destroyed.
        AppPreferences.getInstance(this).putBoolean("is_premium", CenterControllMainActivity_CCI.isPremium);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 comes from the screen-recording storage request and 1006 from the wallpaper one. In
        // both cases the service is started again while the switch is on, whatever the result,
        // because checkStoragePermission stopped it before asking.
        if (requestCode == 1000) {
            restartServiceIfEnabled();
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once storage access is granted, the screen recording settings screen opens,
                // which is what the tapped row wanted before the request interrupted it.
                startActivity(new Intent(CenterControllMainActivity_CCI.this, MainSettingActivityv.class));
            } else {
                // The denial dialog's positive button asks again with code 1000, so this branch
                // can repeat for as long as the user keeps agreeing and then denying.
                showPermissionDeniedDialog();
            }

        } else if (requestCode == 1006) {
            restartServiceIfEnabled();
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Stores wallpaper option 1 only now, because showWallpaperDialog could not store
                // it while the permission was still pending.
                AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putInt("wallpaper_type", 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each missing permission gets its own settings screen, both with the same request code. If a
     * device has no such screen, ActivityNotFoundException is caught and only logged, and no toast
     * is shown.
     */
    public void requestSystemPermissions() {
        if (!Settings.canDrawOverlays(this)) {
            //Permission for drawing overlay
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + this.getPackageName()));

            try {
                this.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                ToastUtils.showToast(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }

        }
        //Permission for writing system settings
        if (!AppSettingsUtils.canWriteSettings(this)) {
            // The "package:" data URI points the settings screen at this app's own entry.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            try {
                this.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                ToastUtils.showToast(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Starts the service with no action. When the service is already running, Android delivers
     * another start command instead of creating a second instance; restartServiceIfEnabled relies
     * on this after preference changes.
     */
    public void startControlCenterService(boolean showNotification) {
        Intent intent = new Intent(this, ControlCenterService_CCI.class);
        this.startService(intent);
    }

    /**
     * Returns true only when storage write access is already held. Otherwise it stops the service,
     * asks for access and returns false, and the answer arrives in onRequestPermissionsResult.
     * Example: checkStoragePermission(true) without the permission asks with code 1006;
     * checkStoragePermission(false) asks with code 1000.
     */
    public boolean checkStoragePermission(boolean checkForWallpaper) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            this.stopOverlayService();
            int requestCode = checkForWallpaper ? 1006 : 1000;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);

        } else {
            return true;
        }
        return false;
    }

    /**
     * One listener serves every switch and checkbox, dispatching on the view id; each case first
     * persists the new state.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.lockscreen_switch_sw_onoff:
                    SharedPreferenceUtils.getInstance(CenterControllMainActivity_CCI.this).putBoolean("is_lock_screen", isChecked);
                    // The lock screen choice is written to both preference stores, and
                    // AppPreferences also applies it through setLockScreen.
                    AppPreferences.getInstance(CenterControllMainActivity_CCI.this).setLockScreen(CenterControllMainActivity_CCI.this, isChecked);
                    break;
                case R.id.main_vibration_cb:
                    AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putBoolean("vibration", isChecked);
                    // Resends the start command so the running service receives the changed
                    // option; nothing happens if the main switch is off.
                    restartServiceIfEnabled();
                    break;
                case R.id.main_hide_fullscreen_cb:
                    AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putBoolean("hide_in_full_screen", isChecked);
                    restartServiceIfEnabled();
                    break;
                case R.id.main_notification_switch_sw_onoff:
                    AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putBoolean("is_notification", isChecked);
                    restartServiceIfEnabled();
                    break;
                case R.id.main_nightmode_cb:
                    SharedPreferenceUtils.getInstance(CenterControllMainActivity_CCI.this).putBoolean("night_mode", isChecked);
                    // setDefaultNightMode applies app-wide, and AppCompat recreates started
                    // activities so the change shows at once.
                    if (isChecked) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs both permissions and the main switch on; in any other state the preference change is
     * only stored.
     */
    public void restartServiceIfEnabled() {
        if (this.hasOverlayPermission(this) && AppSettingsUtils.canWriteSettings(this)) {
            if(this.mainSwitch.isChecked()) {
                startControlCenterService(true);
            }
        }
    }

    /**
     * The row is shown only when "is_lock_screen" is false; with its default of true the row stays
     * hidden.
     */
    public void setupLockScreenSwitch() {
        lockScreenContainer = findViewById(R.id.lockscreen_switch_container);
        lockScreenSwitch = findViewById(R.id.lockscreen_switch_sw_onoff);
        if(!SharedPreferenceUtils.getInstance(this).getBoolean("is_lock_screen", true)) {

            lockScreenContainer.setVisibility(View.VISIBLE);
        } else {
            lockScreenContainer.setVisibility(View.GONE);
        }
        lockScreenSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Each option has an outer row and an inner control container, and both map to the same case
     * in clickListener, so tapping either does the same thing.
     */
    public void bindClickListeners() {
        findViewById(R.id.cc_action_setting_container).setOnClickListener(clickListener);
        findViewById(R.id.cc_bg_setting_container).setOnClickListener(clickListener);
        findViewById(R.id.main_iv_more_container).setOnClickListener(clickListener);
        //Switches
        findViewById(R.id.main_switch_container).setOnClickListener(clickListener);
        findViewById(R.id.main_switch_sw_onoff_container).setOnClickListener(clickListener);
        findViewById(R.id.main_notification_switch_container).setOnClickListener(clickListener);
        findViewById(R.id.main_notification_switch_sw_onoff_container).setOnClickListener(clickListener);
        findViewById(R.id.lockscreen_switch_container).setOnClickListener(clickListener);

        findViewById(R.id.main_init_setting_container).setOnClickListener(clickListener);
        findViewById(R.id.main_more_detail_container).setOnClickListener(clickListener);
        findViewById(R.id.main_other_vip_container).setOnClickListener(clickListener);
        findViewById(R.id.main_other_rate_container).setOnClickListener(clickListener);
        findViewById(R.id.main_other_share_container).setOnClickListener(clickListener);
        findViewById(R.id.main_other_policy_container).setOnClickListener(clickListener);
       //Options
        findViewById(R.id.main_vibration_container).setOnClickListener(clickListener);
        findViewById(R.id.main_vibration_cb_container).setOnClickListener(clickListener);
        findViewById(R.id.main_hide_fullscreen_container).setOnClickListener(clickListener);
        findViewById(R.id.main_hide_fullscreen_cb_container).setOnClickListener(clickListener);
        findViewById(R.id.main_nightmode_container).setOnClickListener(clickListener);
        findViewById(R.id.main_nightmode_cb_container).setOnClickListener(clickListener);
        findViewById(R.id.main_language_container).setOnClickListener(clickListener);
        findViewById(R.id.cc_screen_recording_setting_container).setOnClickListener(clickListener);
        findViewById(R.id.main_iv_rate_container).setOnClickListener(clickListener);

        findViewById(R.id.cc_position_setting_container).setOnClickListener(clickListener);
        findViewById(R.id.cc_size_setting_container).setOnClickListener(clickListener);

    }

    /**
     * Row taps that toggle a checkbox or switch only flip its checked state; checkedChangeListener
     * then does the persisting and service restart.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cc_bg_setting_container:
                    showWallpaperDialog();
                    break;
                case R.id.cc_position_setting_container:
                case R.id.cc_size_setting_container:
                    startActivity(new Intent(CenterControllMainActivity_CCI.this, PosSizeSettingActivity_CCI.class));
                    break;
                case R.id.cc_music_setting_container:
                    startActivity(new Intent(CenterControllMainActivity_CCI.this, MusicAppActivity_CCI.class));
                    break;
                case R.id.cc_action_setting_container:
                    startActivity(new Intent(CenterControllMainActivity_CCI.this, ControllCenterSettingActivity_CCI.class));
                    break;
                case R.id.main_nightmode_container:
                case R.id.main_nightmode_cb_container:
                    nightModeCheckBox.setChecked(!nightModeCheckBox.isChecked());
                    break;
                case R.id.main_hide_fullscreen_container:
                case R.id.main_hide_fullscreen_cb_container:
                    hideFullScreenCheckBox.setChecked(!hideFullScreenCheckBox.isChecked());
                    break;
                case R.id.main_vibration_container:
                case R.id.main_vibration_cb_container:
                    vibrationCheckBox.setChecked(!vibrationCheckBox.isChecked());
                    break;
                case R.id.tutor_container:
                    tutorContainer.setVisibility(View.GONE);
                    break;
                case R.id.cc_screen_recording_setting_container:
                    // Without storage access this only starts the request; the settings screen
                    // then opens from onRequestPermissionsResult if access is granted.
                    if (checkStoragePermission(false)) {
                        //When has permission
                        startActivity(new Intent(CenterControllMainActivity_CCI.this, MainSettingActivityv.class));
                    }
                    break;
                case R.id.main_other_vip_container:
                    break;
                case R.id.main_switch_container:
                case R.id.main_switch_sw_onoff_container:
                    // The switch is flipped first. If the permissions are missing, it is flipped
                    // back, the settings screens open, and "is_enable" saves the final state,
                    // which is false.
                    mainSwitch.setChecked(!mainSwitch.isChecked());
                    new StringBuilder().append("ONCLICK ").append(mainSwitch.isChecked());
                    if (mainSwitch.isChecked()) {
                        if (CenterControllMainActivity_CCI.this.hasOverlayPermission(CenterControllMainActivity_CCI.this) &&
                                AppSettingsUtils.canWriteSettings(CenterControllMainActivity_CCI.this)) {
                            CenterControllMainActivity_CCI.this.startControlCenterService(true);
                        } else {
                            mainSwitch.setChecked(false);
                            CenterControllMainActivity_CCI.this.requestSystemPermissions();
                        }
                        AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putBoolean("is_enable", mainSwitch.isChecked());
                        mainSwitchOn = true;
                    } else {
                        // Turning off stops the service and saves "is_enable" as false, so the
                        // next onCreate leaves the service stopped.
                        stopOverlayService();
                        AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putBoolean("is_enable", false);
                        mainSwitchOn = false;
                    }
                    break;
                case R.id.main_iv_more_container:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The share text carries this app's store page built from its package name,
                    // and the system chooser lets the user pick the target app.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "#Best touch app :D \nhttps://play.google.com/store/apps/details?id=" + CenterControllMainActivity_CCI.this.getPackageName());
                    sendIntent.setType("text/plain");
                    CenterControllMainActivity_CCI.this.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    ActivityTransition.applyTransition(CenterControllMainActivity_CCI.this);
                    break;
                case R.id.lockscreen_switch_container:
                    // Flipping the switch triggers the lock screen case in checkedChangeListener,
                    // which stores and applies the new value.
                    lockScreenSwitch.setChecked(!lockScreenSwitch.isChecked());
                    break;
                case R.id.main_other_rate_container:
                case R.id.main_iv_rate_container:
                    break;
                case R.id.main_other_share_container:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                    // falls through
                case R.id.main_other_policy_container:
                    break;
                case R.id.main_language_container:
                    CenterControllMainActivity_CCI.this.showLanguageDialog();
                    break;
            }
        }
    };

    /**
     * The screen finishes before the goodbye screen is started, so going back from the goodbye
     * screen does not return here.
     */
    public void exitApp() {
        this.finish();
        startActivity(new Intent(CenterControllMainActivity_CCI.this, GoodbyeActivity_CCI.class));
    }

    /**
     * Keys and labels both come from the same map, through its keySet and values views, so index i
     * in each names the same language. With no stored key, indexOf returns -1 and no item starts
     * checked.
     */
    public void showLanguageDialog() {
        String languageKey = SharedPreferenceUtils.getInstance(this).getString("language_key", "");
        ArrayList<String> languageKeys = new ArrayList<>(Languages.languageNames.keySet());
        final int selectedIndex = languageKeys.indexOf(languageKey);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_language);
        CharSequence seq[] = Languages.languageNames.values().toArray(new CharSequence[languageKeys.size()]);
        builder.setSingleChoiceItems(seq, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Picking the already selected language only closes the dialog. When nothing was
                // preselected, index -1 never matches, so any pick reloads.
                if(which != selectedIndex) {
                    // Restarts through SplashActivity2 so every screen inflates again in the new
                    // locale; the key is then stored so onCreate applies it on later launches.
                    loadLanguage(languageKeys.get(which), true);
                    SharedPreferenceUtils.getInstance(CenterControllMainActivity_CCI.this).putString("language_key", languageKeys.get(which));
                }
            }
        });
        builder.create().show();
    }
    /**
     * Cannot be cancelled, so the user must choose. Yes asks for storage again through the screen
     * recording path (code 1000), and No only closes the dialog.
     */
    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_permission_denied_title);
        builder.setMessage(R.string.alert_permission_denied_message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CenterControllMainActivity_CCI.this.checkStoragePermission(false);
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
    /**
     * Before Lollipop the last two entries are dropped, so wallpaper options 3 and 4, including
     * the screen capture one, are offered only on Lollipop and later.
     */
    public void showWallpaperDialog () {
        int selectedGroupItem = AppPreferences.getInstance(this).getInt("wallpaper_type", 0);
        String[] items = getResources().getStringArray(R.array.arr_wallpaper);
        if (!DeviceInfoUtils.isLollipopOrLater()) {
            items = Arrays.copyOfRange(items, 0, items.length - 2);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(CenterControllMainActivity_CCI.this);
        builder.setTitle(R.string.str_custom_bg);
        builder.setSingleChoiceItems(items, selectedGroupItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putInt("wallpaper_type", 0);
                        break;
                    case 1:
                        dialog.dismiss();
                        // When access is missing, the type is left unchanged here and
                        // onRequestPermissionsResult stores 1 once code 1006 is granted.
                        if (checkStoragePermission(true)) { //Permission is granted
                            AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putInt("wallpaper_type", 1);
                        }
                        break;
                    case 2:
                        dialog.dismiss();
                        // This choice opens the background picker and stores no type itself.
                        startActivity(new Intent(CenterControllMainActivity_CCI.this, BackgroundActivity_CCI.class));
                        break;
                    case 3:
                        dialog.dismiss();
                        AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putInt("wallpaper_type", 3);
                        break;
                    case 4:
                        dialog.dismiss();
                        // Option 4 is stored before screen capture access is asked for, and
                        // onCreate asks again on every launch while it stays selected.
                        AppPreferences.getInstance(CenterControllMainActivity_CCI.this).putInt("wallpaper_type", 4);

                        ScreenCapture.getInstance(CenterControllMainActivity_CCI.this).requestPermissionFromContext(CenterControllMainActivity_CCI.this);

                        break;

                }
                // Runs after every choice, including option 1 while its permission is still
                // pending and option 2 before the picker returns.
                AppSettingsUtils.updateWallpaperType(CenterControllMainActivity_CCI.this);
            }
        });
        builder.create().show();
    }

    /**
     * Replaces the locale in the app's Resources configuration in place, so later string lookups
     * and layout inflation use the new language; shouldRestart relaunches the UI so views already
     * inflated pick it up too.
     */
    public void loadLanguage(String languageKey, boolean shouldRestart) {
        new StringBuilder().append("loadLanguage ").append(languageKey);
        if(languageKey == "" && shouldRestart) {
            startActivity(new Intent(CenterControllMainActivity_CCI.this, SplashActivity2.class));
            this.finish();
        }
        Locale myLocale = new Locale(languageKey);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // These two keys use the resource qualifier form, which the Locale constructor would not
        // split into language and region. Example: new Locale("zh-rTW") keeps "zh-rtw" as a single
        // language code, so the predefined Chinese locales are used instead.
        if(languageKey.equals("zh")) {
            conf.locale = Locale.SIMPLIFIED_CHINESE;
        } else if(languageKey.equals("zh-rTW")){
            conf.locale = Locale.TRADITIONAL_CHINESE;
        } else {
            conf.locale = myLocale;
        }
        res.updateConfiguration(conf, dm);
        if(shouldRestart) {
            startActivity(new Intent(CenterControllMainActivity_CCI.this, SplashActivity2.class));
            CenterControllMainActivity_CCI.this.finish();
        }
    }
}
