// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAd), which
// is not served here. A load fails with no fill unless a test sets MobileAds.testFill; a show
// fails while the activity is stopped.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MobileAds.post(() -> {
            if (MobileAds.testFill) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // As the SDK does, the ad is not shown while the screen that shows it is in the background.
        if (callback != null && activity instanceof LifecycleOwner
                && !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            MobileAds.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad can not be shown when app is not in foreground.")));
            return;
        }
        // Shown and dismissed follow at once here; the SDK reports dismissal only when the user
        // closes the ad.
        MobileAds.showFullScreen(callback);
    }
}
