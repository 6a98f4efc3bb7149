/*
 * Renders real screens under native graphics at xxhdpi and reads their pixels, to check that
 * placeholder art tells states apart and shows a word. seen cuts a region out of a view's
 * snapshot, fill takes its most common colour, distance compares two colours, and hasWord counts
 * pixels far from the fill. Each test sets up device state, such as settings, hardware shadows and
 * a stored image, before it builds the screen. It then lays out or idles the screen and compares
 * the colours. Shared singletons are reset before and after each test, so none of the panel or
 * lock state carries over.
 */
package com.example.Aspi.app;

import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.activity.ControlCenterView;
import com.example.Aspi.app.Centercontrollpack.activity.activityadded.ImageListActivity_CCI;
import com.example.Aspi.app.Inotifypack.LockView.PinLockActivity_CCI;
import com.example.Aspi.app.Inotifypack.View.LockHomeView;
import com.example.Aspi.app.Inotifypack.serviece.LockScreenService_CCI;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.intent.ImageFolder;
import app.intent.ImageStorage;

/**
 * The placeholder art as drawn on the PIN screen, the control panel, the lock home panel and the
 * crop screen: a control's states look apart, and a button with no text of its own shows a word.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class PlaceholderArtTest {
    private Application app;

    @Before
    public void setUp() {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    /** The pixels of part (its box inside the padding, or the middle half of that box) as drawn within drawn. */
    private static int[] seen(View drawn, View part, boolean middle) {
        // The box is in part's own coordinates, found by taking its size minus its padding.
        Rect box = new Rect(part.getPaddingLeft(), part.getPaddingTop(),
                part.getWidth() - part.getPaddingRight(), part.getHeight() - part.getPaddingBottom());
        // When part is a child of drawn, the box is moved into drawn's coordinates, because the
        // pixels come from drawn's snapshot.
        if (part != drawn) {
            ((ViewGroup) drawn).offsetDescendantRectToMyCoords(part, box);
        }
        if (middle) {
            // Insetting by a quarter of each side keeps the middle half in each direction. For
            // example, a 100 by 80 box becomes 50 by 40, which drops edges and anti-aliasing.
            box.inset(box.width() / 4, box.height() / 4);
        }
        int[] pixels = new int[box.width() * box.height()];
        // The stride equals the box width, so the region packs into the array row by row with no
        // gaps.
        shot(drawn).getPixels(pixels, 0, box.width(), box.left, box.top, box.width(), box.height());
        return pixels;
    }

    /**
     * Euclidean distance over the four ARGB channels, from 0 up to 510. Opaque black and opaque
     * white come out at about 441.7, and the tests count 30 as alike and over 100 as apart.
     */
    private static double distance(int a, int b) {
        return Math.sqrt(Math.pow(Color.red(a) - Color.red(b), 2) + Math.pow(Color.green(a) - Color.green(b), 2)
                + Math.pow(Color.blue(a) - Color.blue(b), 2) + Math.pow(Color.alpha(a) - Color.alpha(b), 2));
    }

    /** The colour most of the pixels have: the shape's fill. */
    private static int fill(int[] pixels) {
        // Counts each exact colour. A tie goes to whichever entry the HashMap iteration reaches
        // first, and an empty array makes Collections.max throw.
        Map<Integer, Integer> counts = new HashMap<>();
        for (int pixel : pixels) {
            counts.merge(pixel, 1, Integer::sum);
        }
        return Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    /** A word shows on the fill: at least 1 in 100 pixels far from it. */
    private static boolean hasWord(int[] pixels) {
        int fill = fill(pixels), far = 0;
        for (int pixel : pixels) {
            if (distance(pixel, fill) > 100) {
                far++;
            }
        }
        // For example, 2500 pixels need at least 25 pixels more than 100 from the fill colour.
        return far * 100 >= pixels.length;
    }

    // Two digits of four entered: the filled dots look unlike the empty ones.
    @Test
    public void pinDotsShowHowManyDigitsAreEntered() {
        // Two of the four digits are entered, so dots 1 and 2 are filled and dots 3 and 4 are
        // empty.
        PinLockActivity_CCI activity = Robolectric.buildActivity(PinLockActivity_CCI.class).setup().get();
        activity.findViewById(R.id.btnNumber1).performClick();
        activity.findViewById(R.id.btnNumber2).performClick();
        layout(activity.getWindow().getDecorView());
        // The dots are read within the activity's root content view, which is the snapshot they
        // are drawn in.
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int[] dots = new int[4];
        ImageView[] views = {activity.pinDot1, activity.pinDot2, activity.pinDot3, activity.pinDot4};
        for (int i = 0; i < 4; i++) {
            dots[i] = fill(seen(screen, views[i], true));
        }
        // Dots in the same state must be under 30 apart, and the filled and empty states must be
        // over 100 apart.
        assertTrue(distance(dots[0], dots[1]) < 30 && distance(dots[2], dots[3]) < 30);
        assertTrue(distance(dots[1], dots[2]) > 100);
    }

    // The six tiles show a word off and on, and look apart in the two states; the shortcut slots
    // and the play button show a word.
    @Test
    public void panelTilesShowTheirWordAndState() {
        // Every toggle is set to one state before the panel opens, so each tile's fill here is its
        // first state.
        grantOverlayAndListener(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN);
        ShadowSettings.setAirplaneMode(false);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ControlCenterView panel = openPanel(startService(app));
        ImageView[] tiles = {panel.topIcon11, panel.topIcon12, panel.topIcon13, panel.topIcon14,
                panel.centerIcon11, panel.nightModeIcon};
        int[] off = new int[tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            int[] pixels = seen(tiles[i], tiles[i], true);
            assertTrue("tile " + i + " off", hasWord(pixels));
            off[i] = fill(pixels);
        }

        // Each setting is flipped, and the ringer is set to silent. refreshData and a new layout
        // are needed before the tiles redraw.
        ShadowSettings.setAirplaneMode(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        panel.refreshData(false);
        layout(panel);
        for (int i = 0; i < tiles.length; i++) {
            int[] pixels = seen(tiles[i], tiles[i], true);
            assertTrue("tile " + i + " on", hasWord(pixels));
            // Each tile is compared only with its own first-state fill, so tiles of different
            // colours do not affect each other.
            assertTrue("tile " + i + " states", distance(off[i], fill(pixels)) > 100);
        }

        for (int i = 0; i < 4; i++) {
            assertTrue("slot " + i, hasWord(seen(panel.bottomIcons[i], panel.bottomIcons[i], true)));
        }
        assertTrue(hasWord(seen(panel.playIcon, panel.playIcon, true)));
    }

    /**
     * Sends a raw down and up through dispatchTouchEvent, so touch handling runs as it would for a
     * finger, which performClick would skip.
     */
    private static void tap(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    // The lock home panel: the camera button shows a word in a colour of its own on the button
    // shape, and the flashlight's off and on look apart, each with its word.
    @Test
    public void lockHomeButtonsShowTheirWordAndState() {
        // With the choreographer paused, frames run only as the clock is advanced by idle. The SIM
        // name, camera and flash feature give the lock panel what it needs to show these buttons.
        ShadowChoreographer.setPaused(true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier");
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Intent start = new Intent(app, LockScreenService_CCI.class).putExtra("needInitLayout", true);
        // needInitLayout true makes the service build its full lock view, which is read from the
        // started service.
        LockHomeView lock = Robolectric.buildService(LockScreenService_CCI.class, start).create().startCommand(0, 1).get().fullLockView;
        idle(20);
        View camera = lock.cameraButton, flashlight = lock.flashlightButton;

        int[] icon = seen(camera, camera, true);
        assertTrue(hasWord(icon));
        // Samples halfway across the button and halfway into its top padding, which is on the
        // shape above the icon box. That pixel must be over 100 from the icon's fill.
        int shape = shot(camera).getPixel(camera.getWidth() / 2, camera.getPaddingTop() / 2);
        assertTrue(distance(shape, fill(icon)) > 100);

        int[] off = seen(flashlight, flashlight, true);
        assertTrue(hasWord(off));
        tap(flashlight);
        // The press is given time to take effect before the flashlight is read again.
        idle(1000);
        int[] on = seen(flashlight, flashlight, true);
        assertTrue(hasWord(on));
        assertTrue(distance(fill(off), fill(on)) > 100);
    }

    // The crop screen opened from the gallery list: its title and Done read on the toolbar.
    @Test
    public void cropToolbarTextReads() throws Exception {
        // One empty album is stored, so the gallery list has something to show before cropping
        // starts.
        ImageFolder album = new ImageFolder();
        album.setImages(new ArrayList<>());
        ImageStorage.albums = new ArrayList<>(Collections.singletonList(album));
        File image = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a 40 by 60 PNG to the cache directory to give the crop screen a real image.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageListActivity_CCI list = Robolectric.buildActivity(ImageListActivity_CCI.class).setup().get();
        list.startCrop(Uri.fromFile(image));
        // startCrop opens the crop activity for a result, and that intent is replayed into a built
        // UCropActivity.
        Intent crop = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        layout(cropper.getWindow().getDecorView());

        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text without regard to case and appends to found, so the title
        // comes before Done. The first match's parent is taken as the toolbar, and the test throws
        // if nothing matched.
        cropper.getWindow().getDecorView().findViewsWithText(found, "Crop", View.FIND_VIEWS_WITH_TEXT);
        cropper.getWindow().getDecorView().findViewsWithText(found, "Done", View.FIND_VIEWS_WITH_TEXT);
        View toolbar = (View) found.get(0).getParent();
        for (View text : found) {
            // The whole padded box is used rather than the middle half, because the text may not
            // fill the centre of its view.
            assertTrue(hasWord(seen(toolbar, text, false)));
        }
    }
}
