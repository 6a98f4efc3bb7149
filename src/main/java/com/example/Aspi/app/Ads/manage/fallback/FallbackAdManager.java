/*
 * Chooses the next interstitial network after a back-press ad failure by mapping the failed type,
 * then either starts that network's load or ends the back-press flow.
 */
package com.example.Aspi.app.Ads.manage.fallback;

import android.app.Activity;

import com.example.Aspi.app.Ads.manage.AdType;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Ads.manage.interstitial.InterstitialAdManager;

/**
 * The back-press twin of AdRouter. Once the fallback ad (InterstitialAdManager.showFallbackAd) has
 * failed too, the failed type is mapped through the recheck map and that network is loaded by
 * InterstitialAdManager, whose failures come back here. A type with no mapping closes the dialog
 * and finishes the activity.
 */
public class FallbackAdManager {

    /**
     * Expects getMappedAdSwitch to return a non-null string. Any string that matches no branch,
     * including an empty one, takes the finishing branch.
     */
    public static void showNextAd(Activity activity, String failedAdType) {
        String nextAdType = AdsHelper.getMappedAdSwitch(failedAdType);
        AdsHelper.logDebug("AdFailBackButtonAd", "showNextAd Fail AD: " + failedAdType + "  Load New Ad: " + nextAdType);

        // Google types match with contains, as in showFallbackAd; the others need an exact match.
        if (nextAdType.contains(AdType.g.name())) {
            // Each load receives the chosen type, so if it fails again, the next mapping starts
            // from that type rather than the original one.
            InterstitialAdManager.loadGoogleAd(activity, AdsHelper.getFullscreenAdId(activity, nextAdType), nextAdType);
        } else if (nextAdType.equals(AdType.f.name()) || nextAdType.equals(AdType.fs.name())) {
            // For example, if the recheck map sends the failed type to "fs", this branch loads the
            // Facebook interstitial id looked up for "fs".
            InterstitialAdManager.loadFacebookAd(activity, AdsHelper.getFacebookInterstitialId(activity, nextAdType), nextAdType);
        } else if (nextAdType.equals(AdType.a.name()) || nextAdType.equals(AdType.as.name())) {
            InterstitialAdManager.loadApplovinAd(activity, AdsHelper.getApplovinInterstitialId(activity, nextAdType), nextAdType);
        } else if (nextAdType.equals(AdType.u.name())) {
            // Lets loadUnityAd's timeout finish the activity, as showFallbackAd does.
            BackPressAdHelper.finishOnUnityTimeout = true;
            InterstitialAdManager.loadUnityAd(activity, nextAdType);
        } else {
            // With no network left, the dialog is closed and its countdown stopped before the
            // activity is finished.
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            BackPressAdHelper.finishActivity(activity);
        }
    }
}
