package com.example.Aspi.app.Ads.manage.interstitial2;

import android.util.Log;

import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Handles full-screen events for an interstitial loaded by GoogleLoadCallback, using its activity
 * and intent.
 */
class GoogleFullScreenCallback extends FullScreenContentCallback {

    final GoogleLoadCallback loadCallback;

    GoogleFullScreenCallback(GoogleLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdsHelper.logDebug("LoadDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
        // Closing the ad is what sends the user on to the saved intent.
        AdsHelper.startActivityMaybeFinish(loadCallback.activity, loadCallback.intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        AdsHelper.logDebug("LoadDialogAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdShowedFullScreenContent: Google InterstitialAd");

    }
}
