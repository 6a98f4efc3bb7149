// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxInterstitialAd), which is not served
// here. A load fails with no fill unless a test sets AppLovinSdk.testFill; a shown ad is
// displayed, then hidden by the user.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AppLovinSdk.post(() -> {
            if (AppLovinSdk.testFill) {
                ready = true;
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, AppLovinSdk.noFill());
            }
        });
    }

    public void showAd() {
        if (!ready) {
            AppLovinSdk.post(() -> listener.onAdDisplayFailed(ad, AppLovinSdk.noFill()));
            return;
        }
        ready = false;
        // Displayed and hidden run in one posted task, so the ad closes at once; the SDK hides it
        // only when the user closes it.
        AppLovinSdk.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    private final MaxAd ad = new MaxAd() {
    };
}
