/*
 * Drives the back-press ad flow through BackPressAdHelper.handleBackPress and
 * HomeActivity_CCI.onBackPressed on Robolectric activities. Each test judges the result by
 * outcome: whether the loading dialog shows, whether the activity finishes, and which lines each
 * tag logs. Every test starts from AdsTestSupport.reset, edits the AdSettings that
 * AdsTestSupport.config returns, and sets the SDKs' static testFill flags to choose which networks
 * fill. Results are read after AdsTestSupport.idle or a looper advance. Static state such as
 * BackPressAdPreloader.googleAd and AdsHelper.countDownTimer carries between calls within a test,
 * so the order of preload, press and idle matters.
 */
package com.example.Aspi.app.Ads.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.example.Aspi.app.Ads.manage.preload.BackPressAdPreloader;
import com.example.Aspi.app.Inotifypack.Activity.HomeActivity_CCI;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

/** The back-press ads: the every-Nth press, the app-open ad, the on-demand chain and the preloaded ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsBackPressTest {
    /**
     * A fresh activity per test. Tests that need a later press build another with newActivity,
     * because an activity already finishing can't show that a later press finished it.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Reset comes first so that anything kept between calls, such as the press count the
        // interval relies on, starts over for this test.
        AdsTestSupport.reset();
        activity = newActivity();
    }

    private static AppCompatActivity newActivity() {
        // setup() takes the activity through create, start and resume, so it is in the foreground
        // when a dialog or ad is shown over it.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * An interval of 1 makes every press an ad turn, and the order string lists the network
     * letters to try. Callers go on changing fields on the returned settings, which take effect
     * for the next press.
     */
    private AdSettings backPressConfig(String order) {
        AdSettings settings = AdsTestSupport.config();
        settings.setBackPressAdInterval(1);
        settings.setFullscreenAdOrder(order);
        return settings;
    }

    // Job 7: only the Nth press shows an ad; every ending finishes the screen.
    @Test
    public void pressesBeforeTheNthFinishAtOnceAndTheNthFinishesAfterItsAd() {
        // With an interval of 2, the first press is only counted and finishes at once, and the
        // second press is the ad turn. The count carries over between the two HomeActivity_CCI
        // screens even though each is a new activity.
        backPressConfig("g").setBackPressAdInterval(2);
        HomeActivity_CCI first = Robolectric.buildActivity(HomeActivity_CCI.class).setup().get();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());

        HomeActivity_CCI second = Robolectric.buildActivity(HomeActivity_CCI.class).setup().get();
        second.onBackPressed();
        // On the ad turn the screen stays open behind the dialog until the ad flow ends after
        // idle.
        assertTrue(AdsTestSupport.dialogShowing());
        assertFalse(second.isFinishing());
        AdsTestSupport.idle();
        assertTrue(second.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());
    }

    @Test
    public void appOpenTurnOfTheBackPressShowsAnAppOpenAdThenFinishes() {
        // Both intervals of 1 make this press an app-open turn, and an app-open id is given so the
        // load has a unit to ask for. The logged close of app_open_onstart shows that the app-open
        // ad was shown, not the interstitial.
        AdSettings settings = backPressConfig("g");
        settings.setBackPressAppOpenInterval(1);
        settings.setAdmobAppOpenIds("back-press-app-open-id");
        MobileAds.testFill = true;

        BackPressAdHelper.handleBackPress(activity);
        assertTrue(AdsTestSupport.dialogShowing());
        AdsTestSupport.idle();
        assertTrue(AdsTestSupport.log("BackButtonAd").contains("AppOpenAd: close ad app_open_onstart"));
        assertTrue(activity.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());
    }

    // Job 8: the back-press interstitial on demand, and its fail and recheck chain.
    @Test
    public void backPressInterstitialIsShownThenTheScreenFinishes() {
        backPressConfig("g");
        MobileAds.testFill = true;
        BackPressAdHelper.handleBackPress(activity);
        AdsTestSupport.idle();
        assertTrue(AdsTestSupport.log("LoadBackButtonDialogAd").contains("onAdDismissedFullScreenContent: Google InterstitialAd"));
        assertTrue(activity.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());
    }

    @Test
    public void failedBackPressAdTriesTheFailMapThenTheRecheckMap() {
        // Trace: order g fails without Google fill, and the fail map g-f loads f. When f fails
        // too, the recheck map f-a loads a. Only AppLovin fills, so the chain ends in its
        // onAdHidden and the screen then finishes.
        AdSettings settings = backPressConfig("g");
        settings.setSecondaryAdMap("g-f");
        settings.setAdSwitchMap("f-a");
        AppLovinSdk.testFill = true;

        BackPressAdHelper.handleBackPress(activity);
        AdsTestSupport.idle();
        List<String> log = AdsTestSupport.log("AdFailBackButtonAd");
        assertTrue(log.contains("showOnFailAd Fail AD: g  Load New Ad: f"));
        assertTrue(log.contains("showNextAd Fail AD: f  Load New Ad: a"));
        assertTrue(log.contains("onAdHidden Apploin: "));
        assertTrue(activity.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());
    }

    // An early Unity error takes the fallback at once, without waiting for the 30 s timeout.
    @Test
    public void unityErrorBeforeTheTimeoutFinishesTheScreenAtOnce() {
        // No testFill is set, so the Unity load answers with an error. The screen must finish as
        // soon as idle runs, not when the timer would.
        AdSettings settings = backPressConfig("u");
        settings.setUnityGameId("unity-game-id");
        BackPressAdHelper.handleBackPress(activity);
        assertTrue(AdsTestSupport.dialogShowing());
        AdsTestSupport.idle();
        assertTrue(activity.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());
    }

    @Test
    public void backPressAdThatFailsToShowStillFinishesTheScreen() {
        backPressConfig("g");
        MobileAds.testFill = true;
        // The controller is kept so the activity can be paused and stopped mid-load. That makes
        // the later show fail, and the fail path must still finish the screen.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        BackPressAdHelper.handleBackPress(controller.get());
        // The user leaves the app while the ad loads.
        controller.pause().stop();
        AdsTestSupport.idle();
        assertTrue(controller.get().isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());

        // Unity is initialised with fill and idled first, so the press finds a ready placement and
        // schedules its show 3 s later.
        backPressConfig("u").setUnityGameId("unity-game-id");
        UnityAds.testFill = true;
        UnityAds.initialize(activity, "unity-game-id", false);
        AdsTestSupport.idle();
        BackPressAdHelper.handleBackPress(activity);
        // The ready placement expires during the 3 s before its show.
        UnityAds.testFill = false;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    // Each Unity load's listener acts for its own back press only, and once.
    @Test
    public void unityListenersOfEarlierBackPressesDoNotActAgain() {
        // The first press leaves a Unity listener behind. The second press, on a new activity,
        // must finish its own screen without the earlier listener showing or finishing anything
        // for it.
        backPressConfig("u").setUnityGameId("unity-game-id");
        BackPressAdHelper.handleBackPress(activity);
        AdsTestSupport.idle();
        AppCompatActivity second = newActivity();
        BackPressAdHelper.handleBackPress(second);
        AdsTestSupport.idle();
        assertTrue(second.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());

        // The fallback's Unity load fails and its recheck shows a Google ad.
        AdSettings settings = backPressConfig("f");
        settings.setUnityGameId("unity-game-id");
        settings.setSecondaryAdMap("f-u");
        settings.setAdSwitchMap("u-g");
        // Trace for the third press: order f, then the fail map f-u loads Unity, whose load fails,
        // then the recheck u-g shows Google with fill.
        MobileAds.testFill = true;
        BackPressAdHelper.handleBackPress(newActivity());
        AdsTestSupport.idle();
        // Clearing the log makes the count below cover the fourth press only. A count of 2 would
        // mean the third press's Unity listener acted a second time.
        org.robolectric.shadows.ShadowLog.clear();
        AppCompatActivity fourth = newActivity();
        BackPressAdHelper.handleBackPress(fourth);
        AdsTestSupport.idle();
        assertTrue(fourth.isFinishing());
        assertEquals(1, Collections.frequency(AdsTestSupport.log("AdFailBackButtonAd"), "onAdShowedFullScreenContent: Google InterstitialAd"));
    }

    @Test
    public void unityReadyAfterTheTimeoutShowsNoAd() {
        backPressConfig("u").setUnityGameId("unity-game-id");
        BackPressAdHelper.handleBackPress(activity);
        // The 30 s run out before Unity answers; the placement is ready later.
        AdsHelper.countDownTimer.onFinish();
        assertTrue(activity.isFinishing());
        UnityAds.testFill = true;
        AdsTestSupport.idle();
        assertFalse(AdsTestSupport.log("LoadBackButtonDialogAd").contains("onUnityAdsShowStart: video"));
    }

    // Job 8: the preloaded back-press ad.
    @Test
    public void preloadedBackPressAdIsShownThenTheScreenFinishesAndTheNextIsPreloaded() {
        AdSettings settings = backPressConfig("g");
        // Preload mode "1" makes the press use the preloaded ad. The preload is idled first so
        // that googleAd holds a loaded ad before the press.
        settings.setPreloadMode("1");
        MobileAds.testFill = true;
        BackPressAdPreloader.preloadBackPressAd(activity);
        AdsTestSupport.idle();
        InterstitialAd preloaded = BackPressAdPreloader.googleAd;
        assertNotNull(preloaded);

        BackPressAdHelper.handleBackPress(activity);
        // No loading dialog, since the preloaded ad shows at once. assertNotSame below proves a
        // new ad was preloaded after the old one was used, rather than the old one being kept.
        assertFalse(AdsTestSupport.dialogShowing());
        AdsTestSupport.idle();
        assertTrue(activity.isFinishing());
        assertNotNull(BackPressAdPreloader.googleAd);
        assertNotSame(preloaded, BackPressAdPreloader.googleAd);
    }

    @Test
    public void preloadedBackPressAdThatFailsToShowFinishesTheScreenAndIsDropped() throws Exception {
        AdSettings settings = backPressConfig("g");
        settings.setPreloadMode("1");
        MobileAds.testFill = true;
        BackPressAdPreloader.preloadBackPressAd(activity);
        AdsTestSupport.idle();
        InterstitialAd preloaded = BackPressAdPreloader.googleAd;
        // failShow makes this ad's show fail. The press must still finish the screen, and the ad
        // must be replaced so the next press doesn't try it again.
        AdsTestSupport.failShow(preloaded);

        BackPressAdHelper.handleBackPress(activity);
        AdsTestSupport.idle();
        assertTrue(activity.isFinishing());
        assertNotSame(preloaded, BackPressAdPreloader.googleAd);
    }

    @Test
    public void unityPreloadsKeepOneListenerAndAFailedShowFinishesTheScreen() {
        AdSettings settings = backPressConfig("u");
        settings.setPreloadMode("1");
        settings.setUnityGameId("unity-game-id");
        UnityAds.testFill = true;
        // Two preloads with fill must log onUnityAdsReady exactly twice, once each. A higher count
        // would mean the first preload's listener stayed registered and answered again.
        BackPressAdPreloader.preloadBackPressAd(activity);
        AdsTestSupport.idle();
        BackPressAdPreloader.preloadBackPressAd(activity);
        AdsTestSupport.idle();
        assertEquals(2, Collections.frequency(AdsTestSupport.log("PreloadBackButtonAd"), "onUnityAdsReady: video"));

        BackPressAdHelper.handleBackPress(activity);
        // the placement expires before the show runs
        UnityAds.testFill = false;
        AdsTestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void preloadNotReadyOnBackPressTakesTheFallbackInModeOne() {
        // Mode "1" with nothing preloaded goes straight to the fail map. No secondary map is set,
        // so the mapped letter is empty, as the blank at the end of the logged line shows, and the
        // screen finishes with no dialog.
        AdSettings settings = backPressConfig("g");
        settings.setPreloadMode("1");
        BackPressAdHelper.handleBackPress(activity);
        assertTrue(activity.isFinishing());
        assertFalse(AdsTestSupport.dialogShowing());
        assertTrue(AdsTestSupport.log("AdFailBackButtonAd").contains("showOnFailAd Fail AD: g  Load New Ad: "));
    }
}
