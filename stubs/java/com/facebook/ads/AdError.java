// Stand-in for Facebook Audience Network (com.facebook.ads.AdError), which is not served here.
package com.facebook.ads;

/** A failure handed to listeners; the only one this stand-in reports is no fill. */
public class AdError {
    /**
     * The SDK's AdError carries a code and message; this one carries neither.
     */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
