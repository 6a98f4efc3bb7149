// Stand-in for Unity Ads 3.x (com.unity3d.ads.UnityAds), which is not served here. No ad server
// is reached: after initialize, every placement reports no fill to the listeners (as an error
// callback, on the main looper) and isReady stays false, unless a test sets testFill; then every
// placement is ready and a shown ad plays to the end.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    /** False: no placement ever fills. Only a test sets it, to run the show paths. */
    public static boolean testFill = false;
    private static final List<IUnityAdsExtendedListener> listeners = new ArrayList<>();
    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static boolean initialized;

    public enum FinishState {SKIPPED, COMPLETED}

    public enum PlacementState {READY, WAITING, NO_FILL}

    public enum UnityAdsError {INTERNAL_ERROR}

    public enum UnityAdsShowError {NOT_READY}

    public enum UnityAdsShowCompletionState {SKIPPED, COMPLETED}

    /**
     * Game id and test mode are ignored; the SDK serves that game's ads, test ones in test mode.
     */
    public static void initialize(Context context, String gameId, boolean testMode) {
        post(() -> {
            initialized = true;
            for (IUnityAdsExtendedListener listener : new ArrayList<>(listeners)) {
                for (String placement : PLACEMENTS) {
                    if (testFill) {
                        listener.onUnityAdsPlacementStateChanged(placement, PlacementState.WAITING, PlacementState.READY);
                        listener.onUnityAdsReady(placement);
                    } else {
                        listener.onUnityAdsPlacementStateChanged(placement, PlacementState.WAITING, PlacementState.NO_FILL);
                    }
                }
                if (!testFill) {
                    listener.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "No fill");
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        // Every placement id gets the same answer; the SDK answers per placement.
        return initialized && testFill;
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsExtendedListener listener) {
        listeners.remove(listener);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener showListener) {
        post(() -> {
            if (!isReady(placementId)) {
                showListener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
                return;
            }
            showListener.onUnityAdsShowStart(placementId);
            // Start and completion come together, never a skip; the SDK reports completion when
            // playback ends.
            showListener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
