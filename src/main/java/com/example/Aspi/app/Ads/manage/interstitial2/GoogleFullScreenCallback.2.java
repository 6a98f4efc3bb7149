package com.example.Aspi.app.Ads.manage.interstitial2;

import android.util.Log;

import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Receives show and dismissal events for a loaded Google interstitial. It reaches the activity and
 * intent through the loader that created it.
 */
class GoogleFullScreenCallback extends FullScreenContentCallback {
    final GoogleInterstitialLoader outer;

    GoogleFullScreenCallback(GoogleInterstitialLoader outer1) {
        this.outer = outer1;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("LoadDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
        // The loading dialog stays up while the Google ad shows. It is dismissed here, after the
        // user closes the ad.
        AdsHelper.dismissDialog();
        AdsHelper.startActivityMaybeFinish(outer.activity, outer.intent);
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
