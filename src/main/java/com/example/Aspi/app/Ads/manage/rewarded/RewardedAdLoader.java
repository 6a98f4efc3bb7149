/*
 * Chooses an ad type, looks up the matching native id, and loads a rewarded ad from one of four
 * networks, showing it as soon as it loads. Every failure, including a blank id or a blank Unity
 * game id, goes through onLoadFailed, which retries at most once: the retry passes reload false,
 * so a second failure ends the chain. Rewards reach the screen through reward and
 * AdsHelper.rewardCallback, except on Unity, where AdsHelper.rewardedVideoListener receives the
 * outcome.
 */
package com.example.Aspi.app.Ads.manage.rewarded;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.example.Aspi.app.Ads.manage.AdType;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * Loads the next ad of the native order (show_native) with the native ad ids and shows it as a
 * rewarded ad once loaded. The reward goes to AdsHelper.rewardCallback when a screen has set one.
 */
public class RewardedAdLoader {

    /**
     * The same placement id is used both for the ready check and for show.
     */
    static final String UNITY_PLACEMENT = "rewardedVideo";

    /**
     * With reload set, a failed load is tried once more with the type that the native fail map
     * (is_native_fail) gives for the failed one.
     */
    public static void loadAd(Activity activity, boolean reload) {
        load(activity, AdsHelper.getNextNativeId(activity), reload);
    }

    /**
     * A type that matches none of the four networks is dropped without a failure callback and
     * without a retry.
     */
    static void load(Activity activity, String adType, boolean reload) {
        AdsHelper.logDebug("RewardedAd", "load: " + adType);
        // Google types match with contains, as everywhere in the ad code; the others exactly.
        if (adType.contains(AdType.g.name())) {
            loadGoogle(activity, AdsHelper.getNativeAdIdByType(activity, adType), adType, reload);
        } else if (adType.equals(AdType.f.name()) || adType.equals(AdType.fs.name())) {
            loadFacebook(activity, AdsHelper.getFacebookNativeId(activity, adType), adType, reload);
        } else if (adType.equals(AdType.a.name()) || adType.equals(AdType.as.name())) {
            loadApplovin(activity, AdsHelper.getApplovinNativeId(activity, adType), adType, reload);
        } else if (adType.equals(AdType.u.name())) {
            loadUnity(activity, adType, reload);
        }
    }

    static void onLoadFailed(Activity activity, String adType, boolean reload) {
        AdsHelper.logDebug("RewardedAd", "onLoadFailed: " + adType);
        // For example, with reload true, a failed "f" that the map sends to "a" loads "a" with
        // reload false; if "a" fails as well, nothing more is tried. An empty mapping ends at
        // once.
        if (reload) {
            String nextAdType = AdsHelper.getMappedExtraAd(adType);
            if (nextAdType.length() > 0) {
                load(activity, nextAdType, false);
            }
        }
    }

    /**
     * With no callback set, the reward is dropped. Every call in this class passes true.
     */
    static void reward(boolean earned) {
        if (AdsHelper.rewardCallback != null) {
            AdsHelper.rewardCallback.onRewardResult(earned);
        }
    }

    /**
     * An id made only of spaces also counts as blank, so the load fails before any network call.
     */
    static boolean isBlank(String id) {
        return id == null || id.trim().length() == 0;
    }

    static void loadGoogle(Activity activity, String id, String adType, boolean reload) {
        if (isBlank(id)) {
            onLoadFailed(activity, adType, reload);
            return;
        }
        RewardedAd.load(activity, id, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // Shown straight from the load callback; earning the reward is the only event
                // passed on.
                rewardedAd.show(activity, rewardItem -> reward(true));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                onLoadFailed(activity, adType, reload);
            }
        });
    }

    static void loadFacebook(Activity activity, String id, String adType, boolean reload) {
        if (isBlank(id)) {
            onLoadFailed(activity, adType, reload);
            return;
        }
        // The ad and its listener refer to each other through these final locals, so the listener
        // can show or destroy the same ad it belongs to.
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, id);
        RewardedVideoAdListener listener = new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                rewardedVideoAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onLoadFailed(activity, adType, reload);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // On this network, watching the video to the end is what earns the reward.
                reward(true);
            }

            @Override
            public void onRewardedVideoClosed() {
                // The ad is destroyed once the user closes it, after the completion callback has
                // had its chance.
                rewardedVideoAd.destroy();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    static void loadApplovin(Activity activity, String id, String adType, boolean reload) {
        if (isBlank(id)) {
            onLoadFailed(activity, adType, reload);
            return;
        }
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(id, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Shown as soon as it loads. Of the events below, only the reward and a load
                // failure are acted on.
                rewardedAd.showAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                onLoadFailed(activity, adType, reload);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
                reward(true);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
        rewardedAd.loadAd();
    }

    /**
     * Unity shows the "rewardedVideo" placement with AdsHelper.rewardedVideoListener, at once when
     * ready, else when it becomes ready after initialisation.
     */
    static void loadUnity(Activity activity, String adType, boolean reload) {
        // Only the game id is checked for blankness; the placement name is fixed.
        String gameId = AdsHelper.getConfig().getUnityGameId();
        if (isBlank(gameId)) {
            onLoadFailed(activity, adType, reload);
            return;
        }
        // If the placement is already ready, it is shown at once and no listener is added.
        if (UnityAds.isReady(UNITY_PLACEMENT)) {
            UnityAds.show(activity, UNITY_PLACEMENT, AdsHelper.rewardedVideoListener);
            return;
        }
        UnityAds.addListener(new IUnityAdsExtendedListener() {
            // done makes the listener act only once: whichever comes first, the matching ready
            // event or any error, removes it.
            boolean done;

            @Override
            public void onUnityAdsReady(String placementId) {
                // Ready events for other placements are ignored, and the listener keeps waiting.
                if (!done && placementId.equals(UNITY_PLACEMENT)) {
                    done = true;
                    UnityAds.removeListener(this);
                    UnityAds.show(activity, UNITY_PLACEMENT, AdsHelper.rewardedVideoListener);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                // Any error counts as a failed load for this request, even one not tied to this
                // placement.
                if (!done) {
                    done = true;
                    UnityAds.removeListener(this);
                    onLoadFailed(activity, adType, reload);
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            }

            @Override
            public void onUnityAdsClick(String placementId) {
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            }
        });
        // The listener is added before initialize so that a ready event raised by initialisation
        // is not missed. The false argument turns test mode off.
        UnityAds.initialize(activity.getApplicationContext(), gameId, false);
    }
}
