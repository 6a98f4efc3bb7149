/*
 * Drives the floating control-centre panel, ControlCenterView, as ControlCenterService_CCI shows
 * it: opening and closing, the backdrop, the toggle tiles, the sliders, the music controls and the
 * shortcut slots, plus the vertical seek bar on its own. Each test sets up system state through
 * Robolectric shadows (settings, Wi-Fi, Bluetooth, audio, media sessions, cameras, installed
 * apps), starts the service and opens the panel with CcTestSupport helpers, then taps or sends
 * touch events to the panel's public views. It checks both the views and the resulting system
 * state. Singletons are reset before and after each test.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.ShortcutRegistry;
import com.example.Aspi.app.Centercontrollpack.prefs.WallpaperFiles;
import com.example.Aspi.app.Centercontrollpack.screenrecording.ScreenRecordActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.service.NavigationService_CCI;
import com.example.Aspi.app.Centercontrollpack.view.VerticalSeekBarBase;
import com.example.Aspi.app.Centercontrollpack.view.VerticalSeekBar_CCI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterViewTest {

    /**
     * Held as a plain Application; tests cast it to SmartApplication where they need saveActions.
     */
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Fetched after the reset, so it is a fresh instance bound to this test's application.
        prefs = AppPreferences.getInstance(app);
        grantOverlayAndListener(app);
    }

    @After
    public void tearDown() {
        // Resetting again after each test keeps state made here out of later tests.
        resetSingletons();
    }

    /**
     * Returns the resource id the view's drawable was created from, as Robolectric's shadow
     * records it, so icons are compared by id rather than by pixels.
     */
    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * A down and an up 50 ms apart at x 10; with equal y values it acts as a tap.
     */
    private static void slide(View bar, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, 10, fromY, t);
        touch(bar, MotionEvent.ACTION_UP, 10, toY, t + 50);
    }

    // Job 5: the panel opens by a drag from the bar, springs open, and closes by back, by a fling
    // back towards the bar and by a tap on the backdrop; the backdrop follows the wallpaper type.
    @Test
    public void panelOpensByDragAndClosesByBackFlingAndTap() {
        // While the panel is open the floating bar is fully transparent.
        ControlCenterService_CCI service = startService(app);
        ControlCenterView panel = openPanel(service);
        assertTrue(panel.isShowing());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0f, service.getFloatingView().getAlpha(), 0f);
        assertEquals(R.drawable.wallpaper, resId(panel.wallpaperView));

        // Back closes the panel at once, but the view turns GONE only later, so the looper runs
        // 3000 ms before that check and before the bar's alpha is back at 1.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(panel.isShowing());
        idle(3000);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1f, service.getFloatingView().getAlpha(), 0f);

        // a fast drag back to the right-hand bar dismisses
        View bar = service.getFloatingView();
        long t = SystemClock.uptimeMillis();
        // The first moves go left from x 300 to 50, opening the panel from the right-hand bar; it
        // is showing before the finger turns round.
        touch(bar, MotionEvent.ACTION_DOWN, 300, 200, t);
        touch(bar, MotionEvent.ACTION_MOVE, 250, 200, t + 20);
        touch(bar, MotionEvent.ACTION_MOVE, 50, 200, t + 300);
        assertTrue(panel.isShowing());
        // Two quick moves back right, 110 px in 20 ms, then the up at 310: that speed towards the
        // bar closes the panel.
        touch(bar, MotionEvent.ACTION_MOVE, 200, 200, t + 320);
        touch(bar, MotionEvent.ACTION_MOVE, 310, 200, t + 340);
        touch(bar, MotionEvent.ACTION_UP, 310, 200, t + 350);
        assertFalse(panel.isShowing());
        idle(3000);
        assertEquals(View.GONE, panel.getVisibility());

        openPanel(service);
        View backdrop = panel.findViewById(R.id.root_view_parent);
        // A tap on the backdrop view closes the panel.
        slide(backdrop, 100, 100);
        assertFalse(panel.isShowing());
    }

    // The backdrop is drawn above the panel, in the stored image's colour.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backdropFollowsWallpaperType() {
        // Native graphics mode makes bitmaps hold real pixels, which the colour check below reads;
        // the stored image is a 30 by 20 solid blue bitmap.
        Bitmap stored = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        stored.eraseColor(Color.BLUE);
        // The image is saved under both values of the last argument, so whichever file the panel
        // reads holds it.
        WallpaperFiles.saveWallpaper(app, BackgroundActivity_CCI.encodeBitmap(stored), false);
        WallpaperFiles.saveWallpaper(app, BackgroundActivity_CCI.encodeBitmap(stored), true);
        // Type 2 makes the panel use the stored image, as the drawable's width of 30 shows.
        prefs.putInt("wallpaper_type", 2);
        ControlCenterService_CCI service = startService(app);
        ControlCenterView panel = openPanel(service);
        Drawable shown = panel.wallpaperView.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        assertEquals(30, ((BitmapDrawable) shown).getBitmap().getWidth());
        idle(1000);
        // After a second of looper time, a pixel in the top middle of the drawn panel must be
        // mostly blue and opaque; its hex value is the failure message.
        Bitmap drawn = shot(panel);
        int pixel = drawn.getPixel(drawn.getWidth() / 2, 5);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.alpha(pixel) > 200);

        prefs.putInt("wallpaper_type", 3);
        // Type 3 takes effect after the update intent reaches the service and the panel refreshes,
        // showing the transparent wallpaper.
        service.onStartCommand(serviceIntent(app, "com.cc.foregroundservice.action.updatewallapper.type"), 0, 2);
        panel.refreshData(true);
        assertEquals(R.drawable.transparent_wallpaper, resId(panel.wallpaperView));
    }

    // Job 6: the tiles show their state, toggle it and open their settings on a long press.
    @Test
    public void tilesToggleTheirSettingsAndShowState() {
        // Airplane mode on and Wi-Fi off before opening, so the first icons show those states.
        ShadowSettings.setAirplaneMode(true);
        // Bluetooth permissions are granted so the Bluetooth tile can enable the adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        ControlCenterService_CCI service = startService(app);
        ControlCenterView panel = openPanel(service);
        assertEquals(R.drawable.launch_ic_aeroplane_mode_selected, resId(panel.topIcon11));
        assertEquals(R.drawable.launch_ic_wifi_unselected, resId(panel.topIcon13));

        // A tap turns Wi-Fi on, swaps the icon and shows "Wi-Fi: On" in the status text.
        panel.topContainer13.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.launch_ic_wifi_selected, resId(panel.topIcon13));
        assertEquals("Wi-Fi: On", panel.statusText.getText().toString());

        panel.topContainer14.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // The rotation tile turns accelerometer rotation on.
        panel.centerContainer11.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        // Without notification-policy access this tile opens the access settings; once access is
        // granted, the same tap sets the ringer silent and selects its icon.
        panel.centerContainer12.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        panel.centerContainer12.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());
        assertEquals(R.drawable.launch_ic_night_mode_selected, resId(panel.nightModeIcon));

        // The timeout tile opens a list of choices; the fourth sets the screen-off timeout to
        // 120000 ms and is drawn at 30 sp, scaledDensity times 30, within half a pixel.
        panel.centerContainer13.performClick();
        assertEquals(View.VISIBLE, panel.screenTimeoutContainer.getVisibility());
        panel.screenTimeoutText4.performClick();
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(30f * app.getResources().getDisplayMetrics().scaledDensity, panel.screenTimeoutText4.getTextSize(), 0.5f);

        // a held press opens the settings and leaves Wi-Fi as it was
        long t = SystemClock.uptimeMillis();
        // Holding the press for 1000 ms of looper time triggers the long press: Wi-Fi stays on and
        // its settings page opens.
        touch(panel.topContainer13, MotionEvent.ACTION_DOWN, 5, 5, t);
        idle(1000);
        touch(panel.topContainer13, MotionEvent.ACTION_UP, 5, 5, t + 1000);
        idle(100);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The location tile opens its settings and the panel hides.
        panel.topContainer12.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, panel.getVisibility());
        // The airplane tile opens its settings page on a tap.
        openPanel(service).topContainer11.performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Touches the bar at the height standing for the given fraction: y = height × (1 − fraction),
     * so 1 is the top (max) and 0 the bottom, while values outside 0..1 land above or below the
     * bar.
     */
    private static void drag(VerticalSeekBar_CCI bar, float fraction) {
        float y = bar.getHeight() * (1 - fraction);
        long t = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, 5, y, t);
        touch(bar, MotionEvent.ACTION_UP, 5, y, t + 50);
    }

    // Job 7: the sliders write brightness (auto off) and the volumes.
    @Test
    public void slidersChangeBrightnessAndVolumes() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        int musicMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, musicMax, 0);
        // Brightness mode 1, automatic, is set first so the test can see a drag turn it off.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        ControlCenterService_CCI service = startService(app);
        ControlCenterView panel = openPanel(service);

        // The brightness bar runs 0 to 1020. A drag to 0.75 is 765, snapped down to 760, and the
        // brightness setting becomes 190, which is 760 divided by 4.
        assertEquals(1020, panel.brightnessSeekBar.getMax());
        drag(panel.brightnessSeekBar, 0.75f);
        assertEquals(760, panel.brightnessSeekBar.getProgress());
        assertEquals(190, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1));

        // The auto icon sets the mode back to 1.
        panel.autoBrightnessIcon.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0));

        // Half the volume bar gives progress 400, and the music stream is expected at musicMax ×
        // 100 / 200 in integer arithmetic, so a max of 15 would give 7.
        drag(panel.volumeSeekBar, 0.5f);
        assertEquals(400, panel.volumeSeekBar.getProgress());
        assertEquals(musicMax * 100 / 200, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a long press on the volume bar opens the sound panel
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        long t = SystemClock.uptimeMillis();
        // A 1000 ms hold in the middle of the volume bar opens the sound panel.
        touch(panel.volumeSeekBar, MotionEvent.ACTION_DOWN, 5, panel.volumeSeekBar.getHeight() / 2f, t);
        idle(1000);
        touch(panel.volumeSeekBar, MotionEvent.ACTION_UP, 5, panel.volumeSeekBar.getHeight() / 2f, t + 1000);
        assertEquals(View.VISIBLE, panel.soundExpandContainer.getVisibility());
        // The newly shown bars need a layout pass to have a height before drag can compute y.
        layout(panel);
        // Ringtone at the top sets its stream to max, notification at the bottom sets 0, music at
        // the top sets its max.
        drag(panel.soundRingtoneSeekBar, 1f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        drag(panel.soundNotificationSeekBar, 0f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        drag(panel.soundMusicSeekBar, 1f);
        assertEquals(musicMax, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void sliderTouchesSnapToTensAndKeysStep() {
        ControlCenterService_CCI service = startService(app);
        ControlCenterView panel = openPanel(service);
        VerticalSeekBar_CCI bar = panel.brightnessSeekBar;
        // 0.57 of 1020 is 581.4; the expected value is (int) 58.14 × 10 = 580, with a tolerance of
        // 10 for where the touch lands.
        drag(bar, 0.57f);
        assertEquals(0, bar.getProgress() % 10);
        assertEquals((int) (0.57f * 1020 / 10) * 10, bar.getProgress(), 10);
        // A y above the bar clamps to 1020 and one below it to 0.
        drag(bar, 1.2f);
        assertEquals(1020, bar.getProgress());
        drag(bar, -0.5f);
        assertEquals(0, bar.getProgress());
        // D-pad up from 0 moves by exactly one key increment.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(bar.getKeyProgressIncrement(), bar.getProgress());
    }

    // Job 8: the active session's title, artist and play state show; the title opens the chosen app.
    @Test
    public void musicFollowsActiveSessionAndOpensTheChosenApp() {
        // A session and controller set up as the active player, playing "Song" by "Singer"; the
        // same package is installed and stored as the music app.
        MediaSession session = new MediaSession(app, "player");
        MediaController controller = new MediaController(app, session.getSessionToken());
        shadowOf(controller).setPackageName("com.example.player");
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        installApp(app, "com.example.player", "com.example.player.Main", "Player");
        prefs.putString("music_app_package", "com.example.player");

        ControlCenterService_CCI service = startService(app);
        ControlCenterView panel = openPanel(service);
        assertEquals("Song", panel.musicTitleText.getText().toString());
        assertEquals("Singer", panel.musicArtistText.getText().toString());
        // While playing, the button shows the pause icon.
        assertEquals(R.drawable.pause_1, resId(panel.playIcon));

        // The panel reflects controller callbacks only after the looper idles 10 ms; metadata
        // without an artist shows "Unknown".
        shadowOf(controller).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Next song").build());
        idle(10);
        assertEquals("Next song", panel.musicTitleText.getText().toString());
        assertEquals("Unknown", panel.musicArtistText.getText().toString());
        shadowOf(controller).executeOnPlaybackStateChanged(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
        idle(10);
        // A paused state swaps to the play icon.
        assertEquals(R.drawable.play_1, resId(panel.playIcon));

        // The keys go to the session's controller; this host's session does not pass them on.
        panel.playContainer.performClick();
        panel.nextContainer.performClick();
        panel.previousContainer.performClick();

        // Tapping the music area launches the stored music app's package and hides the panel.
        panel.musicContainer.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.player", launch.getComponent().getPackageName());
        assertEquals(View.GONE, panel.getVisibility());
    }

    // Job 9: the shortcut slots run their item.
    @Test
    public void shortcutSlotsRunTheirItems() throws Exception {
        installApp(app, "com.example.notes", "com.example.notes.Main", "Notes");
        // Seven items fill slots 0 to 6; the custom app item carries its package as tag and its
        // activity class as subtitle.
        ArrayList<ControlItem> items = new ArrayList<>(Arrays.asList(ShortcutRegistry.flashlightItem,
                ShortcutRegistry.clockItem, ShortcutRegistry.cameraItem, ShortcutRegistry.screenshotItem,
                ShortcutRegistry.lockScreenItem, ShortcutRegistry.screenRecordingItem));
        ControlItem notes = new ControlItem(2000, "Notes", null, true, "com.example.notes");
        notes.setSubtitle("com.example.notes.Main");
        items.add(notes);
        ((SmartApplication) app).saveActions(items);
        // One camera with id "0" so the flashlight can set its torch mode.
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // An enabled accessibility service records the global actions the screenshot and lock
        // slots perform.
        NavigationService_CCI navigation = enableAccessibility(app);

        ControlCenterService_CCI service = startService(app);
        ControlCenterView panel = openPanel(service);
        // Slots beyond the saved items are hidden.
        assertEquals(View.VISIBLE, panel.bottomContainers[6].getVisibility());
        assertEquals(View.GONE, panel.bottomContainers[7].getVisibility());

        // Without the camera permission, the flashlight slot starts the permission screen with
        // CAMERA in "permission_extra".
        panel.bottomContainers[0].performClick();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(app).getNextStartedActivity().getStringExtra("permission_extra"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opening the panel again before each further tap keeps every tap on a showing panel.
        panel = openPanel(service);
        panel.bottomContainers[0].performClick();
        idle(100);
        // With the permission the torch turns on and the slot icon shows selected.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.launch_ic_flash_selected, resId(panel.bottomIcons[0]));

        // The clock slot starts AllAppActivity_CCI with title "Clock" and its slot index 1, the
        // same extras the slot picker test feeds in.
        panel.bottomContainers[1].performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(AllAppActivity_CCI.class.getName(), picker.getComponent().getClassName());
        assertEquals("Clock", picker.getStringExtra("all_app_title"));
        assertEquals(1, picker.getIntExtra("index_click", -1));

        // The camera slot, with no camera app installed in this test, opens the same picker titled
        // "Camera".
        openPanel(service).bottomContainers[2].performClick();
        assertEquals("Camera", shadowOf(app).getNextStartedActivity().getStringExtra("all_app_title"));

        // Screenshot then lock screen perform those two global actions, in that order.
        openPanel(service).bottomContainers[3].performClick();
        openPanel(service).bottomContainers[4].performClick();
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT,
                AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(navigation).getGlobalActionsPerformed());

        openPanel(service).bottomContainers[5].performClick();
        assertEquals(ScreenRecordActivity_CCI.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The custom item launches the notes package.
        openPanel(service).bottomContainers[6].performClick();
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void cameraSlotOpensTheCameraAppWhenThereIsOne() {
        // A camera app answering the still-image intent, so the camera slot can launch it
        // directly.
        installApp(app, "com.example.camera", "com.example.camera.Main", "Camera");
        android.content.IntentFilter filter = new android.content.IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                    new android.content.ComponentName("com.example.camera", "com.example.camera.Main"), filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ((SmartApplication) app).saveActions(new ArrayList<>(Arrays.asList(ShortcutRegistry.cameraItem,
                ShortcutRegistry.clockItem, ShortcutRegistry.calculatorItem, ShortcutRegistry.flashlightItem)));
        ControlCenterService_CCI service = startService(app);
        ControlCenterView panel = openPanel(service);
        // Four items, so slot 4 is hidden.
        assertEquals(View.GONE, panel.bottomContainers[4].getVisibility());
        panel.bottomContainers[0].performClick();
        // The tap starts the still-image camera action and hides the panel, unlike the picker path
        // taken when no camera app is installed.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, panel.getVisibility());
    }

    // A device without Bluetooth: the tile's tap leaves the panel open.
    @Test
    public void bluetoothTileOnADeviceWithoutBluetooth() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ControlCenterView panel = openPanel(startService(app));
        panel.topContainer14.performClick();
        assertTrue(panel.isShowing());
    }

    // Another player's session becoming active: only it is followed, and a cleared play state
    // changes nothing.
    @Test
    public void musicFollowsOnlyTheSessionActiveNow() {
        MediaSessionManager sessions = app.getSystemService(MediaSessionManager.class);
        // The first player is the active session when the panel opens.
        MediaController first = new MediaController(app, new MediaSession(app, "first").getSessionToken());
        shadowOf(first).setPackageName("com.example.first");
        shadowOf(sessions).addController(first);
        ControlCenterView panel = openPanel(startService(app));

        MediaController second = new MediaController(app, new MediaSession(app, "second").getSessionToken());
        shadowOf(second).setPackageName("com.example.second");
        shadowOf(second).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Second song").build());
        // The second then replaces it as the only controller.
        shadowOf(sessions).clearControllers();
        shadowOf(sessions).addController(second);
        // A late metadata change from the first player and a null playback state from the second
        // must not change what the panel shows: it ends on the second's title.
        shadowOf(first).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "First song").build());
        shadowOf(second).executeOnPlaybackStateChanged(null);
        idle(10);
        assertEquals("Second song", panel.musicTitleText.getText().toString());
    }

    // A seek bar built as layout inflation builds it (context and attributes) takes touches.
    @Test
    public void seekBarBuiltWithAttributesTakesTouches() {
        // Built with null attributes, as inflation would build it, and laid out 20 by 200.
        VerticalSeekBarBase bar = new VerticalSeekBarBase(app, null);
        bar.layout(0, 0, 20, 200);
        long t = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, 5, 50, t);
        touch(bar, MotionEvent.ACTION_UP, 5, 50, t + 50);
        // y 50 on a 200-high bar is three quarters up; with a ProgressBar's default max of 100
        // that is 75, and the expected 70 matches snapping down to tens.
        assertEquals(70, bar.getProgress());
    }
}
