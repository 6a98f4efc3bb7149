/*
 * Decides on each back press whether to show an ad before the activity finishes. handleBackPress
 * advances a stored fullscreen counter. When that counter fires, a second counter chooses between
 * an app open ad, loaded on the spot by showBackPressAppOpenAd, and a fullscreen ad from
 * BackPressAdPreloader or InterstitialAds, depending on preloadMode. Presses that earn no ad, and
 * app open ads that close, fail or have no id, end in finishActivity. Counters and rotation
 * positions are kept with AdsHelper's int preferences. getNextPreLoadAdSeq records each pick for
 * getShowPreLoadAdSeq, while getBackPressFullscreenAdSeq keeps a separate position.
 */
package com.example.Aspi.app.Ads.manage;

import android.app.Activity;

import com.example.Aspi.app.Ads.manage.interstitial.InterstitialAds;
import com.example.Aspi.app.Ads.manage.preload.BackPressAdPreloader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class BackPressAdHelper {


    public static boolean finishOnUnityTimeout;
    public static boolean unityShowPending;
    public static boolean backPressHandled;
    public static boolean unityAdFailed;
    /**
     * Set on every handleBackPress call; nothing here clears it.
     */
    public static Activity lastActivity;

    /**
     * Returns AdsHelper.config itself. The rotation methods below call getFullscreenAdOrder on it
     * without a null check, so the config must be set before they run.
     */
    public static AdSettings getAdSettings() {
        return AdsHelper.config;
    }

    /**
     * Rotates through the comma-separated fullscreenAdOrder list. With "a,b" the calls return a, b, a, b.
     * A stored position past the end wraps to entry 0 and the next position becomes 1. A blank
     * value, or one made only of commas, returns "".
     */
    public static String getNextPreLoadAdSeq(Activity mContext) {
        String name = getAdSettings().getFullscreenAdOrder().toLowerCase();
        if (name != null && !name.equals("")) {
            // Entries are not trimmed, so "g, f" yields " f" with a leading space.
            String myStringArray[] = name.split(",");
            if (myStringArray != null && myStringArray.length > 0) {
                // The chosen index is copied to the show key, so getShowPreLoadAdSeq returns the
                // entry picked here. Example with "g,f": stored 1 returns "f" and saves show 1 and
                // position 2. The next call finds 2 out of range, returns "g" and saves show 0 and
                // position 1.
                int fullPosition = AdsHelper.getIntPref(mContext, "Pre_Load_FullscreenAdPosition_OnBackpress", 0);
                if (fullPosition < myStringArray.length) {
                    name = myStringArray[fullPosition];
                    AdsHelper.logDebug("BackButtonAd", "getNextPreLoadFullscreenLoadAd Load: " + name);
                    AdsHelper.setIntPref(mContext, "Show_Pre_Load_FullscreenAdPosition_OnBackpress", fullPosition);
                    fullPosition++;
                    AdsHelper.setIntPref(mContext, "Pre_Load_FullscreenAdPosition_OnBackpress", fullPosition);
                } else {
                    name = myStringArray[0];
                    AdsHelper.setIntPref(mContext, "Show_Pre_Load_FullscreenAdPosition_OnBackpress", 0);
                    fullPosition = 1;
                    AdsHelper.setIntPref(mContext, "Pre_Load_FullscreenAdPosition_OnBackpress", fullPosition);
                    AdsHelper.logDebug("BackButtonAd", "getNextPreLoadFullscreenLoadAd Load: " + name);
                }

                return name;
            }
        }
        return "";
    }


    /**
     * Counts presses and returns true on every backPressAdInterval-th call, then resets. With
     * interval 3 the calls give false, false, true, and then repeat. A stored count above it, left
     * after the setting is lowered, resets to 0.
     */
    public static boolean shouldShowBackPressFullscreenAd(Activity activity) {
        if (AdsHelper.getConfig() != null && AdsHelper.getConfig().getBackPressAdInterval() > 0) {
            // The count is stored with AdsHelper.getIntPref under a key of its own, so it carries
            // across calls and is independent of the app open counter.
            int count = AdsHelper.getIntPref(activity, "FullscreenAdBackButtonPriority", 0);
            count++;
            AdsHelper.logDebug("BackButtonAd", "getRandomNumber: " + count);
            if (count == AdsHelper.getConfig().getBackPressAdInterval()) {
                AdsHelper.setIntPref(activity, "FullscreenAdBackButtonPriority", 0);
                return true;
            } else {
                AdsHelper.setIntPref(activity, "FullscreenAdBackButtonPriority", count > AdsHelper.getConfig().getBackPressAdInterval() ? 0 : count);
            }
        }
        return false;
    }

    /**
     * Same counter with backPressAppOpenInterval as the period and its own key. It only advances
     * on fullscreen slots, so with intervals 2 (fullscreen) and 3 (app open) the sixth press gets
     * an app open ad, and presses 2 and 4 get fullscreen ads.
     */
    public static boolean shouldShowBackPressAppOpenAd(Activity activity) {
        if (AdsHelper.getConfig() != null && AdsHelper.getConfig().getBackPressAppOpenInterval() > 0) {
            int count = AdsHelper.getIntPref(activity, "AppOpenAdBackButtonPriority", 0);
            count++;
            AdsHelper.logDebug("BackButtonAd", "getRandomNumberAppOpen: " + count);
            if (count == AdsHelper.getConfig().getBackPressAppOpenInterval()) {
                AdsHelper.setIntPref(activity, "AppOpenAdBackButtonPriority", 0);
                return true;
            } else {
                AdsHelper.setIntPref(activity, "AppOpenAdBackButtonPriority", count > AdsHelper.getConfig().getBackPressAppOpenInterval() ? 0 : count);
            }
        }
        return false;
    }

    /**
     * Reads the show position saved by getNextPreLoadAdSeq without changing anything, so repeated
     * calls return the same entry. With "g,f" and show 1 it returns "f". If the order then shrinks
     * to "g", the out-of-range position falls back to entry 0 and it returns "g".
     */
    public static String getShowPreLoadAdSeq(Activity mContext) {
        String name1 = getAdSettings().getFullscreenAdOrder().toLowerCase();
        if (name1 != null && !name1.equals("")) {
            String myStringArray[] = name1.split(",");
            if (myStringArray != null && myStringArray.length > 0) {
                int fullPosition = AdsHelper.getIntPref(mContext, "Show_Pre_Load_FullscreenAdPosition_OnBackpress", 0);
                if (fullPosition < myStringArray.length) {
                    name1 = myStringArray[fullPosition];
                    AdsHelper.logDebug("BackButtonAd", "getShowPreLoadFullscreenLoadAd Load: " + name1);
                } else {
                    name1 = myStringArray[0];
                    AdsHelper.logDebug("BackButtonAd", "getShowPreLoadFullscreenLoadAd Load: " + name1);
                }
                return name1;
            }
        }
        return "";
    }


    /**
     * Calls finish, then calls it again if the activity is not yet destroyed. Any exception,
     * including the one a null activity causes at the log call, is caught and only logged, so
     * callers never see a failure.
     */
    public static void finishActivity(Activity activity) {
        try {
            AdsHelper.logDebug("BackButtonAd", "onBackPress1: " + activity.getClass().getSimpleName());
            activity.finish();
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        } catch (Exception e) {
            AdsHelper.logDebug("BackButtonAd", "onBackPress:Exception " + e.getMessage());
        }
    }


    public static void handleBackPress(Activity activity) {
        lastActivity = activity;
        // Unlike finishActivity, this line throws on a null activity, since nothing here catches
        // it.
        AdsHelper.logDebug("BackButtonAd", "onBackPress13: " + lastActivity.getClass().getSimpleName());
        // The fullscreen interval gates everything: with backPressAdInterval 0, no ad of either
        // kind is shown, whatever backPressAppOpenInterval holds.
        if (getAdSettings() != null && getAdSettings().getBackPressAdInterval() > 0) {
            if (shouldShowBackPressFullscreenAd(activity)) {
                if (shouldShowBackPressAppOpenAd(activity)) {
                    AdsHelper.logDebug("BackButtonAd", "showBackButtonAppOpenAd: ");


                    // The loading dialog opened here is dismissed on every outcome of
                    // showBackPressAppOpenAd: before showing, on load failure, on show failure, or
                    // when the id is blank.
                    AdsHelper.showLoadingDialog(activity);
                    // The admobAppOpenIds value serves as the ad unit id here.
                    showBackPressAppOpenAd(activity, AdsHelper.getConfig().getAdmobAppOpenIds());

                } else {
                    AdsHelper.logDebug("BackButtonAd", "showBackButtonFullscreenAd: ");
                    // A null preloadMode is checked first, so it also falls through to
                    // InterstitialAds.show.
                    if (getAdSettings().getPreloadMode() != null && (getAdSettings().getPreloadMode().equals("1") || getAdSettings().getPreloadMode().equals("2"))) {
                        BackPressAdPreloader.showBackPressAd(activity);
                    } else {
                        InterstitialAds.show(activity);
                    }
                }
            } else {
                // A press that is not an ad slot finishes the activity at once, after the counter
                // has already been advanced.
                finishActivity(activity);
            }
        } else {
            finishActivity(activity);
        }
    }


    /**
     * Loads a fresh ad on every call, separate from AppOpenManager's cached loadedAd, and finishes
     * the activity once the ad closes or anything fails.
     */
    public static void showBackPressAppOpenAd(final Activity activity, String appOpenId) {
        if (appOpenId != null && appOpenId.trim().length() > 0) {

            AdsHelper.logDebug("BackButtonAd", "AppOpenAd: ");
            AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    AdsHelper.logDebug("BackButtonAd", "AppOpenAd: Loaded ad app_open_onstart");
                    // The callback is attached before show, so that closing the ad or failing to
                    // show it reaches finishActivity.
                    appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            AdsHelper.logDebug("BackButtonAd", "AppOpenAd: close ad app_open_onstart");
                            BackPressAdHelper.finishActivity(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            AdsHelper.logDebug("BackButtonAd", "AppOpenAd: Fail 1 app_open_onstart");
                            AdsHelper.dismissDialog();
                            BackPressAdHelper.finishActivity(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    });


                    // The dialog is dismissed before show, so the dismissal callback does not need
                    // to dismiss it again.
                    AdsHelper.dismissDialog();
                    appOpenAd.show(activity);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError appOpenAd) {
                    // Called when app open ad failed to load.
                    AdsHelper.logDebug("BackButtonAd", "AppOpenAd: Fail 2 app_open_onstart");
                    AdsHelper.dismissDialog();
                    BackPressAdHelper.finishActivity(activity);
                }
            };

            AdRequest adRequest;
            adRequest = new AdRequest.Builder().build();
            // Loading uses the activity as context and portrait orientation; the callbacks above
            // run when it completes.
            AppOpenAd.load(activity, appOpenId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        } else {
            // A null or blank id skips loading: the dialog opened by handleBackPress is dismissed
            // and the activity finishes.
            AdsHelper.dismissDialog();
            BackPressAdHelper.finishActivity(activity);
        }


    }


    /**
     * Uses the same rotation as getNextPreLoadAdSeq, but under its own position key and with no
     * show position recorded. With "g,f,u" and stored 2, it returns "u" and stores 3; the next
     * call wraps to "g" and stores 1.
     */
    public static String getBackPressFullscreenAdSeq(Activity mContext) {
        String name = getAdSettings().getFullscreenAdOrder().toLowerCase();
        if (name != null && !name.equals("")) {
            String myStringArray[] = name.split(",");
            if (myStringArray != null && myStringArray.length > 0) {
                int fullPosition = AdsHelper.getIntPref(mContext, "FullscreenAdPosition_OnBackpress", 0);
                if (fullPosition < myStringArray.length) {
                    name = myStringArray[fullPosition];
                    AdsHelper.logDebug("BackButtonAd", "getBackPressFullscreenAdSeq Load: " + name);
                    fullPosition++;
                    AdsHelper.setIntPref(mContext, "FullscreenAdPosition_OnBackpress", fullPosition);
                } else {
                    name = myStringArray[0];
                    fullPosition = 1;
                    AdsHelper.setIntPref(mContext, "FullscreenAdPosition_OnBackpress", fullPosition);
                    AdsHelper.logDebug("BackButtonAd", "getBackPressFullscreenAdSeq Load: " + name);
                }
                return name;
            }
        }
        return "";
    }
}
