/*
 * Helpers for the control-centre tests that copy what Android and the user do around
 * ControlCenterService_CCI. They grant overlay, notification-listener and accessibility access in
 * secure settings, start the service with its start-foreground action, and feed touch events to
 * the bar and the panel. Tests call resetSingletons around each test, then grant access, then
 * startService. openPanel comes last, because it reads the floating view and the control panel
 * from the running service. layout and shot measure a view at display size and draw it into a
 * bitmap so a test can inspect what it shows.
 */
package com.example.Aspi.app.Centercontrollpack;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.example.Aspi.app.Centercontrollpack.activity.ControlCenterView;
import com.example.Aspi.app.Centercontrollpack.controller.ControllerRegistry;
import com.example.Aspi.app.Centercontrollpack.controller.ScreenCapture;
import com.example.Aspi.app.Centercontrollpack.data.DataStore;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.SharedPreferenceUtils;
import com.example.Aspi.app.Centercontrollpack.receiver.NotificationListener;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.service.NavigationService_CCI;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * What the control-centre tests share: the grants a user gives, the service started as Android
 * starts it, and touches on the bar and the panel.
 */
public final class CcTestSupport {

    /**
     * The action the service is started with, as used in startService through serviceIntent.
     */
    public static final String START = "com.cc.foregroundservice.action.startforeground";

    /** The process-wide singletons would otherwise carry one test's context into the next. */
    public static void resetSingletons() {
        AppPreferences.instance = null;
        DataStore.instance = null;
        SharedPreferenceUtils.instance = null;
        ControllerRegistry.instance = null;
        ScreenCapture.instance = null;
        NavigationService_CCI.instance = null;
        // Async tasks run inline on the calling thread, so their results are in place when the
        // call that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Overlay permission and this app's notification listener, as the settings screens grant them. */
    public static void grantOverlayAndListener(Context context) {
        ShadowSettings.setCanDrawOverlays(true);
        // The secure setting lists enabled listeners as flattened component names; this one holds
        // only NotificationListener.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationListener.class).flattenToString());
    }

    /** Accessibility turned on for NavigationService_CCI, and the system connecting to it. */
    public static NavigationService_CCI enableAccessibility(Context context) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, NavigationService_CCI.class).flattenToString());
        // setupService creates the service, and onServiceConnected is then called as the system
        // would call it on connecting.
        NavigationService_CCI service = Robolectric.setupService(NavigationService_CCI.class);
        service.onServiceConnected();
        return service;
    }

    public static Intent serviceIntent(Context context, String action) {
        // The action string decides which command the service handles in onStartCommand.
        return new Intent(context, ControlCenterService_CCI.class).setAction(action);
    }

    public static ControlCenterService_CCI startService(Context context) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as on the service's
        // first start.
        return Robolectric.buildService(ControlCenterService_CCI.class, serviceIntent(context, START))
                .create().startCommand(0, 1).get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void touch(View view, int action, float x, float y, long time) {
        // Down time and event time are the same value, and the final 0 is the meta state, meaning
        // no modifier keys.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, so the view must not keep a reference
        // to it.
        event.recycle();
    }

    /** A swipe from the right-hand bar into the screen, which runs action_up (1026, the panel). */
    public static ControlCenterView openPanel(ControlCenterService_CCI service) {
        View bar = service.getFloatingView();
        long t = SystemClock.uptimeMillis();
        // Timestamps rise from t to t + 800 ms while x falls from 300 to 0 at y 200, a 300-pixel
        // swipe to the left.
        touch(bar, MotionEvent.ACTION_DOWN, 300, 200, t);
        touch(bar, MotionEvent.ACTION_MOVE, 250, 200, t + 50);
        touch(bar, MotionEvent.ACTION_MOVE, 0, 200, t + 400);
        touch(bar, MotionEvent.ACTION_UP, 0, 200, t + 800);
        // The panel is fetched after the up event has been handled, and it is laid out before it
        // is returned.
        ControlCenterView panel = service.getControlPanel();
        layout(panel);
        return panel;
    }

    public static void layout(View view) {
        // Idling 100 ms first lets work posted by the previous step run before the view is
        // measured.
        idle(100);
        int w = view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** What the view shows: it drawn into a bitmap of its size. */
    public static Bitmap shot(View view) {
        // Uses the view's current size, so layout must have run first; a width or height of zero
        // makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** An installed app with a launcher activity. */
    public static void installApp(Context context, String pkg, String activity, String label) {
        // The package gets an ApplicationInfo with a fixed label, which the package manager
        // returns when asked for the app's label.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        // The activity is registered and then given a MAIN/LAUNCHER filter, so launcher queries
        // find the app.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
