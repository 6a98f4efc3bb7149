/*
 * Picks a replacement interstitial network for an ad type that has just failed, loads one ad from
 * Google, Facebook, AppLovin or Unity, and then lets the app move on through
 * BackPressAdHelper.finishActivity once the ad closes, fails to show, or a 30 s timeout runs out.
 * A failed load is passed to FallbackAdManager.showNextAd instead when AdsHelper.isAdEnabled is
 * true. The loaders share AdsHelper.countDownTimer as one timer slot, and they share
 * BackPressAdHelper's static flags, mainly backPressHandled, which decides whether a late ad may
 * still be shown. Each loader resets that flag, replaces the timer, and only then starts its
 * request, so the load callbacks can cancel the same timer they race against.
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
import com.example.Aspi.app.Ads.manage.fallback.FallbackAdManager;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * Loads and shows one interstitial from whichever network AdsHelper.getMappedSecondaryAd picks after
 * another network fails. Every path ends in BackPressAdHelper.finishActivity, either directly,
 * after the ad closes, or when a timeout fires. All state is static and shared with
 * BackPressAdHelper and AdsHelper, so only one fallback chain should run at a time.
 */
public class InterstitialAdManager {
    /**
     * Written only by showFallbackAd. It is read by unityShowListener, which is shared and has no
     * activity of its own. A call that goes straight to loadUnityAd leaves in place whatever
     * activity showFallbackAd stored last.
     */
    public static Activity currentActivity;
    /**
     * The listener of the latest loadUnityAd. Each is removed once its load has shown, failed or
     * timed out, so it cannot start another fallback chain later.
     */
    private static IUnityAdsExtendedListener unityListener;
    /**
     * Maps the failed type to a secondary type and sends it to the matching loader, passing the ad
     * id looked up for that network. For example, if the mapping returns "a", loadApplovinAd runs
     * with the AppLovin id for "a". A null mapping, an unmatched name, or Unity without a game id
     * ends the back-press flow at once.
     */
    public static void showFallbackAd(Activity context, String currentAdType) {
        currentActivity = context;

        // May return null; that case skips every loader and finishes in the last else branch.
        String otherAd = AdsHelper.getMappedSecondaryAd(currentAdType);

        Log.e("AdFailBackButtonAd", "showOnFailAd Fail AD: " + currentAdType + "  Load New Ad: " + otherAd);
        AdsHelper.showToast(context, "showOnFailAd Fail AD: " + currentAdType + "  Load New Ad: " + otherAd);
        if (otherAd != null) {
            // Google is matched by substring, so any mapped name that contains "gs" or "g" lands
            // in one of these two branches. Both branches pass otherAd itself to
            // getFullscreenAdId. Every other network needs an exact name match.
            if (otherAd.contains(AdType.gs.name())) {
                loadGoogleAd(context, AdsHelper.getFullscreenAdId(context, otherAd), otherAd);

            } else if (otherAd.contains(AdType.g.name())) {
                loadGoogleAd(context, AdsHelper.getFullscreenAdId(context, otherAd), otherAd);

            } else if (otherAd.equals(AdType.f.name())) {
                // The id is looked up with the constant name, which equals otherAd inside this
                // branch.
                loadFacebookAd(context, AdsHelper.getFacebookInterstitialId(context, AdType.f.name()), otherAd);

            } else if (otherAd.equals(AdType.fs.name())) {
                loadFacebookAd(context, AdsHelper.getFacebookInterstitialId(context, AdType.fs.name()), otherAd);

            } else if (otherAd.equals(AdType.a.name())) {
                loadApplovinAd(context, AdsHelper.getApplovinInterstitialId(context, AdType.a.name()), otherAd);

            } else if (otherAd.equals(AdType.as.name())) {
                loadApplovinAd(context, AdsHelper.getApplovinInterstitialId(context, AdType.as.name()), otherAd);

            } else if (otherAd.equals(AdType.u.name())) {
                // Requires a non-blank Unity game id from BackPressAdHelper.getAdSettings.
                // loadUnityAd checks AdsHelper.getConfig instead.
                if (BackPressAdHelper.getAdSettings().getUnityGameId() != null && BackPressAdHelper.getAdSettings().getUnityGameId().trim().length() > 0) {
                    // When the "video" placement is already ready, nothing is loaded. The ad is
                    // shown after a short countdown instead of waiting for a ready callback.
                    if (UnityAds.isReady("video")) {
                        AdsHelper.cancelCountDown();
                        AdsHelper.logDebug("AdFailBackButtonAd", "Show UnityAds: >>>>>>");
                        // Runs for 3000 ms, logging the remaining seconds about once a second.
                        // Because it sits in the shared timer slot, any cancelCountDown before it
                        // finishes also cancels this show.
                        AdsHelper.countDownTimer = new CountDownTimer(3000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                AdsHelper.logDebug("AdFailBackButtonAd", "Unity InterstitialAd onTick: " + millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {
                                //Unity
                                AdsHelper.dismissDialog();
                                AdsHelper.cancelCountDown();
                                // Cleared so that onUnityAdsShowComplete can still finish the
                                // activity once this show ends.
                                BackPressAdHelper.backPressHandled = false;
                                UnityAds.show(context, "video", unityShowListener);
                            }
                        }.start();

                    } else {
                        // Not ready yet, so the ad must be loaded. This flag makes loadUnityAd's
                        // 30 s timeout finish the activity if no ad appears in time.
                        BackPressAdHelper.finishOnUnityTimeout = true;
                        AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress: Unity Local ID");
                        loadUnityAd(context, otherAd);
                    }
                } else {
                    // Blank game id: nothing can be loaded, so the dialog and timer are cleared
                    // and the activity finishes.
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    BackPressAdHelper.finishActivity(context);
                }
            } else {
                AdsHelper.dismissDialog();
                AdsHelper.cancelCountDown();
                BackPressAdHelper.finishActivity(context);

            }
        } else {
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            BackPressAdHelper.finishActivity(context);
        }
    }
    /**
     * Shared by every Unity show in this class. Only completion or a failed show moves the app
     * on; the other callbacks just log.
     */
    public static IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsShowFailure: " + placementId);
            // A failed show finishes currentActivity directly. It neither checks backPressHandled
            // nor clears the dialog or timer.
            BackPressAdHelper.finishActivity(currentActivity);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsShowStart: "+placementId);

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsShowClick: " + placementId);

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsFinish:1112 BackPress " + placementId);
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            //Unity
            if (!BackPressAdHelper.backPressHandled) {
                // Any completion on the "video" placement passes, and any other placement passes
                // only when its state is SKIPPED or COMPLETED. Setting backPressHandled first
                // means a second completion callback is ignored rather than finishing twice. For
                // example, placement "video" in any state finishes, while another placement in a
                // third state does not.
                if (placementId.equals("video") ||
                        unityAdsShowCompletionState.name().equals(UnityAds.UnityAdsShowCompletionState.SKIPPED.name()) ||
                        unityAdsShowCompletionState.name().equals(UnityAds.UnityAdsShowCompletionState.COMPLETED.name())) {
                    BackPressAdHelper.backPressHandled = true;
                    BackPressAdHelper.finishActivity(currentActivity);
                }
            }
        }


    };

    /**
     * Arms a 30 s timeout, then starts an AppLovin load. A loaded ad is shown unless the timeout
     * already fired, and closing it finishes the activity. A failed display also finishes the
     * activity. A failed load either continues the fallback chain or finishes. A null id finishes
     * at once, without clearing the dialog or the timer slot.
     */
    public static void loadApplovinAd(Activity context, String id, String adType) {
        if (id != null) {
            // Reset before the new timer starts, so a true value left by an earlier chain cannot
            // stop this ad from being shown.
            BackPressAdHelper.backPressHandled = false;
            // AdsHelper.countDownTimer is a single shared slot, so the previous timer is cancelled before
            // it is replaced. This leaves only one timeout live.
            AdsHelper.cancelCountDown();
            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                // Fires only if no callback cancelled the timer within 30 s. Setting
                // backPressHandled stops an ad that loads late from being shown over the screen
                // that has already moved on.
                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    if (!BackPressAdHelper.backPressHandled) {
                        BackPressAdHelper.finishActivity(context);
                        BackPressAdHelper.backPressHandled = true;
                    }
                }
            }.start();
            // The listener below captures this local both to show the ad and to destroy it after
            // it closes.
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(id, context);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdLoaded Apploin InterstitialAd");
                    AdsHelper.dismissDialog();
                    // Cancelling on load stops the timeout from finishing the activity under a
                    // visible ad. If the timeout fired first, backPressHandled is already true, so
                    // the loaded ad is never shown.
                    AdsHelper.cancelCountDown();
                    if (!BackPressAdHelper.backPressHandled) {
                        interstitialAd.showAd();
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdLoadFailed Apploin InterstitialAd  " + error.getMessage());
                    // With ads enabled, the next network is tried under the same adType. This
                    // branch does not touch the timer or the dialog, so the current 30 s timeout
                    // remains armed.
                    if (AdsHelper.isAdEnabled()) {
                        FallbackAdManager.showNextAd(context, adType);
                    } else {
                        AdsHelper.dismissDialog();
                        AdsHelper.cancelCountDown();
                        BackPressAdHelper.finishActivity(context);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdDisplayFailed Apploin InterstitialAd   " + error.getMessage());
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    // The load cancelled the timer, so without this call nothing else would move
                    // the app on after a display failure.
                    BackPressAdHelper.finishActivity(context);

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "onAdClicked Apploin: ");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "onAdHidden Apploin: ");
                    AdsHelper.dismissDialog();
                    // Releases the AppLovin ad before the activity finishes. The timer needs no
                    // cancel here because onAdLoaded already cancelled it.
                    interstitialAd.destroy();
                    BackPressAdHelper.finishActivity(context);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "onAdDisplayed Apploin: ");

                }
            });

            // Called only after the listener is attached, so every load outcome reaches the
            // callbacks above.
            interstitialAd.loadAd();

        } else {
            AdsHelper.logDebug("AdFailBackButtonAd", "AppLovin: no ad id found");
            // The activity finishes without dismissDialog or cancelCountDown, so a timer already
            // in the shared slot keeps running.
            BackPressAdHelper.finishActivity(context);

        }
    }

    /**
     * Same flow as loadApplovinAd: a null id continues at once, and otherwise a 30 s timeout is
     * armed and any late ad is shown only while backPressHandled is false.
     */
    public static void loadGoogleAd(Activity context, String id, String adType) {
        if (id != null) {
            BackPressAdHelper.backPressHandled = false;
            AdsHelper.cancelCountDown();
            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "loadGoogle onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    if (!BackPressAdHelper.backPressHandled) {
                        BackPressAdHelper.finishActivity(context);
                        BackPressAdHelper.backPressHandled = true;
                    }
                }
            }.start();
            AdRequest adRequest = new AdRequest.Builder().build();
            // The load is asynchronous. Exactly one of the two callbacks below decides between
            // showing, moving to the next network, and finishing.
            InterstitialAd.load(context, id, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd mInterstitialAd) {
                            // Installed before show, so that the ad closing or failing to show
                            // both end in finishActivity.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    //ON_AD_DISSMISS
                                    AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdDismissedFullScreenContent: Google InterstitialAd");

                                    AdsHelper.dismissDialog();
                                    // Closing the ad is the normal end of the Google path. It does
                                    // not touch backPressHandled.
                                    BackPressAdHelper.finishActivity(context);
                                }

                                // The timer was cancelled on load, so a failed show finishes the
                                // activity here.
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    AdsHelper.logDebug("AdFailBackButtonAd", "onAdFailedToShowFullScreenContent: Google InterstitialAd");
                                    BackPressAdHelper.finishActivity(context);

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d("AdFailBackButtonAd", "onAdShowedFullScreenContent: Google InterstitialAd");
                                }
                            });
                             AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdLoaded: Google InterstitialAd");
                            AdsHelper.dismissDialog();
                            // Same guard as the AppLovin path: the timeout is stopped once an ad
                            // exists, and the ad is skipped if the timeout already ended the flow.
                            AdsHelper.cancelCountDown();
                            if (!BackPressAdHelper.backPressHandled)
                                mInterstitialAd.show(context);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdFailedToLoad: Google InterstitialAd");

                            // Same branching as AppLovin's onAdLoadFailed. The enabled case leaves
                            // the timer armed for showNextAd to deal with.
                            if (AdsHelper.isAdEnabled()) {
                                FallbackAdManager.showNextAd(context, adType);
                            } else {
                                AdsHelper.dismissDialog();
                                AdsHelper.cancelCountDown();
                                BackPressAdHelper.finishActivity(context);
                            }
                        }
                    }
            );

        } else {
            AdsHelper.logDebug("AdFailBackButtonAd", "loadGoogle: no ad id found");
            BackPressAdHelper.finishActivity(context);

        }
    }

    /**
     * Unlike the other loaders, a Unity ad is shown from the ready callback rather than a load
     * result. unityShowPending limits that to one show per call.
     */
    public static void loadUnityAd(Activity context, String adType) {
        // Unity is gated on AdsHelper.getConfig's game id. A null or blank id finishes immediately
        // in the else branch.
        if (AdsHelper.getConfig().getUnityGameId() != null && AdsHelper.getConfig().getUnityGameId().trim().length() > 0) {
            BackPressAdHelper.backPressHandled = false;
            // Marks that a show is wanted, so only the first "video" ready callback after this
            // call shows an ad.
            BackPressAdHelper.unityShowPending = true;
            AdsHelper.cancelCountDown();
            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "loadUnityAd onTick: " + millisUntilFinished / 1000);
                }

                // This checks finishOnUnityTimeout instead of backPressHandled. It continues the
                // app if that flag is still set when the 30 s run out.
                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    // Removing the listener on timeout means a placement that becomes ready later
                    // cannot show an ad after the flow has ended.
                    UnityAds.removeListener(unityListener);
                    // In this class, this flag is set to true only on showFallbackAd's not-ready
                    // Unity path. When it is false, the timeout just clears the dialog and the
                    // listener.
                    if (BackPressAdHelper.finishOnUnityTimeout) {
                        BackPressAdHelper.backPressHandled = true;
                        BackPressAdHelper.unityShowPending = false;
                        BackPressAdHelper.finishActivity(context);
                    }
                }
            }.start();

            AdsHelper.logDebug("AdFailBackButtonAd", "loadPreloadUnityAd:>>>>>>>>>>>>");
            // Initialises the SDK with test mode off, using the application context. Ready events
            // for the placement then reach the listener registered below.
            UnityAds.initialize(context.getApplicationContext(), AdsHelper.getConfig().getUnityGameId(), false);
            // Registers a new listener on every call, in place of the last one.
            UnityAds.removeListener(unityListener);
            UnityAds.addListener(unityListener = new IUnityAdsExtendedListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsReady: " + placementId);
                    // Other placements, and any ready event once the show has begun, are ignored.
                    // The listener removes itself and clears the pending flag before showing, so a
                    // repeated ready event cannot show the ad twice.
                    if (BackPressAdHelper.unityShowPending && placementId.equals("video")) {
                        UnityAds.removeListener(this);
                        // Cleared because a show is about to happen. The error path below sets it
                        // to true.
                        BackPressAdHelper.unityAdFailed = false;
                        BackPressAdHelper.unityShowPending = false;
                        AdsHelper.dismissDialog();
                        AdsHelper.cancelCountDown();
                        // The show outcome is handled by the shared unityShowListener, which
                        // finishes currentActivity.
                        UnityAds.show(context, "video", unityShowListener);
                    }
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsStart: ");

                }

                @Override
                public void onUnityAdsClick(String placementId) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsClick: ");
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsError: " + message);
                    // Detaches first so that later SDK events from this load are not handled. The
                    // enabled branch then leaves the 30 s timer armed, as the other loaders do.
                    UnityAds.removeListener(this);
                    if (AdsHelper.isAdEnabled()) {
                        FallbackAdManager.showNextAd(context, adType);
                    } else {
                        // Recorded in BackPressAdHelper before finishing, but only when no further
                        // fallback is tried.
                        BackPressAdHelper.unityAdFailed = true;
                        AdsHelper.dismissDialog();
                        AdsHelper.cancelCountDown();
                        AdsHelper.logDebug("AdFailBackButtonAd", "isUnityFailAd: " + BackPressAdHelper.unityAdFailed);
                        BackPressAdHelper.finishActivity(context);
                    }
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                }

                @Override
                public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "onUnityAdsPlacementStateChanged: " + placementId);
                }
            });

        } else {
            AdsHelper.logDebug("AdFailBackButtonAd", "loadPreloadUnityAd: no ad id found");
            AdsHelper.dismissDialog();
            AdsHelper.cancelCountDown();
            BackPressAdHelper.finishActivity(context);
        }
    }

    /**
     * Follows the same pattern as loadApplovinAd with Facebook's interstitial. onError covers
     * failed loads, and closing the ad finishes the activity. A null id finishes without clearing
     * the dialog or timer.
     */
    public static void loadFacebookAd(Activity context, String id, String adType) {

        if (id != null) {
            BackPressAdHelper.backPressHandled = false;
            AdsHelper.cancelCountDown();
            AdsHelper.countDownTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "loadApplovin onTick: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    AdsHelper.dismissDialog();
                    AdsHelper.cancelCountDown();
                    if (!BackPressAdHelper.backPressHandled) {
                        BackPressAdHelper.finishActivity(context);
                        BackPressAdHelper.backPressHandled = true;
                    }
                }
            }.start();

            // The listener below captures this local so it can call show once loaded.
            com.facebook.ads.InterstitialAd facebookAd = new com.facebook.ads.InterstitialAd(context, id);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.d("AdFailBackButtonAd", "onInterstitialDisplayed: Facebook InterstitialAd");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress: onInterstitialDismissed: Facebook InterstitialAd");
                    AdsHelper.dismissDialog();
                    // The activity finishes after the ad closes. The timer was cancelled on load,
                    // so it cannot fire a second finish.
                    BackPressAdHelper.finishActivity(context);
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onError: Facebook InterstitialAd");
                    // onError is the only failure callback here. With ads enabled, the chain
                    // continues with adType, and the timer is left running.
                    if (AdsHelper.isAdEnabled()) {
                        FallbackAdManager.showNextAd(context, adType);
                    } else {
                        AdsHelper.dismissDialog();
                        AdsHelper.cancelCountDown();
                        BackPressAdHelper.finishActivity(context);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdsHelper.logDebug("AdFailBackButtonAd", "showOnGoogleFailAdOnBackPress onAdLoaded: Facebook InterstitialAd");

                    // The timer is cancelled before dismissDialog here, the reverse of the other
                    // loaders. The effect is the same: no timeout, and the ad is shown only while
                    // backPressHandled is false.
                    AdsHelper.cancelCountDown();
                    AdsHelper.dismissDialog();
                    if (!BackPressAdHelper.backPressHandled)
                        facebookAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("AdFailBackButtonAd", "onAdClicked: Facebook InterstitialAd");

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("AdFailBackButtonAd", "onLoggingImpression: Facebook InterstitialAd");

                }
            };
            // The listener is passed through the load config built from this ad, so it receives
            // this request's callbacks.
            facebookAd.loadAd(facebookAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build());
        } else {
            AdsHelper.logDebug("AdFailBackButtonAd", "loadFacebook: no ad id found");
            BackPressAdHelper.finishActivity(context);

        }
    }

}
