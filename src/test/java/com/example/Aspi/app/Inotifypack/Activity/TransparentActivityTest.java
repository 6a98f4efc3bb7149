/*
 * Drives TransparentActivity_CCI by starting it with an ACTIVITY_CALL extra, then reading what it
 * asked the system for: the next started service from the application shadow and the next started
 * activity from the activity's shadow. Each read pops one queued intent, so the order of reads
 * matters. A test that checks for a later relayout request first drains the unlock request that
 * action 8 sends. Overlay drawing is granted before every test, and one test takes it back to show
 * the early finish.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import static com.example.Aspi.app.Inotifypack.Activity.LocksetTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.example.Aspi.app.Inotifypack.serviece.LockScreenService_CCI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Job 9: the invisible helper that the lock screen opens its actions through. */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    /**
     * Runs before each test; the overlay grant set here is what lets an action reach its branch,
     * and only withoutOverlayNoServiceIsAsked withdraws it.
     */
    @Before
    public void overlayGranted() throws Exception {
        freshFileProvider();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * setup() takes the activity through create, start and resume, so the effects of the action
     * are already recorded when the controller comes back.
     */
    private static ActivityController<TransparentActivity_CCI> call(int action) {
        Intent intent = new Intent(app(), TransparentActivity_CCI.class).putExtra("ACTIVITY_CALL", action);
        return Robolectric.buildActivity(TransparentActivity_CCI.class, intent).setup();
    }

    /**
     * Pops the oldest service start the application recorded, or returns null when none is queued;
     * calling it twice never returns the same intent.
     */
    private static Intent nextService() {
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void settingsCallUnlocksAndOpensLockScreenSettings() {
        // Action 8 must have two effects: an unlock request to LockScreenService_CCI and a
        // LockScreenSettingsActivity started in a new task, while the helper itself stays open.
        TransparentActivity_CCI activity = call(8).get();
        Intent unlock = nextService();
        assertEquals(LockScreenService_CCI.class.getName(), unlock.getComponent().getClassName());
        assertTrue(unlock.getBooleanExtra("needUnlock", false));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockScreenSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The new-task flag is tested with a bitmask, so other flags on the intent do not affect
        // the check.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutOverlayNoServiceIsAsked() {
        // The grant is withdrawn after setUp has set it, so action 0 must finish the helper
        // without queueing any service start.
        ShadowSettings.setCanDrawOverlays(false);
        TransparentActivity_CCI activity = call(0).get();
        assertNull(nextService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emergencyCameraAndCalculatorCalls() {
        // Action 1 starts the emergency dialer, identified only by its action string.
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(call(1).get()).getNextStartedActivity().getAction());

        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // as on a device, the public Pictures folder lies in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A camera activity is registered with an ACTION_IMAGE_CAPTURE filter in the default
        // category, so the capture intent can resolve to an activity in the shadow package
        // manager.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("camera.app", "camera.app.Capture"));
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName("camera.app", "camera.app.Capture"), filter);
        // MediaProvider is installed under the MediaStore authority so the activity's insert
        // reaches it; its added values are compared with capturedImagePath below.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        TransparentActivity_CCI camera = call(2).get();
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(capture.getAction(), started.getAction());
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output must be a content URI under the app's own authority, package name
        // plus ".provider".
        assertEquals(app().getPackageName() + ".provider", output.getAuthority());
        assertTrue(camera.capturedImagePath.endsWith(".jpg"));
        assertEquals(camera.capturedImagePath, MediaProvider.added.getAsString(MediaStore.Images.Media.DATA));

        // Action 3 opens a market: URI whose q parameter is Calculator.
        Intent store = shadowOf(call(3).get()).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
        assertEquals("Calculator", store.getData().getQueryParameter("q"));
    }

    @Test
    public void homeOrRecentsReturnToTheLockScreen() {
        // Each of these close-system-dialogs reasons must finish the helper and ask the service
        // for needInitLayout.
        String[] reasons = {"homekey", "recentapps", "assist"};
        for (String reason : reasons) {
            ActivityController<TransparentActivity_CCI> controller = call(8);
            // Drains the unlock request that action 8 queued, so the read below sees only what the
            // broadcast caused.
            nextService();
            app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            // idle() runs before any check, so the receiver has had its turn on the main looper.
            idle();
            Intent relayout = nextService();
            assertNotNull(reason, relayout);
            assertTrue(relayout.getBooleanExtra("needInitLayout", false));
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        }
    }

    @Test
    public void otherDialogClosingsAndFirstResumeKeepItOpen() {
        ActivityController<TransparentActivity_CCI> controller = call(8);
        nextService();
        // globalactions is not among the closing reasons, so no service start is queued and the
        // helper stays open.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions"));
        idle();
        assertNull(nextService());
        assertFalse(controller.get().isFinishing());

        // The first resume came from setup and left the helper open; a second resume after a pause
        // must finish it with a needInitLayout request.
        controller.pause().resume();
        assertTrue(nextService().getBooleanExtra("needInitLayout", false));
        assertTrue(controller.get().isFinishing());
    }
}
