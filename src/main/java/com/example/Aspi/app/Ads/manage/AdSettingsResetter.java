package com.example.Aspi.app.Ads.manage;

import android.content.Context;

public class AdSettingsResetter {


    /**
     * Resets the shared config, which must not be null: ids and messages become "0", counters
     * become 0 and retryCount becomes 5. positionY 0 disables back-press ads, and nativeAdId "0"
     * stops app open loading.
     */
    public static void resetAdSettings(Context mContext) {
        AdSettings config = AdsHelper.getConfig();

        config.setRetryCount(5);
        config.setAdIndex(0);
        // This and the other setUnused… calls have no effect.
        config.setUnusedCount(0);
        config.setNativeAdId("0");
        config.setBackPressSeq("0");
        config.setUnusedTag("0");
        config.setUnusedLabel("0");
        config.setOpenAppId("0");
        config.setPositionY(0);
        config.setCounter(0);
        config.setFacebookId("0");
        config.setAdName("0");
        config.setAdUnitName("0");
        config.setUnusedUrl("0");
        config.setAdUnitId("0");
        config.setAdMessage("0");
        config.setAdMessage("0");
        config.setFailCount(0);
        config.setFullscreenId("0");
        config.setUnusedLimit(0);
        config.setAdMobId("0");
        config.setLastAdId("0");
    }
}
