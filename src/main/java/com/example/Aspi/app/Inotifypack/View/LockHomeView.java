/*
 * Builds and runs a lock-screen view tree: a FrameLayout root holds the wallpaper layer, and its
 * content layout stacks a home panel, a passcode view, a status bar strip and a bottom touch
 * strip. The current LockState changes only through onSelected, which hides every panel and then
 * shows the ones the new state needs; entering HOME rebuilds and starts a looping hint animation.
 * Touch listeners on the status bar and the bottom strip share isDragging and dragThreshold, and
 * turn drags into state changes, playbackControls moves or spring-back animations.
 * SettingsListener callbacks adjust icons, texts, sound and vibration, and a broadcast receiver
 * keeps the charging icon and battery percentage current. An app launch or notification that is
 * waiting on the passcode is held in fields until onPasscodeResult delivers or drops it.
 */
package com.example.Aspi.app.Inotifypack.View;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.bumptech.glide.Glide;
import com.example.Aspi.app.Inotifypack.Activity.TransparentActivity_CCI;
import com.example.Aspi.app.Inotifypack.serviece.NotificationLisenerIOSService_CCI;

import app.lock.screen.home.panel.HomeKeyPanel;
import app.control.PlaybackControls;
import app.control.SelectionListener;
import app.control.SettingsListener;
import app.intent.FlashlightController;
import app.intent.ImageStorage;
import app.intent.SimOperatorProvider;

import java.io.IOException;
import java.io.InputStream;

import static android.content.Intent.ACTION_BATTERY_CHANGED;
import static android.content.Intent.ACTION_BATTERY_LOW;
import static android.content.Intent.ACTION_BATTERY_OKAY;
import static android.content.Intent.ACTION_POWER_CONNECTED;
import static android.content.Intent.ACTION_POWER_DISCONNECTED;

/**
 * Serves as both the selection listener and the settings listener for its child panels, so
 * HomeKeyPanel and PassCodeView report state requests and results back here.
 */
public class LockHomeView implements SelectionListener, SettingsListener {

    /**
     * Supplied by the constructor; receives torch toggles, moveBy and endMove during an unlocked
     * bottom drag, and unlockScreen.
     */
    public PlaybackControls playbackControls;
    public ImageView cameraButton;
    public SimOperatorProvider mSiminfo;
    public SharedPreferences pre_lock;
    public Context context;
    public FrameLayout contentLayout;

    public FrameLayout rootLayout;
    public TextView carrierText;

    public ImageView flashlightButton;
    /**
     * Read once from a dimension resource; it is the translationY the status bar animates to when
     * a drag is released at or below dragThreshold.
     */
    public int statusBarMarginTop;
    public View statusBarView, bottomView, bottomHandle, lockImageView;
    public HomeKeyPanel homePanel;

    ImageView wallpaperImage;
    public AnimatorSet hintAnimatorSet;
    public ObjectAnimator bottomSlideInAnimator, bottomSlideUpAnimator, textFadeAnimator, bottomFadeAnimator, textTranslateAnimator;
    /**
     * Raw-Y top edge of the bottom touch strip, used to judge where an unlocked drag was released.
     * Example: 1920 px display height and a 200 px strip give 1720.
     */
    public int screenBottomY;

    /**
     * Posted onto the passcode view after it is made visible, so the dots appear once the view is
     * showing rather than while it is still hidden.
     */
    public Runnable showDotsTask = new Runnable() {
        @Override
        public void run() {
            passcodeView.animateDotsAppear();
        }
    };

    public enum LockState {HOME, PASSCODE, CONTROL_CENTER}

    /**
     * Starts as PASSCODE so the constructor's onSelected(HOME) sees a change and runs the HOME
     * branch; that branch is what creates the hint animators, which the bottom drag listener reads
     * on every press.
     */
    public LockState state = LockState.PASSCODE;
    /**
     * When true, the next successful passcode result launches TransparentActivity_CCI and unlocks;
     * it is cleared on both success and failure.
     */
    public boolean pendingOpenApp = false;
    public PassCodeView passcodeView;

    /**
     * drag distance threshold for the status bar and bottom drags
     */
    public int dragThreshold = 120;

    public final String logTag = LockHomeView.class.getSimpleName();
    public boolean passCodeEnabled = false;
    /**
     * The empty string means no notification is waiting; onNotificationClicked fills it and
     * onPasscodeResult clears it.
     */
    public String pendingNotification = "";
    /**
     * Set from the settings; when false, onNotificationClicked ignores clicks whose allowed flag
     * is also false.
     */
    public boolean allowUnlockNotify = true;

    /**
     * The carrier name set in the settings is kept where refreshCarrierName reads it. A blank name
     * falls back to the SIM operator.
     */
    @Override
    public void setCarrierName(String name) {
        // Trimming makes a name of only spaces count as blank when refreshCarrierName reads it
        // back.
        pre_lock.edit().putString("name_mobiphone", name.trim()).apply();
        refreshCarrierName();
    }

    @Override
    public void setSlideUnlockText(String title) {

    }

    @Override
    public void setSimplePasscode(boolean simplePasscode) {
        // Decides two modes: whether a bottom drag leads to the passcode view or moves the screen,
        // and whether a notification click goes through the passcode first.
        passCodeEnabled = simplePasscode;
    }

    @Override
    public void setUnlockSound(boolean unlockSound) {
        passcodeView.setSoundEnabled(unlockSound);
    }

    @Override
    public void setTime24h(boolean time24h) {
        homePanel.setTime24h(time24h);
    }

    @Override
    public void setBatteryPercentage(boolean checked) {
        //show battery percentage
        TextView textbattery = rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);
        // The percentage text view is looked up in the whole tree, so this works once the status
        // bar has been added in the constructor.
        if (checked) {
            textbattery.setVisibility(View.VISIBLE);
        } else {
            textbattery.setVisibility(View.GONE);
        }
    }

    /**
     * false drops any pending app launch or notification. true delivers them, with the app launch
     * first, followed by playbackControls.unlockScreen, then the notification. Each pending item is
     * cleared so it is delivered only once.
     */
    @Override
    public void onPasscodeResult(boolean enterPassWorkDone) {
        Log.d("dev4821", "enterPassWorkDone");
        if (!enterPassWorkDone) {
            pendingNotification = "";
            pendingOpenApp = false;
            return;
        }
        if (pendingOpenApp) {
            pendingOpenApp = false;
            Intent i = new Intent(context, TransparentActivity_CCI.class);
            i.putExtra("ACTIVITY_CALL", 8);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not itself an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            playbackControls.unlockScreen();
        }
        // Comparing against the empty literal matches the empty-string convention used for
        // "nothing pending".
        if (!"".equals(pendingNotification)) {
            Intent i = new Intent(context, NotificationLisenerIOSService_CCI.class);
            i.putExtra("opennotification", pendingNotification);
            // The notification path goes to the service in the "opennotification" extra and is
            // cleared afterwards, so it is delivered once.
            context.startService(i);
            pendingNotification = "";
        }
    }

    @Override
    public void setUnlockPasscode(boolean unlockPasscode) {
        allowUnlockNotify = unlockPasscode;
    }

    @Override
    public void setHideContent(boolean hideContent) {
        homePanel.setHideContent(hideContent);

    }

    @Override
    public void setMusicControl(boolean musicControl) {
        homePanel.setMusicControl(musicControl);
    }

    @Override
    public void setVibration(boolean vibration) {
        passcodeView.setVibrateEnabled(vibration);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void setBluetooth(Boolean bluetoothOn) {
        // A null argument means "use the current adapter state" instead of a value pushed from the
        // settings.
        if (bluetoothOn == null) {
            bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        View imageblue = rootLayout.findViewById(R.id.lockscreen_statusbar_bluetooth);
        if (bluetoothOn) {
            imageblue.setVisibility(View.VISIBLE);
        } else {
            imageblue.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWifi(Boolean wifiOn) {
        // As with Bluetooth, null means read the current Wi-Fi state from WifiManager.
        if (wifiOn == null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiOn = wifiManager.isWifiEnabled();
        }
        View wifiIcon = rootLayout.findViewById(R.id.lockscreen_statusbar_wifiicon);
        if (wifiOn) {
            wifiIcon.setVisibility(View.VISIBLE);
        } else {
            wifiIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSwipeUnlockText(String path) {
        // slideHintText is the hint label from the bottom view, the same view the hint animation
        // moves and fades.
        slideHintText.setText(path);
    }

    @Override
    public void setPassCode(String passCode) {
        passcodeView.setEnteredCode(passCode);
    }

    /**
     * Builds the view tree in a set order: wallpaper layer, home and passcode panels, status bar,
     * battery receiver and carrier text, home buttons, bottom strip, and finally onSelected(HOME),
     * which needs all the earlier views in place.
     */
    @SuppressLint("WrongConstant")
    public LockHomeView(Context context, PlaybackControls controller) {
        this.playbackControls = controller;
        this.context = context;

        Activity dummy = new Activity();
        statusBarMarginTop = context.getResources().getDimensionPixelSize(R.dimen.lock_home_statusbar_margin_top);

        rootLayout = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with no parent; it is attached to rootLayout further down with explicit
        // MATCH_PARENT params.
        lockImageView = inflater.inflate(R.layout.imagelockview, null);
        wallpaperImage = lockImageView.findViewById(R.id.img_lockscreen);
        contentLayout = lockImageView.findViewById(R.id.relimagemain);
        // wallpaperImage must be found before this call, since loadWallpaper loads into it.
        loadWallpaper();

        FlashlightController flash = new FlashlightController(context);
        //Add main view
        homePanel     = new HomeKeyPanel(context, this);
        // The passcode view gets this object both as its listener and as its navigator, so it can
        // request state changes and report results.
        passcodeView  = new PassCodeView(context, playbackControls, this);
        passcodeView.setNavigator(this);

        //init status bar view
        statusBarView = inflater.inflate(R.layout.lockscreen_statusbar_cci, null);
        setupStatusBarDragListener(statusBarView);
        final TextView textbattery = statusBarView.findViewById(R.id.lockscreen_statusbar_textbattery);

        // FrameLayout draws later children above earlier ones, so the order of these addView calls
        // puts the home panel lowest, then the passcode view, the status bar and the bottom strip
        // on top.
        contentLayout.addView(homePanel.getView());
        contentLayout.addView(passcodeView.getView());

        // The passcode view and its dots start hidden; onSelected(PASSCODE) makes them visible.
        passcodeView.setDotsVisibility(View.GONE);
        passcodeView.getView().setVisibility(View.GONE);

        rootLayout.addView(lockImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        contentLayout.addView(statusBarView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Besides the receiver, this assigns pre_lock and mSiminfo, which setCarrierName and
        // refreshCarrierName read, so it must run before any carrier callback.
        initBatteryAndCarrier(statusBarView);

        Log.d("CCC", "LockHomeThemeXOSView: ");
        // The cast requires the home panel's root view to be a RelativeLayout, because the buttons
        // use RelativeLayout alignment rules.
        addFlashAndCameraButtons((RelativeLayout) homePanel.getView());

        bottomView = inflater.inflate(R.layout.lockscreen_bottom_view_cci, null);
        bottomHandle = bottomView.findViewById(R.id.lock_screen_home_bottom);
        slideHintText = bottomView.findViewById(R.id.lock_screen_home_text);

        // With clipping off, children of the content layout may draw outside their own bounds.
        contentLayout.setClipChildren(false);
        int h = context.getResources().getDimensionPixelSize(R.dimen.lock_home_bottomtouch_height);
        // The system display metrics give the full display height in pixels, the same coordinate
        // space as MotionEvent.getRawY used by the drag listeners.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenBottomY = metrics.heightPixels - h;
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
        // Pins the bottom strip, h pixels tall, to the bottom of the content layout, so its top
        // edge lines up with screenBottomY.
        lParams.gravity = Gravity.BOTTOM;
        contentLayout.addView(bottomView, lParams);
        setupBottomDragListener(bottomView);
         // Enters HOME, which shows the home panel and bottom strip and starts the hint loop.
         onSelected(LockState.HOME);
    }

    /**
     * Assigned in the constructor from the bottom view; settings may overwrite its text through
     * setSwipeUnlockText.
     */
    public TextView slideHintText;

    /**
     * Creates new animators on each call and starts a loop. The handle slides up 70 px over 1500
     * ms while the text rises from -10 to -55 px (500 ms delay, 800 ms run). The handle then
     * slides back in over 500 ms, so the set ends at 2000 ms. The set's end starts a 7000 ms
     * pause, and the pause's end restarts the set, giving one cycle every 9000 ms. The text fade
     * starts 1000 ms after the rise ends (1300 + 1000 = 2300 ms) and falls inside the pause.
     */
    public void startHintAnimation() {
        textFadeAnimator = ObjectAnimator.ofFloat(slideHintText, "alpha", 1f, 0.f);
        textFadeAnimator.setDuration(1000);
        textFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            // The text is hidden and its alpha reset to 1, so the next rise starts fully opaque
            // once translate's start makes it visible again.
            @Override
            public void onAnimationEnd(Animator arg0) {
                slideHintText.setVisibility(View.GONE);
                slideHintText.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                slideHintText.setVisibility(View.GONE);
                slideHintText.setAlpha(1f);
            }
        });
        textTranslateAnimator = ObjectAnimator.ofFloat(slideHintText, "translationY", -10.f, -55.f);
        textTranslateAnimator.setStartDelay(500);
        textTranslateAnimator.setDuration(800);
        textTranslateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                // Makes the hint text visible when the rise starts, undoing the GONE left by the
                // previous fade or cancel.
                slideHintText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Holds the raised text for 1000 ms before fading it; the Handler posts to the
                // looper of the thread that ran this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textFadeAnimator.start();
                    }
                }, 1000L);


            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                slideHintText.setVisibility(View.GONE);
                slideHintText.setAlpha(1f);

            }
        });

        // Brings the handle back from -70 px to its rest position; it plays after the slide-up.
        bottomSlideInAnimator = ObjectAnimator.ofFloat(bottomHandle, "translationY", -70, 0);
        bottomSlideInAnimator.setDuration(500);

        // Animating alpha from 1 to 1 changes nothing on screen, so this animator works as a 7000
        // ms timer between cycles.
        bottomFadeAnimator = ObjectAnimator.ofFloat(bottomHandle, "alpha", 1, 1);
        bottomFadeAnimator.setDuration(7000);
        bottomFadeAnimator.addListener(new Animator.AnimatorListener() {
            // A cancel is followed by an end call, which then must not restart the loop.
            boolean canceled;

            @Override
            public void onAnimationStart(Animator arg0) {
                canceled = false;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (!canceled) {
                    // Closes the loop: when the pause ends normally, the hint set plays again.
                    hintAnimatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                canceled = true;
                slideHintText.setVisibility(View.GONE);
                slideHintText.setAlpha(1f);

            }
        });

        // Lifts the handle 70 px, in step with the text rise through the play().with() pairing
        // below.
        bottomSlideUpAnimator = ObjectAnimator.ofFloat(bottomHandle, "translationY", 0, -70);
        bottomSlideUpAnimator.setDuration(1500);

        bottomSlideUpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationCancel(Animator arg0) {
                slideHintText.setVisibility(View.GONE);
                slideHintText.setAlpha(1f);
            }
        });

        hintAnimatorSet = new AnimatorSet();
        // play().with() runs the handle lift and the text rise together, and play().after() queues
        // the slide-in after the lift.
        hintAnimatorSet.play(bottomSlideUpAnimator).with(textTranslateAnimator);
        hintAnimatorSet.play(bottomSlideInAnimator).after(bottomSlideUpAnimator);
        hintAnimatorSet.start();
        hintAnimatorSet.addListener(new Animator.AnimatorListener() {
            // A cancel is followed by an end call, which then must not start the pause.
            boolean canceled;

            @Override
            public void onAnimationStart(Animator arg0) {
                canceled = false;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (!canceled) {
                    bottomFadeAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                canceled = true;
                slideHintText.setVisibility(View.GONE);
                slideHintText.setAlpha(1f);

            }
        });
    }


    /**
     * Inner, non-static receiver, so it reaches rootLayout of this view. Power connect and
     * disconnect show or hide the charging icon, and battery-changed updates the percentage text;
     * the other actions are only logged.
     */
    public class BatteryStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                Log.i(logTag, "ACTION_POWER_CONNECTED");
                View imageCharging = rootLayout.findViewById(R.id.lockscreen_statusbar_charging);
                imageCharging.setVisibility(View.VISIBLE);
                ImageView imageBattery = rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            } else if (ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Log.i(logTag, "ACTION_POWER_DISCONNECTED");
                View imageCharging = rootLayout.findViewById(R.id.lockscreen_statusbar_charging);
                imageCharging.setVisibility(View.GONE);
                ImageView imageBattery = rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            } else if (ACTION_BATTERY_LOW.equals(intent.getAction())) {
                Log.i(logTag, "BATTERY_LOW");
            } else if (ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                Log.i(logTag, "BATTERY_OKAY");
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.i(logTag, "android.net.ConnectivityManager.CONNECTIVITY_ACTION");
            } else if (ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                Log.i(logTag, "android.ACTION_BATTERY_CHANGED");
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                TextView battery = rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);

                // Float division then truncation: level 459 of scale 1000 gives 45.9, shown as
                // 45%.
                float percent = (float) (100 * level) / scale;
                int wholePercent = (int) percent;
                battery.setText(wholePercent + "%");
                ImageView imageBattery = rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
            }
        }
    }

    /**
     * Picks the status bar carrier text in three cases. A blank saved name with a SIM operator
     * present shows the operator. No SIM operator shows the no_sim string whatever was saved.
     * Otherwise the saved name is shown, and the stored default is the SIM operator when no name
     * was ever saved.
     */
    public void refreshCarrierName() {
        String carriername = pre_lock.getString("name_mobiphone", mSiminfo.getSimOperator(context));
        if (carriername.equalsIgnoreCase("") && !mSiminfo.getSimOperator(context).equalsIgnoreCase("")) {
            carrierText.setText(mSiminfo.getSimOperator(context));
        } else if (mSiminfo.getSimOperator(context).equalsIgnoreCase("")) {
            carrierText.setText(context.getResources().getString(R.string.no_sim));
        } else {
            carrierText.setText(carriername);
        }
    }

    /**
     * Kept so that the service can unregister it when it replaces this view.
     */
    public BatteryStatusReceiver batteryReceiver;

    /**
     * Registers the battery receiver for six actions, sets up the preferences and SIM provider,
     * and fills the carrier text.
     */
    public void initBatteryAndCarrier(View statusbar) {
        IntentFilter batteryFilter = new IntentFilter(ACTION_POWER_CONNECTED);
        batteryFilter.addAction(ACTION_POWER_DISCONNECTED);
        batteryFilter.addAction(ACTION_BATTERY_LOW);
        batteryFilter.addAction(ACTION_BATTERY_OKAY);
        batteryFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        batteryFilter.addAction(ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
        // battery state at once and the percentage text is filled without waiting for a change.
        context.registerReceiver(batteryReceiver = new BatteryStatusReceiver(), batteryFilter);
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE));
        String operatorName = telephonyManager.getNetworkOperatorName();
        // pre_lock must be assigned before refreshCarrierName below, which reads the saved carrier
        // name from it.
        pre_lock = context.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        SharedPreferences sp = context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        mSiminfo = new SimOperatorProvider();

        carrierText = statusbar.findViewById(R.id.lockscreen_statusbar_textcarrier);
        refreshCarrierName();
    }

    /**
     * Adds two square buttons of the control-center item size to the home panel, flashlight at
     * bottom-left and camera at bottom-right. Each grows from scale 1 to 1.5 on press and shrinks
     * back on release, where the action runs.
     */
    public void addFlashAndCameraButtons(RelativeLayout main) {
        RelativeLayout.LayoutParams rl
                = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size),
                context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size));
        rl.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_left_right);
        rl.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_bottom);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        flashlightButton = new ImageView(context);
        int p = context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_image_padding);
        flashlightButton.setPadding(p, p, p, p);
        flashlightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
        flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);

        // The button is added before its visibility and icon are chosen; on devices without a
        // flash it stays in the layout but is GONE.
        main.addView(flashlightButton, rl);

        // The flashlight button is hidden on devices without a camera flash. Otherwise its first
        // icon follows playbackControls.isTorchOn().
        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // Hide if flashlight not present.
            flashlightButton.setVisibility(View.GONE);
        } else if (playbackControls.isTorchOn()) {
            flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
            flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
        } else {
            flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
            flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
        }
        // Returning true consumes every event, so this view keeps receiving MOVE and UP for the
        // whole gesture.
        flashlightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animatePressScale(flashlightButton, 1, 1.5f, 1, 1.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        animatePressScale(flashlightButton, 1.5f, 1, 1.5f, 1);
                        // The icon is switched before calling playbackControls, based on
                        // getTorchState() at the moment of release.
                        if (!playbackControls.getTorchState()) {
                            flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                            flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
                            playbackControls.turnTorchOn();
                        } else {
                            flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                            flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
                            playbackControls.turnTorchOff();
                        }
                        break;
                }
                return true;
            }
        });

        // Same size and bottom margin as the flashlight button, mirrored to the right edge with
        // ALIGN_PARENT_RIGHT.
        RelativeLayout.LayoutParams cameraParams
                = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size),
                context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size));
        cameraParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_left_right);
        cameraParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_bottom);
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cameraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        cameraButton = new ImageView(context);
        cameraButton.setPadding(p, p, p, p);
        cameraButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cameraButton.setImageResource(R.drawable.ios11_control_center_camera);
        cameraButton.setBackgroundResource(R.drawable.lock_home_button_shape);
        main.addView(cameraButton, cameraParams);

        cameraButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animatePressScale(cameraButton, 1, 1.5f, 1, 1.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        animatePressScale(cameraButton, 1.5f, 1, 1.5f, 1);
                        Intent i = new Intent(context, TransparentActivity_CCI.class);
                        i.putExtra("ACTIVITY_CALL", 2);
                        // FLAG_ACTIVITY_NO_USER_ACTION stops the launch from counting as a
                        // user-initiated leave for the activity being moved back.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        context.startActivity(i);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * A true flag loads the named file from the assets' wallpaper folder; false loads the drawable
     * ImageStorage keeps under the "wall" key. In both cases Glide puts the result into
     * wallpaperImage.
     */
    @Override
    public void setWallpaper( String path, boolean flag) {
        if(flag) {
            InputStream stream = null;
            try {
                stream = context.getAssets().open("wallpaper/" + path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable drawable;
            drawable = Drawable.createFromStream(stream, null);

            Glide.with(context)
                    .load(drawable)
                    .into(wallpaperImage);
        }else{
            Drawable drawable;
            drawable = ImageStorage.loadDrawable(this.context, "wall");
            Glide.with(context)
                    .load(drawable)
                    .into(wallpaperImage);
        }
    }

    /**
     * True between a press and a release or cancel on either drag strip; onSelected reads it to
     * leave the home panel alpha and status bar position alone while a finger is still down.
     */
    public boolean isDragging = false;

    /**
     * The status bar follows the finger's raw Y, and its two side spacers widen by the same
     * amount. Below dragThreshold the home panel fades and the state stays HOME; at or past it the
     * state becomes CONTROL_CENTER. Releasing below the threshold eases everything back over 200
     * ms, and releasing past it animates the bar to statusBarMarginTop.
     */
    public void setupStatusBarDragListener(final View statusbarview) {
        statusbarview.setOnTouchListener(new View.OnTouchListener() {
            float lastRawY;

            @Override
            public boolean onTouch(View startView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDragging = true;
                        lastRawY = event.getRawY();
                        // A press within the top 100 px sets both spacers to the touch Y, so the
                        // bar starts already inset by that amount.
                        if (lastRawY < 100f) {
                            View leftSpace = statusbarview.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
                            lp.width = (int) lastRawY;
                            leftSpace.setLayoutParams(lp);
                            View rightSpace = statusbarview.findViewById(R.id.lockscreen_statusbar_spacerightview);
                            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
                            lp1.width = (int) lastRawY;
                            rightSpace.setLayoutParams(lp1);
                        }
                        startView.setY(lastRawY);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float currentRawY = event.getRawY();
                        Log.i("ypos", " Y " + currentRawY);
                        if (currentRawY < dragThreshold) {
                            View leftSpace = statusbarview.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
                            lp.width = (int) currentRawY;
                            leftSpace.setLayoutParams(lp);
                            View rightSpace = statusbarview.findViewById(R.id.lockscreen_statusbar_spacerightview);
                            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
                            lp1.width = (int) currentRawY;
                            // Example: a finger at 30 px gives a home panel alpha of 1 - 30/120 =
                            // 0.75.
                            homePanel.getView().setAlpha(1f - (currentRawY / dragThreshold));
                            rightSpace.setLayoutParams(lp1);
                            // The guard avoids calling onSelected on every move, since onSelected
                            // shows the passcode hint on each call even when the state is
                            // unchanged.
                            if (state != LockState.HOME) {
                                onSelected(LockState.HOME);
                            }
                        } else {
                            if (state != LockState.CONTROL_CENTER) {
                                onSelected(LockState.CONTROL_CENTER);
                            }
                        }
                        statusbarview.setY(currentRawY);
                        lastRawY = currentRawY;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isDragging = false;
                        final float endY = event.getRawY();
                        Log.i("end ypos", " Y " + endY);
                        if (endY < dragThreshold) {
                            // A 200 ms countdown ticking about every 4 ms shrinks the offset in
                            // proportion to the time left. Example: release at 90 px with 100 ms
                            // left gives 45 px and an alpha of 1 - 45/120 = 0.625.
                            new CountDownTimer(200, 4) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    float leftover = endY * millisUntilFinished / 200f;
                                    Log.i("myscrollview", "scrollend 2 scrollTO");
                                    View leftSpace = statusbarview.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
                                    lp.width = (int) leftover;
                                    leftSpace.setLayoutParams(lp);
                                    View rightSpace = statusbarview.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
                                    lp1.width = (int) leftover;
                                    rightSpace.setLayoutParams(lp1);
                                    statusbarview.setY(leftover);
                                    homePanel.getView().setAlpha(1f - (leftover / dragThreshold));
                                }

                                @Override
                                public void onFinish() {
                                    View leftSpace = statusbarview.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
                                    lp.width = 0;
                                    leftSpace.setLayoutParams(lp);
                                    View rightSpace = statusbarview.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
                                    lp1.width = 0;
                                    rightSpace.setLayoutParams(lp1);
                                    statusbarview.setY(0);
                                    homePanel.getView().setAlpha(1);
                                }
                            }.start();
                        } else {
                            // With one value given, the animator starts from the bar's current
                            // translationY and ends at statusBarMarginTop.
                            ObjectAnimator ty = ObjectAnimator.ofFloat(statusbarview, "translationY", (float) statusBarMarginTop);
                            ty.setDuration(400);
                            ty.start();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Handles drags that start on the bottom strip. With passCodeEnabled, an upward drag of
     * dragThreshold pixels switches to PASSCODE. Without it, vertical movement is passed to
     * playbackControls.moveBy, and the release position decides endMove.
     */
    public void setupBottomDragListener(final View bottomStrip) {
        bottomStrip.setOnTouchListener(new View.OnTouchListener() {

            float startpos;
            float lasttouch;
            float ypos;
            // Read once when the listener is created and read again on each press, so it always
            // holds the strip's Y from before the current drag.
            float mylastpos = bottomStrip.getY();

            @Override
            public boolean onTouch(View startView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDragging = true;

                        // Cancel any running hint animator before tracking the finger. Their
                        // cancel handlers hide the hint text and restore its alpha, and the loop
                        // stays stopped until the release.
                        if (bottomSlideInAnimator.isRunning())
                            bottomSlideInAnimator.cancel();
                        if (bottomSlideUpAnimator.isRunning())
                            bottomSlideUpAnimator.cancel();
                        if (textTranslateAnimator.isRunning())
                            textTranslateAnimator.cancel();
                        if (textFadeAnimator.isRunning())
                            textFadeAnimator.cancel();
                        if (bottomFadeAnimator.isRunning())
                            bottomFadeAnimator.cancel();
                        if (hintAnimatorSet.isRunning())
                            hintAnimatorSet.cancel();

                        // Records where the strip rests, so upward drags can offset from it and
                        // releases can restore it.
                        mylastpos = bottomStrip.getY();

                        // startpos is the press point for the passcode-mode distance, and
                        // lasttouch is the previous point for per-move deltas.
                        ypos = event.getRawY();
                        lasttouch = ypos;
                        startpos = ypos;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        ypos = event.getRawY();
                        if (passCodeEnabled) {
                            Log.d("dev4821", "passCodeEnable !");
                            // Positive when the finger is above the press point. Example: press at
                            // 1800 and finger at 1740 give 60 px, so the strip lifts 60 px and
                            // both alphas drop to 0.5.
                            float currentPos = startpos - ypos;
                            // view go up
                            if (currentPos > 0) {
                                // go to passcode
                                if (currentPos < dragThreshold) {
                                    float alpha = 1f - (currentPos / dragThreshold);
                                    homePanel.getView().setAlpha(alpha);
                                    bottomStrip.setY(mylastpos - currentPos);
                                    bottomStrip.setAlpha(alpha);
                                } else {
                                    // The strip and panel are reset at once, so they are in their
                                    // rest state the next time HOME shows them; onSelected has
                                    // hidden the bottom strip by then.
                                    onSelected(LockState.PASSCODE);
                                    homePanel.getView().setAlpha(1f);
                                    bottomStrip.setY(mylastpos);
                                    bottomStrip.setAlpha(1f);
                                }
                            } else {
                                // Back at or below the start point: the strip and home panel
                                // rest as before the drag.
                                homePanel.getView().setAlpha(1f);
                                bottomStrip.setY(mylastpos);
                                bottomStrip.setAlpha(1f);
                            }
                        } else {
                            // Per-event movement, negative when moving up: from 1800 to 1790
                            // passes -10 to moveBy.
                            float delta = (ypos - lasttouch);
                            playbackControls.moveBy(delta);
                        }
                        lasttouch = ypos;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isDragging = false;
                        ypos = event.getRawY();
                        // Still on the home panel, the hint loop goes on after its pause.
                        if (state == LockState.HOME) {
                            // A release that left the state HOME resumes the hint loop by starting
                            // the pause, so the next cycle begins 7000 ms later.
                            bottomFadeAnimator.start();
                        }
                        if (!passCodeEnabled) {   
                            // screenBottomY is the top edge of the bottom touch strip. Releasing
                            // on the strip lets the view settle back, and releasing anywhere above it
                            // unlocks.
                            if (ypos >= screenBottomY) {
                                playbackControls.endMove(false);
                            } else {
                                playbackControls.endMove(true);
                            }
                        } else {
                            // Only a passcode-mode drag that stopped short of the threshold is
                            // still HOME here; past the threshold the state is PASSCODE and
                            // nothing is animated.
                            if (state.equals(LockState.HOME)) {
                                float releasey = startpos - ypos;
                                if (releasey > 0) {
                                    // The strip is placed at the release height and then animated
                                    // to translationY 0, its laid-out position, and to full alpha
                                    // over 400 ms.
                                    bottomStrip.setY(mylastpos - releasey);
                                    PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY", 0f);
                                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1);
                                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(bottomStrip, y, alpha);
                                    anim.setDuration(400);
                                    anim.start();

                                    // Fades the home panel back in alongside the strip over the
                                    // same 400 ms.
                                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(homePanel.getView(), "alpha", 1);
                                    anim2.setDuration(400);
                                    anim2.start();

                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Ignored only when both allowed and allowUnlockNotify are false. With a passcode, the path
     * waits in pendingNotification until onPasscodeResult(true). Otherwise it is delivered at once.
     */
    @Override
    public void onNotificationClicked(String path, boolean allowed) {
        if (!allowed && !allowUnlockNotify) {
            return;
        }
        // Stored before the branch so both paths see it: with a passcode it waits for
        // onPasscodeResult, otherwise the direct call below delivers and clears it.
        pendingNotification = path;
        if (passCodeEnabled) {
            onSelected(LockState.PASSCODE);
        } else {
            playbackControls.unlockScreen();
            Log.d("dev4821", "enterPassWorkDone call 2");
            onPasscodeResult(true);
        }
    }

    /**
     * Shows the passcode hint on every call. When the state changes, it hides the home panel,
     * bottom strip, passcode dots and passcode view, then shows what the new state needs;
     * CONTROL_CENTER leaves all four hidden.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onSelected(LockState newState) {
        passcodeView.showEnterPassCodeHint();
        if (state != newState) {
            state = newState;
            homePanel.getView().setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            passcodeView.setDotsVisibility(View.GONE);
            passcodeView.getView().setVisibility(View.GONE);
            if (newState == LockState.HOME) {
                // The flashlight icon is set again on each entry to HOME from
                // playbackControls.isTorchOn.
                if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    // Hide if flashlight not present.
                    flashlightButton.setVisibility(View.GONE);
                } else if (playbackControls.isTorchOn()) {
                    flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                    flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
                } else {
                    flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                    flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
                }
                // During a drag the listener still owns the home panel alpha and the status bar
                // position, so they are reset only when no finger is down.
                if (!isDragging) {
                    homePanel.getView().setAlpha(1);
                    if (statusBarView.getY() != 0) {
                        statusBarView.setY(0);
                        View leftSpace = statusBarView.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
                        lp.width = 0;
                        leftSpace.setLayoutParams(lp);
                        View rightSpace = statusBarView.findViewById(R.id.lockscreen_statusbar_spacerightview);
                        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
                        lp1.width = 0;
                        rightSpace.setLayoutParams(lp1);
                    }
                }
                // Each entry to HOME builds a new set of hint animators and starts the loop over.
                startHintAnimation();
                homePanel.getView().setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
            } else if (newState.equals(LockState.PASSCODE)) {
                // Entering PASSCODE always puts the status bar back at the top, whether or not a
                // drag is in progress.
                if (statusBarView.getY() != 0) {
                    statusBarView.setY(0);
                    View leftSpace = statusBarView.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
                    lp.width = 0;
                    leftSpace.setLayoutParams(lp);
                    View rightSpace = statusBarView.findViewById(R.id.lockscreen_statusbar_spacerightview);
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
                    lp1.width = 0;
                    rightSpace.setLayoutParams(lp1);
                }
                passcodeView.getView().setVisibility(View.VISIBLE);
                // Removing before posting leaves at most one pending dots task on the view, even
                // when PASSCODE is entered repeatedly.
                passcodeView.getView().removeCallbacks(showDotsTask);
                passcodeView.getView().post(showDotsTask);
            } else if (newState.equals(LockState.CONTROL_CENTER)) {
            }
        }
    }

    /**
     * The root FrameLayout built in the constructor, holding the wallpaper layer and every panel.
     */
    public View getRootView() {
        return rootLayout;
    }

    /**
     * Animates both scale axes over 200 ms; the arguments come in the order start X, end X, start
     * Y, end Y.
     */
    public void animatePressScale(View target, float startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", startScaleX, endScaleX),
                PropertyValuesHolder.ofFloat("scaleY", startScaleY, endScaleY))
                .setDuration(200)
                .start();
    }

    /**
     * Loads a fixed default image from the assets' wallpaper folder into wallpaperImage during
     * construction; setWallpaper can replace it later.
     */
    public void loadWallpaper(){
        InputStream stream = null;
        try {
            stream = context.getAssets().open("wallpaper/" + 11 + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable;
        drawable = Drawable.createFromStream(stream, null);
        Glide.with(context)
                .load(drawable)
                .into(wallpaperImage);
    }
}
