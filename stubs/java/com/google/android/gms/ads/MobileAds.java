// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds), which is not served here.
// No ad server is reached: initialisation completes at once and, unless a test sets testFill,
// every load reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** False: every load fails with no fill. Only a test sets it, to run the show paths. */
    public static boolean testFill = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Reports completion on the next main-looper turn with an empty status; no adapter is
        // started.
        post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** Runs the callback on the main looper, as the SDK delivers its callbacks. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The error a load reports when no ad can be had. */
    public static LoadAdError noFill() {
        return new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.");
    }

    /** Shows a full-screen ad: shown, then closed by the user. */
    public static void showFullScreen(FullScreenContentCallback callback) {
        // Not a MobileAds method in the SDK.
        if (callback != null) {
            post(() -> {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            });
        }
    }
}
