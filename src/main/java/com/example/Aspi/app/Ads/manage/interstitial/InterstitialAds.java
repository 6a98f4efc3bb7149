/*
 * Shows a full-screen interstitial ad when the user leaves a screen with back, then finishes that
 * activity, falling back to another ad or a plain finish when no ad can be shown. show() reads the
 * ad sequence from BackPressAdHelper and sends it to the Google, Facebook, AppLovin or Unity
 * loader. Each loader shows the shared loading dialog, starts a 30 second AdsHelper.countDownTimer
 * that finishes the activity if no ad arrived, and then loads; on load it cancels the timer and
 * shows the ad unless the timer already fired, and on load failure it hands over to
 * InterstitialAdManager.showFallbackAd. The steps coordinate only through static state: the flags
 * backPressHandled, unityShowPending, finishOnUnityTimeout and unityAdFailed in BackPressAdHelper,
 * the single timer in AdsHelper, and currentActivity here.
 */
package com.example.Aspi.app.Ads.manage.interstitial;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.example.Aspi.app.Ads.manage.AdType;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class InterstitialAds {
    /**
     * Assigned by show() and read only by showListener, whose callbacks get no activity; a Unity
     * ad shown through that listener finishes whichever activity show() last received.
     */
    public static Activity currentActivity;
    /**
     * One listener is shared by both Unity show paths, the 3 second delayed show in show() and the
     * ready callback in preloadUnityAd, so both end the same way.
     */
    public static IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsShowFailure: " + placementId);
            // A Unity show failure goes to no fallback ad; the activity is finished at once.
            BackPressAdHelper.finishActivity(currentActivity);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsFinish:001 BackPress " + placementId);
            // The dialog and timer are cleared here because the Unity paths leave that to the end
            // of the show.
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();

            // Both UnityAds.show calls in this class pass "video", so for shows they start the
            // placement test alone is true and the activity always finishes; the state names
            // matter only for other placements.
            if (placementId.equals("video") || unityAdsShowCompletionState.name().equals("SKIPPED") || unityAdsShowCompletionState.name().equals("COMPLETED")) {
                BackPressAdHelper.finishActivity(currentActivity);
            }
        }
    };


    /**
     * Each branch finishes the activity itself or starts a load that finishes it later, so the
     * caller should not finish the activity after calling this.
     */
    public static void show(Activity activity) {
        currentActivity =activity;
        String adSequence = BackPressAdHelper.getBackPressFullscreenAdSeq(activity);
        // Google is matched with contains, the others with equals: a sequence such as "fg" goes to
        // Google, while Facebook is chosen only for exactly "f" or "fs". Both Google tests call
        // loadGoogle with the same arguments, so their order does not change the result.
        if (adSequence.contains(AdType.gs.name())) {
            loadGoogle(activity, AdsHelper.getFullscreenAdId(activity, adSequence), adSequence);
        } else if (adSequence.contains(AdType.g.name())) {
            loadGoogle(activity, AdsHelper.getFullscreenAdId(activity, adSequence), adSequence);
        } else if (adSequence.equals(AdType.f.name())) {
            // The Facebook id is looked up by the matched type name, unlike Google, which passes
            // the full sequence to getFullscreenAdId.
            loadFacebook(activity, AdsHelper.getFacebookInterstitialId(activity, AdType.f.name()), adSequence);
        } else if (adSequence.equals(AdType.fs.name())) {
            loadFacebook(activity, AdsHelper.getFacebookInterstitialId(activity, AdType.fs.name()), adSequence);
        }

        else if (adSequence.equals(AdType.a.name())) {
            loadApplovin(activity, AdsHelper.getApplovinInterstitialId(activity, AdType.a.name()), adSequence);
        }
        else if (adSequence.equals(AdType.as.name())) {
            loadApplovin(activity, AdsHelper.getApplovinInterstitialId(activity, AdType.as.name()), adSequence);
        }


        else if (adSequence.equals(AdType.u.name())) {
            // A null or whitespace-only Unity game id skips Unity entirely and finishes the
            // activity in the else branch below.
            if (!(AdsHelper.getConfig().getUnityGameId() == null || AdsHelper.getConfig().getUnityGameId().trim().length() <= 0)) {
                // A placement that is already ready is shown after a short delay; otherwise the
                // preload path waits for it.
                if (UnityAds.isReady("video")) {
                    AdsHelper.showLoadingDialog(activity);
                    AdsHelper.cancelCountDown();

                    AdsHelper.logDebug("LoadBackButtonDialogAd", "Show UnityAds: >>>>>>");

                    // Keeps the loading dialog up for about three seconds before the ready ad is
                    // shown; the timer replaces any one still running because cancelCountDown was
                    // called first.
                    AdsHelper.countDownTimer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            AdsHelper.logDebug("LoadBackButtonDialogAd", "Unity InterstitialAd onTick: " + millisUntilFinished / 1000);
                        }

                        @Override
                        public void onFinish() {
                            AdsHelper.dismissDialog();
                            AdsHelper.cancelCountDown();

                            BackPressAdHelper.backPressHandled = false;

                            // The activity passed to show() is used for the ad, while showListener
                            // later finishes currentActivity, which show() set to the same object.
                            UnityAds.show(activity, "video", showListener);
                        }
                    }.start();

                } else {
                    // Set before preloading so that the 30 second timeout in preloadUnityAd
                    // finishes the activity; without it the timeout only clears the dialog.
                    BackPressAdHelper.finishOnUnityTimeout = true;
                    preloadUnityAd(activity, adSequence);
                }
            } else {
                BackPressAdHelper.finishActivity(activity);
            }

        } else {


            // Unknown sequences, including an empty one, finish the activity with no ad.
            BackPressAdHelper.finishActivity(activity);
        }
    }

    /**
     * A null adId finishes the activity at once. Otherwise backPressHandled goes back to false,
     * and the timer and the load callbacks race to set or read it.
     */
    public static void loadFacebook(Activity activity, String adId, String adSequence) {
        if (adId != null) {
            AdsHelper.showLoadingDialog(activity);
            BackPressAdHelper.backPressHandled = false;
            AdsHelper.cancelCountDown();
            // After 30 seconds without a load, the timer marks the press handled before finishing,
            // so a late onAdLoaded sees the flag and does not show an ad over a finished activity.
            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
               @Override
               public void onTick(long millisUntilFinished) {
                   AdsHelper.logDebug("LoadBackButtonDialogAd", "loadFacebook onTick: " + millisUntilFinished / 1000);
               }

               @Override
               public void onFinish() {
                   AdsHelper.dismissDialog();
                   AdsHelper.cancelCountDown();
                   if (!BackPressAdHelper.backPressHandled) {
                       BackPressAdHelper.backPressHandled = true;

                       BackPressAdHelper.finishActivity(activity);

                   }
               }
           }.start();

            // A new InterstitialAd is made on each call and is not kept after this method returns,
            // apart from the listener's reference.
            InterstitialAd interstitialAd = new InterstitialAd(activity, adId);

            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("LoadBackButtonDialogAd", "onInterstitialDisplayed: Facebook InterstitialAd");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d("LoadBackButtonDialogAd", "onInterstitialDismissed: Facebook InterstitialAd");
                    // Closing the ad is the normal end of this path: the activity finishes.
                    BackPressAdHelper.finishActivity(activity);

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onError: Facebook InterstitialAd");
                    AdsHelper.cancelCountDown();
                    // The timer is cancelled first so it cannot finish the activity while the
                    // fallback ad loads; the loading dialog is left to the fallback.
                    InterstitialAdManager.showFallbackAd(activity,adSequence);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdLoaded: Facebook InterstitialAd");
                    AdsHelper.cancelCountDown();
                    AdsHelper.dismissDialog();
                    // The show is skipped if the timeout already ran, which set backPressHandled
                    // and finished the activity.
                    if (!BackPressAdHelper.backPressHandled) interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("LoadBackButtonDialogAd", "onAdClicked: Facebook InterstitialAd");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("LoadBackButtonDialogAd", "onLoggingImpression: Facebook InterstitialAd");
                }
            };

            // The listener is attached through the load config, so it must be built before loadAd
            // is called.
            InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build();

            interstitialAd.loadAd(interstitialLoadAdConfig);
        } else {

            AdsHelper.logDebug("LoadBackButtonDialogAd", "loadFacebook: no ad id found");
            BackPressAdHelper.finishActivity(activity);
        }
    }

    /**
     * Follows the same timer-and-flag pattern as loadFacebook, but the dialog stays up until the
     * loaded ad is dismissed or fails to show.
     */
    public static void loadGoogle(Activity activity, String adId, String adSequence) {
        if (adId != null) {
            AdsHelper.showLoadingDialog(activity);
            BackPressAdHelper.backPressHandled = false;
            AdsHelper.cancelCountDown();

           AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
               @Override
               public void onTick(long millisUntilFinished) {
                   AdsHelper.logDebug("LoadBackButtonDialogAd", "loadGoogle onTick: " + millisUntilFinished / 1000);
               }

               @Override
               public void onFinish() {
                   AdsHelper.dismissDialog();
                   AdsHelper.cancelCountDown();
                   if (!BackPressAdHelper.backPressHandled) {

                       BackPressAdHelper.finishActivity(activity);
                       // Here the flag is set after finishing; both happen inside the same
                       // onFinish call, so a load callback cannot run in between.
                       BackPressAdHelper.backPressHandled = true;
                   }
               }
           }.start();
            AdRequest adRequest = new AdRequest.Builder().build();

            // The loaded ad object is delivered only to onAdLoaded, so the show and its
            // full-screen callback are set up inside it.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adId, adRequest, new InterstitialAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdFailedToLoad: Google InterstitialAd");
                    AdsHelper.cancelCountDown();
                    // Load failure cancels the timer and hands the same sequence to the fallback,
                    // which picks the next ad.
                    InterstitialAdManager.showFallbackAd(activity,adSequence);
                }

                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdLoaded: Google InterstitialAd");
                    // The loading dialog is not dismissed on load. It is removed only when the ad
                    // is dismissed or fails to show.
                    AdsHelper.cancelCountDown();

                    // This callback ends the Google path, so it must be set on the ad before show
                    // is called, or dismiss and show-failure events would not finish the activity.
                    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("LoadBackButtonDialogAd", "onAdDismissedFullScreenContent: Google InterstitialAd");
                            AdsHelper.dismissDialog();
                            BackPressAdHelper.finishActivity(activity);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
                            AdsHelper.dismissDialog();
                            // A show failure finishes the activity directly, unlike AppLovin,
                            // whose display failure goes to the fallback ad.
                            BackPressAdHelper.finishActivity(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("LoadBackButtonDialogAd", "onAdShowedFullScreenContent: Google InterstitialAd");
                        }
                    };
                    interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                    if (!BackPressAdHelper.backPressHandled) {

                        // No show if the 30 second timeout already finished the activity; the
                        // dialog shown at the start was dismissed by that timer.
                        interstitialAd.show(activity);
                    }
                }
            });
        } else {
            AdsHelper.logDebug("LoadBackButtonDialogAd", "loadGoogle: no ad id found");

            BackPressAdHelper.finishActivity(activity);
        }
    }

    /**
     * Same pattern as loadFacebook, using an AppLovin MAX interstitial; the null-id log text reads
     * "loadGoogle" but belongs to this method.
     */
    public static void loadApplovin(Activity activity, String adId, String adSequence) {
        if (adId != null) {
            AdsHelper.showLoadingDialog(activity);

            BackPressAdHelper.backPressHandled = false;
            AdsHelper.cancelCountDown();
           AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
               @Override
               public void onTick(long millisUntilFinished) {
                   AdsHelper.logDebug("LoadBackButtonDialogAd", "loadGoogle onTick: " + millisUntilFinished / 1000);
               }

               @Override
               public void onFinish() {
                   AdsHelper.dismissDialog();
                   AdsHelper.cancelCountDown();
                   if (!BackPressAdHelper.backPressHandled) {
                       BackPressAdHelper.finishActivity(activity);
                       BackPressAdHelper.backPressHandled = true;
                   }
               }
           }.start();

            // The listener refers to this ad object to show and destroy it, so one
            // MaxInterstitialAd serves one back press.
            MaxInterstitialAd ad = new MaxInterstitialAd(adId, activity);
            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    Log.d("LoadBackButtonDialogAd", "onAdLoaded Apploin: " );
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();

                    // The show is skipped once the timeout has marked the press handled and
                    // finished the activity.
                    if (!BackPressAdHelper.backPressHandled) {
                        ad.showAd();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdDisplayed Apploin: " );

                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdHidden Apploin: " );

                    // The ad is destroyed before finishing because it is not reused after it is
                    // hidden.
                    ad.destroy();
                    BackPressAdHelper.finishActivity(activity);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdClicked Apploin: " );

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdLoadFailed Apploin: " + maxError.getMessage());
                    AdsHelper.cancelCountDown();
                    InterstitialAdManager.showFallbackAd(activity,adSequence);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onAdDisplayFailed Apploin: " + maxError.getMessage());
                    AdsHelper.cancelCountDown();
                    // A display failure after a successful load still goes to the fallback ad
                    // rather than finishing.
                    InterstitialAdManager.showFallbackAd(activity,adSequence);

                }
            });
            ad.loadAd();
        } else {
            AdsHelper.logDebug("LoadBackButtonDialogAd", "loadGoogle: no ad id found");

            BackPressAdHelper.finishActivity(activity);
        }
    }

    /**
     * The listener of the latest preloadUnityAd. Each is removed once its preload has shown, failed
     * or timed out, so it cannot act again on a finished activity.
     */
    private static IUnityAdsExtendedListener unityListener;

    /**
     * With no Unity game id it only logs: no dialog, no timer and no finish, so the caller's flow
     * ends here.
     */
    public static void preloadUnityAd(Activity activity, String adSequence) {
        if (AdsHelper.getConfig().getUnityGameId() == null || AdsHelper.getConfig().getUnityGameId().trim().length() <= 0) {
            AdsHelper.logDebug("LoadBackButtonDialogAd", "loadPreloadUnityAd: no ad id found");

        } else {
            AdsHelper.showLoadingDialog(activity);

            // backPressHandled is cleared for the error path, and unityShowPending is set so that
            // the ready callback may show the ad.
            BackPressAdHelper.backPressHandled = false;
            BackPressAdHelper.unityShowPending = true;
            AdsHelper.cancelCountDown();

           // The timeout removes the listener first so a later ready or error event cannot show an
           // ad or start a fallback after the timer has run.
           AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
               @Override
               public void onTick(long millisUntilFinished) {
                   AdsHelper.logDebug("LoadBackButtonDialogAd", "loadUnityAd onTick: " + millisUntilFinished / 1000);
               }

               @Override
               public void onFinish() {
                   AdsHelper.dismissDialog();
                   AdsHelper.cancelCountDown();
                   UnityAds.removeListener(unityListener);
                   // The timeout finishes the activity only if finishOnUnityTimeout was set, which
                   // show() does before calling here. A placement ready later is then not shown.
                   if (BackPressAdHelper.finishOnUnityTimeout) {
                       // Both flags are set before finishing: backPressHandled blocks the error
                       // fallback and unityShowPending blocks a late ready callback.
                       BackPressAdHelper.backPressHandled = true;
                       BackPressAdHelper.unityShowPending = false;

                       BackPressAdHelper.finishActivity(activity);
                   }
               }
           }.start();
            AdsHelper.logDebug("LoadBackButtonDialogAd", "loadPreloadUnityAd:>>>>>>>>>>>>");


            // Initialization runs on every preload with the application context and the third
            // argument, test mode, set to false; readiness is reported through the listener added
            // below.
            UnityAds.initialize(activity.getApplicationContext(), AdsHelper.getConfig().getUnityGameId(), false);

            // A new listener is added on every preload call, in place of the last one. It reacts
            // only while unityShowPending is true, and only for the "video" placement.
            UnityAds.removeListener(unityListener);
            UnityAds.addListener(unityListener = new IUnityAdsExtendedListener() {


                @Override
                public void onUnityAdsReady(String placementId) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsReady: " + placementId);
                    // Acts only on the first "video" ready event of a pending preload; clearing
                    // unityShowPending and removing the listener before the show stops a second
                    // ready event from showing the ad again.
                    if (BackPressAdHelper.unityShowPending) {
                        if (placementId.equals("video")) {
                            UnityAds.removeListener(this);
                            BackPressAdHelper.unityAdFailed = false;
                            BackPressAdHelper.unityShowPending = false;
                            AdsHelper.dismissDialog();
                            // The timeout is cancelled so that it cannot finish the activity while
                            // the ad is playing; showListener finishes it when the show ends.
                            AdsHelper.cancelCountDown();
                            UnityAds.show(activity, "video", showListener);

                        }
                    }
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsStart: ");
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsError: " + message);
                    // The listener is removed and unityAdFailed set before the fallback so that
                    // this preload cannot react again.
                    UnityAds.removeListener(this);
                    BackPressAdHelper.unityAdFailed = true;
                    AdsHelper.cancelCountDown();
                    // The fallback ad is used only while the timeout has not fired; the flag then
                    // stops the timeout and a second error from acting again.
                    if (!BackPressAdHelper.backPressHandled) {
                        BackPressAdHelper.backPressHandled = true;
                       InterstitialAdManager.showFallbackAd(activity,adSequence);
                    }
                }

                @Override
                public void onUnityAdsClick(String placementId) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsClick: ");
                }

                @Override
                public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                    AdsHelper.logDebug("LoadBackButtonDialogAd", "onUnityAdsPlacementStateChanged: " + placementId);
                }
            });
        }
    }
}
