package com.example.Aspi.app.Ads.manage;

import android.content.Context;

public class AdSettingsResetter {


    /**
     * Resets the shared config, which must not be null: ids and messages become "0", counters
     * become 0 and fullscreenAdInterval becomes 5. backPressAdInterval 0 disables back-press ads,
     * and appOpenFlag "0" stops app open loading.
     */
    public static void resetAdSettings(Context mContext) {
        AdSettings config = AdsHelper.getConfig();

        config.setFullscreenAdInterval(5);
        config.setNativeAdInterval(0);
        // This and the other setUnused… calls have no effect.
        config.setUnusedCount(0);
        config.setAppOpenFlag("0");
        config.setNativeAdOrder("0");
        config.setUnusedTag("0");
        config.setUnusedLabel("0");
        config.setPreloadMode("0");
        config.setBackPressAdInterval(0);
        config.setSplashAppOpenFlag(0);
        config.setFirstAppOpenMap("0");
        config.setSecondaryAdMap("0");
        config.setExtraAdMap("0");
        config.setUnusedUrl("0");
        config.setAdSwitchMap("0");
        config.setNextAppOpenMap("0");
        config.setNextAppOpenMap("0");
        config.setBackPressAppOpenInterval(0);
        config.setStartScreenFlag("0");
        config.setUnusedLimit(0);
        config.setDebugFlag("0");
        config.setGiftIconFlag("0");
    }
}
