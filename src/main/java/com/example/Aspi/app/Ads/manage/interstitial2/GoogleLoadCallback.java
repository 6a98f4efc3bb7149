/*
 * Receives the result of a Google interstitial load started by loadGoogleAd, holding that call's
 * activity, intent and ad type. On success it clears the shared countdown and dialog, attaches a
 * GoogleFullScreenCallback built from these same fields, and shows the ad unless the timer has
 * already moved the user on. On failure it either passes all three values to AdRouter.loadNext or
 * sends the user straight to the intent.
 */
package com.example.Aspi.app.Ads.manage.interstitial2;

import android.app.Activity;
import android.content.Intent;

import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.router.AdRouter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

final class GoogleLoadCallback extends InterstitialAdLoadCallback {

    final Activity activity;
    final Intent intent;
    final String adType;

    GoogleLoadCallback(Activity activity, Intent intent, String adType) {
        this.activity = activity;
        this.intent = intent;
        this.adType = adType;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        AdsHelper.logDebug("LoadDialogAd", "onAdLoaded: Google InterstitialAd");
        // Cancelling first stops the 30 second timer from navigating while the ad is on screen.
        AdsHelper.cancelCountDown();
        AdsHelper.dismissDialog();

        // Set before show so that closing the ad or a failed show still sends the user to the
        // intent.
        interstitialAd.setFullScreenContentCallback(
                new GoogleFullScreenCallback(this)
        );
        // movedOn is true once loadGoogleAd's 30 second timer has already navigated, so the ad
        // is dropped then.
        if (!AdsHelper.movedOn) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        AdsHelper.logDebug("LoadDialogAd", "onAdFailedToLoad: Google InterstitialAd");

        // With ads enabled the same adType goes to the router for the next network; otherwise the
        // user leaves now.
        if (AdsHelper.isAdEnabled()) {
            AdRouter.loadNext(activity, intent, adType);
        } else {
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            AdsHelper.startActivityMaybeFinish(activity, intent);
        }
    }
}
