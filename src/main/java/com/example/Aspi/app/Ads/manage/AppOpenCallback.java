/*
 * Full-screen callback that AppOpenLoader attaches to a loaded app-open ad. A failure to show and
 * a dismissal both lead to the loader's intent through AdsHelper.startWithDelay, which starts it
 * and finishes the loader's activity after 500 ms. The start of showing does nothing.
 */
package com.example.Aspi.app.Ads.manage;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AppOpenCallback extends FullScreenContentCallback {
    /**
     * The loader supplies the activity and intent, so this callback needs no state of its own.
     */
    final AppOpenLoader loader;

    AppOpenCallback(AppOpenLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: Fail 1 app_open_onstart");
        AdsHelper.startWithDelay(loader.activity, loader.intent);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdsHelper.logDebug("OnlyAdsCallMethod", "AppOpenAd: close ad app_open_onstart");
        AdsHelper.startWithDelay(loader.activity, loader.intent);
    }
}
