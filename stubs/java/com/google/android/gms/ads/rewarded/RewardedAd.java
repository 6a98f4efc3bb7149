// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAd), which is not
// served here. A load fails with no fill unless a test sets MobileAds.testFill; a shown ad is
// watched to the end, so it earns its reward, then closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.post(() -> {
            if (MobileAds.testFill) {
                loadCallback.onAdLoaded(new RewardedAd());
            } else {
                loadCallback.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // The reward is posted before the shown event, even with no content callback set; the SDK
        // grants it while the ad plays.
        MobileAds.post(() -> rewardListener.onUserEarnedReward(new RewardItem() {
        }));
        MobileAds.showFullScreen(callback);
    }
}
