/*
 * Sends a fullscreen-ad request to Google, Facebook, AppLovin or Unity, chosen by the key from
 * AdsHelper.getNextFullscreenId. If the key matches none of these, or the needed id is missing, it
 * starts returnIntent directly. Each loader shows the loading dialog, clears movedOn and replaces
 * AdsHelper.countDownTimer with a 30-second timeout whose finish dismisses the dialog and moves
 * on. A successful load cancels that timer and shows the ad only while movedOn is still false.
 * Load or display failures cancel the timer and hand the activity, intent and ad type to
 * InterstitialLoader.showOnFailAd.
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.core.misc.Utilities;

/**
 * Static helpers that pick the next fullscreen network, show a loading dialog with a timeout, and
 * start returnIntent once the ad closes, fails or times out. AdsHelper.movedOn is false while a
 * load may still show its ad, and true once the timeout has already moved on.
 */
public class InterstitialAdManager {

    /**
     * Set on every showInterstitial call and read later by the Unity callbacks and
     * unityShowListener, so a newer call redirects any callbacks still pending to its own
     * activity.
     */
    public static Activity currentActivity;
    /**
     * The intent that every path finally starts. Like currentActivity, it is overwritten by each
     * showInterstitial call.
     */
    public static Intent returnIntent;
    /**
     * The listener of the latest loadUnityAd. Each is removed once its load has shown, failed or
     * timed out, so it cannot route the user again later.
     */
    private static IUnityAdsExtendedListener unityListener;

    /**
     * Stores the activity and intent in the static fields first, because the Unity paths read them
     * back from there rather than from the parameters.
     */
    public static void showInterstitial(Activity activity, Intent returnIntent1) {
        currentActivity = activity;
        returnIntent = returnIntent1;
        String nextAd = AdsHelper.getNextFullscreenId(activity);

        // Google keys are matched with contains, while every other network needs an exact match.
        // For example "gs" goes to loadGoogle with getFullscreenAdId(activity, "gs"). Both Google
        // branches make the same call, so their order does not change the result.
        if (nextAd.contains(AdType.gs.name())) {
            loadGoogle(activity, returnIntent, AdsHelper.getFullscreenAdId(activity, nextAd),nextAd);

        } else if (nextAd.contains(AdType.g.name())) {
            loadGoogle(activity, returnIntent, AdsHelper.getFullscreenAdId(activity, nextAd),nextAd);

        } else if (nextAd.equals(AdType.f.name())) {
            // The id is looked up by the enum name, which equals nextAd in this branch.
            loadFacebook(activity, returnIntent, AdsHelper.getFacebookInterstitialId(activity, AdType.f.name()),nextAd);

        } else if (nextAd.equals(AdType.fs.name())) {
            loadFacebook(activity, returnIntent, AdsHelper.getFacebookInterstitialId(activity, AdType.fs.name()),nextAd);

        } else if (nextAd.equals(AdType.a.name())) {
            loadApplovin(activity, returnIntent, AdsHelper.getApplovinInterstitialId(activity, AdType.a.name()),nextAd);

        } else if (nextAd.equals(AdType.as.name())) {
            loadApplovin(activity, returnIntent, AdsHelper.getApplovinInterstitialId(activity, AdType.as.name()),nextAd);

        } else if (nextAd.equals(AdType.u.name())) {
            // Unity needs a game id that is neither null nor blank. Otherwise control falls to the
            // else branch, which starts returnIntent with no ad.
            if (AdsHelper.getConfig().getUnityGameId() != null && AdsHelper.getConfig().getUnityGameId().trim().length() > 0) {
                // If the "video" placement is already ready, no load is started. The dialog stays
                // up for a fixed delay and then the ad is shown.
                if (UnityAds.isReady("video")) {
                    AdsHelper.showLoadingDialog(activity);
                    AdsHelper.cancelCountDown();
                    AdsHelper.logDebug("LoadDialogAd", "Show UnityAds: >>>>>>");
                    // A 3000 ms timer ticking every 1000 ms gives about three log lines. onFinish
                    // always shows, and its result reaches unityShowListener.
                    AdsHelper.countDownTimer = new CountDownTimer(3000L, 1000L) {
                        public void onTick(long millisUntilFinished) {
                            AdsHelper.logDebug("LoadDialogAd", "Unity InterstitialAd onTick: " + millisUntilFinished / 1000L);
                        }

                        public void onFinish() {
                            AdsHelper.dismissDialog();
                            AdsHelper.cancelCountDown();
                            // This path shows the fixed "video" placement. unityShowListener moves
                            // on for that placement whatever the completion state.
                            UnityAds.show(activity, "video", unityShowListener);
                        }
                    }.start();
                } else {
                    // The pending flag is set before loading, so the ready callback knows it may
                    // show and the timeout knows no show has claimed the request yet.
                    AdsHelper.unityShowPending = true;
                    loadUnityAd(activity,returnIntent,nextAd);
                }
            } else {
                AdsHelper.startActivityMaybeFinish(activity, returnIntent);
            }
        } else {
            AdsHelper.startActivityMaybeFinish(activity, returnIntent);
        }
    }


    /**
     * A null id skips the load and moves straight on.
     */
    public static void loadFacebook(Activity activity, Intent returnIntent, String id,String adType) {
        if (id != null) {
            AdsHelper.showLoadingDialog(activity);
            // movedOn is reset before the timer starts, so a true left over from an earlier
            // request cannot suppress this ad.
            AdsHelper.movedOn = false;
            AdsHelper.cancelCountDown();
            // 30000 ms timeout. Unlike the Google and AppLovin timers, onFinish here sets movedOn
            // and navigates without checking the flag first.
            AdsHelper.countDownTimer = new CountDownTimer(30000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("LoadDialogAd", "loadFacebook onTick: " + millisUntilFinished / 1000L);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    // Setting movedOn makes a later onAdLoaded skip showing the ad.
                    AdsHelper.movedOn = true;
                    AdsHelper.startActivityMaybeFinish(activity, returnIntent);
                }
            }.start();
            AdsHelper.logDebug("LoadDialogAd", "loadFacebook:>>>>>> ");
            InterstitialAd facebookInterstitialFS = new InterstitialAd(activity, id);
            InterstitialAdListener fbListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("LoadDialogAd", "onInterstitialDismissed: Facebook InterstitialAd");
                    // After a shown ad is closed, this is the normal path to returnIntent.
                    AdsHelper.startActivityMaybeFinish(activity, returnIntent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdsHelper.logDebug("LoadDialogAd", "onError: Facebook InterstitialAd");
                    // Stops the timeout so the fallback is the only thing that moves on.
                    AdsHelper.cancelCountDown();
                    InterstitialLoader.showOnFailAd(activity,returnIntent,adType);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdsHelper.logDebug("LoadDialogAd", "onAdLoaded: Facebook InterstitialAd");
                    AdsHelper.cancelCountDown();
                    // The dialog is dismissed before the check, so it closes even when the ad is
                    // then dropped because the timeout already fired.
                    AdsHelper.dismissDialog();
                    if (!AdsHelper.movedOn) {
                        facebookInterstitialFS.show();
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
            // The listener is attached through the load config. The load starts after the timer,
            // so the timeout covers the whole load.
            facebookInterstitialFS.loadAd(facebookInterstitialFS.buildLoadAdConfig().withAdListener(fbListener).build());
        } else {
            AdsHelper.logDebug("LoadDialogAd", "loadFacebook: no ad id found");
            AdsHelper.startActivityMaybeFinish(activity, returnIntent);
        }
    }

    /**
     * Same timeout and movedOn handling as loadFacebook. The outcome is delivered to
     * GoogleInterstitialLoader instead of an inline listener.
     */
    public static void loadGoogle(final Activity activity, final Intent returnIntent, String id,String adType) {
        if (id != null) {
            AdsHelper.showLoadingDialog(activity);
            AdsHelper.movedOn = false;
            AdsHelper.cancelCountDown();
            // The int literals 30000 and 1000 give the same 30-second timeout with 1-second ticks.
            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("LoadDialogAd", "loadGoogle onTick: " + millisUntilFinished / 1000L);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    // This guard keeps returnIntent from starting twice if movedOn was already
                    // set.
                    if (!AdsHelper.movedOn) {
                        AdsHelper.startActivityMaybeFinish(activity, returnIntent);
                        AdsHelper.movedOn = true;
                    }
                }
            }.start();

            AdsHelper.logDebug("LoadDialogAd", "loadGoogle:>>>>>> ");
            AdRequest adRequest = new AdRequest.Builder().build();
            // adType travels with the callback so a failure can tell showOnFailAd which network
            // key failed.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, id, adRequest, new GoogleInterstitialLoader(activity,returnIntent,adType));
        } else {
            AdsHelper.logDebug("LoadDialogAd", "loadGoogle: no ad id found");
            AdsHelper.startActivityMaybeFinish(activity, returnIntent);
        }
    }

    /**
     * Same timeout pattern. One new MaxInterstitialAd is made per call and destroyed once hidden.
     */
    public static void loadApplovin(Activity activity, Intent returnIntent, String id,String adType) {
        if (id != null) {
            AdsHelper.showLoadingDialog(activity);
            AdsHelper.movedOn = false;
            AdsHelper.cancelCountDown();
            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("LoadDialogAd", "loadApplovin onTick: " + millisUntilFinished / 1000L);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    if (!AdsHelper.movedOn) {
                        AdsHelper.startActivityMaybeFinish(activity, returnIntent);
                        AdsHelper.movedOn = true;
                    }
                }
            }.start();

            AdsHelper.logDebug("LoadDialogAd", "loadApplovin:>>>>>> ");
            // The anonymous listener below captures this instance so it can show and destroy it.
            MaxInterstitialAd ad = new MaxInterstitialAd(id, activity);

            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    Log.e("LoadDialogAd", "onAdLoaded Apploin:" + "loadApplovin ");
                    AdsHelper.cancelCountDown();
                    AdsHelper.dismissDialog();
                    // Dismissing happens before the movedOn check, so a late load still closes the
                    // dialog but shows nothing.
                    if (!AdsHelper.movedOn) ad.showAd();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    AdsHelper.logDebug("LoadDialogAd", "onAdClicked Apploin: ");
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    AdsHelper.logDebug("LoadDialogAd", "onAdDisplayed Apploin: ");
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    AdsHelper.logDebug("LoadDialogAd", "onAdHidden Apploin: ");
                    // The ad is destroyed before moving on, because the instance is not reused.
                    ad.destroy();
                    AdsHelper.startActivityMaybeFinish(activity, returnIntent);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // Display failure happens after the load succeeded and the timer was
                    // cancelled, yet it still goes to the same fallback as a load failure.
                    AdsHelper.logDebug("LoadDialogAd", "onAdDisplayFailed Apploin: " + maxError.getMessage());
                    AdsHelper.cancelCountDown();
                    InterstitialLoader.showOnFailAd(activity,returnIntent,adType);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    AdsHelper.logDebug("LoadDialogAd", "onAdLoadFailed Apploin: " + maxError.getMessage());
                    AdsHelper.cancelCountDown();
                    InterstitialLoader.showOnFailAd(activity,returnIntent,adType);
                }
            });

            // Loading starts only after setListener, so no callback can arrive before the listener
            // exists.
            ad.loadAd();

        } else {
            AdsHelper.logDebug("LoadDialogAd", "loadGoogle: no ad id found");
            AdsHelper.startActivityMaybeFinish(activity, returnIntent);
        }
    }

    /**
     * Dialog, initialization and timeout navigation use the static currentActivity and
     * returnIntent. The error fallback uses the parameters instead.
     */
    public static void loadUnityAd(Activity activity, Intent returnIntent, String adType) {
        if (AdsHelper.getConfig().getUnityGameId() != null && AdsHelper.getConfig().getUnityGameId().trim().length() > 0) {
            AdsHelper.showLoadingDialog(currentActivity);
            AdsHelper.movedOn = false;
            AdsHelper.cancelCountDown();
            // 30-second timeout. It removes the listener, and it moves on only if unityShowPending
            // is still set.
            AdsHelper.countDownTimer = new CountDownTimer(30000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("LoadDialogAd", "loadUnityAd onTick: " + millisUntilFinished / 1000L);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    // Removing the listener keeps a late ready or error callback from showing or
                    // navigating after the timeout.
                    UnityAds.removeListener(unityListener);
                    // Navigates only if no ready callback has claimed the ad. onUnityAdsReady
                    // clears unityShowPending when it shows.
                    if (AdsHelper.unityShowPending) {
                        AdsHelper.movedOn = true;
                        AdsHelper.startActivityMaybeFinish(currentActivity, InterstitialAdManager.returnIntent);
                    }
                }
            }.start();

            AdsHelper.logDebug("LoadDialogAd", "loadUnityAd:>>>>>> ");
            // The third argument is Unity's test-mode flag, passed as false.
            UnityAds.initialize(currentActivity.getApplicationContext(), AdsHelper.getConfig().getUnityGameId(), false);
            // The previous listener is removed before the new one is registered, so only the
            // listener from the latest load stays attached.
            UnityAds.removeListener(unityListener);
            UnityAds.addListener(unityListener = new IUnityAdsExtendedListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsReady: " + placementId);
                    // The check and show are posted to the UI thread, where the dialog is
                    // dismissed and the ad is shown.
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ignores other placements and any repeated ready callback after the
                            // pending flag was cleared, so at most one show happens per request.
                            if (placementId.equals(currentActivity.getResources().getString(R.string.unity_ad_placement_fullscreen)) && AdsHelper.unityShowPending) {
                                UnityAds.removeListener(unityListener);
                                AdsHelper.cancelCountDown();
                                AdsHelper.dismissDialog();
                                // Clearing the flag makes the timeout, if it still fires, skip
                                // navigation.
                                AdsHelper.unityShowPending = false;
                                // Even a ready callback that passes the check does not show if an
                                // error has already set movedOn.
                                if (!AdsHelper.movedOn) {
                                    UnityAds.show(currentActivity,placementId,unityShowListener);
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
                public void onUnityAdsClick(String placementId) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsClick: ");
                }

                @Override
                public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsPlacementStateChanged: " + placementId);
                }

                // No action here. Navigation after a show goes through unityShowListener instead.
                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                    AdsHelper.logDebug("LoadDialogAd", "onUnityAdsError: 2222" + message);
                    // Removes this listener, the same object held in unityListener, so no further
                    // ready callback from this load can show.
                    UnityAds.removeListener(this);
                    AdsHelper.cancelCountDown();
                    // Only the first error triggers the fallback. Setting movedOn also stops a
                    // later ready callback from showing.
                    if (!AdsHelper.movedOn){
                        AdsHelper.movedOn = true;
                        InterstitialLoader.showOnFailAd(activity,returnIntent,adType);
                    }
                }
            });

        } else {
            AdsHelper.logDebug("LoadDialogAd", "loadUnityAd: no ad id found");
            // With no game id, this moves on at once using the statics set by showInterstitial.
            AdsHelper.startActivityMaybeFinish(currentActivity, InterstitialAdManager.returnIntent);
        }
    }

    /**
     * A single shared listener serves both Unity show paths. A failure moves on directly without
     * any fallback network.
     */
    public static IUnityAdsShowListener unityShowListener=new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            AdsHelper.logDebug("LoadDialogAd", "onUnityAdsShowFailure: " + placementId);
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
            AdsHelper.logDebug("LoadDialogAd", "onUnityAdsFinish:0002 Next " + placementId);
            // The "video" placement moves on for any state. Any other placement moves on when the
            // state's name is SKIPPED or COMPLETED. For example, the fullscreen placement from
            // resources with COMPLETED starts returnIntent.
            if (placementId.equals("video") || state.name().equals(UnityAds.UnityAdsShowCompletionState.SKIPPED.name())|| state.name().equals(UnityAds.UnityAdsShowCompletionState.COMPLETED.name())) {
                AdsHelper.startActivityMaybeFinish(currentActivity,returnIntent);
            }
        }
    };
}
