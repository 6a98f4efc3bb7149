/*
 * Shows a custom lock screen as a full-screen overlay window and tracks when it should be visible.
 * onCreate must run first: it saves the user's screen-off timeout, writes
 * DEFAULT_SCREEN_OFF_TIMEOUT in its place, registers the call-state receiver and prepares the
 * flashlight controller, window manager and layout params used later. Each start either unlocks,
 * when the intent carries "needUnlock", or reloads settings and shows the view; reloadSettings
 * builds a LockHomeView or SimpleLockView when the theme flag is first read or flips, and
 * otherwise pushes only changed settings. The built layout calls back through the PlaybackControls
 * methods for dragging, unlocking and the torch, while viewVisibility and inCall are shared by
 * onStartCommand, unlock and the call receiver.
 */
package com.example.Aspi.app.Inotifypack.serviece;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.View.LockHomeView;
import com.example.Aspi.app.Inotifypack.View.SimpleLockView;

import app.control.PlaybackControls;
import app.control.SelectionListener;
import app.control.SettingsListener;
import app.intent.FlashlightController;

import java.util.Random;

public class LockScreenService_CCI extends Service implements SharedPreferences.OnSharedPreferenceChangeListener, PlaybackControls {
    public static String PREFS_NAME = "MY_PREFS";
    /**
     * Written as the system screen-off timeout while the lock screen runs; it also marks "no saved
     * user value", since neither onCreate nor unlock stores or restores a timeout equal to it.
     */
    public static int DEFAULT_SCREEN_OFF_TIMEOUT = 15000 + 3;

    /**
     * This is the intended visibility of the lock view, VISIBLE while locked and INVISIBLE after
     * unlock. The phone receiver checks it so the end of a call does not re-show a view that was
     * unlocked.
     */
    public int viewVisibility = View.VISIBLE;

    @Override
    public boolean getTorchState() {
        return this.controller.getTorchState();
    }

    /**
     * Y is clamped at 0 so the view can slide up off the top but never below its resting place: Y
     * -50 with offset +80 gives 30, which becomes 0.
     */
    @Override
    public void moveBy(float offset) {
        int y = (int) (this.lockView.getY() + offset);
        if (y > 0) {
            y = 0;
        }
        this.lockView.setY((float) y);
    }

    /**
     * With shouldUnlock the view slides off the top over 300 ms and then unlock runs; otherwise it
     * springs back to Y 0 over 200 ms.
     */
    @Override
    public void endMove(boolean shouldUnlock) {
        Log.i(this.TAG, "endMoveEvent " + shouldUnlock);
        if (shouldUnlock) {
            // The slide starts from whichever is higher, the current Y or three quarters of the
            // height, and ends one full height up: for height 800 and Y -200, min is -600 and
            // height here is -200, so the view runs from -600 to -800.
            final int min = Math.min((int) this.lockView.getY(), (this.lockView.getHeight() * -3) / 4);
            final int height = (-this.lockView.getHeight()) - min;
            new CountDownTimer(300, 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Linear progress: with 150 ms left the offset is half of -200, placing the
                    // view at -700 in the example above.
                    LockScreenService_CCI.this.lockView.setY((float) (min + ((int) ((300 - millisUntilFinished) * 1.0f / 300.0f * height))));
                }

                @Override
                public void onFinish() {
                    LockScreenService_CCI.this.unlock();
                    // Resetting Y and layoutParams.y leaves the hidden view at its resting place
                    // for the next time it is shown.
                    LockScreenService_CCI.this.lockView.setY(0.0f);
                    LockScreenService_CCI.this.layoutParams.y = 0;
                }
            }.start();
        } else {
            final int y = (int) this.lockView.getY();
            new CountDownTimer(200, 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The expression reduces to millisUntilFinished / 200 * y, so from Y -100 the
                    // view is at -50 with 100 ms left and reaches 0 at the end.
                    LockScreenService_CCI.this.lockView.setY((float) ((int) ((200 - (200 - millisUntilFinished)) * 1.0f / 200.0f * y)));
                }

                @Override
                public void onFinish() {
                    LockScreenService_CCI.this.lockView.setY(0.0f);
                }
            }.start();
        }
    }

    @Override
    public void unlockScreen() {
        unlock();
    }

    @Override
    public void turnTorchOff() {
        this.controller.turnOff();
    }

    @Override
    public void turnTorchOn() {
        this.controller.turnOn();
    }

    @Override
    public boolean isTorchOn() {
        return this.controller.isTorchOn();
    }

    /**
     * Follows call state from the "state" extra of PHONE_STATE broadcasts: ringing and off-hook
     * hide the lock view so the call screen can be used, and idle shows it again.
     */
    public class PhoneStateReceiver extends BroadcastReceiver {
        PhoneStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getExtras().getString("state");
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                Log.d("hoadn", "EXTRA_STATE_IDLE");
                LockScreenService_CCI.this.inCall = false;
                if (LockScreenService_CCI.this.lockView != null && LockScreenService_CCI.this.viewVisibility == View.VISIBLE) {
                    LockScreenService_CCI.this.lockView.setVisibility(View.VISIBLE);
                    // layoutNavigator and currentLayout are assigned the same object in
                    // reloadSettings, so this check covers the cast below, which returns the
                    // layout to its home state after the call.
                    if (LockScreenService_CCI.this.layoutNavigator != null) {
                        ((SelectionListener) LockScreenService_CCI.this.currentLayout).onSelected(LockHomeView.LockState.HOME);
                    }
                }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                Log.d("hoadn", "EXTRA_STATE_OFFHOOK");
                LockScreenService_CCI.this.inCall = true;
                if (LockScreenService_CCI.this.lockView != null) {
                    LockScreenService_CCI.this.lockView.setVisibility(View.INVISIBLE);
                }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.d("hoadn", "EXTRA_STATE_RINGING");
                LockScreenService_CCI.this.inCall = true;
                if (LockScreenService_CCI.this.lockView != null) {
                    LockScreenService_CCI.this.lockView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Set by the call receiver; onStartCommand reads it to keep the view hidden during a call.
     */
    public boolean inCall = false;
    /**
     * Ends the whole process, not just this service; unlock posts it after 300 ms when little heap
     * is left.
     */
    public Runnable exitTask = new Runnable() {
        @Override
        public void run() {
            System.exit(0);
        }
    };
    public LockHomeView fullLockView;
    public String TAG = "LockScreenService";
    public BroadcastReceiver phoneStateReceiver;
    public SharedPreferences appPrefs;
    /**
     * Null until the first reloadSettings; null means no lock layout has been built yet, which
     * forces a full build.
     */
    public Boolean isThemeX = null;
    public boolean simplePasscode = false;
    public boolean unlockPasscode = true;
    public boolean hideContent = true;
    public boolean musicControl;
    public boolean vibration = false;
    public boolean unlockSound = false;
    public boolean time24h = true;
    public boolean batteryPercentage = true;
    public boolean appleWall = true;
    public String wallName = "";
    public String passCode = "";
    public String swipeUnlockText = "";
    public String slideUnlockText = "";
    public String carrierName = "";
    /**
     * 0 is the value of Context.MODE_PRIVATE, used when onCreate opens PREFS_NAME.
     */
    public int prefsMode = 0;
    public SharedPreferences lockSettings;
    public SelectionListener layoutNavigator;
    /**
     * Root view of whichever layout reloadSettings built last; this is the view added to the
     * window manager.
     */
    public View lockView = null;
    public WindowManager.LayoutParams layoutParams;
    public FlashlightController controller;
    public SettingsListener currentLayout;
    public SimpleLockView simpleLockView;
    public WindowManager windowManager;

    /**
     * API 26 and later allow only TYPE_APPLICATION_OVERLAY for such windows, older releases get
     * TYPE_SYSTEM_ERROR, and both need the overlay permission; the window fills the screen from
     * the top left, locked to portrait.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            Log.d("qqqq", "aaaaaa");
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(type, 17303072, PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return params;
    }

    /**
     * Releases the camera opened in onStartCommand, hides the view, returns the layout to its home
     * state and restores the screen-off timeout; it runs on a user unlock, an unlock intent and
     * onDestroy.
     */
    public void unlock() {
        this.appPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.appPrefs.getBoolean("lock_rate", false);
        this.controller.releaseCamera();
        this.viewVisibility = View.INVISIBLE;
        if (this.lockView != null) {
            this.lockView.setVisibility(View.INVISIBLE);
        }
        new Random().nextInt(30);
        // A sticky restart or an early unlock request can come before any layout is built.
        if (this.currentLayout != null) {
            ((SelectionListener) this.currentLayout).onSelected(LockHomeView.LockState.HOME);
        }
        // Free here means heap not yet claimed, max minus total: with 256 MB max and 220 MB total,
        // free is 36 MB, under 256 / 5 = 51, so exitTask is posted.
        Long maxMemoryMb = Long.valueOf(Runtime.getRuntime().maxMemory() / 1024) / 1024;
        Long freeMemoryMb = maxMemoryMb - (Runtime.getRuntime().totalMemory() / 1024) / 1024;
        // exit the process when less than a fifth of the heap is left
        if (freeMemoryMb.longValue() < maxMemoryMb.longValue() / 5) {
            // Handler() binds to the calling thread's looper, so unlock must run on a thread that
            // has one, such as the main thread.
            new Handler().postDelayed(this.exitTask, 300);
        }
        // The user's timeout saved by onCreate; when none was saved the default comes back and
        // nothing is written.
        int savedTimeout = this.appPrefs.getInt("current_setting_screen_off", DEFAULT_SCREEN_OFF_TIMEOUT);
        if (savedTimeout != DEFAULT_SCREEN_OFF_TIMEOUT) {
            try {
                // Writing system settings needs the write-settings permission; a failure is
                // swallowed and the timeout stays as it is.
                Settings.System.putInt(getContentResolver(), "screen_off_timeout", savedTimeout);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // -1 marks a setting that could not be read.
        int currentTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout", -1);
        this.appPrefs = getSharedPreferences(PREFS_NAME, this.prefsMode);
        SharedPreferences.Editor edit = this.appPrefs.edit();
        // The value is saved only when readable and not the default, so a timeout this service
        // wrote itself is never stored as the user's.
        if (!(currentTimeout == -1 || currentTimeout == DEFAULT_SCREEN_OFF_TIMEOUT)) {
            edit.putInt("current_setting_screen_off", currentTimeout);
            edit.commit();
        }
        try {
            Settings.System.putInt(getContentResolver(), "screen_off_timeout", DEFAULT_SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
        }
        this.lockSettings = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        Log.i(this.TAG, " onCreateservice LockScreenSevice");
        // Registered at runtime with high priority and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        intentFilter.setPriority(999);
        this.phoneStateReceiver = new PhoneStateReceiver();
        registerReceiver(this.phoneStateReceiver, intentFilter);
        this.controller = new FlashlightController(this);
        this.windowManager = (WindowManager) getSystemService("window");
        // Built once and reused for every view reloadSettings adds.
        this.layoutParams = createLayoutParams();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MyApplicaion", "onDestroy");
        // unlock restores the timeout and hides the view before the call receiver is unregistered.
        unlock();
        unregisterReceiver(this.phoneStateReceiver);
    }

    @Override
    public boolean stopService(Intent intent) {
        Log.i("MyApplicaion", "stopservice");
        return super.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(this.TAG, " onStartCommand LockScreenService");
        if (intent == null) {
            Log.i(this.TAG, "intent null1");
            // A null intent comes from a sticky restart.
            return START_STICKY;
        }
        // An unlock request does nothing else: settings are not reloaded and the view stays
        // hidden.
        if (intent.getBooleanExtra("needUnlock", false)) {
            unlock();
        } else {
            // needInitLayout defaults to true, so a caller must pass false to skip the reload; the
            // first start always reloads because isThemeX is still null, which makes sure lockView
            // exists before it is used below.
            if (intent.getBooleanExtra("needInitLayout", true) || this.isThemeX == null) {
                reloadSettings();
            }
            this.viewVisibility = View.VISIBLE;
            // During a call the view stays hidden, but viewVisibility is VISIBLE so the phone
            // receiver shows it when the call ends.
            if (this.inCall) {
                this.lockView.setVisibility(View.INVISIBLE);
            } else {
                // The camera opened here for the torch is released again in unlock.
                this.controller.openCamera();
                this.lockView.setVisibility(this.viewVisibility);
            }
            if (this.simpleLockView != null) {
                this.simpleLockView.refresh();
            }
        }
        return START_STICKY;
    }

    /**
     * Reads every lock setting into locals first, then either rebuilds the whole lock view or
     * hands only the values that differ to the current layout; it relies on lockSettings,
     * windowManager and layoutParams set in onCreate.
     */
    public void reloadSettings() {
        boolean themeChanged;
        Log.i(this.TAG, "checkSettingChange");
        boolean newSimplePasscode = this.lockSettings.getBoolean("sb_simple_passcode", false);
        boolean newUnlockPasscode = this.lockSettings.getBoolean("sb_unlock_passcode", true);
        boolean newHideContent = this.lockSettings.getBoolean("sb_hide_content", true);
        boolean newMusicControl = this.lockSettings.getBoolean("sb_music_control", true);
        boolean newVibration = this.lockSettings.getBoolean("sb_vibration", false);
        boolean newUnlockSound = this.lockSettings.getBoolean("sb_unlock_sound", false);
        boolean newTime24h = this.lockSettings.getBoolean("sb_time_24h", true);
        boolean newBatteryPercentage = this.lockSettings.getBoolean("sb_battery_percentage", true);
        boolean newAppleWall = this.lockSettings.getBoolean("is_apple_wall", true);
        boolean galleryChanged = this.lockSettings.getBoolean("is_change_gallery", false);
        // The flag is cleared as soon as it is read, so one gallery change triggers one wallpaper
        // reload.
        if (galleryChanged) {
            SharedPreferences.Editor edit = this.lockSettings.edit();
            edit.putBoolean("is_change_gallery", false);
            edit.apply();
        }
        String newWallName = this.lockSettings.getString("wall_name", "1.jpg");
        String newPassCode = this.lockSettings.getString("pass_code", "");
        String newSwipeUnlockText = this.lockSettings.getString("swipe_unlock_text", getString(R.string.ios11x_lock_swipe_unlock));
        String newSlideUnlockText = this.lockSettings.getString("slide_unlock_text", getString(R.string.ios11_lock_swipe_unlock));
        String newCarrierName = this.lockSettings.getString("carrier_name", " ");
        // On the first call the theme counts as changed so a layout gets built; later only a flip
        // of "sb_themeX" rebuilds, so stored true with the preference still true keeps the current
        // view.
        if (this.isThemeX == null) {
            this.isThemeX = Boolean.valueOf(this.lockSettings.getBoolean("sb_themeX", true));
            themeChanged = true;
        } else {
            boolean newThemeX = this.lockSettings.getBoolean("sb_themeX", true);
            themeChanged = newThemeX != this.isThemeX.booleanValue();
            this.isThemeX = Boolean.valueOf(newThemeX);
        }
        if (themeChanged) {
            this.simplePasscode = newSimplePasscode;
            this.unlockPasscode = newUnlockPasscode;
            this.hideContent = newHideContent;
            this.musicControl = newMusicControl;
            this.vibration = newVibration;
            this.unlockSound = newUnlockSound;
            this.time24h = newTime24h;
            this.batteryPercentage = newBatteryPercentage;
            this.appleWall = newAppleWall;
            this.wallName = newWallName;
            this.passCode = newPassCode;
            this.swipeUnlockText = newSwipeUnlockText;
            this.slideUnlockText = newSlideUnlockText;
            this.carrierName = newCarrierName;
            Log.i(this.TAG, "readd Layout");
            if (this.lockView != null) {
                // The previous view leaves the window before a new one is added, so lock views are
                // not stacked.
                this.windowManager.removeView(this.lockView);
            }
            // The old view's receivers go with it, or they would keep it alive.
            if (this.fullLockView != null) {
                unregisterReceiver(this.fullLockView.batteryReceiver);
                unregisterReceiver(this.fullLockView.homePanel.receiver);
            }
            if (this.simpleLockView != null) {
                unregisterReceiver(this.simpleLockView.timeReceiver);
            }
            if (this.isThemeX.booleanValue()) {
                this.fullLockView = new LockHomeView(this, this);
                this.currentLayout = this.fullLockView;
                this.lockView = this.fullLockView.getRootView();
                // Dropping the other layout kind means its receivers, already unregistered above,
                // are not unregistered again on a later rebuild, which would throw
                // IllegalArgumentException.
                if (this.simpleLockView != null) {
                    this.simpleLockView = null;
                }
            } else {
                if (this.fullLockView != null) {
                    this.fullLockView = null;
                }
                this.simpleLockView = new SimpleLockView(this, this);
                this.currentLayout = this.simpleLockView;
                this.lockView = this.simpleLockView.getContentView();
            }
            this.layoutNavigator = (SelectionListener) this.currentLayout;
            // A fresh layout starts with none of the settings, so every one is applied here.
            this.currentLayout.setSimplePasscode(this.simplePasscode);
            this.currentLayout.setUnlockPasscode(this.unlockPasscode);
            this.currentLayout.setHideContent(this.hideContent);
            this.currentLayout.setMusicControl(this.musicControl);
            this.currentLayout.setVibration(this.vibration);
            this.currentLayout.setUnlockSound(this.unlockSound);
            this.currentLayout.setTime24h(this.time24h);
            this.currentLayout.setBatteryPercentage(this.batteryPercentage);
            this.currentLayout.setWallpaper(this.wallName, this.appleWall);
            this.currentLayout.setPassCode(this.passCode);
            this.currentLayout.setSwipeUnlockText(this.swipeUnlockText);
            this.currentLayout.setSlideUnlockText(this.slideUnlockText);
            this.currentLayout.setCarrierName(this.carrierName);
            this.windowManager.addView(this.lockView, this.layoutParams);
            // immersive sticky fullscreen, re-applied whenever the system bars come back
            this.lockView.setSystemUiVisibility(5895);
            this.lockView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags are restored only once the fullscreen bit has been cleared, for
                    // example after the user pulls the status bar down.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        LockScreenService_CCI.this.lockView.setSystemUiVisibility(5895);
                    }
                }
            });
            Log.d("CCCC", "checkSettingChange: 1 ");
        } else {
            Log.d("CCCC", "checkSettingChange: 2 ");
            if (this.simplePasscode != newSimplePasscode) {
                this.simplePasscode = newSimplePasscode;
                this.currentLayout.setSimplePasscode(this.simplePasscode);
            }
            if (this.unlockPasscode != newUnlockPasscode) {
                this.unlockPasscode = newUnlockPasscode;
                this.currentLayout.setUnlockPasscode(this.unlockPasscode);
            }
            if (this.hideContent != newHideContent) {
                this.hideContent = newHideContent;
                this.currentLayout.setHideContent(this.hideContent);
            }
            if (this.musicControl != newMusicControl) {
                this.musicControl = newMusicControl;
                this.currentLayout.setMusicControl(this.musicControl);
            }
            if (this.vibration != newVibration) {
                this.vibration = newVibration;
                this.currentLayout.setVibration(this.vibration);
            }
            if (this.unlockSound != newUnlockSound) {
                this.unlockSound = newUnlockSound;
                this.currentLayout.setUnlockSound(this.unlockSound);
            }
            if (this.time24h != newTime24h) {
                this.time24h = newTime24h;
                this.currentLayout.setTime24h(this.time24h);
            }
            if (this.batteryPercentage != newBatteryPercentage) {
                this.batteryPercentage = newBatteryPercentage;
                this.currentLayout.setBatteryPercentage(this.batteryPercentage);
            }
            // The wallpaper reloads when the wall choice or name changes, or once after a gallery
            // change even with the same name.
            if (this.appleWall != newAppleWall || !this.wallName.equals(newWallName) || galleryChanged) {
                this.appleWall = newAppleWall;
                this.wallName = newWallName;
                this.currentLayout.setWallpaper(this.wallName, this.appleWall);
            }
            if (!this.passCode.equals(newPassCode)) {
                this.passCode = newPassCode;
                this.currentLayout.setPassCode(this.passCode);
            }
            if (!this.swipeUnlockText.equals(newSwipeUnlockText)) {
                this.swipeUnlockText = newSwipeUnlockText;
                this.currentLayout.setSwipeUnlockText(this.swipeUnlockText);
            }
            if (!this.slideUnlockText.equals(newSlideUnlockText)) {
                this.slideUnlockText = newSlideUnlockText;
                this.currentLayout.setSlideUnlockText(this.slideUnlockText);
            }
            if (!this.carrierName.equals(newCarrierName)) {
                this.carrierName = newCarrierName;
                this.currentLayout.setCarrierName(this.carrierName);
            }
        }
        // Runs after both branches, so every reload passes null for wifi and bluetooth.
        this.currentLayout.setWifi((Boolean) null);
        this.currentLayout.setBluetooth((Boolean) null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d("TAG", "" + key);
        // Changes trigger a reload only while no layout exists; after that they take effect on the
        // next onStartCommand.
        if (this.isThemeX == null) {
            reloadSettings();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start intents.
        return null;
    }
}
