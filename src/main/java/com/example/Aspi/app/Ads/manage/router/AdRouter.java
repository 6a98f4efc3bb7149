/*
 * Maps a failed navigation interstitial type to the next one and starts that network's load
 * through InterstitialLoader. The pending intent is carried along, so the user still reaches it
 * whichever branch runs.
 */
package com.example.Aspi.app.Ads.manage.router;

import android.app.Activity;
import android.content.Intent;

import com.example.Aspi.app.Ads.manage.AdType;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.interstitial2.InterstitialLoader;

/**
 * The recheck step of the navigation chain. Once the ad chosen by the fail map
 * (InterstitialLoader.showOnFailAd) has failed too, the failed type is mapped through the recheck
 * map and that network is loaded by InterstitialLoader, whose failures come back here. A type with
 * no mapping closes the dialog and the user goes on to the intent.
 */
public class AdRouter {

    /**
     * Expects getMappedAdSwitch to return a non-null string. Any unmatched string, including an
     * empty one, ends in the last branch.
     */
    public static void loadNext(Activity activity, Intent intent, String failedAdType) {
        String nextAdType = AdsHelper.getMappedAdSwitch(failedAdType);
        AdsHelper.logDebug("LoadDialogAd", "loadNext Fail AD: " + failedAdType + "  Load New Ad: " + nextAdType);

        // Google types match with contains, as in showOnFailAd; the others need an exact match.
        if (nextAdType.contains(AdType.g.name())) {
            // The intent is passed with every load, so whichever ad finally closes or fails can
            // still start it, and a further failure is mapped again from nextAdType.
            InterstitialLoader.loadGoogleAd(activity, intent, AdsHelper.getFullscreenAdId(activity, nextAdType), nextAdType);
        } else if (nextAdType.equals(AdType.f.name()) || nextAdType.equals(AdType.fs.name())) {
            InterstitialLoader.loadFacebookAd(activity, intent, AdsHelper.getFacebookInterstitialId(activity, nextAdType), nextAdType);
        } else if (nextAdType.equals(AdType.a.name()) || nextAdType.equals(AdType.as.name())) {
            // For example, if the recheck map sends the failed type to "as", this branch loads the
            // AppLovin interstitial id looked up for "as".
            InterstitialLoader.loadApplovinAd(activity, intent, AdsHelper.getApplovinInterstitialId(activity, nextAdType), nextAdType);
        } else if (nextAdType.equals(AdType.u.name())) {
            // Marks the Unity show as pending, as showOnFailAd does before loadUnityAd.
            AdsHelper.unityShowPending = true;
            InterstitialLoader.loadUnityAd(activity, intent, nextAdType);
        } else {
            // The dialog and its countdown are stopped before the user moves on to the intent.
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            AdsHelper.startActivityMaybeFinish(activity, intent);
        }
    }
}
