// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxRewardedAd), which is not served here.
// A load fails with no fill unless a test sets AppLovinSdk.testFill; a shown ad is watched to the
// end, so it earns its reward, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;
    private final MaxAd ad = new MaxAd() {
    };

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One instance per ad unit id, as the SDK keeps them. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
        // Displayed, rewarded and hidden run in one posted task, so every shown ad pays out and
        // closes at once; the SDK rewards a completed view and hides on user close.
        AppLovinSdk.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onUserRewarded(ad, new MaxReward() {
            });
            listener.onAdHidden(ad);
        });
    }
}
