/*
 * Picks a fallback interstitial from Google, Facebook, AppLovin or Unity, then shows it or sends
 * the user to a saved intent. showOnFailAd maps the failed ad type to the next one and calls the
 * matching loader. Each loader stores a 30 second CountDownTimer in AdsHelper.countDownTimer and
 * then sends its request. When the ad loads, the loader cancels that timer and shows the ad only
 * while AdsHelper.movedOn is false. Load errors go to AdRouter.loadNext when ads are enabled and
 * straight to the intent otherwise. Unity shows report through the shared unityShowListener, which
 * navigates with the activity and intent that showOnFailAd stored in static fields.
 */
package com.example.Aspi.app.Ads.manage.interstitial2;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdType;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.router.AdRouter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.core.misc.Utilities;

/**
 * Only runs when an interstitial ad fails to load or show.
 */
public class InterstitialLoader {

    /**
     * Set by showOnFailAd on each call and read by unityShowListener, whose callbacks receive no
     * activity or intent of their own; both keep the last caller's values until the next call.
     */
    public static Intent returnIntent;
    public static Activity currentActivity;
    /**
     * The listener of the latest loadUnityAd. Each is removed once its load has shown, failed or
     * timed out, so it cannot route the user again later.
     */
    private static IUnityAdsExtendedListener unityListener;


    /**
     * Loads an AppLovin MAX interstitial for id and shows it once loaded. The timer starts before
     * loadAd, so a request that never answers still sends the user on after 30 seconds; adType is
     * passed on to AdRouter.loadNext if the load fails.
     */
    public static void loadApplovinAd(final Activity activity, final Intent intent, String id, final String adType) {

        // A null or blank id starts no timer or request, and stops the failed loader's timer, so
        // the user moves on at once, and only once.
        if (id == null || id.trim().length() <= 0) {

            AdsHelper.logDebug("LoadDialogAd", "loadFacebook: no ad id found");
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            AdsHelper.startActivityMaybeFinish(activity, intent);

            return;

        } else {

            // movedOn is reset to false here and set to true only by the timer's onFinish. Once
            // set, a late onAdLoaded will not show the ad over the screen the user has already
            // been sent to.
            AdsHelper.movedOn = false;
            // Stops the previous loader's countdown before this one takes its place in
            // AdsHelper.countDownTimer.
            AdsHelper.cancelCountDown();

            // 30000 ms in all with 1000 ms ticks; onTick only logs whole seconds left, for example
            // 29999 / 1000 logs 29, and onFinish does the work.
            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("LoadDialogAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    if (!AdsHelper.movedOn) {
                        AdsHelper.startActivityMaybeFinish(activity, intent);
                        AdsHelper.movedOn = true;
                    }
                }
            }.start();

            AdsHelper.logDebug("LoadDialogAd", "loadAppLovinOnGoogleFail:>>>>>> ");

            // Final so the listener's callbacks can call showAd and destroy on this same instance.
            final MaxInterstitialAd ad = new MaxInterstitialAd(id, activity);

            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {

                    Log.d("LoadDialogAd", "onAdLoaded Apploin: ");

                    // Once the timer is cancelled, navigation waits for onAdHidden or
                    // onAdDisplayFailed.
                    AdsHelper.cancelCountDown();

                    AdsHelper.dismissDialog();

                    if (!AdsHelper.movedOn) {
                        ad.showAd();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {

                    AdsHelper.logDebug("LoadDialogAd", "onAdDisplayed Apploin: ");

                }

                @Override
                public void onAdHidden(MaxAd maxAd) {

                    AdsHelper.logDebug("LoadDialogAd", "onAdHidden Apploin: ");

                    // The instance is local to this call and is not shown again, so it is
                    // destroyed before the user moves on.
                    ad.destroy();
                    AdsHelper.startActivityMaybeFinish(activity, intent);

                }

                @Override
                public void onAdClicked(MaxAd maxAd) {

                    AdsHelper.logDebug("LoadDialogAd", "onAdClicked Apploin: ");

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AdsHelper.logDebug("LoadDialogAd", "onAdLoadFailed Apploin: " + error.getMessage());

                    // With ads enabled the next network is tried with the same adType; otherwise
                    // the dialog and timer are cleared and the user moves on now.
                    if (AdsHelper.isAdEnabled()) {
                        AdRouter.loadNext(activity, intent, adType);
                    } else {
                        AdsHelper.dismissDialog();
                        AdsHelper.cancelCountDown();
                        AdsHelper.startActivityMaybeFinish(activity, intent);
                    }

                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {

                    AdsHelper.logDebug("LoadDialogAd", "onAdDisplayFailed Apploin: " + error.getMessage());

                    // onAdLoaded has already cancelled the timer, so this callback is what sends
                    // the user on.
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    AdsHelper.startActivityMaybeFinish(activity, intent);

                }
            });


            // The listener is set before loadAd so that no load result is missed.
            ad.loadAd();
        }
    }


    /**
     * Takes the ad type that follows failAdType from AdsHelper.getMappedSecondaryAd and starts the
     * matching loader. A null mapping, or a type with no branch here, dismisses the dialog,
     * cancels the timer and navigates at once. It stores activity and intent first because
     * unityShowListener has no other way to reach them.
     */
    public static void showOnFailAd(Activity activity, Intent intent, String failAdType) {

        currentActivity=activity;
        returnIntent=intent;

        String nextAdType = AdsHelper.getMappedSecondaryAd(failAdType);
        Log.e("LoadDialogAd", "showOnFailAd Fail AD: "+failAdType+"  Load New Ad: "+nextAdType);
        AdsHelper.showToast(activity,"showOnFailAd Fail AD: "+failAdType+"  Load New Ad: "+ nextAdType);

        if (nextAdType != null) {

            // Matched with contains, so gs is tested before g: after this, any type holding g goes
            // to loadGoogleAd. Both branches pass the mapped type to getFullscreenAdId, so the id
            // lookup is what tells them apart.
            if (nextAdType.contains(AdType.gs.name())){
                loadGoogleAd(activity, intent, AdsHelper.getFullscreenAdId(activity, nextAdType), nextAdType);
            }
            else if (nextAdType.contains(AdType.g.name())){
                loadGoogleAd(activity, intent, AdsHelper.getFullscreenAdId(activity, nextAdType), nextAdType);
            }
            else if (nextAdType.equals(AdType.f.name())) {
                // Facebook and AppLovin need exact matches, and each reads its id under the
                // matched name: f or fs, a or as.
                loadFacebookAd(activity, intent, AdsHelper.getFacebookInterstitialId(activity, AdType.f.name()), nextAdType);
            }
            else if (nextAdType.equals(AdType.fs.name())) {
                loadFacebookAd(activity, intent, AdsHelper.getFacebookInterstitialId(activity, AdType.fs.name()), nextAdType);
            }
            else if (nextAdType.equals(AdType.a.name())) {
                loadApplovinAd(activity, intent, AdsHelper.getApplovinInterstitialId(activity, AdType.a.name()), nextAdType);
            }
            else if (nextAdType.equals(AdType.as.name())) {
                loadApplovinAd(activity, intent, AdsHelper.getApplovinInterstitialId(activity, AdType.as.name()), nextAdType);
            }

            else if (nextAdType.equals(AdType.u.name())) {

                // A missing or blank Unity game id skips Unity, and the user moves on at once.
                if (AdsHelper.getConfig().getUnityGameId() != null && AdsHelper.getConfig().getUnityGameId().trim().length() > 0) {

                    // When the video placement is already ready, no new load starts; the ad is
                    // shown after a short countdown.
                    if (UnityAds.isReady("video")){
                        AdsHelper.logDebug("LoadDialogAd", "showOnGoogleFailAd: Unity");

                        AdsHelper.cancelCountDown();

                        // Unlike the loaders' 30 second timers, this one only delays the show: its
                        // onFinish never navigates and checks no movedOn guard, and the rest of
                        // the flow runs through unityShowListener.
                        AdsHelper.countDownTimer = new CountDownTimer(3000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                AdsHelper.logDebug("LoadDialogAd", "Unity InterstitialAd onTick: " + millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {

                                // The dialog and timer are cleared before the show, so they cannot
                                // act while the ad is on screen.
                                AdsHelper.dismissDialog();
                                AdsHelper.cancelCountDown();
                                UnityAds.show(activity, "video", unityShowListener);

                            }
                        }.start();
                    }
                    else {
                        // Marks a pending Unity show. loadUnityAd's ready callback clears it
                        // before showing, and its timer navigates only while it is still set.
                        AdsHelper.unityShowPending = true;
                        AdsHelper.logDebug("LoadDialogAd", "showOnGoogleFailAd: Unity Local ID");
                        // loadUnityAd resets movedOn and starts its own 30 second timer and
                        // listener.
                        loadUnityAd(activity, intent, nextAdType);
                    }
                } else {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    AdsHelper.startActivityMaybeFinish(activity, intent);
                }
            }

            else {

                // A mapped type with no loader here sends the user on.
                AdsHelper.dismissDialog();
                AdsHelper.cancelCountDown();

                AdsHelper.startActivityMaybeFinish(activity, intent);
            }

        } else {

            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();

            AdsHelper.startActivityMaybeFinish(activity, intent);
        }
    }


    /**
     * Loads a Google interstitial with a default AdRequest, and GoogleLoadCallback shows it or
     * falls back. Like loadApplovinAd, it checks for a blank id and resets movedOn. It also
     * replaces the shared timer before sending the request, so onFinish sends the user on if no
     * callback arrives within 30 seconds.
     */
    public static void loadGoogleAd(final Activity activity, final Intent intent, String id, final String adType) {

        if (id == null || id.trim().length() <= 0) {

            AdsHelper.logDebug("LoadDialogAd", "loadFacebook: no ad id found");
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            AdsHelper.startActivityMaybeFinish(activity, intent);

            return;

        } else {

            // Reset here because GoogleLoadCallback.onAdLoaded reads movedOn to decide whether to
            // show.
            AdsHelper.movedOn = false;
            AdsHelper.cancelCountDown();

            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("LoadDialogAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    if (!AdsHelper.movedOn) {
                        AdsHelper.startActivityMaybeFinish(activity, intent);
                        AdsHelper.movedOn = true;
                    }
                }
            }.start();

            AdsHelper.logDebug("LoadDialogAd", "loadGoogleOnGoogleFail:>>>>>> ");

            AdRequest adRequest = new AdRequest.Builder().build();
            // The callback carries activity, intent and adType, so success, show failure and load
            // failure can each navigate or route on by themselves.
            InterstitialAd.load(activity, id, adRequest, new GoogleLoadCallback(activity, intent, adType));

        }
    }


    /**
     * Initializes Unity Ads with the configured game id and waits for the fullscreen placement to
     * become ready, with the loading dialog and a 30 second timer running meanwhile. It relies on
     * AdsHelper.unityShowPending being set beforehand, as showOnFailAd does. The ready callback
     * shows the ad only while that flag is set, and the timer navigates only while it is still
     * set.
     */
    public static void loadUnityAd(final Activity activity, final Intent intent, final String adType) {

        if (AdsHelper.getConfig().getUnityGameId() == null || AdsHelper.getConfig().getUnityGameId().trim().length() <= 0) {

            AdsHelper.logDebug("LoadDialogAd", "loadUnityAd: no ad id found");
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            AdsHelper.startActivityMaybeFinish(activity, intent);

            return;

        } else {

            // Unlike the other loaders, this one shows the loading dialog itself.
            AdsHelper.showLoadingDialog(activity);

            AdsHelper.movedOn = false;
            AdsHelper.cancelCountDown();

            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("LoadDialogAd", "loadUnityAd onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    UnityAds.removeListener(unityListener);
                    // Still set means the placement never became ready within 30 seconds, so the
                    // user moves on. movedOn = true then stops a later ready or error callback
                    // from acting.
                    if (AdsHelper.unityShowPending) {
                        AdsHelper.movedOn = true;
                        AdsHelper.startActivityMaybeFinish(activity, intent);
                    }
                }
            }.start();

            AdsHelper.logDebug("LoadDialogAd", "loadUnityAd:>>>>>> ");


            UnityAds.initialize(activity.getApplicationContext(), AdsHelper.getConfig().getUnityGameId(), false);

            // Takes the place of the last load's listener, if that one is still registered.
            UnityAds.removeListener(unityListener);
            UnityAds.addListener(unityListener = new IUnityAdsExtendedListener() {

                @Override
                public void onUnityAdsReady(final String placementId) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsReady: " + placementId);

                    // The ready event is moved to the UI thread before it touches the dialog, the
                    // timer or show, since the dialog is a view and must be handled on the main
                    // thread.
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ready events for other placements are ignored; only the fullscreen
                            // placement named in resources is shown.
                            if (placementId.equals(activity.getResources().getString(R.string.unity_ad_placement_fullscreen))) {
                                if (AdsHelper.unityShowPending) {
                                    // The listener is removed and unityShowPending is cleared
                                    // before the show, so the ad is shown once even if the
                                    // placement reports ready again.
                                    UnityAds.removeListener(unityListener);
                                    AdsHelper.cancelCountDown();
                                    AdsHelper.dismissDialog();

                                    AdsHelper.unityShowPending = false;
                                    if (!AdsHelper.movedOn) {
                                        // The result comes back through unityShowListener, which
                                        // navigates on failure or completion.
                                        UnityAds.show(activity, placementId, unityShowListener);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsStart: ");

                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsError: 2222" + message);
                    // The listener removes itself so that a later ready event cannot show an ad
                    // after the user has been routed on.
                    UnityAds.removeListener(this);
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();

                    // movedOn true means the timer has already navigated, so only the cleanup
                    // above runs.
                    if (!AdsHelper.movedOn) {
                        if (AdsHelper.isAdEnabled()) {
                            AdRouter.loadNext(activity, intent, adType);
                        } else {
                            AdsHelper.movedOn = true;
                            AdsHelper.startActivityMaybeFinish(activity, intent);
                        }
                    }
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                }

                @Override
                public void onUnityAdsClick(String placementId) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsClick: ");
                }

                @Override
                public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsPlacementStateChanged: " + placementId);
                }
            });
        }

    }

    /**
     * Shared by every Unity show in this class. It keeps no activity or intent of its own and
     * navigates with currentActivity and returnIntent, so showOnFailAd must have stored them for
     * the current flow before any show.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            AdsHelper.logDebug("LoadDialogAd", "onUnityAdsShowFailure: " + placementId);
            // The dialog and timer were cleared before the show, so the user goes on from here.
            AdsHelper.startActivityMaybeFinish(currentActivity, returnIntent);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            AdsHelper.logDebug("LoadDialogAd", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            AdsHelper.logDebug("LoadDialogAd", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

            AdsHelper.logDebug("LoadDialogAd", "onUnityAdsFinish:0003 Next " + placementId);

            // Navigates when the placement is video, or when the state is SKIPPED or COMPLETED.
            // For example, the fullscreen placement ending COMPLETED navigates, and so does any
            // completion of video, whatever its state.
            if (placementId.equals("video") || state.name().equals("SKIPPED") || state.name().equals("COMPLETED")) {

                AdsHelper.startActivityMaybeFinish(currentActivity, returnIntent);
                
            }
        }
    };


    /**
     * The Facebook counterpart of loadApplovinAd, with the same 30 second timer and movedOn
     * guard.
     */
    public static void loadFacebookAd(final Activity activity, final Intent intent, String id, final String adType) {

        if (id == null || id.trim().length() <= 0) {

            AdsHelper.logDebug("LoadDialogAd", "loadFacebook: no ad id found");
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            AdsHelper.startActivityMaybeFinish(activity, intent);

            return;

        } else {

            AdsHelper.movedOn = false;
            AdsHelper.cancelCountDown();

            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("LoadDialogAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    if (!AdsHelper.movedOn) {
                        AdsHelper.startActivityMaybeFinish(activity, intent);
                        AdsHelper.movedOn = true;
                    }
                }
            }.start();

            AdsHelper.logDebug("LoadDialogAd", "loadFacebookOnGoogleFail:>>>>>> ");


            // Fully qualified because the imported Google InterstitialAd has the same simple name.
            final com.facebook.ads.InterstitialAd facebookAd = new com.facebook.ads.InterstitialAd(activity, id);

            com.facebook.ads.InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDismissed: Facebook InterstitialAd");
                    // Closing the ad is the normal exit; onAdLoaded has already cancelled the
                    // timer, so this callback navigates.
                    AdsHelper.startActivityMaybeFinish(activity, intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    AdsHelper.logDebug("LoadDialogAd", "onError: Facebook InterstitialAd");

                    // Routed the same way as loadApplovinAd's onAdLoadFailed: try the next network
                    // with adType, or clear up and leave.
                    if (AdsHelper.isAdEnabled()) {
                        AdRouter.loadNext(activity, intent, adType);
                    } else {
                        AdsHelper.dismissDialog();
                        AdsHelper.cancelCountDown();
                        AdsHelper.startActivityMaybeFinish(activity, intent);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    AdsHelper.logDebug("LoadDialogAd", "onAdLoaded: Facebook InterstitialAd");

                    AdsHelper.cancelCountDown();
                    AdsHelper.dismissDialog();
                    // A load that arrives after the timer has sent the user on is dropped rather
                    // than shown over the new screen.
                    if (!AdsHelper.movedOn) {
                        facebookAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("LoadDialogAd", "onAdClicked: Facebook InterstitialAd");

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("LoadDialogAd", "onLoggingImpression: Facebook InterstitialAd");

                }

            };

            // The listener is attached only through this load config; without withAdListener none
            // of the callbacks above would run.
            facebookAd.loadAd(
                    facebookAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build());

        }
    }

}
