/*
 * Tests screen recording started from the control center panel's first shortcut slot. Each test
 * saves a shortcut list with recording first, starts the service and taps that slot to open the
 * recording screen. The screen asks for capture consent, counts down, and then starts its recorder
 * while the service reports RECORDING. The tests check that a second tap or leaving the screen
 * stops the recorder, hands the file to the media scanner and reports STOPPED. They also check
 * that denied consent starts nothing and that an early STOP broadcast is ignored.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording;

import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.grantOverlayAndListener;
import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.openPanel;
import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.resetSingletons;
import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Centercontrollpack.prefs.ShortcutRegistry;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Recording from the control center's slot: consent, countdown, recorder, and the two stops. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordActivityTest {

    private Application app;
    private ControlCenterService_CCI service;

    @Before
    public void setUp() {
        // Clears shared singletons before the service is started, so it begins from fresh state.
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // The panel needs both grants, and the recorder writes its file to external storage.
        grantOverlayAndListener(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The recording slot first, then three other shortcuts.
        ((SmartApplication) app).saveActions(new ArrayList<>(Arrays.asList(ShortcutRegistry.screenRecordingItem,
                ShortcutRegistry.clockItem, ShortcutRegistry.calculatorItem, ShortcutRegistry.cameraItem)));
        // The service must start after the shortcuts are saved so its panel shows this slot list.
        service = startService(app);
    }

    @After
    public void tearDown() {
        // Clears the singletons again so this test's service and recording state do not reach the
        // next test.
        resetSingletons();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Taps the panel's recording slot and opens the screen it starts, up to the capture consent. */
    private ActivityController<ScreenRecordActivity_CCI> tapSlot() {
        // Slot 0 is the recording shortcut because of the order saved in setUp.
        openPanel(service).bottomContainers[0].performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenRecordActivity_CCI.class.getName(), started.getComponent().getClassName());
        // setup() takes the screen through resume, at which point it has asked for capture
        // consent.
        return Robolectric.buildActivity(ScreenRecordActivity_CCI.class, started).setup();
    }

    /** Grants the capture consent and lets the countdown run out. */
    private static ScreenRecordActivity_CCI consentAndCount(ScreenRecordActivity_CCI activity) {
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The consent request must use this code for the screen to accept the result delivered
        // next.
        assertEquals(11777, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        // Four seconds covers the whole countdown: it is still running at two seconds and done by
        // three and a half.
        idle(Duration.ofSeconds(4));
        return activity;
    }

    @Test
    public void slotStartsTheRecorderAfterConsentAndCountdown() {
        ScreenRecordActivity_CCI activity = tapSlot().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11777, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());

        // One number a second: after two seconds the countdown still runs.
        idle(Duration.ofSeconds(2));
        assertFalse(activity.screenRecorder.isBusyRecording());
        idle(Duration.ofMillis(1500));

        assertTrue(activity.screenRecorder.isBusyRecording());
        // The recording file is created under the screen's output directory.
        assertTrue(activity.screenRecorder.getFilePath().startsWith(ScreenRecordActivity_CCI.getOutputDirectory().getPath()));
        assertEquals(RecordingState.RECORDING, service.getRecordingState());
    }

    @Test
    public void slotTappedDuringARecordingStopsIt() {
        ScreenRecordActivity_CCI activity = consentAndCount(tapSlot().get());
        String file = activity.screenRecorder.getFilePath();
        // Clears started activities so the null check at the end proves the second tap opened no
        // new screen.
        shadowOf(app).clearNextStartedActivities();

        // The slot now sends the STOP action instead of opening a new recording.
        openPanel(service).bottomContainers[0].performClick();
        // Gives the STOP broadcast time to be delivered and handled on the main looper.
        idle(Duration.ofMillis(100));

        assertFalse(activity.screenRecorder.isBusyRecording());
        // Stopping hands the finished file to the media scanner, clears the session and finishes
        // the screen.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file));
        assertEquals(RecordingState.STOPPED, service.getRecordingState());
        assertNull(activity.recordingSession);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingStopsTheRecording() {
        ActivityController<ScreenRecordActivity_CCI> controller = tapSlot();
        String file = consentAndCount(controller.get()).screenRecorder.getFilePath();

        // Leaving the screen through pause, stop and destroy alone must end the recording.
        controller.pause().stop().destroy();
        idle(Duration.ofMillis(100));

        assertFalse(controller.get().screenRecorder.isBusyRecording());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file));
        assertEquals(RecordingState.STOPPED, service.getRecordingState());
    }

    @Test
    public void deniedConsentStartsNothing() {
        ScreenRecordActivity_CCI activity = tapSlot().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();

        // A cancelled consent comes with no data; the screen then never starts the recorder and
        // finishes.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        idle(Duration.ofSeconds(4));

        assertFalse(activity.screenRecorder.isBusyRecording());
        assertNull(activity.recordingSession);
        assertEquals(RecordingState.STOPPED, service.getRecordingState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopBeforeARecordingIsIgnored() {
        ScreenRecordActivity_CCI activity = tapSlot().get();

        // STOP sent while consent is still pending must not finish the screen.
        app.sendBroadcast(new Intent("com.assistivetouch.controlcenter.action.STOP"));
        idle(Duration.ofMillis(100));

        assertFalse(activity.isFinishing());
    }
}
