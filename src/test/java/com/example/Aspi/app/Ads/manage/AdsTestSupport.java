/*
 * Gives the ad tests one place to undo the static state the ad code keeps between runs, to build a
 * config with every ad off, to run the Robolectric main looper and to read the debug log. reset
 * sets AdsHelper.config back to null, so it belongs before config in a test's set-up. config also
 * calls AdsHelper.init. A test then calls idle to let posted work run, and log or dialogShowing to
 * check the result. failShow swaps an InterstitialAd's callback by reflection, so the ad must
 * already hold the app's callback when it is called.
 */
package com.example.Aspi.app.Ads.manage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.example.Aspi.app.Ads.manage.preload.BackPressAdPreloader;
import com.example.Aspi.app.Ads.manage.preload2.PreloadAd;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.ads.UnityAds;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the ad tests: the static ad state back to its start, and a quiet config. */
final class AdsTestSupport {

    private AdsTestSupport() {
    }

    /** Clears what the ad code and the stand-ins keep in static fields between tests. */
    static void reset() {
        // The countdown is cancelled first, while the helper still holds the previous test's
        // values.
        AdsHelper.cancelCountDown();
        AdsHelper.config = null;
        AdsHelper.adDialog = null;
        AdsHelper.movedOn = false;
        AdsHelper.unityShowPending = false;
        AdsHelper.rewardCallback = null;
        BackPressAdHelper.finishOnUnityTimeout = false;
        BackPressAdHelper.unityShowPending = false;
        BackPressAdHelper.backPressHandled = false;
        BackPressAdHelper.unityAdFailed = false;
        PreloadAd.googleInterstitial = null;
        PreloadAd.facebookInterstitial = null;
        PreloadAd.applovinInterstitial = null;
        BackPressAdPreloader.googleAd = null;
        BackPressAdPreloader.facebookAd = null;
        BackPressAdPreloader.applovinAd = null;
        AppOpenManager.loadedAd = null;
        AppOpenManager.isLoading = false;
        AppOpenManager.isShowing = false;
        // Each network class's testFill flag goes back to false, so a test that wants an ad to
        // load must set its flag again.
        MobileAds.testFill = false;
        AudienceNetworkAds.testFill = false;
        AppLovinSdk.testFill = false;
        UnityAds.testFill = false;
        // Clearing ShadowLog lets log(tag) return only the messages written during the current
        // test.
        ShadowLog.clear();
    }

    /**
     * A config as the splash parser builds it, with every ad off; the debug flag (is_adslog) is
     * on, so the ad code's own debug log shows which network each step loads.
     */
    static AdSettings config() {
        AdSettings settings = new AdSettings();
        settings.setDebugFlag("1");
        settings.setPreloadMode("0");
        // init receives the Robolectric application as its context; the same settings object is
        // returned so the test can adjust it.
        AdsHelper.init(settings, org.robolectric.RuntimeEnvironment.getApplication());
        return settings;
    }

    /** Makes the SDK report that the loaded ad failed to show, as when the app lost the foreground. */
    static void failShow(InterstitialAd ad) throws Exception {
        Field field = InterstitialAd.class.getDeclaredField("callback");
        field.setAccessible(true);
        // The callback the app installed is kept so the replacement can forward to it.
        FullScreenContentCallback app = (FullScreenContentCallback) field.get(ad);
        // The replacement turns the showed event into a failed-to-show event with error code 3; it
        // overrides only this one method, so every other event the SDK reports is dropped.
        field.set(ad, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                app.onAdFailedToShowFullScreenContent(new AdError(3, "The ad can not be shown when app is not in foreground."));
            }
        });
    }

    static void idle() {
        // Runs every task already due on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad code's debug messages under the given tag, in order. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static boolean dialogShowing() {
        // Null-checked because adDialog is null until the ad code creates a dialog, and again
        // after reset.
        return AdsHelper.adDialog != null && AdsHelper.adDialog.isShowing();
    }
}
