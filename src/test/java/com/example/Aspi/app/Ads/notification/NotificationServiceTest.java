/*
 * Checks the ad module's daily-notification code under Robolectric. DataFlairService schedules a
 * JobScheduler job for NotificationService and a daily alarm aimed at MyReceiver, and the job
 * posts or withholds the ad notification. Set-up stores the notification text and slot prefs,
 * rebuilds the slots and marks the screen interactive, and every test relies on this. The
 * service's checks run off the main thread, so the tests poll shared preferences or the shadow
 * NotificationManager with await rather than only idling the looper. Two tests reach private
 * executor fields by reflection to stop them.
 */
package com.example.Aspi.app.Ads.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Commons.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Job 10: the job and the daily alarm are scheduled, and the job posts the ad notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private Application app;
    private JobScheduler jobs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        jobs = app.getSystemService(JobScheduler.class);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The text stored here is the body that job_postsTheNotificationThatOpensTheSplash
        // expects.
        AdsHelper.setStringPref(app, "NOTI_TEXT", "Only text");
        // slots 0-23 and 23-0: the first holds every hour
        AdsHelper.setStringPref(app, "NOTI_TIME", "0|23");
        // Called after both prefs are written so the slots are built from them.
        AdsHelper.updateNotificationSlots(app);
        // The screen starts interactive; job_postsNothingWhenOffOrScreenOff turns it off to reach
        // the pending path.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
    }

    /**
     * Polls the condition every 50 ms up to 100 times, about five seconds, then fails the test;
     * needed because the work under test runs on background threads.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    @Test
    public void serviceAndAlarm_scheduleTheJob() throws Exception {
        Robolectric.buildService(DataFlairService.class).create();
        // The job is looked up by AdsHelper.jobId; getPendingJob returns null if no such job was
        // scheduled, and the chained call then fails the test.
        assertEquals(NotificationService.class.getName(), jobs.getPendingJob(AdsHelper.jobId).getService().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm returns the alarm that fires first, taken here as the daily one.
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getNextScheduledAlarm();
        assertEquals(MyReceiver.class.getName(), shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());

        // the alarm's broadcast schedules the job again once it is gone
        jobs.cancelAll();
        // Sending the saved PendingIntent delivers the broadcast to MyReceiver, and idling the
        // main looper runs the receiver before the job is looked up again.
        daily.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationService.class.getName(), jobs.getPendingJob(AdsHelper.jobId).getService().getClassName());
    }

    @Test
    public void taskRemovedAgain_keepsOneRestartLoop() throws Exception {
        DataFlairService service = Robolectric.buildService(DataFlairService.class).create().get();
        // Two removals in a row check that the second does not start a second restart loop.
        service.onTaskRemoved(null);
        service.onTaskRemoved(null);
        try {
            await(() -> shadowOf(app).peekNextStartedService() != null);
            // The extra 300 ms gives a duplicate loop time to start another service before the
            // starts are counted.
            Thread.sleep(300);
            int started = 0;
            // getNextStartedService removes each start it returns, so this loop both counts and
            // drains them.
            while (shadowOf(app).getNextStartedService() != null) {
                started++;
            }
            assertEquals(1, started);
        } finally {
            // The restart loop lives in a static scheduler field; it is shut down and set to null
            // so it cannot keep starting the service in later tests.
            Field loop = DataFlairService.class.getDeclaredField("scheduler");
            loop.setAccessible(true);
            ((ScheduledExecutorService) loop.get(null)).shutdownNow();
            loop.set(null, null);
        }
    }

    @Test
    public void job_postsTheNotificationThatOpensTheSplash() throws Exception {
        AdsHelper.setStringPref(app, "IS_NOTIFICATION", "1");
        // onStartJob is called directly with null parameters; the notification is posted from a
        // background thread, hence the await.
        Robolectric.setupService(NotificationService.class).onStartJob(null);
        await(() -> shadowOf(notifications).getAllNotifications().size() > 0);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Only text", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("222", posted.getChannelId());
        // The notification's content intent must open SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void job_postsNothingWhenOffOrScreenOff() throws Exception {
        AdsHelper.setStringPref(app, "IS_NOTIFICATION", "0");
        Robolectric.setupService(NotificationService.class).onStartJob(null);
        // the daily-reset check runs first on every tick and stores the date
        await(() -> !AdsHelper.getStringPref(app, "RESET_DATE", "0").equals("0"));
        // Once the stored date shows a tick ran, 200 ms more lets any notification from that tick
        // arrive before asserting that none did.
        Thread.sleep(200);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // screen off: the slot is taken and counted as pending instead
        AdsHelper.setStringPref(app, "IS_NOTIFICATION", "1");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Robolectric.setupService(NotificationService.class).onStartJob(null);
        // A pending count of 1 shows that the slot was taken while the screen was off.
        await(() -> AdsHelper.getPendingCount(app) == 1);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void stoppedJob_runsNoMoreChecks() throws Exception {
        AdsHelper.setStringPref(app, "IS_NOTIFICATION", "0");
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onStartJob(null);
        await(() -> !AdsHelper.getStringPref(app, "RESET_DATE", "0").equals("0"));
        service.onStopJob(null);
        // a tick already running when the job stops still ends; wait for it before clearing the date
        Field pool = NotificationService.class.getDeclaredField("scheduler");
        pool.setAccessible(true);
        ((ScheduledExecutorService) pool.get(service)).awaitTermination(5, TimeUnit.SECONDS);
        // The date is cleared only after the stop, so any later tick would have to store it again.
        AdsHelper.setStringPref(app, "RESET_DATE", "0");
        // the checks run every 5 s
        Thread.sleep(5500);
        // Still "0" after more than one 5 s period shows that no tick ran after onStopJob.
        assertEquals("0", AdsHelper.getStringPref(app, "RESET_DATE", "0"));
    }
}
