/*
 * Keeps at most one preloaded full-screen interstitial per network (Google, Facebook, AppLovin,
 * Unity) and shows it when the app moves to another screen, then opens that screen once the ad
 * closes. preloadAd asks AdsHelper which network comes next and starts an asynchronous load, and
 * each loader stores its result in a static field or relies on the Unity SDK's own ready state.
 * showAd stores the activity and intent in statics, picks the network, and shows the ready ad or
 * falls back when none is ready. The dismiss and hide callbacks start the next preload and then
 * open nextIntent, so preloadAd must run and finish loading before showAd can show an ad directly.
 */
package com.example.Aspi.app.Ads.manage.preload2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.example.Aspi.app.Ads.manage.AdType;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.interstitial2.InterstitialAdManager;
import com.example.Aspi.app.Ads.manage.interstitial2.InterstitialLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class PreloadAd {

    // Activity and intent to continue with once the shown ad is closed
    public static Activity currentActivity;
    public static Intent nextIntent;

    /**
     * Each of the four network branches has the same shape. A ready ad is shown, and navigation is
     * left to that ad's close callback. With preload mode "2" the call is handed to
     * InterstitialAdManager. In any other mode a new preload starts, a loading dialog opens, and
     * InterstitialLoader.showOnFailAd takes over.
     */
    public static void showAd(Activity activity, Intent nextintent) {
        // Set before any show call because the close callbacks read these statics rather than
        // their own captured activity; a later showAd call overwrites them.
        currentActivity = activity;
        nextIntent = nextintent;

        // Compared against enum names with equals on this value, so it must not be null here.
        String adType = AdsHelper.getShowPreloadFullscreenId(activity);

        // The plain and "s" variants share one loaded object, so "g" and "gs" both show
        // googleInterstitial.
        if (adType.equals(AdType.g.name()) || adType.equals(AdType.gs.name())) {
            //Play Preload Google Ad
            if (googleInterstitial != null) {
                // No navigation here; the FullScreenContentCallback attached at load time opens
                // nextIntent on dismiss or on show failure.
                googleInterstitial.show(activity);
            } else {
                // Unlike preloadAd, this path calls getConfig() without a null check, so config is
                // expected to be loaded by now.
                if (AdsHelper.getConfig().getPreloadMode().equals("2")) {
                    AdsHelper.logDebug("PreloadAdMethod", "Show Trial Class Ad");
                    AdsHelper.showToast(activity, "Show Trial Class Ad");
                    InterstitialAdManager.showInterstitial(activity, nextIntent);
                }else {
                    preloadAd(activity);
                    AdsHelper.showLoadingDialog(activity);
                    InterstitialLoader.showOnFailAd(activity, nextIntent, adType);
                }
            }
        } else if (adType.equals(AdType.f.name()) || adType.equals(AdType.fs.name())) {
            // The Facebook object is assigned as soon as a load starts, so isAdLoaded is needed to
            // tell a pending or failed load from a ready ad. The Google field, by contrast, is set
            // only on success.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else {
                if (AdsHelper.getConfig().getPreloadMode().equals("2")) {
                    AdsHelper.logDebug("PreloadAdMethod", "Show Trial Class Ad");
                    AdsHelper.showToast(activity, "Show Trial Class Ad");
                    InterstitialAdManager.showInterstitial(activity, nextIntent);
                }else {
                    preloadAd(activity);
                    AdsHelper.showLoadingDialog(activity);
                    InterstitialLoader.showOnFailAd(activity, nextIntent, adType);
                }
            }
        } else if (adType.equals(AdType.a.name()) || adType.equals(AdType.as.name())) {
            // As with Facebook, the AppLovin object exists before its load finishes, so readiness
            // is checked with isReady.
            if (applovinInterstitial != null && applovinInterstitial.isReady()) {
                applovinInterstitial.showAd();
            } else {
                if (AdsHelper.getConfig().getPreloadMode().equals("2")) {
                    AdsHelper.logDebug("PreloadAdMethod", "Show Trial Class Ad");
                    AdsHelper.showToast(activity, "Show Trial Class Ad");
                    InterstitialAdManager.showInterstitial(activity, nextIntent);
                }else {
                    preloadAd(activity);
                    AdsHelper.showLoadingDialog(activity);
                    InterstitialLoader.showOnFailAd(activity, nextIntent, adType);
                }
            }
        } else if (adType.equals(AdType.u.name())) {
            // Unity keeps no ad object here; readiness is asked of the SDK for the "video"
            // placement, the one placement this class loads and shows.
            if (UnityAds.isReady("video")) {
                // unityShowListener, not the listener registered at load time, decides when to
                // continue to nextIntent.
                UnityAds.show(activity, "video", unityShowListener);
            } else {
                if (AdsHelper.getConfig().getPreloadMode().equals("2")) {
                    AdsHelper.logDebug("PreloadAdMethod", "Show Trial Class Ad");
                    AdsHelper.showToast(activity, "Show Trial Class Ad");
                    InterstitialAdManager.showInterstitial(activity, nextIntent);
                }else {
                    preloadAd(activity);
                    AdsHelper.showLoadingDialog(activity);
                    InterstitialLoader.showOnFailAd(activity, nextIntent, adType);
                }
            }
        } else {
            // An unmatched type shows no ad. A preload is still queued and the user moves on at
            // once.
            preloadAd(activity);
            AdsHelper.startActivityMaybeFinish(activity,nextIntent);
        }

    }

    /**
     * Runs only when config exists, the fullscreen order is non-blank, and preload mode is "1" or
     * "2". For example, order "" returns silently, while a non-blank order with mode "0" only logs
     * that preload is off.
     */
    public static void preloadAd(Activity activity) {

        if (AdsHelper.getConfig() != null
                && AdsHelper.getConfig().getFullscreenAdOrder() != null
                && AdsHelper.getConfig().getFullscreenAdOrder().trim().length() > 0) {

            if (AdsHelper.getConfig().getPreloadMode() != null
                    && (AdsHelper.getConfig().getPreloadMode().equals("1") || AdsHelper.getConfig().getPreloadMode().equals("2"))) {

                // The loader picked from this id stores its ad where showAd will look for it; an
                // id matching no branch loads nothing and leaves every field unchanged.
                String adType = AdsHelper.getNextPreloadFullscreenId(activity);

                // Google ids are matched with contains while the rest need an exact match. "gs"
                // also contains "g", but both branches make the same call, so the branch order
                // does not change the result.
                if (adType.contains(AdType.gs.name())) {
                    loadGoogleAd(activity, AdsHelper.getFullscreenAdId(activity, adType));
                } else if (adType.contains(AdType.g.name())) {
                    loadGoogleAd(activity, AdsHelper.getFullscreenAdId(activity, adType));
                } else if (adType.equals(AdType.f.name())) {
                    loadFacebookAd(activity, AdsHelper.getFacebookInterstitialId(activity, AdType.f.name()));
                } else if (adType.equals(AdType.fs.name())) {
                    loadFacebookAd(activity, AdsHelper.getFacebookInterstitialId(activity, AdType.fs.name()));
                } else if (adType.equals(AdType.a.name())) {
                    loadApplovinAd(activity, AdsHelper.getApplovinInterstitialId(activity, AdType.a.name()));
                } else if (adType.equals(AdType.as.name())) {
                    loadApplovinAd(activity, AdsHelper.getApplovinInterstitialId(activity, AdType.as.name()));
                } else if (adType.equals(AdType.u.name())) {
                    loadUnityAd(activity);
                }
            } else {
                Log.e("PreloadAdMethod", "Normal Preload Ad : Off ");
            }
        }
    }

    /**
     * Replaced on every Facebook load; showAd shows it only after isAdLoaded reports true.
     */
    public static com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * A null or blank id only logs, and the previous facebookInterstitial is left as it was.
     */
    public static void loadFacebookAd(Activity activity, String facebookInterstitialId) {
        if (facebookInterstitialId != null && facebookInterstitialId.trim().length() > 0) {
            AdsHelper.logDebug("PreloadAdMethod", "loadPreloadFacebook:-------> ");

            // Assigned before loading begins, so for a while showAd sees a non-null object that is
            // not yet loaded.
            facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, facebookInterstitialId);

            // The captured activity is used for toasts and the next preload, while navigation uses
            // currentActivity and nextIntent from the latest showAd call.
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("PreloadAdMethod", "onInterstitialDisplayed: Facebook InterstitialAd");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("PreloadAdMethod", "onInterstitialDismissed: Facebook InterstitialAd");
                    // Destroyed before preloadAd runs; if the next network is Facebook again, the
                    // field is then replaced with a fresh object.
                    facebookInterstitial.destroy();
                    // Starting the next load before navigating lets it run while the next screen
                    // opens.
                    preloadAd(activity);

                    AdsHelper.startActivityMaybeFinish(currentActivity, nextIntent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdsHelper.logDebug("PreloadAdMethod", "onError: Facebook InterstitialAd");

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdsHelper.logDebug("PreloadAdMethod", "onAdLoaded: Facebook InterstitialAd");
                    AdsHelper.showToast(activity, "onAdLoaded:Preload Facebook InterstitialAd");

                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("PreloadAdMethod", "onAdClicked: Facebook InterstitialAd");

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("PreloadAdMethod", "onLoggingImpression: Facebook InterstitialAd");

                }
            };

            // The listener is attached through the load config, so it is in place for every
            // callback of this load.
            facebookInterstitial.loadAd(
                    facebookInterstitial.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        } else {
            AdsHelper.logDebug("PreloadAdMethod", "loadPreloadFacebook: no ad id found");

        }
    }

    /**
     * Stays null until a load succeeds and is set back to null after a dismiss or a failed show,
     * so a null check alone tells showAd whether an ad is ready.
     */
    public static InterstitialAd googleInterstitial;

    /**
     * A null or blank id only logs. Otherwise the load is asynchronous and nothing is stored until
     * onAdLoaded.
     */
    public static void loadGoogleAd(Activity activity, String googleAdId) {

        if (googleAdId != null && googleAdId.trim().length() > 0) {
            AdsHelper.logDebug("PreloadAdMethod", "loadPreloadGoogle:-------> ");
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, googleAdId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            AdsHelper.logDebug("PreloadAdMethod", "onAdLoaded:loadPreloadGoogle Google InterstitialAd");

                            AdsHelper.showToast(activity, "onAdLoaded:Preload Google InterstitialAd");

                            // The content callback is attached right after the field is stored,
                            // before showAd can call show, so every shown Google ad has a close
                            // handler.
                            googleInterstitial = interstitialAd;
                            googleInterstitial.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            Log.d("PreloadAdMethod", "onAdDismissedFullScreenContent: Google InterstitialAd");
                                            // Cleared before preloadAd, so until the new load
                                            // succeeds showAd falls back instead of showing a used
                                            // ad.
                                            googleInterstitial = null;
                                            preloadAd(activity);

                                            AdsHelper.startActivityMaybeFinish(currentActivity, nextIntent);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);
                                            AdsHelper.logDebug("PreloadAdMethod", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
                                            // A failed ad cannot be shown again; the user goes on
                                            // as after a dismiss.
                                            googleInterstitial = null;
                                            preloadAd(activity);
                                            AdsHelper.startActivityMaybeFinish(currentActivity, nextIntent);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            Log.d("PreloadAdMethod", "onAdShowedFullScreenContent: Google InterstitialAd");

                                        }
                                    }
                            );
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdsHelper.logDebug("PreloadAdMethod", "onAdFailedToLoad: Google InterstitialAd");

                        }
                    }
            );
        } else {
            AdsHelper.logDebug("PreloadAdMethod", "loadPreloadGoogle: no ad id found");
        }
    }

    /**
     * Shared by every UnityAds.show call in this class; it reads currentActivity and nextIntent as
     * they stand when the callback fires.
     */
    public static IUnityAdsShowListener unityShowListener =
            new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsShowFailure: " + placementId);
                    // Continues to nextIntent so the user is not left on the current screen; no
                    // new preload starts on this path.
                    AdsHelper.startActivityMaybeFinish(currentActivity, nextIntent);

                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsShowStart: " + placementId);

                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsShowClick: " + placementId);

                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsFinish:0001 Next " + placementId);

                    // Because placementId "video" alone passes, every completion state of the
                    // "video" placement continues. Other placements continue only when the state
                    // name is SKIPPED or COMPLETED.
                    if (placementId.equals("video")
                            || unityAdsShowCompletionState.name().equals("SKIPPED")
                            || unityAdsShowCompletionState.name().equals("COMPLETED")){
                        // Preloads with currentActivity because this shared listener captures no
                        // activity of its own.
                        preloadAd(currentActivity);
                        AdsHelper.startActivityMaybeFinish(currentActivity, nextIntent);
                    }
                }

            };

    /**
     * Holds the listener from the last loadUnityAd call, so the next call can remove it.
     */
    private static IUnityAdsExtendedListener unityListener;

    public static void loadUnityAd(Activity activity) {

        // getConfig() is dereferenced without a null check; a blank game id only logs.
        if (AdsHelper.getConfig().getUnityGameId() != null && AdsHelper.getConfig().getUnityGameId().trim().length() > 0) {
            AdsHelper.logDebug("PreloadAdMethod", "loadPreloadUnityAd:-------> ");

            // Each Unity preload initialises the SDK with the configured game id and replaces the
            // previous preload's listener with its own. The listener only logs and toasts; showing
            // and continuing are handled by unityShowListener.
            UnityAds.initialize(activity.getApplicationContext(), AdsHelper.getConfig().getUnityGameId(), false);
            // Removing the previous listener before adding the new one keeps at most one of these
            // listeners registered across repeated preloads.
            UnityAds.removeListener(unityListener);
            unityListener =
                    new IUnityAdsExtendedListener() {
                        @Override
                        public void onUnityAdsReady(String placementId) {
                            AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsReady: " + placementId);

                            // The toast fires only for "video", the placement showAd checks with
                            // UnityAds.isReady.
                            if (placementId.equals("video")) {

                                AdsHelper.showToast(activity, "onAdLoaded:Preload Unity InterstitialAd");

                            }
                        }

                        @Override
                        public void onUnityAdsStart(String placementId) {
                            AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsStart: ");

                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                            AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsError: " + message);
                        }

                        @Override
                        public void onUnityAdsPlacementStateChanged(final String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                            AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsPlacementStateChanged: " + placementId);
                        }

                        @Override
                        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                        }

                        @Override
                        public void onUnityAdsClick(String placementId) {
                            AdsHelper.logDebug("PreloadAdMethod", "onUnityAdsClick: ");
                        }
                    };
            UnityAds.addListener(unityListener);
        } else {
            AdsHelper.logDebug("PreloadAdMethod", "loadPreloadUnityAd: no ad id found");
        }
    }

    /**
     * Replaced on every AppLovin load; showAd shows it only when isReady reports true.
     */
    public static MaxInterstitialAd applovinInterstitial;

    public static void loadApplovinAd(Activity activity, String adId) {

        if (adId != null && adId.trim().length() > 0) {
            AdsHelper.logDebug("PreloadAdMethod", "loadPreloadApplovin:-------> ");

            // A new instance is created per load and stored at once, before loading finishes.
            applovinInterstitial = new MaxInterstitialAd(adId, activity);

            MaxAdListener maxAdListener = new MaxAdListener() {

                @Override
                public void onAdLoaded(MaxAd ad) {
                    AdsHelper.logDebug("PreloadAdMethod", "onAdLoaded Apploin:loadPreloadApplovin ");

                    AdsHelper.showToast(activity, "onAdLoaded:Preload Apploin InterstitialAd");
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdsHelper.logDebug("PreloadAdMethod", "onAdDisplayed Apploin: ");

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                    AdsHelper.logDebug("PreloadAdMethod", "onAdHidden Apploin: ");
                    // Destroyed before the next preload, which may replace the field with a fresh
                    // instance for the next ad.
                    applovinInterstitial.destroy();
                    preloadAd(activity);
                    AdsHelper.startActivityMaybeFinish(currentActivity, nextIntent);

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdsHelper.logDebug("PreloadAdMethod", "onAdClicked Apploin: ");

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    AdsHelper.logDebug("PreloadAdMethod", "onAdLoadFailed Apploin: " + maxError.getMessage());

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    AdsHelper.logDebug("PreloadAdMethod", "onAdDisplayFailed Apploin: " + maxError.getMessage());
                    // Continues to nextIntent so the user moves on; unlike onAdHidden, it neither
                    // destroys the ad nor starts a new preload.
                    AdsHelper.startActivityMaybeFinish(currentActivity, nextIntent);

                }
            };

            applovinInterstitial.setListener(maxAdListener);
            // The listener is set before loadAd, so no load callback is missed.
            applovinInterstitial.loadAd();
        } else {
            AdsHelper.logDebug("PreloadAdMethod", "loadPreloadApplovin: no ad id found");
        }
    }
}
