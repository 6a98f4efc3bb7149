package com.example.Aspi.app.Centercontrollpack.screenrecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;


import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;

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
import java.util.List;

/** Recording from the control center: consent, countdown, recorder, and the stops. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordActivityTest {

    private Application app;
    private final List<String> serviceActions = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        IntentFilter filter = new IntentFilter("com.assistivetouch.screenrecorder.services.action.startrecording");
        filter.addAction("com.assistivetouch.screenrecorder.services.action.stoprecording");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                serviceActions.add(intent.getAction());
            }
        }, filter);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the recorder as the panel's slot does, grants the capture and runs the countdown. */
    private ActivityController<ScreenRecordActivity_CCI> startRecording() {
        ActivityController<ScreenRecordActivity_CCI> controller = Robolectric.buildActivity(ScreenRecordActivity_CCI.class,
                new Intent(app, ScreenRecordActivity_CCI.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        ScreenRecordActivity_CCI activity = controller.get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11777, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        return controller;
    }

    @Test
    public void slotStartsTheRecorderAfterConsentAndCountdown() {
        ScreenRecordActivity_CCI activity = startRecording().get();

        // One number a second: after two seconds the countdown still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.screenRecorder.c());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertTrue(activity.screenRecorder.c());
        assertTrue(activity.screenRecorder.b().startsWith(ScreenRecordActivity_CCI.getOutputDirectory().getPath()));
        assertEquals(RecordingState.RECORDING.name(), activity.recordingSession.getStatus());
        idle();
        assertEquals("com.assistivetouch.screenrecorder.services.action.startrecording", serviceActions.get(0));
    }

    @Test
    public void stopActionStopsScansAndFinishes() {
        ScreenRecordActivity_CCI activity = startRecording().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String file = activity.screenRecorder.b();

        app.sendBroadcast(new Intent("com.assistivetouch.controlcenter.action.STOP"));
        idle();

        assertFalse(activity.screenRecorder.c());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file));
        assertEquals("com.assistivetouch.screenrecorder.services.action.stoprecording", serviceActions.get(serviceActions.size() - 1));
        assertNull(activity.recordingSession);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingStopsTheRecording() {
        ActivityController<ScreenRecordActivity_CCI> controller = startRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String file = controller.get().screenRecorder.b();

        controller.pause().stop().destroy();
        idle();

        assertFalse(controller.get().screenRecorder.c());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file));
        assertEquals("com.assistivetouch.screenrecorder.services.action.stoprecording", serviceActions.get(serviceActions.size() - 1));
    }

    @Test
    public void deniedConsentStartsNothing() {
        ScreenRecordActivity_CCI activity = Robolectric.buildActivity(ScreenRecordActivity_CCI.class).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertFalse(activity.screenRecorder.c());
        assertNull(activity.recordingSession);
        assertTrue(serviceActions.isEmpty());
    }

    @Test
    public void stopBeforeARecordingIsIgnored() {
        ScreenRecordActivity_CCI activity = Robolectric.buildActivity(ScreenRecordActivity_CCI.class).setup().get();

        app.sendBroadcast(new Intent("com.assistivetouch.controlcenter.action.STOP"));
        idle();

        assertFalse(activity.isFinishing());
    }
}
