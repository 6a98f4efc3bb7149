package com.example.Aspi.app.Ads.manage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Commons.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads one app open ad at a time and shows it when the app returns to the foreground, except over
 * SplashActivity. The loading state, the showing state and the loaded ad are static, so every
 * instance sees the same ad.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static boolean isShowing = false;
    protected SmartApplication application;
    private Activity currentActivity;
    public static boolean isLoading = false;
    public static AppOpenAd loadedAd;
    protected AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenManager(SmartApplication app) {
        application = app;
        application.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner tracks the app as a whole, so its ON_START comes once per return
        // to the foreground, not once for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        AdsHelper.logDebug("AppOpenManager", "0 fetchAd: AppOpenManager: 3410");

        String nextAppOpenId = AdsHelper.getNextAppOpenId(SmartApplication.getInstance());
        String openAppId = AdsHelper.getAppOpenAdId(SmartApplication.getInstance(),nextAppOpenId);
        // The first load starts while the manager is built, so an ad may be ready by the first
        // foreground event.
        fetchAd(openAppId,nextAppOpenId);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Request an ad.
     */
    public void fetchAd(String openAppId,String adType) {

        AdsHelper.logDebug("AppOpenManager", "fetchAd: >>>>>>>>>>>>>");
        // Without config or with a blank ad unit id, nothing is requested and only a log line is
        // written.
        if (AdsHelper.getConfig() != null && openAppId != null && openAppId.trim().length()>0) {

            // Loading goes ahead only when the config's app open flag is exactly "1".
            if (AdsHelper.getConfig().getAppOpenFlag() != null && AdsHelper.getConfig().getAppOpenFlag().equals("1"))
            {
                // Have unused ad, no need to fetch another.
                if (isLoading || isAdAvailable()) {
                    return;
                }

                // This is set before the load call, so a second fetchAd during the request returns
                // early.
                isLoading = true;
                AdsHelper.logDebug("AppOpenManager", "1 fetchAd:ID  " + openAppId);
                // appOpenFetching stays true while this request is pending, and showAdIfAvailable
                // starts no fetch of its own during that time.
                AdsHelper.config.setAppOpenFetching(true);
                loadCallback =
                        new AppOpenAd.AppOpenAdLoadCallback() {

                            @Override
                            public void onAdLoaded(final AppOpenAd ad) {
                                AdsHelper.logDebug("AppOpenManager", "2 fetchAd: App Open Loaded ad");
                                loadedAd = ad;
                                isLoading = false;
                                AdsHelper.config.setAppOpenFetching(false);
                                // App open ad is available.
                                loadedAd = ad;
                            }

                            // The failure handler walks a fallback chain and may start the next
                            // fetch itself.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                AdsHelper.logDebug("AppOpenManager", "3 fetchAd: Google AppOpenAd onAdFailedToLoad:   " + loadAdError.getMessage());
                                // isLoading is cleared first so that the retry fetchAd calls below
                                // are not turned away by the early return.
                                isLoading = false;
                                // Chain example: with firstFallbackTried false, a failure sets it
                                // true, clears nextFallbackTried and retries with the
                                // getMappedFirstAppOpen id. The next failure sets nextFallbackTried
                                // and retries with the getMappedNextAppOpen id. A third failure
                                // clears firstFallbackTried and stops. Each retry needs its config
                                // value to be non-blank and not "0".
                                if (AdsHelper.config.isFirstFallbackTried()) {
                                    AdsHelper.config.setAppOpenFetching(false);
                                    if (AdsHelper.config.getNextAppOpenMap() != null && AdsHelper.config.getNextAppOpenMap().trim().length() > 0 && !AdsHelper.config.getNextAppOpenMap().equals("0") && !AdsHelper.config.isNextFallbackTried()) {
                                        // adType is the type of the fetch that just failed, so the
                                        // mapping steps on from the id that was tried.
                                        String nextAppOpenId = AdsHelper.getMappedNextAppOpen(adType);
                                        String openAppId = AdsHelper.getAppOpenAdId(SmartApplication.getInstance(),nextAppOpenId);
                                        Log.e("AppOpenManager","5 fetchAd: onAdFailedToLoad: "+adType);
                                        AdsHelper.config.setNextFallbackTried(true);
                                        fetchAd(openAppId,nextAppOpenId);
                                    } else {
                                        Log.e("AppOpenManager","6 fetchAd: 3 time done: "+adType);
                                        AdsHelper.config.setFirstFallbackTried(false);
                                    }
                                } else {
                                    AdsHelper.config.setAppOpenFetching(false);
                                    AdsHelper.config.setFirstFallbackTried(true);
                                    AdsHelper.config.setNextFallbackTried(false);
                                    if (AdsHelper.getConfig()!=null && AdsHelper.getConfig().getFirstAppOpenMap().trim().length()>0 && !AdsHelper.getConfig().getFirstAppOpenMap().equals("0")) {
                                        Log.e("AppOpenManager","4 fetchAd: onAdFailedToLoad: "+adType);
                                        String nextAppOpenId1 = AdsHelper.getMappedFirstAppOpen(adType);
                                        String openAppId = AdsHelper.getAppOpenAdId(SmartApplication.getInstance(),nextAppOpenId1);
                                        fetchAd(openAppId,nextAppOpenId1);
                                    }
                                }

                            }
                        };
                AdRequest request = buildAdRequest();
                AppOpenAd.load(application, openAppId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            } else {
                Log.e("AppOpenManager","6 fetchAd: Google App Open No show Server side change Recive");
            }
        } else {
            Log.e("AppOpenManager","7 fetchAd: App Open ad id not found");
        }
    }


    public void showAdIfAvailable() {
        // Nothing is shown or fetched while no activity is tracked or while the splash screen is
        // in front.
        if (currentActivity != null && !currentActivity.getComponentName().getClassName().equals(SplashActivity.class.getName())) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowing) {
                Log.e("AppOpenManager", "8 fetchAd: App open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, load the ad.
            if (!isAdAvailable()) {
                // appOpenFetching is set when a load starts and cleared when it succeeds or fails,
                // so no second fetch is started while it is true.
                if (!AdsHelper.config.isAppOpenFetching()) {
                    Log.e("AppOpenManager","9 fetchAd:");
                    // Clearing firstFallbackTried makes a failure of this fetch start the fallback
                    // chain from its first step.
                    AdsHelper.config.setFirstFallbackTried(false);

                    String nextAppOpenId1 = AdsHelper.getNextAppOpenId(SmartApplication.getInstance());
                    String openAppId1 = AdsHelper.getAppOpenAdId(SmartApplication.getInstance(),nextAppOpenId1);

                    fetchAd(openAppId1,nextAppOpenId1);
                }
                // Nothing is shown on this call even when a fetch starts; a later foreground event
                // shows the ad.
                return;
            }

            // This is set before the callbacks and the show, so a foreground event arriving
            // meanwhile returns early.
            isShowing = true;
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        /**
                         * Called when fullscreen content has been dismissed.
                         */
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            loadedAd = null;
                            isShowing = false;
                            // After a dismissal the next id in rotation is fetched so that an ad
                            // is ready for the next foreground event. firstFallbackTried is cleared
                            // so that its failures take the full chain.
                            AdsHelper.config.setAppOpenFetching(false);
                            AdsHelper.config.setFirstFallbackTried(false);
                            Log.e("AppOpenManager","10 fetchAd: onAdDismissed App Open");
                            String nextAppOpenId1 = AdsHelper.getNextAppOpenId(SmartApplication.getInstance());
                            String openAppId = AdsHelper.getAppOpenAdId(SmartApplication.getInstance(),nextAppOpenId1);

                            fetchAd(openAppId,nextAppOpenId1);
                        }

                        /**
                         * Called when fullscreen content failed to show.
                         */
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Dropping the ad after a failed show lets the next foreground event
                            // fetch a new one.
                            loadedAd = null;
                            isShowing = false;
                        }


                        /**
                         * Called when fullscreen content is shown.
                         */
                        @Override
                        public void onAdShowedFullScreenContent() {
                        }


                    };

            loadedAd.setFullScreenContentCallback(fullScreenContentCallback);
            isShowing = true;
            // The ad is shown over the activity that was last started or resumed.
            loadedAd.show(currentActivity);


        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityStarted(Activity activity) {

        // Keeps track of the foreground activity that show() needs.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }



    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This is cleared when any activity is destroyed, even one that is not current;
        // showAdIfAvailable then does nothing until another activity starts or resumes.
        currentActivity = null;
    }

    /**
     * True from a successful load until the ad is dismissed or fails to show.
     */
    public boolean isAdAvailable() {
        return loadedAd != null;
    }

}
