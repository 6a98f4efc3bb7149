/*
 * Receives the result of a Google interstitial load started by InterstitialAdManager.loadGoogle,
 * and keeps the activity, return intent and ad type passed there. On success it stops the shared
 * countdown and shows the ad, unless the timeout has already set AdsHelper.movedOn. On failure it
 * stops the countdown and passes the same three values to InterstitialLoader.showOnFailAd.
 */
package com.example.Aspi.app.Ads.manage.interstitial2;

import android.app.Activity;
import android.content.Intent;

import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

final class GoogleInterstitialLoader extends InterstitialAdLoadCallback {
    final Activity activity;
    final Intent intent;
    final String adType;

    GoogleInterstitialLoader(Activity activity, Intent intent, String adType) {
        this.activity = activity;
        this.intent = intent;
        this.adType = adType;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        AdsHelper.logDebug("LoadDialogAd", "onAdLoaded: Google InterstitialAd");
        // Cancelling first keeps the 30-second timer from loadGoogle from finishing while the ad
        // is up and starting returnIntent under it.
        AdsHelper.cancelCountDown();
        interstitialAd.setFullScreenContentCallback(new GoogleFullScreenCallback(this));
        // When the timeout has already moved the user on, the loaded ad is dropped without being
        // shown.
        if (!AdsHelper.movedOn) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AdsHelper.logDebug("LoadDialogAd", "onAdFailedToLoad: Google InterstitialAd");
        // The timer is stopped before the fallback so that the timer and the fallback cannot both
        // move the user on.
        AdsHelper.cancelCountDown();
        InterstitialLoader.showOnFailAd(activity,intent,adType);
    }
}
