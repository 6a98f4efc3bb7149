/*
 * A started foreground service that keeps a floating bar overlay on screen and opens a control
 * center panel from it. onCreate has to run before onStartCommand because it builds the
 * notification, the floating view with its gesture listeners, the overlay manager, and the panel
 * if write settings is allowed. onStartCommand either handles a single control action and returns
 * early, or reloads wallpaper, position, actions and bar settings from AppPreferences and adds the
 * bar. Gestures call handleAction with action ids read from preferences. Those ids run
 * accessibility global actions through NavigationService_CCI.instance, open the panel, or toggle
 * data.
 */
package com.example.Aspi.app.Centercontrollpack.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Centercontrollpack.activity.BackgroundActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.ControlCenterView;
import com.example.Aspi.app.Centercontrollpack.activity.HideIconActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.ScreenShotActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.ShowIconActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.activityadded.Mainnewscreen_CCI;
import com.example.Aspi.app.Centercontrollpack.controller.ControllerRegistry;
import com.example.Aspi.app.Centercontrollpack.controller.MusicController;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.model.MultiClickListener;
import com.example.Aspi.app.Centercontrollpack.model.MusicState;
import com.example.Aspi.app.Centercontrollpack.model.SwipeListener;
import com.example.Aspi.app.Centercontrollpack.overlay.FloatingView;
import com.example.Aspi.app.Centercontrollpack.overlay.OverlayCallback;
import com.example.Aspi.app.Centercontrollpack.overlay.OverlayManager;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.Languages;
import com.example.Aspi.app.Centercontrollpack.prefs.WallpaperFiles;
import com.example.Aspi.app.Centercontrollpack.receiver.MusicControllerReceiver;
import com.example.Aspi.app.Centercontrollpack.screenrecording.RecordingState;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;
import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;
import com.example.Aspi.app.Commons.HomeMainCommonActivityCCI;
import com.example.Aspi.app.Inotifypack.Activity.SplashActivity2;

import java.util.ArrayList;

public class ControlCenterService_CCI extends Service implements OverlayCallback, ControlCenterView.BackButtonListener {
    public static String TAG = "ControlCenterService";
    /**
     * Passed together with floatingView to overlayManager.addView on every full start.
     */
    public OverlayManager.BubbleConfig bubbleConfig;
    /**
     * Shared registry: its volume controller answers isMusicPlaying, and action 1030 toggles its
     * data controller.
     */
    public ControllerRegistry controller;
    /**
     * Built in onCreate only when writing settings is allowed; otherwise setPanelShown creates it
     * lazily. This is why several callers null-check it.
     */
    public ControlCenterView controlPanel;
    SmartApplication app;
    public DisplayMetrics displayMetrics;
    public ScreenRecordingReceiver recordingReceiver;
    public Notification notification;
    public FloatingView floatingView;
    public ImageView iconView;
    public FrameLayout rootLayout;
    /**
     * Read from "bar_position" (default 2). The value 2 picks the right bar icon, 1 the left one,
     * and any other value the bottom one. It is also passed to floatingView.configure.
     */
    int barPosition;
    boolean hideInFullScreen;
    int viewMargin;
    int viewOpacity;
    int viewHeight;
    int viewWidth;
    int panelColor;
    /**
     * Replaced, not merged, by app.getSelectedActions() on each full start and on the update-data
     * action.
     */
    public ArrayList<ControlItem> items = new ArrayList<>();
    /**
     * Action id run on a double click of the floating view.
     */
    public int leftAction;
    public MusicState musicState;
    public MusicController musicController;
    public MusicControllerReceiver musicReceiver;
    /**
     * Starts as STOPPED and is changed only by ScreenRecordingReceiver.
     */
    public RecordingState recordingState = RecordingState.STOPPED;
    public WindowManager windowManager;
    /**
     * -1 is both the initial value and the default used when "pos_x" or "pos_y" is missing from
     * preferences.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * Action id run on a single click of the floating view.
     */
    public int downAction;
    public Bitmap wallpaper;
    public Bitmap blurredWallpaper;
    public int wallpaperType = 0;
    /**
     * Action id run when the floating view accepts a move. It defaults to 1026, which handleAction
     * maps to showControlCenter.
     */
    public int upAction;
    public String wallpaperPath;
    public String blurredWallpaperPath;
    public OverlayManager overlayManager;
    /**
     * Action id for a long press. With 1029, the default, the long-press listener neither marks
     * the view nor calls handleAction.
     */
    public int longPressAction;
    public boolean blurEnabled;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The panel may not exist yet, so the new configuration is forwarded only when it does.
        if(controlPanel!=null){
            controlPanel.dispatchConfigurationChanged(newConfig);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        musicState = new MusicState();
        controller = ControllerRegistry.getInstance(this);
        musicController = new MusicController(this);
        musicReceiver = new MusicControllerReceiver(this);
        // Before Lollipop the music receiver is registered right away. From Lollipop on it needs
        // notification listener access; without it, registration waits until showControlCenter
        // gets that access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            musicController.register(musicReceiver);
        } else if (AppSettingsUtils.isNotificationListenerEnabled(this)) {
            musicController.register(musicReceiver);
        }
        final Vibrator vibrator = (Vibrator) getSystemService("vibrator");
        // The notification must exist before onStartCommand, which hands it to startForeground
        // before doing anything else.
        updateNotification();

        rootLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.floatingview_layout_cci, null, false);
        iconView = rootLayout.findViewById(R.id.floatingview_icon);
        floatingView = new FloatingView(this);
        floatingView.addView(rootLayout);
        // Both clicks go through handleAction. With the default id 1029 neither click does
        // anything, because the switch has no case for it.
        floatingView.setOnClickListener(new MultiClickListener() {
            @Override
            public void onSingleClick(FloatingView fv) {
                Log.d("TEST", "Click Click");
                ControlCenterService_CCI.this.handleAction(downAction);
            }

            @Override
            public void onDoubleClick(FloatingView fv) {
                Log.d("TEST", "Double Click");
                ControlCenterService_CCI.this.handleAction(leftAction);
            }
        });

        floatingView.setOnLongPressListener(new FloatingView.LongPressListener() {
            @Override
            public void onLongPress(FloatingView fv) {
                Log.d("TEST", "Long Press");
                if (longPressAction != 1029) {
                    fv.setIsLongPressed(true);
                    ControlCenterService_CCI.this.handleAction(longPressAction);
                }
            }
        });
        floatingView.setOnMoveAcceptedListener(new FloatingView.MoveListener() {
            @Override
            public void onMoveAccepted(MotionEvent e) {
                Log.d(TAG, "onMoveAccepted");
                ControlCenterService_CCI.this.handleAction(upAction);
            }
        });
        // Each touch is forwarded to the panel before SwipeListener sees it. On touch down the
        // panel reloads its data when writing settings is allowed; otherwise the write-settings
        // screen opens instead.
        floatingView.setOnTouchListener(new SwipeListener(this) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controlPanel.onTouchEvent(event);
                return super.onTouch(v, event);
            }
            @Override
            public void onTouchDown(){
                super.onTouchDown();
                Log.d("ControlCenterView", "onTouchDown");
                if (controlPanel != null) {
                    if (AppSettingsUtils.canWriteSettings(ControlCenterService_CCI.this)) {
                        controlPanel.refreshData(true);
                    } else {
                        AppSettingsUtils.openWriteSettings(ControlCenterService_CCI.this);
                    }
                }
            }
        });

        overlayManager = new OverlayManager(ControlCenterService_CCI.this, this);
        bubbleConfig = new OverlayManager.BubbleConfig();
        bubbleConfig.shape = 1.4142f;
        windowManager = (WindowManager) getSystemService("window");
        AppSettingsUtils.hasSoftKeys(windowManager);
        // Without write-settings permission no panel is built here and the splash activity opens
        // instead. setPanelShown builds the panel when it is first called.
        if (AppSettingsUtils.canWriteSettings(this)) {
            controlPanel = new ControlCenterView(this);
        } else {
            Intent intent = new Intent(this, SplashActivity2.class);
            // NEW_TASK is needed to start an activity from a Service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        if (Mainnewscreen_CCI.hasOverlayPermission(this)){
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // ScreenRecordingReceiver treats any action other than start as stop, so this filter
            // gives it exactly the two screen recorder actions.
            recordingReceiver = new ScreenRecordingReceiver();
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.assistivetouch.screenrecorder.services.action.startrecording");
                filter.addAction("com.assistivetouch.screenrecorder.services.action.stoprecording");
                registerReceiver(recordingReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Overlays are removed while overlayManager is still set, because removeOverlayViews skips
        // the work once it is null.
        removeOverlayViews();
        overlayManager = null;
        // The receiver is only created when the overlay permission was granted
        if (recordingReceiver != null) {
            unregisterReceiver(recordingReceiver);
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommandytftyrfy");
        // A sticky restart delivers a null intent, which keeps the icon shown.
        boolean isShowItem = true;
        if (intent != null) {
            isShowItem = intent.getBooleanExtra("is_show_icon",true);
        }
        // Runs before any action check, so every start satisfies the foreground requirement with
        // notification id 101, even a stop request.
        startForeground(101, notification);

        app = (SmartApplication)getApplicationContext();
        // The stop, update-data, wallpaper and wallpaper-type actions return early. The two
        // setup-mode actions only flip the view's setting mode and then fall through to the full
        // reload below.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.stopforeground")) {
            Log.i(TAG, "Stop Service");
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.updatedata")) {
            Log.i(TAG, "Update Service DATA");
            app.loadActions();
            items = app.getSelectedActions();
            return START_STICKY;
        }else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.updatewallapper")) {
            Log.i(TAG, "Update Wallaper");
            loadWallpaper();
            return START_STICKY;
        }else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cc.foregroundservice.action.updatewallapper.type")) {
            Log.i(TAG, "Update Wallaper Type");
            this.wallpaperType = AppPreferences.getInstance(this).getInt("wallpaper_type", 0);
            return START_STICKY;
        }else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.controlcenter.action.setup.mode.on")) {
            floatingView.setIsMoveToSetting(true);
        }else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.controlcenter.action.setup.mod.off")) {
            floatingView.setIsMoveToSetting(false);
        }

        Log.i(TAG, "Received Start Foreground Intent ");
        // Full start path: every start that reaches here reloads wallpaper, type, saved position
        // and selected actions from preferences.
        loadWallpaper();
        this.wallpaperType = AppPreferences.getInstance(this).getInt("wallpaper_type", 0);
        this.posX = AppPreferences.getInstance(this).getInt("pos_x", -1);
        this.posY = AppPreferences.getInstance(this).getInt("pos_y", -1);
        Log.i(TAG, "mPosY = " + this.posY);

        app.loadActions();
        items = app.getSelectedActions();

        // The bar needs both permissions. If either is missing, the service stops itself instead
        // of adding the view.
        if ( Mainnewscreen_CCI.hasOverlayPermission(this) && AppSettingsUtils.canWriteSettings(this)) {
            try {
                overlayManager.addView(floatingView, bubbleConfig);
                floatingView.setScale(1.0f);
            } catch (Exception e) {
                e.printStackTrace();
                overlayManager.removeAll();
                overlayManager.addView(floatingView, bubbleConfig);
                floatingView.setScale(1.0f);
            }
        }else{
            stopForeground(true);
            stopSelf();
            return START_STICKY;
        }

        // Makes sure the panel exists and is detached from the window, with its back listener
        // cleared, before the bar is configured.
        setPanelShown(false);
        // With these defaults an accepted move opens the control center, while click, double click
        // and long press use 1029, which handleAction ignores.
        upAction = AppPreferences.getInstance(this).getInt("action_up", 1026);
        downAction = AppPreferences.getInstance(this).getInt("action_down", 1029);
        leftAction = AppPreferences.getInstance(this).getInt("action_left", 1029);
        longPressAction = AppPreferences.getInstance(this).getInt("action_long_click", 1029);
        hideInFullScreen = AppPreferences.getInstance(this).getBoolean("hide_in_full_screen", false);
        AppPreferences.getInstance(this).getBoolean("shadow", true);
        AppPreferences.getInstance(this).getBoolean("vibration", true);
        AppPreferences.getInstance(this).getInt("vibration_strength", 50);
        viewWidth = AppPreferences.getInstance(this).getInt("floatingview_width", 50);
        viewHeight = AppPreferences.getInstance(this).getInt("floatingview_height", 30);
        viewMargin = AppPreferences.getInstance(this).getInt("floatingview_margin", 5);
        panelColor = AppPreferences.getInstance(this).getInt("color", Languages.Theme.accentColor);
        viewOpacity = AppPreferences.getInstance(this).getInt("floatingview_opacity", 70);
        barPosition = AppPreferences.getInstance(this).getInt("bar_position", 2);
        floatingView.configure(viewWidth,viewHeight,viewMargin,viewOpacity, barPosition);
        if (barPosition == 2) {
            iconView.setImageResource(R.drawable.cc_bar_right);
        } else if (barPosition == 1) {
            iconView.setImageResource(R.drawable.cc_bar_left);
        } else {
            iconView.setImageResource(R.drawable.cc_bar_bottom);
        }

        if (hideInFullScreen) {
            overlayManager.setMode(3);
        } else {
            overlayManager.setMode(1);
        }
        ((GradientDrawable) iconView.getDrawable()).setColor(panelColor);

        // With "is_show_icon" false, the bar that was just added and configured is removed again.
        // The service keeps running in the foreground without a bar.
        if(!isShowItem){
            removeFloatingView();
        }
        // The show action sets "is_enable" back to true, the flag AutoStart_CCI checks. It then
        // marks, refreshes and shows the panel, restoring its alpha last.
        if(intent!=null&&intent.getAction()!=null&&intent.getAction().equals("com.controlcenter.action.show")){
            AppPreferences.getInstance(this).putBoolean("is_enable", true);
            if (controlPanel != null) {
                if (AppSettingsUtils.canWriteSettings(this)) {
                    controlPanel.setShowed(true);
                    controlPanel.refreshData(true);
                    showControlCenter();
                    controlPanel.restoreAlpha();
                } else {
                    AppSettingsUtils.openWriteSettings(this);
                }
            }
        }
        return START_STICKY;
    }

    public void updateNotification() {
        notification=buildNotification();
    }

    /**
     * Builds an ongoing notification at minimum priority with a custom layout that has three tap
     * targets. All three PendingIntents use request code 0, but they target different activities,
     * so the system keeps them apart.
     */
    public Notification buildNotification() {
        Intent notificationIntent = new Intent(this, HomeMainCommonActivityCCI.class);
        // NEW_TASK with CLEAR_TASK opens the main activity in a fresh task and clears any task it
        // already had.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent showIntent = new Intent(this, ShowIconActivity_CCI.class);
        showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent showPendingIntent = PendingIntent.getActivity(this, 0,
                showIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent hideIntent = new Intent(this, HideIconActivity_CCI.class);
        hideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent hidePendingIntent = PendingIntent.getActivity(this, 0,
                hideIntent, PendingIntent.FLAG_IMMUTABLE);

        BitmapFactory.decodeResource(getResources(),
                R.drawable.appicon);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setTicker(getResources().getString(R.string.app_name)+" is running");
        builder.setContentText("Notification keeps app always run properly");
        builder.setSmallIcon(R.drawable.appicon);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setOngoing(true);



        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custom_notification_cci);
        notificationView.setOnClickPendingIntent(R.id.notification_layout_main_container, mainPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_layout_show_container, showPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_layout_hide_container, hidePendingIntent);

        notificationView.setTextViewText(R.id.notification_layout_tv_first,getResources().getString(R.string.app_name));
        notificationView.setTextViewText(R.id.notification_layout_tv_second,"Touch to open");

        // If we are on Android 8.0+ devices, create a notification channel
        if (DeviceInfoUtils.isOreoOrLater()) {
            AppSettingsUtils.createNotificationChannel(this);
            // Must be the id of the channel that createNotificationChannel registers; otherwise
            // the notification has no valid channel on Oreo and later.
            String channelId = "cc_channel_01";
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        // Setting contentView after build() swaps the custom layout in for the standard collapsed
        // content.
        notification.contentView = notificationView;
        return notification;
    }


    /**
     * Reads the plain and blurred wallpaper paths from WallpaperFiles and decodes both bitmaps
     * with BackgroundActivity_CCI.decodeBitmap. The blurred bitmap is decoded from its own path,
     * but only inside the same branch as the plain one.
     */
    public void loadWallpaper() {
        blurEnabled = AppPreferences.getInstance(this).getBoolean("is_blur", false);

        wallpaperPath = WallpaperFiles.loadWallpaper(this, false);
        blurredWallpaperPath = WallpaperFiles.loadWallpaper(this, true);

        if (wallpaperPath != ""){
            wallpaper = BackgroundActivity_CCI.decodeBitmap(wallpaperPath);
            blurredWallpaper = BackgroundActivity_CCI.decodeBitmap(blurredWallpaperPath);
        }
        Log.d("BACKGROUND", "READ: " + wallpaperPath.length() + " "+blurredWallpaperPath.length());
    }

    @Override
    public void onBack() {
        // Called through the back listener, which setPanelShown installs only while the panel is
        // shown.
        controlPanel.dismiss();
    }

    /**
     * Creates the panel and window manager on first use. Hiding clears the back listener and
     * detaches the panel, and any exception is logged. Showing installs this service as the back
     * listener before calling show.
     */
    public void setPanelShown(boolean show) {
        Log.d(TAG, "addControlCenterViewToWindow "+show);
        if(controlPanel==null){
            controlPanel = new ControlCenterView(ControlCenterService_CCI.this);
        }
        if(windowManager==null){
            windowManager = (WindowManager) getSystemService("window");
        }

        if(!show){
            try {
                controlPanel.setBackButtonListener(null);
                controlPanel.attachToWindow(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            controlPanel.setBackButtonListener(this);
            controlPanel.show();
        }

    }

    /**
     * Checks the global accessibility switch first. It then splits ENABLED_ACCESSIBILITY_SERVICES
     * on ':' and compares each entry, ignoring case, with this package plus "/" plus the full
     * class name of NavigationService_CCI. For example,
     * "pkg/x.Other:pkg/com.example...NavigationService_CCI" matches on its second entry. A missing
     * ACCESSIBILITY_ENABLED setting leaves the value at 0, so the method returns false.
     */
    public boolean isAccessibilityEnabled() {
        String service = getPackageName() + "/com.example.Aspi.app.Centercontrollpack.service.NavigationService_CCI";
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        } else {
            Log.d("TEST", "***ACCESSIBILIY IS DISABLED***");
        }


        return false;
    }

    /**
     * If no settings activity can handle the intent, the error is ignored, so the toast prompt
     * appears either way.
     */
    public void openAccessibilitySettings() {
        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        ToastUtils.showToast(this, "Turn on accessibility for " + getString(R.string.app_name) + " to use this function", Toast.LENGTH_LONG);
    }

    public boolean isMusicPlaying() {
        return this.controller.getVolumeController().isMusicPlaying();
    }

    // Runs the action configured for a gesture on the floating bar
    public void handleAction(int actionID) {
        switch (actionID) {
            // The ids 1022, 1002, 1019, 1023, 1031 and 1018 all go through performGlobalAction, so
            // each of them needs NavigationService_CCI to be enabled and connected.
            case 1022:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                return;
            case 1021:
                // From Pie on, the screenshot is a global accessibility action. Older versions
                // launch ScreenShotActivity_CCI in a new task instead.
                if (DeviceInfoUtils.isPieOrLater()) {
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                    return;
                }
                Intent intent = new Intent(this, ScreenShotActivity_CCI.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            case 1002:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                return;
            case 1019:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                return;
            case 1023:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                return;
            case 1031:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                return;
            case 1018:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                return;
            // 1026 opens the panel and 1030 toggles the data controller. Any other id, including
            // the default 1029, falls to default and does nothing.
            case 1026:
                showControlCenter();
                return;
            case 1030:
                this.controller.getDataController().toggle();
                return;
            default:
                return;
        }
    }

    /**
     * On Lollipop and later without notification listener access, this opens that settings screen
     * and does not show the panel. Otherwise the music receiver is registered on every call, which
     * covers the case where onCreate skipped it.
     */
    public void showControlCenter() {
        Log.d(TAG, "showControlCenter");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!AppSettingsUtils.isNotificationListenerEnabled(this)) {
                AppSettingsUtils.openNotificationListenerSettings(this);
                return;
            }
        }
        musicController.register(musicReceiver);
        setPanelShown(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void performGlobalAction(int action) {
        if (!isAccessibilityEnabled()) {
            openAccessibilitySettings();
        }
        else {
            AccessibilityService service = NavigationService_CCI.instance;
            if (service == null) {
                openAccessibilitySettings();
            }
            else {
                try {
                    service.performGlobalAction(action);
                } catch (Exception e) {
                    ToastUtils.showToast(this, "Not support", Toast.LENGTH_SHORT);
                }
            }
        }
    }
    /**
     * An IllegalArgumentException from removeAll is logged, so onDestroy and removeFloatingView go
     * on with their remaining steps.
     */
    public void removeOverlayViews() {
        if (overlayManager != null) {
            try {
                overlayManager.removeAll();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These accessors return the live fields rather than copies, so callers share the items list,
     * bitmaps and panel with the service.
     */
    public ArrayList<ControlItem> getItems() {
        return items;
    }

    public Bitmap getWallpaperBitmap() {
        return wallpaper;
    }

    public Bitmap getBlurredWallpaper(){
        return blurredWallpaper;
    }

    public ControlCenterView getControlPanel() {
        return controlPanel;
    }

    public int getBarPosition() {
        return barPosition;
    }

    public FloatingView getFloatingView() {
        return floatingView;
    }

    public MusicController getMusicController() {
        return musicController;
    }

    public RecordingState getRecordingState() {
        return recordingState;
    }

    public MusicState getMusicState() {
        return musicState;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Any action other than start sets STOPPED, which with the filter from onCreate means the stop
     * action. The panel is updated directly, so it has to exist when a broadcast arrives.
     */
    class ScreenRecordingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.assistivetouch.screenrecorder.services.action.startrecording".equals(intent.getAction())){
                recordingState = RecordingState.RECORDING;
                controlPanel.setRecordingView(recordingState);
            } else {
                recordingState = RecordingState.STOPPED;
                controlPanel.setRecordingView(recordingState);
            }
        }
    }

    /**
     * Removes every overlay, then removes floatingView from the window manager directly. If the
     * view is no longer attached, the IllegalArgumentException is logged.
     */
    public void removeFloatingView() {
        removeOverlayViews();
        try {
            windowManager.removeView(floatingView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
