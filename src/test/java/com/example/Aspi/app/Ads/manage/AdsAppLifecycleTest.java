/*
 * Drives AdsHelper and its helpers through Robolectric and the ad SDKs' test switches.
 * MobileAds.testFill and AudienceNetworkAds.testFill decide whether a load succeeds,
 * AdsTestSupport.config supplies the settings object each test edits, and AdsTestSupport.idle runs
 * pending work before the checks. setUp resets the shared ad state, because
 * AppOpenManager.loadedAd, the callbacks and the config are reached statically and would otherwise
 * carry over from test to test.
 */
package com.example.Aspi.app.Ads.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.notification.MyReceiver;
import com.example.Aspi.app.Ads.notification.NotificationService;
import com.example.Aspi.app.Inotifypack.Activity.ThemeActivity_CCI;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-open ad on return to the foreground, the native/rewarded trigger, the notification
 * schedule and slots, and the in-review reset.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAppLifecycleTest {
    private Context context;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AdsTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private AppCompatActivity newActivity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Installs the manifest's lifecycle-process provider, as the system does at start (Robolectric
     * installs no provider by itself), with the app in the background. ProcessLifecycleOwner is one
     * per process, and earlier tests' activities leave it started.
     */
    private static void startProcessInBackground() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.brain.controlcenterios.lifecycle-process");
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // Zero started and resumed activities, with pause and stop already sent, is the state of a
        // process that has gone to the background, so the next activity start raises ON_START
        // again.
        String[][] fields = {{"mStartedCounter", "0"}, {"mResumedCounter", "0"}, {"mPauseSent", "true"}, {"mStopSent", "true"}};
        for (String[] field : fields) {
            Field f = ProcessLifecycleOwner.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            // The counters are int fields and the sent flags are boolean, so each value string is
            // parsed to match its field's type.
            if (f.getType() == int.class) {
                f.setInt(owner, Integer.parseInt(field[1]));
            } else {
                f.setBoolean(owner, Boolean.parseBoolean(field[1]));
            }
        }
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    // Job 9: the app-open ad when the app comes to the foreground.
    @Test
    public void appOpenAdIsShownWhenTheAppComesToTheForegroundAndTheNextIsFetched() throws Exception {
        startProcessInBackground();
        AdSettings settings = AdsTestSupport.config();
        // Flag "1" turns app-open on, order "g" picks the MobileAds source, and testFill lets the
        // load succeed.
        settings.setAppOpenFlag("1");
        settings.setAppOpenAdOrder("g");
        MobileAds.testFill = true;

        // Starting the manager fetches the first ad while the process is in the background.
        AdsHelper.startAppOpenManager();
        AdsTestSupport.idle();
        AppOpenAd fetched = AppOpenManager.loadedAd;
        assertNotNull(fetched);

        // An activity start brings the process to the foreground: the fetched ad is shown and
        // dismissed, and a new one is loaded in its place.
        newActivity();
        AdsTestSupport.idle();
        assertTrue(AdsTestSupport.log("AppOpenManager").contains("10 fetchAd: onAdDismissed App Open"));
        assertNotNull(AppOpenManager.loadedAd);
        assertNotSame(fetched, AppOpenManager.loadedAd);
    }

    @Test
    public void failedAppOpenLoadWithoutFallbackLetsTheNextForegroundFetch() throws Exception {
        startProcessInBackground();
        AdSettings settings = AdsTestSupport.config();
        settings.setAppOpenFlag("1");
        settings.setAppOpenAdOrder("g");
        AdsHelper.startAppOpenManager();
        AdsTestSupport.idle();
        // Without testFill the first load fails, and with no fallback order nothing is kept.
        assertNull(AppOpenManager.loadedAd);

        MobileAds.testFill = true;
        newActivity();
        AdsTestSupport.idle();
        // The failure left no ad behind, so the next foreground fetch succeeds.
        assertNotNull(AppOpenManager.loadedAd);
    }

    @Test
    public void appOpenManagerFetchesNothingWhileAppOpenIsOff() {
        AdSettings settings = AdsTestSupport.config();
        settings.setAppOpenFlag("0");
        settings.setAppOpenAdOrder("g");
        MobileAds.testFill = true;
        AdsHelper.startAppOpenManager();
        AdsTestSupport.idle();
        // Flag "0" stops the fetch even though a load would fill.
        assertNull(AppOpenManager.loadedAd);
    }

    // Job 10: the native/rewarded trigger, from the screens' onCreate.
    @Test
    public void everyNthScreenLoadsAndShowsTheRewardedAd() {
        AdSettings settings = AdsTestSupport.config();
        // With interval 2, the first screen created only counts; the second loads and shows the
        // rewarded ad, and the callback gets true.
        settings.setNativeAdInterval(2);
        settings.setNativeAdOrder("g");
        MobileAds.testFill = true;
        List<Boolean> rewards = new ArrayList<>();
        AdsHelper.rewardCallback = rewards::add;

        Robolectric.buildActivity(ThemeActivity_CCI.class).setup();
        AdsTestSupport.idle();
        assertTrue(rewards.isEmpty());
        Robolectric.buildActivity(ThemeActivity_CCI.class).setup();
        AdsTestSupport.idle();
        assertEquals(1, rewards.size());
        assertTrue(rewards.get(0));
    }

    @Test
    public void failedRewardedLoadTriesTheNativeFailMapOnlyWhenAskedToReload() {
        AdSettings settings = AdsTestSupport.config();
        // Only AudienceNetworkAds fills, so the "g" load fails, and the map "g-f" names "f" as its
        // replacement.
        settings.setNativeAdInterval(1);
        settings.setNativeAdOrder("g");
        settings.setExtraAdMap("g-f");
        AudienceNetworkAds.testFill = true;
        List<Boolean> rewards = new ArrayList<>();
        AdsHelper.rewardCallback = rewards::add;
        activity = newActivity();

        // With false, the failure ends there and no reward comes.
        AdsHelper.showAdWithCallback(activity, false);
        AdsTestSupport.idle();
        assertTrue(rewards.isEmpty());

        // With true, the failure retries through the map, and the "f" ad gives one reward.
        AdsHelper.showAdWithCallback(activity, true);
        AdsTestSupport.idle();
        assertEquals(1, rewards.size());
    }

    // Job 11: the notification job, the alarm and the slots.
    @Test
    public void notificationJobAndRepeatingAlarmAreScheduledOnce() {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // A job for NotificationService under id 7 is scheduled first, to show that MyReceiver
        // leaves only its own job.
        scheduler.schedule(new JobInfo.Builder(7, new android.content.ComponentName(context, NotificationService.class))
                .setOverrideDeadline(1000).build());

        new MyReceiver().onReceive(context, new Intent());
        List<JobInfo> pending = scheduler.getAllPendingJobs();
        assertEquals(1, pending.size());
        // After the receiver runs, the only pending job is the one under AdsHelper.jobId.
        assertEquals(AdsHelper.jobId, pending.get(0).getId());
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // 10 * 36 * 100000 ms is 36,000,000 ms, a repeat every ten hours.
        assertEquals(10 * 36 * 100000L, alarms.getScheduledAlarms().get(0).getIntervalMs());

        // A second broadcast adds neither a job nor an alarm.
        new MyReceiver().onReceive(context, new Intent());
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aSlotFiresOnceADayAndScreenOffShowsCountAsPending() throws Exception {
        AdsHelper.updateNotificationSlots(context);
        // Without NOTI_TIME, no slot is stored.
        assertEquals("[]", AdsHelper.getStringPref(context, "TIME_SLOT", "[]"));
        // Hours are separated by "|"; "0|23" yields two slots, the second running from 23 back to
        // 0.
        AdsHelper.setStringPref(context, "NOTI_TIME", "0|23");
        AdsHelper.updateNotificationSlots(context);
        JSONArray slots = new JSONArray(AdsHelper.getStringPref(context, "TIME_SLOT", "[]"));
        assertEquals(2, slots.length());
        assertEquals(23.0, slots.getJSONObject(1).getDouble("fromhour"), 0);
        assertEquals(0.0, slots.getJSONObject(1).getDouble("tohour"), 0);

        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(false);
        // With the screen off, the check passes and records one pending show.
        assertTrue(AdsHelper.shouldShowNotification(context));
        assertEquals(1, AdsHelper.getPendingCount(context));
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(true);
        // With the screen on, it passes again while a count is pending; once the count is 0, the
        // slot has been used for the day and the check fails.
        assertTrue(AdsHelper.shouldShowNotification(context));
        AdsHelper.savePendingCount(context, 0);
        assertFalse(AdsHelper.shouldShowNotification(context));

        AdsHelper.setStringPref(context, "RESET_DATE", "01-Jan-2000");
        // An old RESET_DATE is replaced by checkDailyReset, which opens the slots again.
        AdsHelper.checkDailyReset(context);
        assertFalse(AdsHelper.getStringPref(context, "RESET_DATE", "").equals("01-Jan-2000"));
        assertTrue(AdsHelper.shouldShowNotification(context));
    }

    @Test
    public void notificationTextIsOneOfTheStoredTexts() {
        // With no NOTI_TEXT, the default title string is returned.
        assertEquals(context.getString(R.string.notification_default_title), AdsHelper.getRandomNotificationText(context));
        AdsHelper.setStringPref(context, "NOTI_TEXT", "first|second");
        // Texts are split on "|", and twenty draws all land on one of the two.
        for (int i = 0; i < 20; i++) {
            String text = AdsHelper.getRandomNotificationText(context);
            assertTrue(text.equals("first") || text.equals("second"));
        }
    }

    // Job 12: the in-review reset turns the back-press ads and the app-open loading off.
    @Test
    public void inReviewResetTurnsBackPressAdsOff() {
        AdSettings settings = AdsTestSupport.config();
        settings.setBackPressAdInterval(1);
        settings.setFullscreenAdOrder("g");
        settings.setAppOpenFlag("1");
        // The reset runs after settings that would turn back-press and app-open ads on, and it
        // must override both.
        AdSettingsResetter.resetAdSettings(context);

        activity = newActivity();
        // With ads off, the back press finishes the activity at once, with no ad dialog in
        // between.
        BackPressAdHelper.handleBackPress(activity);
        assertTrue(activity.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());
        assertEquals("0", AdsHelper.getConfig().getAppOpenFlag());
        assertFalse(AdsHelper.isAdEnabled());
    }
}
