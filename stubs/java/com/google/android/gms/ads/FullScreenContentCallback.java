// Stand-in for Google Mobile Ads (com.google.android.gms.ads.FullScreenContentCallback), which is
// not served here.
package com.google.android.gms.ads;

/** Events of an ad shown over the whole screen. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
