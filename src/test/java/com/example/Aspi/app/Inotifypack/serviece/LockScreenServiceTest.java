/*
 * Starts LockScreenService_CCI the way a screen-off broadcast does, through ActiveLockReceiver,
 * and then inspects the overlay it adds to the window manager. The tests cover the status bar and
 * texts taken from settings, the swipe that unlocks, the passcode keypad, hiding during calls, and
 * theme changes. Preferences are committed first and then pushed into the live view by calling
 * onStartCommand with needInitLayout. Touches go straight to the strip, the slide text or the
 * keypad cells. Time moves only by hand: the choreographer is paused and idle() advances the main
 * looper, so animations and delayed messages run only as far as each test allows.
 */
package com.example.Aspi.app.Inotifypack.serviece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.Activity.TransparentActivity_CCI;
import com.example.Aspi.app.Inotifypack.View.LockHomeView;
import com.example.Aspi.app.Inotifypack.View.PassCodeView;
import com.example.Aspi.app.Inotifypack.View.SimpleLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The lock overlay of LockScreenService_CCI, started as ActiveLockReceiver starts it: the view it
 * shows with the stored settings, swipe and passcode unlock, and phone calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    private Application app;
    /**
     * The preferences the service reads its lock settings from; tests commit to them before
     * screenOff or before a needInitLayout restart.
     */
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // LockHomeView's hint animation repeats for as long as the view lives: with the
        // choreographer paused, frames run only as far as a test moves the clock.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        settings = app.getSharedPreferences("lockscreen_setting", 0);
        // Fixes the SIM operator name, which a blank carrier_name must fall back to.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier One");
        // Registers a camera with id 0 and the flash feature, so the service finds both when it
        // looks them up.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // title is static, so it is reset here; only the first test sets it.
        MusicControlService_CCI.title = null;
    }

    /** The screen goes off: ActiveLockReceiver starts the service, which shows the overlay. */
    private LockScreenService_CCI screenOff() {
        // The receiver is called directly with ACTION_SCREEN_OFF, and the service start it queues
        // is used to build the real service.
        new ActiveLockReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent start = shadowOf(app).getNextStartedService();
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with that start
        // intent, which is where the overlay is built and added.
        LockScreenService_CCI service = Robolectric.buildService(LockScreenService_CCI.class, start).create().startCommand(0, 1).get();
        // One frame lets the overlay lay out before tests read positions such as screenBottomY.
        idle(0);
        return service;
    }

    /**
     * Runs the main looper for the given time, and at least one frame: a view that needs layout
     * holds other messages back until the next frame.
     */
    private static void idle(long millis) {
        // The wait is at least 20 ms, so idle(0) runs as idle(20) and always crosses a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(millis, 20)));
    }

    private static void touch(View view, int action, float y) {
        // Each event is sent at x 100 with down time and event time 0, and each test picks the y.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    /** Drags the bottom strip of LockHomeView up by dy and lets go. */
    private static void swipeUp(LockHomeView view, float dy) {
        // The drag starts 20 px below screenBottomY, inside the strip, and releases dy higher at
        // the same spot it last moved to.
        float start = view.screenBottomY + 20;
        touch(view.bottomView, MotionEvent.ACTION_DOWN, start);
        touch(view.bottomView, MotionEvent.ACTION_MOVE, start - dy);
        touch(view.bottomView, MotionEvent.ACTION_UP, start - dy);
    }

    /** Presses the keypad keys at the given grid positions (0-8 digits 1-9, 9 Emergency, 10 digit 0, 11 Cancel). */
    private static void press(PassCodeView keypad, int... positions) {
        for (int position : positions) {
            // Each cell comes straight from the adapter, and a down touch alone is what registers
            // a key here.
            View key = keypad.gridAdapter.getView(position, null, keypad.gridView);
            touch(key, MotionEvent.ACTION_DOWN, 0);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Job 4: screen off shows the X-theme overlay with the stored settings and the status bar.
    @Test
    public void screenOffShowsTheLockOverlayWithTheStoredSettings() {
        // Each stored setting is checked below against a different view of the overlay.
        settings.edit().putBoolean("sb_battery_percentage", false).putString("carrier_name", "My Carrier")
                .putString("swipe_unlock_text", "Up to open").putBoolean("sb_music_control", false).commit();
        MusicControlService_CCI.title = "Song";

        LockScreenService_CCI service = screenOff();

        // The window manager shadow lists the views added to it; the overlay must be among them
        // and must be the root of fullLockView.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
        assertTrue(windows.contains(service.lockView));
        assertSame(service.fullLockView.getRootView(), service.lockView);
        assertEquals(View.VISIBLE, service.lockView.getVisibility());
        View root = service.lockView;
        assertEquals(View.GONE, root.findViewById(R.id.lockscreen_statusbar_textbattery).getVisibility());
        assertEquals("My Carrier", text(root, R.id.lockscreen_statusbar_textcarrier));
        assertEquals("Up to open", text(root, R.id.lock_screen_home_text));
        // The music setting is part of the first push too.
        assertEquals(View.GONE, root.findViewById(R.id.lockrun_music).getVisibility());
        // The overlay opens on its home state, not on the keypad.
        assertEquals(LockHomeView.LockState.HOME, service.fullLockView.state);
    }

    // Settings changed while the service lives reach the view on the next showing; a blank
    // carrier name shows the SIM operator.
    @Test
    public void changedSettingsArePushedOnTheNextShowing() {
        LockScreenService_CCI service = screenOff();
        View root = service.lockView;
        // With no stored values, the battery text shows and the carrier comes from the SIM
        // operator set in setUp.
        assertEquals(View.VISIBLE, root.findViewById(R.id.lockscreen_statusbar_textbattery).getVisibility());
        assertEquals("Carrier One", text(root, R.id.lockscreen_statusbar_textcarrier));

        settings.edit().putBoolean("sb_battery_percentage", false).putString("carrier_name", "Other").commit();
        // needInitLayout re-applies the settings to the same root view, and the assertSame proves
        // no new overlay was built.
        service.onStartCommand(new Intent().putExtra("needInitLayout", true), 0, 2);
        assertSame(root, service.lockView);
        assertEquals(View.GONE, root.findViewById(R.id.lockscreen_statusbar_textbattery).getVisibility());
        assertEquals("Other", text(root, R.id.lockscreen_statusbar_textcarrier));

        // A name of a single space counts as blank, so the SIM operator shows again.
        settings.edit().putString("carrier_name", " ").commit();
        service.onStartCommand(new Intent().putExtra("needInitLayout", true), 0, 3);
        assertEquals("Carrier One", text(root, R.id.lockscreen_statusbar_textcarrier));
    }

    // Job 5 without a passcode: swiping up drags the overlay and the release unlocks it; the
    // user's screen timeout comes back.
    @Test
    public void swipeUpUnlocksAndRestoresTheScreenTimeout() {
        // A user timeout of 60000 ms is stored first so its return after unlock can be seen.
        Settings.System.putInt(app.getContentResolver(), "screen_off_timeout", 60000);
        LockScreenService_CCI service = screenOff();
        // While locked, the service has put its own value in screen_off_timeout.
        assertEquals(15003, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", -1));

        LockHomeView view = service.fullLockView;
        float start = view.screenBottomY + 20;
        touch(view.bottomView, MotionEvent.ACTION_DOWN, start);
        // A 600 px drag up moves the overlay to Y -600 within a pixel, so the overlay follows the
        // finger.
        touch(view.bottomView, MotionEvent.ACTION_MOVE, start - 600);
        assertEquals(-600f, service.lockView.getY(), 1f);
        touch(view.bottomView, MotionEvent.ACTION_UP, start - 600);
        // 400 ms lets the release finish; after it the overlay is invisible and its Y is back at 0
        // for the next showing.
        idle(400);

        assertEquals(View.INVISIBLE, service.lockView.getVisibility());
        assertEquals(0f, service.lockView.getY(), 0f);
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", -1));
    }

    // A release on the bottom strip itself lets the overlay settle back, still locked.
    @Test
    public void shortSwipeSettlesBack() {
        LockScreenService_CCI service = screenOff();
        LockHomeView view = service.fullLockView;
        // The drag starts 40 px into the strip and moves only 10 px, so the release is still on
        // the strip and the overlay must settle back visible at Y 0.
        float start = view.screenBottomY + 40;
        touch(view.bottomView, MotionEvent.ACTION_DOWN, start);
        touch(view.bottomView, MotionEvent.ACTION_MOVE, start - 10);
        touch(view.bottomView, MotionEvent.ACTION_UP, start - 10);
        idle(400);
        assertEquals(View.VISIBLE, service.lockView.getVisibility());
        assertEquals(0f, service.lockView.getY(), 0f);
    }

    // Job 5 with a passcode: the swipe opens the keypad; the right code unlocks with vibration
    // and sound.
    @Test
    public void rightPasscodeUnlocksWithVibrationAndSound() {
        settings.edit().putBoolean("sb_simple_passcode", true).putString("pass_code", "1204")
                .putBoolean("sb_vibration", true).putBoolean("sb_unlock_sound", true).commit();
        // The unlock sound resource is given 500 ms of media info so the shadow player can prepare
        // and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.unlock_sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Collects every player the service creates; an unlock must create exactly one and leave
        // it started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LockScreenService_CCI service = screenOff();
        LockHomeView view = service.fullLockView;

        // With a passcode set, the same swipe opens the keypad instead, and the overlay stays at Y
        // 0.
        swipeUp(view, 200);
        assertEquals(LockHomeView.LockState.PASSCODE, view.state);
        assertEquals(0f, service.lockView.getY(), 0f);
        assertEquals(View.VISIBLE, view.passcodeView.getView().getVisibility());

        // Grid positions 0, 1, 10, 3 are the keys 1, 2, 0, 4, which spell the stored 1204.
        press(view.passcodeView, 0, 1, 10, 3);
        // 100 ms lets delayed unlock work run before the state is read.
        idle(100);

        assertEquals(View.INVISIBLE, service.lockView.getVisibility());
        assertEquals(LockHomeView.LockState.HOME, view.state);
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    // Wrong code: the keypad shakes, says try again and clears the entry; Emergency opens the
    // dialer helper; Cancel on an empty entry returns home.
    @Test
    public void wrongPasscodeEmergencyAndCancel() {
        settings.edit().putBoolean("sb_simple_passcode", true).putString("pass_code", "1204").commit();
        LockScreenService_CCI service = screenOff();
        LockHomeView view = service.fullLockView;
        swipeUp(view, 200);

        // Position 0 four times enters 1111, which does not match 1204.
        press(view.passcodeView, 0, 0, 0, 0);
        float shake = 0f;
        // The dots row is sampled every 10 ms for 400 ms and the largest offset is kept, since the
        // shake passes through zero and a single reading could miss it.
        for (int i = 0; i < 40; i++) {
            idle(10);
            shake = Math.max(shake, Math.abs(view.passcodeView.dotsContainer.getTranslationX()));
        }
        assertTrue(shake > 0f);
        assertEquals(app.getString(R.string.string_try_again), view.passcodeView.hintText.getText().toString());
        // The entry count must be back at zero, so the next code starts fresh.
        assertEquals(0, (int) view.passcodeView.enteredCount);
        assertEquals(View.VISIBLE, service.lockView.getVisibility());

        // Position 9 is Emergency and must start TransparentActivity_CCI with ACTIVITY_CALL 1.
        press(view.passcodeView, 9);
        Intent emergency = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity_CCI.class.getName(), emergency.getComponent().getClassName());
        assertEquals(1, emergency.getIntExtra("ACTIVITY_CALL", 0));

        // Position 11 is Cancel; with nothing entered it returns to home, and the overlay stays
        // up.
        press(view.passcodeView, 11);
        assertEquals(LockHomeView.LockState.HOME, view.state);
        assertEquals(View.VISIBLE, service.lockView.getVisibility());
    }

    // Six-digit codes, which the passcode settings accept, fill six dots and unlock.
    @Test
    public void sixDigitPasscodeUnlocks() {
        settings.edit().putBoolean("sb_simple_passcode", true).putString("pass_code", "123456").commit();
        LockScreenService_CCI service = screenOff();
        PassCodeView keypad = service.fullLockView.passcodeView;
        // A six-digit stored code makes the sixth dot visible before any key is pressed.
        assertEquals(View.VISIBLE, keypad.dots[5].getVisibility());

        swipeUp(service.fullLockView, 200);
        // After the keys 1 to 5, the fifth dot (index 4) must be disabled and the sixth still
        // enabled, so an entered digit shows as a disabled dot.
        press(keypad, 0, 1, 2, 3, 4);
        assertTrue(!keypad.dots[4].isEnabled() && keypad.dots[5].isEnabled());
        // Position 5 is the key 6, which completes 123456.
        press(keypad, 5);
        idle(100);
        assertEquals(View.INVISIBLE, service.lockView.getVisibility());
    }

    // Job 7: a call hides the overlay; when it ends the overlay comes back on its home panel,
    // unless it was unlocked meanwhile.
    @Test
    public void callHidesTheOverlayAndItReturnsHome() {
        settings.edit().putBoolean("sb_simple_passcode", true).putString("pass_code", "1204").commit();
        LockScreenService_CCI service = screenOff();
        // The swipe opens the keypad first, so the test shows that a call's end returns to home
        // rather than to the keypad.
        swipeUp(service.fullLockView, 200);

        // PHONE_STATE with RINGING must hide the overlay, and IDLE must show it again on the home
        // state.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", TelephonyManager.EXTRA_STATE_RINGING));
        idle(0);
        assertEquals(View.INVISIBLE, service.lockView.getVisibility());
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));
        idle(0);
        assertEquals(View.VISIBLE, service.lockView.getVisibility());
        assertEquals(LockHomeView.LockState.HOME, service.fullLockView.state);

        // After an unlock, a call that is answered and then ended must not bring the overlay back.
        service.unlockScreen();
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", TelephonyManager.EXTRA_STATE_OFFHOOK));
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));
        idle(0);
        assertEquals(View.INVISIBLE, service.lockView.getVisibility());
    }

    // Theme 8: the simple lock view, with the slide text and wallpaper set; sliding up unlocks,
    // and with a passcode the slide opens the keypad.
    @Test
    public void theme8ShowsTheSimpleLockView() {
        // sb_themeX set to false selects the simple lock view.
        settings.edit().putBoolean("sb_themeX", false).commit();
        LockScreenService_CCI service = screenOff();

        SimpleLockView simple = service.simpleLockView;
        assertNotNull(simple);
        // The simple view's content view is the overlay added to the window manager.
        assertSame(simple.getContentView(), service.lockView);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().contains(service.lockView));
        assertEquals(app.getString(R.string.ios11_lock_swipe_unlock), simple.slideText.getText().toString());
        assertNotNull(((ImageView) service.lockView.findViewById(R.id.lockrun_simple_wallpaper)).getDrawable());

        // A slide from y 700 to y 300 moves the overlay to -400, so it follows the finger.
        touch(simple.slideText, MotionEvent.ACTION_DOWN, 700);
        touch(simple.slideText, MotionEvent.ACTION_MOVE, 300);
        assertEquals(-400f, service.lockView.getY(), 1f);
        touch(simple.slideText, MotionEvent.ACTION_UP, 300);
        idle(400);
        assertEquals(View.INVISIBLE, service.lockView.getVisibility());

        // Storing the two-digit code 42 and restarting with needInitLayout shows the overlay
        // again, and a 200 px slide then opens the keypad instead of unlocking.
        settings.edit().putBoolean("sb_simple_passcode", true).putString("pass_code", "42").commit();
        service.onStartCommand(new Intent().putExtra("needInitLayout", true), 0, 2);
        assertEquals(View.VISIBLE, service.lockView.getVisibility());
        touch(simple.slideText, MotionEvent.ACTION_DOWN, 700);
        touch(simple.slideText, MotionEvent.ACTION_MOVE, 500);
        touch(simple.slideText, MotionEvent.ACTION_UP, 500);
        assertEquals(LockHomeView.LockState.PASSCODE, simple.state);
        assertEquals(View.VISIBLE, simple.passcodeView.getView().getVisibility());
        // Positions 3 and 1 are the keys 4 and 2, the stored 42.
        press(simple.passcodeView, 3, 1);
        idle(100);
        assertEquals(View.INVISIBLE, service.lockView.getVisibility());
        assertEquals(LockHomeView.LockState.HOME, simple.state);
    }

    // With a passcode, a drag up that comes back below its start leaves the strip and the home
    // panel at rest when let go.
    @Test
    public void dragBackBelowItsStartLeavesTheStripAtRest() {
        settings.edit().putBoolean("sb_simple_passcode", true).putString("pass_code", "1204").commit();
        LockHomeView view = screenOff().fullLockView;
        // The strip's resting Y before any touch, which it must return to.
        float rest = view.bottomView.getY();
        float start = view.screenBottomY + 20;
        touch(view.bottomView, MotionEvent.ACTION_DOWN, start);
        // The drag goes up 60 px and then back to 10 px below its start, so the release happens
        // below where it began.
        touch(view.bottomView, MotionEvent.ACTION_MOVE, start - 60);
        touch(view.bottomView, MotionEvent.ACTION_MOVE, start + 10);
        touch(view.bottomView, MotionEvent.ACTION_UP, start + 10);
        // 500 ms lets any settle animation finish, so position and alphas can be compared exactly.
        idle(500);
        assertEquals(rest, view.bottomView.getY(), 0f);
        assertEquals(1f, view.bottomView.getAlpha(), 0f);
        assertEquals(1f, view.homePanel.getView().getAlpha(), 0f);
    }

    /** The highest the hint lifts the strip's handle while the clock runs on. */
    private static float handleLift(LockHomeView view, long millis) {
        // Samples every 100 ms and keeps the largest upward shift of the handle, with the
        // translation negated so that a lift counts as positive.
        float lift = 0f;
        for (long t = 0; t < millis; t += 100) {
            idle(100);
            lift = Math.max(lift, -view.bottomHandle.getTranslationY());
        }
        return lift;
    }

    // Holding the bottom strip stops the hint loop; once let go on the home panel, the loop goes
    // on after its pause.
    @Test
    public void holdingTheStripStopsTheHintUntilItIsLetGo() {
        LockHomeView view = screenOff().fullLockView;
        float start = view.screenBottomY + 20;
        touch(view.bottomView, MotionEvent.ACTION_DOWN, start);
        // While the strip is held for 11 s, the handle must never lift more than a pixel.
        assertEquals(0f, handleLift(view, 11000), 1f);
        touch(view.bottomView, MotionEvent.ACTION_UP, start);
        // Within another 11 s after release, the hint must lift the handle by more than 10 px.
        assertTrue(handleLift(view, 11000) > 10f);
    }

    // A theme change replaces the overlay, and the old view's receivers go with it.
    @Test
    public void themeChangeLetsTheOldViewsReceiversGo() {
        LockScreenService_CCI service = screenOff();
        // Counts receivers while the X theme is showing, before switching to the simple view and
        // back.
        int registered = shadowOf(app).getRegisteredReceivers().size();
        settings.edit().putBoolean("sb_themeX", false).commit();
        service.onStartCommand(new Intent().putExtra("needInitLayout", true), 0, 2);
        settings.edit().putBoolean("sb_themeX", true).commit();
        service.onStartCommand(new Intent().putExtra("needInitLayout", true), 0, 3);
        // Equal counts mean each replaced view's receivers were let go instead of piling up.
        assertEquals(registered, shadowOf(app).getRegisteredReceivers().size());
    }

    // A sticky restart brings no intent and builds no layout: an unlock request and the
    // service's end before any showing do not crash, and the end lets go of the call receiver.
    @Test
    public void unlockAndEndBeforeAnyLayout() {
        // Only create() runs, then a null intent as on a sticky restart, so no layout exists yet.
        ServiceController<LockScreenService_CCI> controller = Robolectric.buildService(LockScreenService_CCI.class).create();
        controller.get().onStartCommand(null, 0, 1);
        // An unlock request with no layout must return without throwing.
        controller.get().onStartCommand(new Intent().putExtra("needUnlock", true), 0, 2);
        controller.destroy();
        // After destroy, no receiver for PHONE_STATE may remain.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("android.intent.action.PHONE_STATE")));
    }
}
