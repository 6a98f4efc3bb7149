package com.example.Aspi.app.Ads.manage.interstitial2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Handles full-screen events for an interstitial loaded by GoogleLoadCallback or
 * GoogleInterstitialLoader, using its activity and intent.
 */
class GoogleFullScreenCallback extends FullScreenContentCallback {

    final Activity activity;
    final Intent intent;

    GoogleFullScreenCallback(GoogleLoadCallback callback) {
        this.activity = callback.activity;
        this.intent = callback.intent;
    }

    GoogleFullScreenCallback(GoogleInterstitialLoader loader) {
        this.activity = loader.activity;
        this.intent = loader.intent;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdsHelper.logDebug("LoadDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
        // GoogleInterstitialLoader keeps the loading dialog up while the ad shows, so it is
        // dismissed here, after the user closes the ad. Closing the ad is what sends the user on
        // to the saved intent.
        AdsHelper.dismissDialog();
        AdsHelper.startActivityMaybeFinish(activity, intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        AdsHelper.logDebug("LoadDialogAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
        // The countdown was cancelled on load, so a failed show also sends the user on.
        AdsHelper.dismissDialog();
        AdsHelper.startActivityMaybeFinish(activity, intent);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdShowedFullScreenContent: Google InterstitialAd");

    }
}
