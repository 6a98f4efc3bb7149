/*
 * Load callback for one AdMob app-open request made by AdsHelper.loadAppOpenAd. It carries the
 * activity, the intent to open afterwards and the mapping key. A loaded ad is shown at once with
 * an AppOpenCallback, and a failed load returns to AdsHelper.showAppOpenAd with the same key.
 */
package com.example.Aspi.app.Ads.manage;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

final class AppOpenLoader extends AppOpenAd.AppOpenAdLoadCallback {
    final String adKey;
    final Activity activity;
    final Intent intent;


    AppOpenLoader(Activity activity, Intent intent, String adKey) {
        this.activity = activity;
        this.intent = intent;
        this.adKey = adKey;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        // Called when an app open ad has loaded.
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Loaded ad app_open_onstart");
        ad.setFullScreenContentCallback(new AppOpenCallback(this));
        // The callback is attached before show, so closing the ad or failing to show it continues
        // to the intent.
        ad.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Fail 2 app_open_onstart");
        // Because the first-open flag was already set, this retry takes the next-open path or
        // falls through to startWithDelay.
        AdsHelper.showAppOpenAd(activity, intent, adKey);
    }
}
