// Stand-in for Google Mobile Ads
// (com.google.android.gms.ads.initialization.OnInitializationCompleteListener), which is not served
// here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
