/*
 * Robolectric tests for the overlay bar service ControlCenterService_CCI. Each test stores its
 * preferences first, then starts the service, either through the boot receiver or through the
 * CcTestSupport helpers. It then hands the service the same intents a settings screen or the
 * notification would send, and checks the result through the shadow window manager, the
 * notification shadow or the navigation service's recorded global actions. The service only reads
 * preferences when it builds the bar or receives a start intent, so a value changed afterwards
 * needs a new start command to take effect. setUp and tearDown both reset the singletons so shared
 * instances such as AppPreferences do not carry values between tests. Gesture checks send raw
 * MotionEvents and then idle the main looper, so delayed tap handling has run before anything is
 * asserted.
 */
package com.example.Aspi.app.Centercontrollpack.service;

import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Centercontrollpack.activity.HideIconActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.PosSizeSettingActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.ShowIconActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.overlay.FloatingView;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.ShortcutRegistry;
import com.example.Aspi.app.Centercontrollpack.prefs.WallpaperFiles;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterServiceTest {

    /**
     * The application of the current test; set fresh in setUp and shared by every helper below.
     */
    private Application app;
    /**
     * Taken after resetSingletons, so it is the new instance the service under test will also
     * read, not one left over from an earlier test.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Must run before AppPreferences.getInstance, otherwise prefs could point at an instance
        // created by the previous test.
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        grantOverlayAndListener(app);
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    /**
     * Views currently added to the window manager; a test asks whether the bar or the handle is in
     * this list to tell whether its window is attached.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
    }

    // Job 2: started at boot, the service posts its notification and adds the bar as stored.
    @Test
    public void bootStartsServiceWithNotificationAndStoredBar() {
        // Stored before the boot broadcast because the service reads them when it builds the bar.
        // Per the assertions below, position 1 puts the bar on the left edge, width 60 is the
        // thickness percent, height 40 is the length as a percent of screen height, and opacity 50
        // gives alpha 0.5.
        prefs.putInt("bar_position", 1);
        prefs.putInt("floatingview_width", 60);
        prefs.putInt("floatingview_height", 40);
        prefs.putInt("floatingview_opacity", 50);
        // Robolectric records the started service but does not run it, so the recorded intent is
        // taken and the service is built from it by hand.
        new AutoStart_CCI().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(START, started.getAction());

        // create followed by startCommand follows the order the system uses, so onStartCommand
        // sees the START action with start id 1.
        ControlCenterService_CCI service = Robolectric.buildService(ControlCenterService_CCI.class, started)
                .create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("cc_channel_01", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("cc_channel_01"));
        // The notification's contentView is inflated so its click intents can be fired the way a
        // tap in the shade would fire them.
        View content = notification.contentView.apply(app, null);
        content.findViewById(R.id.notification_layout_hide_container).performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees only
        // the activity started by the second click.
        assertEquals(HideIconActivity_CCI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        content.findViewById(R.id.notification_layout_show_container).performClick();
        assertEquals(ShowIconActivity_CCI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        FloatingView bar = service.getFloatingView();
        assertTrue(windows().contains(bar));
        // The length is a percent of screen height: on a 2000 px tall display, 2000 * 40 / 100 =
        // 800 px.
        assertBarWindow(bar, Gravity.LEFT | Gravity.CENTER_VERTICAL, 60,
                app.getResources().getDisplayMetrics().heightPixels * 40 / 100);
        assertEquals(0.5f, bar.getChildAt(0).getAlpha(), 0.001f);
    }

    /** The params the bar's window holds, as the window manager has them, and its laid-out size. */
    private void assertBarWindow(FloatingView bar, int gravity, int thicknessPercent, int length) {
        // Lets the layout pass run so that getWidth and getHeight reflect the window params and no
        // longer read 0.
        idle(100);
        // mWindowAttributes holds the params as the window manager last received them, so any
        // change the service failed to push through updateViewLayout shows up here.
        WindowManager.LayoutParams window = bar.getViewRootImpl().mWindowAttributes;
        // Thickness is 40 dp scaled by the percent, for example density 2 and 60 percent give
        // (int)(2 * 40 * 60 / 100f) = 48 px; the cast truncates any fraction.
        int thickness = (int) (app.getResources().getDisplayMetrics().density * 40 * thicknessPercent / 100f);
        // Only bottom-centred gravity counts as a horizontal bar; any other gravity is treated as
        // a side edge, where width is the thickness and height is the length.
        boolean side = gravity != (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        assertEquals(gravity, window.gravity);
        assertEquals(side ? thickness : length, window.width);
        assertEquals(side ? length : thickness, window.height);
        assertEquals(window.width, bar.getWidth());
        assertEquals(window.height, bar.getHeight());
    }

    // Each change on the position and size screen reaches the bar's window at once.
    @Test
    public void positionScreenChangesReachTheBarWindow() {
        // With no stored values the bar starts on the right edge at 50 percent thickness and 30
        // percent length, as the next assertion pins down.
        ControlCenterService_CCI service = startService(app);
        FloatingView bar = service.getFloatingView();
        int height = app.getResources().getDisplayMetrics().heightPixels;
        assertBarWindow(bar, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 50, height * 30 / 100);

        PosSizeSettingActivity_CCI screen = Robolectric.buildActivity(PosSizeSettingActivity_CCI.class).setup().get();
        screen.findViewById(R.id.linleft).performClick();
        // According to the final assertion, this progress gives a thickness of 80 percent.
        screen.widthSeekBar.setProgress(16);
        // The listener is called directly, as a finger lifted off the seek bar would call it.
        screen.seekBarListener.onStopTrackingTouch(screen.widthSeekBar);
        Intent started;
        // The screen sends its changes as service intents. Robolectric only records them, so every
        // recorded start is replayed into the live service in order, with start ids following the
        // first start; the loop ends once none are left.
        for (int id = 2; (started = shadowOf(app).getNextStartedService()) != null; id++) {
            service.onStartCommand(started, 0, id);
        }
        // The bar must still be the same attached view, updated in place rather than removed.
        assertTrue(windows().contains(bar));
        assertBarWindow(bar, Gravity.LEFT | Gravity.CENTER_VERTICAL, 80, height * 30 / 100);
    }

    @Test
    public void withoutOverlayOrWriteSettingsTheServiceStops() {
        // With default preferences the boot receiver starts the service.
        new AutoStart_CCI().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(app).getNextStartedService());
        // With is_enable false, a second boot broadcast starts nothing.
        AppPreferences.getInstance(app).putBoolean("is_enable", false);
        new AutoStart_CCI().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        // Without overlay permission the service stops itself and never adds its bar window.
        ShadowSettings.setCanDrawOverlays(false);
        ControlCenterService_CCI service = startService(app);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(windows().contains(service.getFloatingView()));

        // Overlay access is restored first, so the write-settings denial below is the only reason
        // left for the second service to stop.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Confirms the utility reads the errored app-op mode before the service relies on it.
        assertFalse(AppSettingsUtils.canWriteSettings(app));
        ControlCenterService_CCI second = startService(app);
        assertTrue(shadowOf(second).isStoppedBySelf());
    }

    // Job 3: the actions the settings screens and the notification send.
    @Test
    public void actionsUpdateStopSetupAndIcon() {
        ControlCenterService_CCI service = startService(app);
        // Four items before anything is saved, per this assertion.
        assertEquals(4, service.getItems().size());

        // A copy of the default items is saved through the application. updateServiceData sends an
        // intent that Robolectric only records, so it is fed to onStartCommand by hand.
        ArrayList<ControlItem> items = new ArrayList<>(ShortcutRegistry.getDefaultItems());
        ((SmartApplication) app).saveActions(items);
        AppSettingsUtils.updateServiceData(app);
        Intent update = shadowOf(app).getNextStartedService();
        service.onStartCommand(update, 0, 2);
        assertEquals(items.size(), service.getItems().size());

        // The stored type only reaches the service through the update intent that follows; the
        // field is read straight after it.
        prefs.putInt("wallpaper_type", 3);
        AppSettingsUtils.updateWallpaperType(app);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        assertEquals(3, service.wallpaperType);

        // Per the assertion below, the service ends up holding exactly the name given to
        // saveWallpaper.
        WallpaperFiles.saveWallpaper(app, "abc", false);
        AppSettingsUtils.updateWallpaper(app);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 4);
        assertEquals("abc", service.wallpaperPath);

        // Setup mode is toggled on the bar itself through moveToSetting, which makes it ignore
        // gestures, as the last test shows.
        service.onStartCommand(serviceIntent(app, "com.controlcenter.action.setup.mode.on"), 0, 5);
        assertTrue(service.getFloatingView().moveToSetting);
        service.onStartCommand(serviceIntent(app, "com.controlcenter.action.setup.mod.off"), 0, 6);
        assertFalse(service.getFloatingView().moveToSetting);

        // A START intent with is_show_icon false removes only the bar window; the service keeps
        // running. true adds the same view again.
        service.onStartCommand(serviceIntent(app, START).putExtra("is_show_icon", false), 0, 7);
        assertFalse(windows().contains(service.getFloatingView()));
        assertFalse(shadowOf(service).isStoppedBySelf());
        service.onStartCommand(serviceIntent(app, START).putExtra("is_show_icon", true), 0, 8);
        assertTrue(windows().contains(service.getFloatingView()));

        // This action is the one path here that stops the service.
        service.onStartCommand(serviceIntent(app, "com.cc.foregroundservice.action.stopforeground"), 0, 9);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Down and up at the same point 50 ms apart, well under the long-press timeout, so the bar
     * sees a plain tap.
     */
    private void tap(View bar, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, x, y, t);
        touch(bar, MotionEvent.ACTION_UP, x, y, t + 50);
    }

    // Job 4: each bar gesture runs its stored action through NavigationService_CCI.
    @Test
    public void barGesturesRunTheirStoredActions() {
        // Per the assertions below, a single tap runs the action_down id, a double tap the
        // action_left id, and a long press the action_long_click id.
        prefs.putInt("action_down", 1022);
        prefs.putInt("action_left", 1019);
        prefs.putInt("action_long_click", 1018);
        // The returned navigation service's shadow records every global action the bar triggers.
        NavigationService_CCI navigation = enableAccessibility(app);
        ControlCenterService_CCI service = startService(app);
        View bar = service.getFloatingView();

        tap(bar, 10, 10);
        // The wait lets the double-tap window pass, so the single tap is delivered and nothing
        // fires early.
        idle(300);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(navigation).getGlobalActionsPerformed());

        // Two quick taps; the list growing to exactly two entries shows the pair ran one action
        // and not two single-tap actions.
        tap(bar, 10, 10);
        tap(bar, 10, 10);
        idle(300);
        assertEquals(AccessibilityService.GLOBAL_ACTION_RECENTS, (int) last(shadowOf(navigation).getGlobalActionsPerformed()));
        assertEquals(2, shadowOf(navigation).getGlobalActionsPerformed().size());

        long t = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, 10, 10, t);
        // The finger is held past the long-press timeout so the long press fires before the up
        // event arrives.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(bar, MotionEvent.ACTION_UP, 10, 10, t + 1000);
        idle(300);
        assertEquals(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, (int) last(shadowOf(navigation).getGlobalActionsPerformed()));
        assertEquals(3, shadowOf(navigation).getGlobalActionsPerformed().size());

        // Opening the panel must both show it and make it visible.
        openPanel(service);
        assertTrue(service.getControlPanel().isShowing());
        assertEquals(View.VISIBLE, service.getControlPanel().getVisibility());
    }

    private static Integer last(List<Integer> list) {
        // Throws on an empty list; every caller has already triggered at least one action.
        return list.get(list.size() - 1);
    }

    @Test
    public void actionIdsMapToGlobalActionsHomeAndPanel() {
        NavigationService_CCI navigation = enableAccessibility(app);
        ControlCenterService_CCI service = startService(app);
        // Each id runs its global action in order, so the recorded list must match the expected
        // list position by position: 1022 back, 1019 recents, 1018 notifications, 1031 quick
        // settings, 1023 power dialog, 1002 lock screen, 1021 screenshot.
        int[] ids = {1022, 1019, 1018, 1031, 1023, 1002, 1021};
        for (int id : ids) service.handleAction(id);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN,
                AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT), shadowOf(navigation).getGlobalActionsPerformed());

        // 1030 starts the home screen through an activity intent, not a global action.
        service.handleAction(1030);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // 1029 starts no activity and leaves the panel hidden.
        service.handleAction(1029);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(service.getControlPanel().isShowing());
    }

    @Test
    public void globalActionsNeedThisAppsNavigationServiceEnabled() {
        ControlCenterService_CCI service = startService(app);
        // The enabled list names a component of a different class than NavigationService_CCI, so
        // the service's check must not accept it.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.example.Aspi.app.Centercontrollpack.service.NavigationService");
        assertFalse(service.isAccessibilityEnabled());
        service.handleAction(1022);
        // Without the service enabled, the action opens the system accessibility settings instead.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Once the real navigation service is enabled, the same id performs exactly one global
        // action.
        NavigationService_CCI navigation = enableAccessibility(app);
        assertTrue(service.isAccessibilityEnabled());
        service.handleAction(1022);
        assertEquals(1, shadowOf(navigation).getGlobalActionsPerformed().size());
    }

    @Test
    public void panelNeedsThisAppsNotificationListener() {
        ControlCenterService_CCI service = startService(app);
        // The enabled listener belongs to another class, so this app's listener check fails.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.example.Aspi.app.Inotifypack.serviece.MusicControlService_CCI").flattenToString());
        assertFalse(AppSettingsUtils.isNotificationListenerEnabled(app));
        service.handleAction(1026);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Instead of opening, the panel sends the user to the listener settings and stays not
        // visible.
        assertNotEquals(View.VISIBLE, service.getControlPanel().getVisibility());
    }

    // The "hide in full screen" setting: the bar goes while another app is full screen.
    @Test
    public void barHidesInFullScreenOnlyWhenSet() {
        // Stored before start, because the service reads it when it sets up its windows.
        prefs.putBoolean("hide_in_full_screen", true);
        ControlCenterService_CCI service = startService(app);
        // The handle is a separate overlay window; system UI visibility changes delivered to it
        // decide whether the bar is shown.
        View handle = service.overlayManager.handle;
        assertTrue(windows().contains(handle));
        handle.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.GONE, service.getFloatingView().getVisibility());
        handle.dispatchSystemUiVisibilityChanged(0);
        assertEquals(View.VISIBLE, service.getFloatingView().getVisibility());

        // Clearing the setting takes effect only after the START intent makes the service read the
        // preferences again.
        prefs.putBoolean("hide_in_full_screen", false);
        service.onStartCommand(serviceIntent(app, START), 0, 2);
        handle.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, service.getFloatingView().getVisibility());
    }

    @Test
    public void barSizeFollowsPositionAndSetupModeTakesNoGestures() {
        // Built directly without the service, so configure and the touch handling can be checked
        // alone.
        FloatingView bar = new FloatingView(app);
        View child = new View(app);
        bar.addView(child);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        float density = app.getResources().getDisplayMetrics().density;
        // Position 0 is the bottom edge. The length is a percent of screen width, for example 1080
        // * 30 / 100 = 324 px; the thickness is 40 dp at 50 percent, which is 20 dp; y is a 5 dp
        // offset.
        bar.configure(50, 30, 5, 70, 0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bar.getWindowLayoutParams().gravity);
        assertEquals(width * 30 / 100, bar.getWindowLayoutParams().width);
        assertEquals((int) (density * 20), bar.getWindowLayoutParams().height);
        assertEquals((int) (density * 5), bar.getWindowLayoutParams().y);
        // Position 2 moves the bar to the right edge, so the 20 dp thickness now becomes the
        // width.
        bar.configure(50, 30, 5, 70, 2);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, bar.getWindowLayoutParams().gravity);
        assertEquals((int) (density * 20), bar.getWindowLayoutParams().width);

        final int[] clicks = {0};
        bar.setOnClickListener(v -> clicks[0]++);
        // In setup mode a tap is swallowed and the click listener never runs.
        bar.setIsMoveToSetting(true);
        tap(bar, 5, 5);
        assertEquals(0, clicks[0]);
        bar.setIsMoveToSetting(false);
        tap(bar, 5, 5);
        assertEquals(1, clicks[0]);
        // a drag along the edge is no tap and no accepted move
        final int[] moves = {0};
        bar.setOnMoveAcceptedListener(e -> moves[0]++);
        long t = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, 5, 5, t);
        // A 195 px move along the bar, far past the touch slop.
        touch(bar, MotionEvent.ACTION_MOVE, 5, 200, t + 50);
        touch(bar, MotionEvent.ACTION_UP, 5, 200, t + 100);
        assertEquals(1, clicks[0]);
        assertEquals(0, moves[0]);
    }
}
