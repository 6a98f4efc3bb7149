/*
 * Preloads one back-press interstitial from Google, Facebook, AppLovin or Unity, picked by a
 * sequence key from BackPressAdHelper, and shows it when the user presses back. State is shared
 * through static fields: the activity being left and one ad object per network, so showBackPressAd
 * reads what preloadBackPressAd and the load methods wrote earlier. When an ad is dismissed or
 * closed, its callback loads the next ad and then finishes the stored activity, so the following
 * back press can find a ready ad. When no ad is ready, showBackPressAd either hands off to
 * InterstitialAds or starts a reload and shows a fallback ad behind a loading dialog, depending on
 * the preload mode.
 */
package com.example.Aspi.app.Ads.manage.preload;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.example.Aspi.app.Ads.manage.AdSettings;
import com.example.Aspi.app.Ads.manage.AdType;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Ads.manage.interstitial.InterstitialAdManager;
import com.example.Aspi.app.Ads.manage.interstitial.InterstitialAds;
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

//Class for managing Preload the ads for back preload
public class BackPressAdPreloader {

    /**
     * The activity last passed to showBackPressAd. Every ad callback finishes this one rather than
     * the activity that started the load, so the screen the user is leaving is the one closed. It
     * stays null until showBackPressAd has run once.
     */
    public static Activity activity;
    /**
     * Set only in the Google onAdLoaded callback and cleared after a dismiss or a show failure, so
     * a non-null value here means a loaded ad that has not been shown yet.
     */
    public static InterstitialAd googleAd;
    /**
     * Replaced by each Facebook preload. The object exists before its load finishes, so
     * showBackPressAd checks isAdLoaded as well as null.
     */
    public static com.facebook.ads.InterstitialAd facebookAd;
    /**
     * Replaced by each AppLovin preload; showBackPressAd checks isReady because the object is
     * created before loading completes.
     */
    public static MaxInterstitialAd applovinAd;
    /**
     * Kept so the next Unity preload can remove the listener it registered before adding a new
     * one.
     */
    private static IUnityAdsExtendedListener unityListener;
    /**
     * Returns AdsHelper.config as is, which may be null; preloadBackPressAd checks for that before
     * reading any setting.
     */
    public static AdSettings getAdConfig() {
        return AdsHelper.config;
    }

    /**
     * Passed to every UnityAds.show call. Unity has no per-ad object here, so finishing the
     * activity and reloading on completion happen in this shared listener instead.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsShowFailure: " + placementId);
            BackPressAdHelper.finishActivity(activity);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsFinish:1111 BackPress " + placementId);
            // Any completion on the "video" placement counts, whatever its state. Other placements
            // count only when the state name is SKIPPED or COMPLETED. A show failure finishes the
            // activity without a reload.
            if(placementId.equals("video") || state.name().equals("SKIPPED") || state.name().equals("COMPLETED")) {
                preloadBackPressAd(activity);
                BackPressAdHelper.finishActivity(activity);
            }
        }
    };

    /**
     * Reads the current show key and shows the matching network's preloaded ad: g or gs for
     * Google, f or fs for Facebook, a or as for AppLovin, u for Unity. The activity is stored
     * first because the callbacks that finish it fire later. When an ad is shown, the activity is
     * not finished here; the ad's dismiss callback does that. For example, key "fs" with a loaded
     * facebookAd calls show(), and onInterstitialDismissed later reloads and finishes.
     */
    public static void showBackPressAd(Activity mActivity){
        activity = mActivity;
        String preLoadAdSeq = BackPressAdHelper.getShowPreLoadAdSeq(mActivity);
        if (preLoadAdSeq.equals(AdType.g.name()) || preLoadAdSeq.equals(AdType.gs.name())) {
            if (googleAd != null) {
                googleAd.show(mActivity);
            }else{
                // When getPreloadMode is "2", the fallback goes to InterstitialAds and nothing is
                // reloaded here.
                if(AdsHelper.getConfig().getPreloadMode().equals("2")) {
                    AdsHelper.logDebug("PreloadBackButtonAd","Show Trial Class Ad");
                    InterstitialAds.show(mActivity);
                }else {
                    // The reload starts before the fallback is shown, so the next back press may
                    // find a preloaded ad; the fallback gets the same key that failed.
                    preloadBackPressAd(mActivity);
                    AdsHelper.showLoadingDialog(mActivity);
                    InterstitialAdManager.showFallbackAd(mActivity, preLoadAdSeq);
                }
            }
        } else if (preLoadAdSeq.equals(AdType.f.name()) || preLoadAdSeq.equals(AdType.fs.name())) {
            if (facebookAd != null && facebookAd.isAdLoaded()) {
                facebookAd.show();
            }else{
                if(AdsHelper.getConfig().getPreloadMode().equals("2")) {
                    AdsHelper.logDebug("PreloadBackButtonAd","Show Trial Class Ad");
                    InterstitialAds.show(mActivity);
                }else {
                    preloadBackPressAd(mActivity);
                    AdsHelper.showLoadingDialog(mActivity);
                    InterstitialAdManager.showFallbackAd(mActivity, preLoadAdSeq);
                }
            }
        } else if (preLoadAdSeq.equals(AdType.a.name()) || preLoadAdSeq.equals(AdType.as.name())) {
            if (applovinAd != null && applovinAd.isReady()) {
                applovinAd.showAd();
            }else {
                if(AdsHelper.getConfig().getPreloadMode().equals("2")) {
                    AdsHelper.logDebug("PreloadBackButtonAd","Show Trial Class Ad");
                    InterstitialAds.show(mActivity);
                }else {
                    preloadBackPressAd(mActivity);
                    AdsHelper.showLoadingDialog(mActivity);
                    InterstitialAdManager.showFallbackAd(mActivity, preLoadAdSeq);
                }
            }
        } else if (preLoadAdSeq.equals(AdType.u.name())) {
            // Readiness is checked on the "video" placement, the same one the Unity show and the
            // ready callback use.
            if (UnityAds.isReady("video")) {
                // Cleared just before showing, as loadPreloadUnityAd also does before registering
                // its listener.
                BackPressAdHelper.backPressHandled = false;
                UnityAds.show(mActivity, "video", unityShowListener);
            }else {
                if(AdsHelper.getConfig().getPreloadMode().equals("2")) {
                    AdsHelper.logDebug("PreloadBackButtonAd","Show Trial Class Ad");
                    InterstitialAds.show(mActivity);
                }else {
                    preloadBackPressAd(mActivity);
                    AdsHelper.showLoadingDialog(mActivity);
                    InterstitialAdManager.showFallbackAd(mActivity, preLoadAdSeq);
                }
            }
        } else {
            // A key that matches none of the networks shows no ad and the back press completes at
            // once.
            BackPressAdHelper.finishActivity(mActivity);
        }
    }

    /**
     * Loads the ad for the next sequence key. It does nothing unless adSettings is present,
     * getFullscreenAdOrder is non-blank, and getPreloadMode is "1" or "2". Only the last of these conditions
     * logs when it fails.
     */
    public static void preloadBackPressAd(Activity mActivity) {
        if (getAdConfig() != null ) {
            if (getAdConfig().getFullscreenAdOrder() != null && getAdConfig().getFullscreenAdOrder().trim().length() > 0) {
                if (AdsHelper.getConfig().getPreloadMode() != null && (AdsHelper.getConfig().getPreloadMode().equals("1") || AdsHelper.getConfig().getPreloadMode().equals("2"))) {
                    // The key for the ad to load comes from getNextPreLoadAdSeq, not
                    // getShowPreLoadAdSeq used when showing. Google keys are matched with contains
                    // and both Google branches make the same call, so "gs" and "g" each load
                    // through loadPreloadGoogle with the full key passed to getFullscreenAdId.
                    // Every other network needs an exact match, and a key matching no branch loads
                    // nothing and leaves all ad fields as they were.
                    String nextSeq = BackPressAdHelper.getNextPreLoadAdSeq(mActivity);
                    if (nextSeq.contains(AdType.gs.name()) ) {
                        loadPreloadGoogle(mActivity, AdsHelper.getFullscreenAdId(mActivity, nextSeq));
                    }else if (nextSeq.contains(AdType.g.name()) ) {
                        loadPreloadGoogle(mActivity, AdsHelper.getFullscreenAdId(mActivity, nextSeq));
                    } else if (nextSeq.equals(AdType.f.name()) ) {
                        loadPreloadFacebook(mActivity, AdsHelper.getFacebookInterstitialId(mActivity, AdType.f.name()));
                    } else if (nextSeq.equals(AdType.fs.name()) ) {
                        loadPreloadFacebook(mActivity, AdsHelper.getFacebookInterstitialId(mActivity, AdType.fs.name()));
                    } else if (nextSeq.equals(AdType.a.name())) {
                        loadPreloadApplovin(mActivity, AdsHelper.getApplovinInterstitialId(mActivity, AdType.a.name()));
                    }else if (nextSeq.equals(AdType.as.name())) {
                        loadPreloadApplovin(mActivity, AdsHelper.getApplovinInterstitialId(mActivity, AdType.as.name()));
                    }else if (nextSeq.equals(AdType.u.name())) {
                        loadPreloadUnityAd(mActivity);
                    }
                }else{
                    Log.e("PreloadBackButtonAd", "BackButton Preload Ad : Off " );
                }

            }
        }
    }

    /**
     * Creates a fresh Facebook interstitial on each call and overwrites facebookAd. With a null id
     * it only logs and the previous facebookAd stays in place. A load error only logs, leaving
     * facebookAd non-null but not loaded, so showBackPressAd's isAdLoaded check sends the user
     * down the fallback path.
     */
    public static void loadPreloadFacebook(Activity mActivity, String fbAdId) {
        if (fbAdId != null) {
            AdsHelper.logDebug("PreloadBackButtonAd", "loadPreloadFacebookOnBackPress:-------> ");
            facebookAd = new com.facebook.ads.InterstitialAd(mActivity, fbAdId);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("PreloadBackButtonAd", "onInterstitialDisplayed: Facebook InterstitialAd:loadPreloadFacebookOnBackPress");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("PreloadBackButtonAd", "onInterstitialDismissed: Facebook InterstitialAd:loadPreloadFacebookOnBackPress");
                    // The next ad is requested before finishing, and both use the stored activity
                    // rather than the one that loaded this ad.
                    preloadBackPressAd(activity);
                    BackPressAdHelper.finishActivity(activity);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onError: Facebook InterstitialAd");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onAdLoaded: Facebook InterstitialAd");
                    AdsHelper.showToast(mActivity, "onAdLoaded:PreloadOnBackPress Facebook InterstitialAd");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("PreloadBackButtonAd", "onAdClicked: Facebook InterstitialAd");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("PreloadBackButtonAd", "onLoggingImpression: Facebook InterstitialAd");
                }
            };

            // The listener is attached through the load config, so every callback above applies to
            // this load; loading runs asynchronously and returns at once.
            facebookAd.loadAd(facebookAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        } else {
            AdsHelper.logDebug("PreloadBackButtonAd", "loadPreloadFacebookOnBackPress: no ad id found");
        }
    }

    /**
     * Starts an asynchronous Google interstitial load. googleAd is assigned only on success, so a
     * failed load leaves googleAd as it was, which after a dismiss is null, and the next back
     * press then takes the fallback path.
     */
    public static void loadPreloadGoogle(Activity mActivity, String Id) {
        if (Id != null) {
            AdsHelper.logDebug("PreloadBackButtonAd",  "loadPreloadSequnceOnBackPress:-------> ");
            InterstitialAd.load(mActivity, Id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    AdsHelper.logDebug("PreloadBackButtonAd","onAdLoaded:loadPreloadGoogle Google loadPreloadGoogleOnBackPress");
                    googleAd = interstitialAd;
                    AdsHelper.showToast(mActivity, "onAdLoaded:PreloadOnBackPress Google InterstitialAd");
                    // The content callback is attached as soon as the ad arrives, so the dismiss
                    // and failure handling exist before showBackPressAd can show it.
                    googleAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("PreloadBackButtonAd", "onAdDismissedFullScreenContent: Google loadPreloadGoogleOnBackPress");
                            // A shown Google interstitial cannot be shown again, so the field is
                            // cleared before the reload; until the new load succeeds,
                            // showBackPressAd sees null and uses the fallback.
                            googleAd = null;
                            preloadBackPressAd(activity);
                            BackPressAdHelper.finishActivity(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            AdsHelper.logDebug("PreloadBackButtonAd", "onAdFailedToShowFullScreenContent: Google loadPreloadGoogleOnBackPress");
                            // A failed ad cannot be shown again; the user leaves as after a dismiss.
                            googleAd = null;
                            preloadBackPressAd(activity);
                            BackPressAdHelper.finishActivity(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("PreloadBackButtonAd", "onAdShowedFullScreenContent: Google loadPreloadGoogleOnBackPress");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdsHelper.logDebug("PreloadBackButtonAd",  "onAdFailedToLoad: Google onBackPress_interstitialAd");
                }
            });
        }else{
            AdsHelper.logDebug("PreloadBackButtonAd",  "loadPreloadGoogle: no ad id found");
        }
    }

    /**
     * Registers a new Unity listener and initializes the SDK with the configured game id, test
     * mode off, on every call; there is no separate load call, and showBackPressAd later asks
     * UnityAds.isReady("video"). getAdConfig is not null-checked here, so a caller must check it
     * first as preloadBackPressAd does.
     */
    public static void loadPreloadUnityAd(Activity mActivity) {
        if (getAdConfig().getUnityGameId() != null && getAdConfig().getUnityGameId().trim().length() > 0) {
            BackPressAdHelper.backPressHandled = false;
            AdsHelper.logDebug("PreloadBackButtonAd", "loadPreloadUnityAdOnBackPress:-------> ");
            UnityAds.initialize(mActivity.getApplicationContext(), getAdConfig().getUnityGameId(), false);
            // The previous preload's listener is replaced, so only one is registered at a time.
            UnityAds.removeListener(unityListener);
            unityListener = new IUnityAdsExtendedListener() {
                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsError: " + message);
                    // Marks the Unity preload as failed; only onUnityAdsReady for the "video"
                    // placement sets it back to false.
                    BackPressAdHelper.unityAdFailed = true;
                    AdsHelper.logDebug("PreloadBackButtonAd", "isUnityFailAd: " + BackPressAdHelper.unityAdFailed);
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsStart: ");
                }


                // Left empty because finishing after a shown Unity ad is handled by
                // unityShowListener, which is passed to UnityAds.show.
                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                }


                @Override
                public void onUnityAdsReady(String placementId) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsReady: " + placementId);
                    // Only the "video" placement clears the failure flag, since that is the
                    // placement showBackPressAd checks and shows.
                    if (placementId.equals("video")) {
                        BackPressAdHelper.unityAdFailed = false;
                        AdsHelper.showToast(mActivity, "onAdLoaded:PreloadOnBackPress Unity InterstitialAd");
                    }
                }


                @Override
                public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

                    AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsPlacementStateChanged: " + placementId);


                }

                @Override
                public void onUnityAdsClick(String placementId) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onUnityAdsClick: ");
                }
            };
            UnityAds.addListener(unityListener);
        } else {
            AdsHelper.logDebug("PreloadBackButtonAd", "loadPreloadUnityAd: no ad id found");
        }
    }

    /**
     * Creates a fresh AppLovin interstitial on each call, replacing applovinAd, attaches the
     * listener and only then starts loading, so no callback is missed. A null id only logs and
     * keeps the previous object.
     */
    public static void loadPreloadApplovin(Activity mActivity, String applovinAdId) {
        if (applovinAdId != null) {
            AdsHelper.logDebug("PreloadBackButtonAd", "loadPreloadApplovinOnBackPress:-------> ");
            applovinAd = new MaxInterstitialAd(applovinAdId, mActivity);
            applovinAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onAdLoaded: Apploin InterstitialAd");
                    AdsHelper.showToast(mActivity, "onAdLoaded:PreloadOnBackPress Apploin InterstitialAd");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // A load failure only logs; isReady stays false, so showBackPressAd falls back
                    // instead of showing.
                    AdsHelper.logDebug("PreloadBackButtonAd", "onAdLoadFailed Apploin: " + error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onAdDisplayed Apploin: ");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onAdHidden Apploin: InterstitialAd");
                    // The hidden ad is destroyed before preloadBackPressAd runs, which creates a
                    // new applovinAd only when the next key is an AppLovin key.
                    applovinAd.destroy();
                    preloadBackPressAd(activity);
                    BackPressAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onAdClicked Apploin: ");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdsHelper.logDebug("PreloadBackButtonAd", "onAdDisplayFailed Apploin: " + error.getMessage());
                    // On a display failure the activity is finished without starting another
                    // preload, unlike the dismiss path above.
                    BackPressAdHelper.finishActivity(activity);
                }
            });
            applovinAd.loadAd();
        } else {
            AdsHelper.logDebug("PreloadBackButtonAd", "loadPreloadApplovinOnBackPress: no ad id found");
        }
    }
}
