/*
 * Exercises AdsHelper's routing and ad paths on Robolectric activities: the splash launch and its
 * app-open ad, the update and rate dialogs, and the interstitial shown before startWithAd opens a
 * target Intent, either loaded on demand or taken from PreloadAd. Each test resets shared state,
 * edits the AdSettings from AdsTestSupport.config, and sets the SDKs' testFill flags to choose
 * which networks fill. It then reads the started-activity queue, the dialog state, isFinishing and
 * the tagged log lines. Most outcomes appear only after AdsTestSupport.idle or a looper advance,
 * so tests check state both before and after that step.
 */
package com.example.Aspi.app.Ads.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.preload2.PreloadAd;
import com.example.Aspi.app.Ads.trandinapp.GetStartedActivity;
import com.example.Aspi.app.Commons.HomeMainCommonActivityCCI;
import com.example.Aspi.app.Inotifypack.Activity.HomeActivity_CCI;
import com.example.Aspi.app.Inotifypack.Activity.ThemeActivity_CCI;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.ads.UnityAds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The splash routing, the splash app-open ad, the update and rate dialogs and the navigation interstitials. */
@RunWith(RobolectricTestRunner.class)
public class AdsNavigationTest {
    /**
     * target is the Intent the navigation tests open. Its class, HomeMainCommonActivityCCI, is
     * what nextStarted must report once an ad flow ends.
     */
    private AppCompatActivity activity;
    private Intent target;

    @Before
    public void setUp() {
        AdsTestSupport.reset();
        activity = newActivity();
        target = new Intent(activity, HomeMainCommonActivityCCI.class);
    }

    private static AppCompatActivity newActivity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static HomeActivity_CCI homeScreen() {
        return Robolectric.buildActivity(HomeActivity_CCI.class).setup().get();
    }

    /**
     * Each call pops one started Intent from the shadow's queue, so calling it twice shows whether
     * a target was started more than once. It returns the component's class name, or null when
     * nothing is queued.
     */
    private String nextStarted(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Interval 1 makes every startWithAd call an ad turn. When the order lists several letters,
     * successive ads take them in turn.
     */
    private AdSettings interstitialConfig(String order) {
        AdSettings settings = AdsTestSupport.config();
        settings.setFullscreenAdInterval(1);
        settings.setFullscreenAdOrder(order);
        return settings;
    }

    // Job 1: install the config and route from the splash.
    @Test
    public void splashGoesToTheScreenThatTheStartFlagNames() {
        // With no start flag set, the splash starts nothing and stays open.
        AdsHelper.launchHomeScreen(activity);
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());

        // Flag "1" routes to GetStartedActivity and flag "0" to HomeMainCommonActivityCCI, and
        // both finish the caller.
        AdSettings settings = AdsTestSupport.config();
        settings.setStartScreenFlag("1");
        AdsHelper.launchHomeScreen(activity);
        assertEquals(GetStartedActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        // A new activity is needed for the "0" case because the first one is already finishing.
        AppCompatActivity other = newActivity();
        settings.setStartScreenFlag("0");
        AdsHelper.launchHomeScreen(other);
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(other));
        assertTrue(other.isFinishing());
    }

    // Job 2: the splash app-open ad, shown, then the next screen.
    @Test
    public void splashAppOpenAdIsShownThenTheNextScreenOpens() {
        AdSettings settings = AdsTestSupport.config();
        settings.setSplashAppOpenFlag(1);
        settings.setAppOpenAdOrder("g");
        MobileAds.testFill = true;

        // The app-open ad is shown and closed during idle, but the next screen isn't started yet,
        // so nextStarted stays null until the looper moves 500 ms further.
        AdsHelper.launchHomeScreen(activity);
        AdsTestSupport.idle();
        assertTrue(AdsTestSupport.log("OnlyAdsCallMethod").contains("AppOpenAd: close ad app_open_onstart"));
        assertNull(nextStarted(activity));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashAppOpenWithoutFillTriesTheFirstOpenMapThenTheNextOpenMapThenGoesOn() {
        AdSettings settings = AdsTestSupport.config();
        settings.setSplashAppOpenFlag(1);
        settings.setAppOpenAdOrder("g");
        settings.setFirstAppOpenMap("g-gs");
        settings.setNextAppOpenMap("gs-g");
        // With no fill, order g fails, the first-open map g-gs tries gs, and the next-open map
        // gs-g goes back to g. The id is set so each attempt has a unit to load.
        settings.setAdmobAppOpenIds("server-app-open-id");

        AdsHelper.launchHomeScreen(activity);
        AdsTestSupport.idle();
        List<String> log = AdsTestSupport.log("OnlyAdsCallMethod");
        // The indexOf comparisons check that the three attempts are logged in that order. The
        // screen still opens after the further 500 ms.
        assertTrue(log.indexOf("AppOpenAd: 3107") >= 0);
        assertTrue(log.indexOf("AppOpenAd: 3108") > log.indexOf("AppOpenAd: 3107"));
        assertTrue(log.indexOf("AppOpenAd: 3110") > log.indexOf("AppOpenAd: 3108"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
    }

    // Job 3: the update dialog.
    @Test
    public void updateDialogOpensTheStoreAndItsCancelGoesHome() {
        AdsTestSupport.config().setForceUpdateFlag(2);
        // Flag 2 is the optional update. Its positive button starts an ACTION_VIEW Intent for this
        // package's store page, and the activity stays open.
        AdsHelper.showUpdateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdsTestSupport.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(activity.isFinishing());

        // On a second showing, the negative button closes the dialog, goes home and finishes the
        // activity.
        AdsHelper.showUpdateDialog(activity);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AdsTestSupport.idle();
        assertFalse(again.isShowing());
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateDialogHasNoCancel() {
        // Flag 1 is the forced update. The negative button is missing or hidden and the dialog
        // can't be cancelled, so the store button is the only way out.
        AdsTestSupport.config().setForceUpdateFlag(1);
        AdsHelper.showUpdateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancel == null || cancel.getVisibility() != View.VISIBLE);
        assertFalse(shadowOf(dialog).isCancelable());
    }

    // Job 4: the rate dialog that the home screen shows.
    @Test
    public void rateDialogStoresTheRatingAndOpensTheStoreOrJustCloses() {
        // Building HomeActivity_CCI shows the rate dialog by itself. Clicking R.id.main stores
        // RATE_APP as 1, opens the store and closes the dialog.
        HomeActivity_CCI home = homeScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.main).performClick();
        assertEquals(1, AdsHelper.getIntPref(home, "RATE_APP", 0));
        assertEquals("com.android.vending", shadowOf(home).getNextStartedActivity().getPackage());
        assertFalse(dialog.isShowing());

        // RATE_APP is set back to 0 so the next home screen shows the dialog again. Closing it
        // with R.id.iv_close leaves the pref at 0 and starts nothing.
        AdsHelper.setIntPref(home, "RATE_APP", 0);
        HomeActivity_CCI again = homeScreen();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.iv_close).performClick();
        assertFalse(second.isShowing());
        assertEquals(0, AdsHelper.getIntPref(again, "RATE_APP", 0));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // Job 5: the navigation interstitial, loaded on demand, from a home screen row.
    @Test
    public void navigationInterstitialWithoutFillOpensTheTargetAndKeepsTheCaller() {
        interstitialConfig("g");
        HomeActivity_CCI home = homeScreen();
        // The R.id.lintheme row goes through the ad path. Without fill the dialog shows first,
        // then after idle ThemeActivity_CCI opens while home stays, since no finish extra was set.
        home.findViewById(R.id.lintheme).performClick();
        assertTrue(AdsTestSupport.dialogShowing());
        assertNull(nextStarted(home));

        AdsTestSupport.idle();
        assertFalse(AdsTestSupport.dialogShowing());
        assertEquals(ThemeActivity_CCI.class.getName(), nextStarted(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void navigationInterstitialIsShownThenTheTargetOpensAndTheCallerFinishesWhenAsked() {
        interstitialConfig("g");
        MobileAds.testFill = true;
        // finishScreenKey set to true makes the flow finish the caller once the target opens,
        // unlike the lintheme case where the caller stays.
        target.putExtra(AdsHelper.finishScreenKey, true);

        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        assertTrue(AdsTestSupport.log("LoadDialogAd").contains("onAdDismissedFullScreenContent: Google InterstitialAd"));
        assertFalse(AdsTestSupport.dialogShowing());
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedInterstitialTriesTheFailMapThenTheRecheckMap() {
        AdSettings settings = interstitialConfig("g");
        settings.setSecondaryAdMap("g-f");
        settings.setAdSwitchMap("f-a");
        AppLovinSdk.testFill = true;

        // Trace: g fails, the fail map g-f loads f (logged as loadFacebookOnGoogleFail), f fails,
        // and the recheck f-a loads a, whose fill ends in onAdHidden. The second nextStarted
        // returning null shows the whole chain opened the target only once.
        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        List<String> log = AdsTestSupport.log("LoadDialogAd");
        assertTrue(log.contains("loadFacebookOnGoogleFail:>>>>>> "));
        assertTrue(log.contains("loadNext Fail AD: f  Load New Ad: a"));
        assertTrue(log.contains("onAdHidden Apploin: "));
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        assertNull(nextStarted(activity));
        assertFalse(AdsTestSupport.dialogShowing());
    }

    @Test
    public void recheckMapOfZeroEndsTheChainAfterTheFailMap() {
        AdSettings settings = interstitialConfig("g");
        settings.setSecondaryAdMap("g-f");
        // A recheck map of "0" ends the chain when f fails, so no loadNext line is logged at all,
        // yet the target still opens.
        settings.setAdSwitchMap("0");

        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        List<String> log = AdsTestSupport.log("LoadDialogAd");
        assertTrue(log.contains("loadFacebookOnGoogleFail:>>>>>> "));
        assertFalse(log.toString().contains("loadNext"));
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        assertFalse(AdsTestSupport.dialogShowing());
    }

    @Test
    public void timeoutOpensTheTargetOnceAndDropsAnAdThatLoadsLate() {
        interstitialConfig("g");
        MobileAds.testFill = true;

        // The dialog goes and the target opens as soon as onFinish runs.
        AdsHelper.startWithAd(activity, target);
        // The 30 s run out before the load answers.
        AdsHelper.countDownTimer.onFinish();
        assertFalse(AdsTestSupport.dialogShowing());
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));

        // The Google fill that answers during idle comes too late: it must neither show the ad nor
        // start the target again.
        AdsTestSupport.idle();
        assertNull(nextStarted(activity));
        assertFalse(AdsTestSupport.log("LoadDialogAd").contains("onAdDismissedFullScreenContent: Google InterstitialAd"));
    }

    @Test
    public void interstitialThatFailsToShowStillOpensTheTarget() {
        interstitialConfig("g");
        MobileAds.testFill = true;
        // Stopping the activity mid-load makes the Google show fail, and the target must still
        // open.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AdsHelper.startWithAd(controller.get(), target);
        // The user leaves the app while the ad loads.
        controller.pause().stop();
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(controller.get()));
        assertFalse(AdsTestSupport.dialogShowing());

        // Google has no fill, so the fail map g-u falls to Unity. Unity was initialised with fill,
        // so it is ready, and clearing fill before the 3 s wait makes that show fail too.
        AdSettings settings = interstitialConfig("g");
        settings.setSecondaryAdMap("g-u");
        settings.setUnityGameId("unity-game-id");
        MobileAds.testFill = false;
        UnityAds.testFill = true;
        UnityAds.initialize(activity, "unity-game-id", false);
        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        // The ready Unity fallback expires during the 3 s before its show.
        UnityAds.testFill = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
    }

    @Test
    public void fallbackWithoutAnIdOpensTheTargetOnceAndClosesTheDialog() {
        // The fail map's "u" has no Unity game id.
        AdSettings settings = interstitialConfig("g");
        settings.setSecondaryAdMap("g-u");
        // The fallback can't load, so the flow opens the target straight away and closes the
        // dialog.
        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        assertFalse(AdsTestSupport.dialogShowing());

        // The recheck map's "as" has no AppLovin id, while the Facebook load's timer runs.
        settings.setSecondaryAdMap("g-f");
        settings.setAdSwitchMap("f-as");
        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        // The f load's 30 s timer is still running after the target opened. Advancing the looper
        // 30 s checks that it doesn't start the target a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(nextStarted(activity));
    }

    // Each Unity load's listener acts for its own navigation only, and once.
    @Test
    public void unityListenerOfAnEarlierNavigationDoesNotActAgain() {
        // The g-u fallback leaves a Unity listener from this first navigation.
        AdSettings settings = interstitialConfig("g");
        settings.setSecondaryAdMap("g-u");
        settings.setUnityGameId("unity-game-id");
        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));

        // When the second navigation's Unity load answers, only the other activity gets its
        // target, and the first activity's queue stays empty.
        AppCompatActivity other = newActivity();
        AdsHelper.startWithAd(other, target);
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(other));
        assertNull(nextStarted(activity));
    }

    @Test
    public void onlyEveryNthNavigationShowsAnAdAndALoweredIntervalRestartsTheCount() {
        // With interval 3, starts 1 and 2 open the target directly, and start 3 shows the dialog.
        AdSettings settings = interstitialConfig("g");
        settings.setFullscreenAdInterval(3);
        for (int i = 0; i < 2; i++) {
            AdsHelper.startWithAd(activity, target);
            assertFalse(AdsTestSupport.dialogShowing());
            assertNotNull(nextStarted(activity));
        }
        AdsHelper.startWithAd(activity, target);
        assertTrue(AdsTestSupport.dialogShowing());
        AdsTestSupport.idle();

        // These two starts bring the count to 2. After the interval is lowered to 1, the next
        // start still shows no ad because the change restarts the count, and the start after that
        // is the first ad turn.
        AdsHelper.startWithAd(activity, target);
        AdsHelper.startWithAd(activity, target);
        settings.setFullscreenAdInterval(1);
        AdsHelper.startWithAd(activity, target);
        assertFalse(AdsTestSupport.dialogShowing());
        AdsHelper.startWithAd(activity, target);
        assertTrue(AdsTestSupport.dialogShowing());
    }

    @Test
    public void successiveAdsTakeTheNetworksInTheOrderInTurn() {
        // No network fills, but each attempt is logged. The first ad loads Google, the second
        // Facebook, and the third Google again. loadGoogle appears after loadFacebook only if the
        // order wrapped around.
        interstitialConfig("g,f");
        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        List<String> log = AdsTestSupport.log("LoadDialogAd");
        int google = log.indexOf("loadGoogle:>>>>>> ");
        int facebook = log.indexOf("loadFacebook:>>>>>> ");
        assertTrue(google >= 0 && facebook > google);
        assertTrue(log.lastIndexOf("loadGoogle:>>>>>> ") > facebook);
    }

    @Test
    public void mapsTakeTheFirstMatchingPairAndAPairAfterASpaceNeverMatches() {
        AdSettings settings = AdsTestSupport.config();
        // Trace: g matches g-f first, so g-u is never reached. " f " still maps to a, so the key
        // is trimmed before matching. The entry " a-u" keeps its leading space and never matches
        // "a". Nothing starts with u, so u maps to empty.
        settings.setSecondaryAdMap("g-f,f-a, a-u,g-u");
        assertEquals("f", AdsHelper.getMappedSecondaryAd("g"));
        assertEquals("a", AdsHelper.getMappedSecondaryAd(" f "));
        assertEquals("", AdsHelper.getMappedSecondaryAd("a"));
        assertEquals("", AdsHelper.getMappedSecondaryAd("u"));
    }

    // Job 6: the navigation interstitial, preloaded.
    @Test
    public void preloadedInterstitialIsShownThenTheTargetOpensAndTheNextIsPreloaded() {
        AdSettings settings = interstitialConfig("g");
        // Mode "1" with fill, preloaded and idled, so googleInterstitial holds a loaded ad before
        // the start.
        settings.setPreloadMode("1");
        MobileAds.testFill = true;
        PreloadAd.preloadAd(activity);
        AdsTestSupport.idle();
        InterstitialAd preloaded = PreloadAd.googleInterstitial;
        assertNotNull(preloaded);

        // The preloaded ad shows without the loading dialog. Afterwards a different ad must be
        // preloaded, not the used one kept.
        AdsHelper.startWithAd(activity, target);
        assertFalse(AdsTestSupport.dialogShowing());
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        assertNotNull(PreloadAd.googleInterstitial);
        assertNotSame(preloaded, PreloadAd.googleInterstitial);
    }

    @Test
    public void preloadedInterstitialThatFailsToShowStillOpensTheTargetAndIsDropped() throws Exception {
        AdSettings settings = interstitialConfig("g");
        settings.setPreloadMode("1");
        MobileAds.testFill = true;
        PreloadAd.preloadAd(activity);
        AdsTestSupport.idle();
        InterstitialAd preloaded = PreloadAd.googleInterstitial;
        // failShow makes this ad's show fail. The target must still open, and the ad must be
        // replaced rather than reused.
        AdsTestSupport.failShow(preloaded);

        AdsHelper.startWithAd(activity, target);
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        assertNotSame(preloaded, PreloadAd.googleInterstitial);
    }

    @Test
    public void unityPreloadsKeepOneListenerAndAFailedShowStillOpensTheTarget() {
        AdSettings settings = interstitialConfig("u");
        settings.setPreloadMode("1");
        settings.setUnityGameId("unity-game-id");
        UnityAds.testFill = true;
        // Two preloads must log onUnityAdsReady exactly twice. More would mean the first listener
        // stayed registered and answered again.
        PreloadAd.preloadAd(activity);
        AdsTestSupport.idle();
        PreloadAd.preloadAd(activity);
        AdsTestSupport.idle();
        assertEquals(2, Collections.frequency(AdsTestSupport.log("PreloadAdMethod"), "onUnityAdsReady: video"));

        AdsHelper.startWithAd(activity, target);
        // the placement expires before the show runs
        UnityAds.testFill = false;
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
    }

    @Test
    public void preloadNotReadyTakesTheFailMapInModeOneAndLoadsOnDemandInModeTwo() {
        // In mode "1" with nothing preloaded, the start takes the fail map: the target opens at
        // once and no dialog shows.
        AdSettings settings = interstitialConfig("g");
        settings.setPreloadMode("1");
        AdsHelper.startWithAd(activity, target);
        assertFalse(AdsTestSupport.dialogShowing());
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
        AdsTestSupport.idle();

        // Mode "2" loads on demand instead. The dialog shows, and the target opens only after
        // idle.
        settings.setPreloadMode("2");
        AdsHelper.startWithAd(activity, target);
        assertTrue(AdsTestSupport.dialogShowing());
        assertNull(nextStarted(activity));
        AdsTestSupport.idle();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), nextStarted(activity));
    }

    // The promotion dialog's random pick reaches every app, the last one included.
    @Test
    public void randomTrendingAppCanBeAnyOfThem() throws Exception {
        // Two entries are enough to tell whether the random pick can reach the last index.
        JSONArray apps = new JSONArray();
        apps.put(new JSONObject().put("app_id", "first"));
        apps.put(new JSONObject().put("app_id", "last"));
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            picked.add(AdsHelper.getRandomJsonObject(apps).optString("app_id"));
        }
        // Missing one of two apps in 100 draws by chance has odds of 2^-100, so seeing both shows
        // that the pick's range covers the whole array.
        assertEquals(2, picked.size());
    }
}
