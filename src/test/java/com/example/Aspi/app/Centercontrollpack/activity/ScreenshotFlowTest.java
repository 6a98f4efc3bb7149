/*
 * Drives the screenshot consent and storage-permission activities under Robolectric and checks
 * what they store and start. Every test clears the shared singletons before and after it runs, so
 * a consent that ScreenCapture keeps from one test cannot let a later screenshot skip its consent
 * request. AppSettingsUtils.requestPermission starts RequestPermissionActivity_CCI, which asks
 * with code 15 and then starts the screenshot and the bar. ScreenShotActivity_CCI and
 * ScreenShotWallpaperActivity_CCI ask for consent with code 100 and keep the granted intent in
 * ScreenCapture. A wallpaper type of 4 makes opening the panel start the wallpaper variant.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.example.Aspi.app.Centercontrollpack.controller.ScreenCapture;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 10: the screen-capture consents and the permission hand-on. The capture itself needs a
 * MediaProjection, which this host cannot give.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotFlowTest {

    private Application app;

    @Before
    public void setUp() {
        // Clears the shared instances first so that no stored consent or preference from an
        // earlier test changes which requests are made here.
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // The shared helper grants the overlay and listener access up front, before any activity
        // or the service is built.
        grantOverlayAndListener(app);
    }

    @After
    public void tearDown() {
        // Clears the singletons again so this class's stored consent cannot reach tests in other
        // classes.
        resetSingletons();
    }

    @Test
    public void requestPermissionAsksAndHandsOnToScreenshot() {
        AppSettingsUtils.requestPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // requestPermission does not ask by itself; it starts an activity, and that intent is
        // replayed into buildActivity below.
        Intent ask = shadowOf(app).getNextStartedActivity();
        RequestPermissionActivity_CCI activity = Robolectric.buildActivity(RequestPermissionActivity_CCI.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The answer below must carry this same code 15 for the activity to act on it.
        assertEquals(15, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(15, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // the latest start comes first: the screenshot, then the bar again on finishing
        assertEquals(ShowIconActivity_CCI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ScreenShotActivity_CCI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh activity is built from the same intent because the first one is already
        // finishing; the recorded permission array is reused for its answer.
        RequestPermissionActivity_CCI denied = Robolectric.buildActivity(RequestPermissionActivity_CCI.class, ask).setup().get();
        denied.onRequestPermissionsResult(15, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission request was denied", ShadowToast.getTextOfLatestToast());
        // Even after a denial the bar is started again, after the toast.
        assertEquals(ShowIconActivity_CCI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenshotConsentIsKeptAndTheShotIsAnnounced() throws Exception {
        ScreenShotActivity_CCI activity = Robolectric.buildActivity(ScreenShotActivity_CCI.class).setup().get();
        // Building the activity asks for screen-capture consent at once, with request code 100.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        Intent grant = new Intent("grant");
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, grant);
        // assertSame shows that ScreenCapture keeps the very intent that came back, not a copy.
        assertSame(grant, ScreenCapture.getInstance(app).getResultData());
        assertTrue(activity.isFinishing());

        // the next screenshot reuses the consent without asking again
        ScreenShotActivity_CCI again = Robolectric.buildActivity(ScreenShotActivity_CCI.class).setup().get();
        // Null means no second consent request was started, because ScreenCapture still holds the
        // grant.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertTrue(again.isFinishing());

        // A small, real PNG is written so that showCapturedNotification receives the path of an
        // existing file.
        File dir = new File(Environment.getExternalStorageDirectory(), "Screenshots by Assistive Touch");
        // mkdirs must return true, so the folder must not exist yet in the external storage
        // Robolectric gives this test.
        assertTrue(dir.mkdirs());
        File shot = new File(dir, "Screenshot_test.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        again.showCapturedNotification(shot.getAbsolutePath());
        // The notification is looked up under id 123; the channel id shows it was posted on the
        // control-center channel.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(123);
        assertEquals("cc_channel_01", posted.getChannelId());
    }

    @Test
    public void deniedScreenshotConsentStoresNothing() {
        ScreenShotActivity_CCI activity = Robolectric.buildActivity(ScreenShotActivity_CCI.class).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel with null data stands for the user refusing consent.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // Nothing is stored, so the next screenshot would ask for consent again.
        assertNull(ScreenCapture.getInstance(app).getResultData());
        assertTrue(activity.isFinishing());
    }

    // The screen-blur backdrop (wallpaper type 4) asks for consent from the panel, then captures.
    @Test
    public void screenBlurBackdropAsksConsentThenCaptures() {
        // The type is stored before the service starts so that opening the panel takes the
        // screen-blur path.
        AppPreferences.getInstance(app).putInt("wallpaper_type", 4);
        ControlCenterService_CCI service = startService(app);
        openPanel(service);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenShotWallpaperActivity_CCI.class.getName(), ask.getComponent().getClassName());
        // The boolean extra keyed by the activity's name is set to true on the intent the panel
        // sends.
        assertTrue(ask.getBooleanExtra("ScreenShotWallpaperActivity", false));

        ScreenShotWallpaperActivity_CCI activity = Robolectric.buildActivity(ScreenShotWallpaperActivity_CCI.class, ask).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        // A one-element array lets the executor lambda below change the count.
        final int[] captures = {0};
        // The capture task needs a MediaProjection; here it is only counted as started.
        ShadowPausedAsyncTask.overrideExecutor(r -> captures[0]++);
        Intent grant = new Intent("grant");
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, grant);
        assertSame(grant, ScreenCapture.getInstance(app).getResultData());
        // Exactly one task was handed to the executor, so one capture was started after the grant.
        assertEquals(1, captures[0]);
        assertTrue(activity.isFinishing());
    }
}
