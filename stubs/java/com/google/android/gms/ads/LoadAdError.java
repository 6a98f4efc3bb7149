// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError), which is not served here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Error code 3: the request succeeded but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
