// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest), which is not served here.
package com.google.android.gms.ads;

/** An ad request; this stand-in carries no targeting. */
public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
