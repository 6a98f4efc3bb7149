// Stand-in for Facebook Audience Network (com.facebook.ads.AudienceNetworkAds), which is not
// served here. No ad server is reached: initialisation completes at once and, unless a test sets
// testFill, every load reports "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    /** False: every load fails with no fill. Only a test sets it, to run the show paths. */
    public static boolean testFill = false;

    /** Nothing to set up without an ad server; initialisation is complete at once. */
    public static void initialize(Context context) {
    }

    /** Runs the callback on the main looper, as the SDK delivers its callbacks. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
