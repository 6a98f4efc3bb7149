// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization.InitializationStatus),
// which is not served here.
package com.google.android.gms.ads.initialization;

/** The state of the ad adapters after initialisation; nothing in the app reads it. */
public interface InitializationStatus {
}
