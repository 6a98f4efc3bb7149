// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk), which is not served here. No ad
// server is reached: initialisation completes and calls back at once and, unless a test sets
// testFill, every load reports "no fill".
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxError;

public class AppLovinSdk {
    /** False: every load fails with no fill. Only a test sets it, to run the show paths. */
    public static boolean testFill = false;
    private static AppLovinSdk instance;

    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * Completes on the next main-looper turn with an empty configuration and no server contact,
     * whatever provider was set.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        }));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /** Runs the callback on the main looper, as the SDK delivers its callbacks. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The error a load reports when no ad can be had. */
    public static MaxError noFill() {
        return new MaxError() {
            @Override
            public String getMessage() {
                return "No fill";
            }
        };
    }
}
