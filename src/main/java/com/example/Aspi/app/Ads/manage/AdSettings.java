/*
 * Holds the ad configuration as plain fields, read and written through getters and setters that
 * store or return the value directly with no checks or copies. The object kept in AdsHelper.config
 * is shared. BackPressAdHelper reads intervals, orders and ids from it on each back press.
 * AppOpenManager reads the app open flag and fallback maps and writes its loading flags.
 * AdSettingsResetter overwrites many values at once, so a reader sees whatever was stored last.
 */
package com.example.Aspi.app.Ads.manage;

import org.json.JSONArray;

/**
 * No constructor is declared, so a new instance starts with the defaults described on the fields
 * below until setters fill it.
 */
public class AdSettings {

    /**
     * Numbers default to 0. backPressAdInterval and backPressAppOpenInterval are the back-press
     * intervals for fullscreen and app open ads; 0 turns either one off.
     */
    int fullscreenAdInterval;
    int backPressAdInterval;
    int nativeAdInterval;
    int appVersionCode;
    int splashAppOpenFlag;
    int forceUpdateFlag;
    int backPressAppOpenInterval;
    /**
     * Strings start as "" rather than null. Callers use several of them as "0"/"1" switches: for
     * example, appOpenFlag "1" enables app open loading.
     */
    String facebookInterstitialIds = "",startScreenFlag = "",serviceFlag = "",nativeAdOrder = "",
            appOpenFlag = "",preloadMode = "",
            admobNativeIds = "",admobInterstitialIds = "",fullscreenAdOrder = "",unityGameId = "",
            admobAppOpenIds = "", debugFlag ="",facebookNativeIds = "",applovinInterstitialIds="",firstAppOpenMap="",appOpenAdOrder="",nextAppOpenMap="",applovinNativeIds="";
    /**
     * AdSettingsResetter sets all three of these to "0".
     */
    String secondaryAdMap="",extraAdMap="",adSwitchMap="";
    /**
     * Every flag starts false. AppOpenManager also changes appOpenFetching, firstFallbackTried and
     * nextFallbackTried while ads load.
     */
    boolean firstAppOpenDone = false,nextFallbackTried = false,appOpenFetching = false,firstFallbackTried = false,nextAppOpenLoading = false;
    /**
     * Both arrays start empty rather than null. The setters replace the reference, and the getters
     * hand out that same array object, so edits made through a getter change the stored settings.
     */
    JSONArray giftApps = new JSONArray(),trendingApps = new JSONArray();
    String giftIconFlag = "";
    int inReviewFlag;

    public int getForceUpdateFlag() {
        return forceUpdateFlag;
    }

    public void setNativeAdOrder(String nativeAdOrder) {
        this.nativeAdOrder = nativeAdOrder;
    }

    public JSONArray getGiftApps() {
        return giftApps;
    }

    public String getNativeAdOrder() {
        return nativeAdOrder;
    }

    public JSONArray getTrendingApps() {
        return trendingApps;
    }

    public String getUnityGameId() {
        return unityGameId;
    }

    /**
     * Besides the load callbacks, AppOpenManager also clears this when a shown app open ad is
     * dismissed, before it fetches the next one.
     */
    public boolean isAppOpenFetching() {
        return appOpenFetching;
    }

    /**
     * Set once the nextAppOpenMap retry has been made in the current failure chain, so a further
     * failure ends the chain instead of retrying that step again.
     */
    public boolean isNextFallbackTried() {
        return nextFallbackTried;
    }

    public boolean isNextAppOpenLoading() {
        return nextAppOpenLoading;
    }

    public boolean isFirstAppOpenDone() {
        return firstAppOpenDone;
    }

    /**
     * When true, the next load failure in AppOpenManager takes the second fallback step or ends
     * the chain. When false, it takes the first step. AppOpenManager clears it before each fresh
     * fetch from showAdIfAvailable and after a dismissal.
     */
    public boolean isFirstFallbackTried() {
        return firstFallbackTried;
    }

    /**
     * AdSettingsResetter sets this to 5, the only non-zero number it writes.
     */
    public void setFullscreenAdInterval(int fullscreenAdInterval) {
        this.fullscreenAdInterval = fullscreenAdInterval;
    }

    public int getFullscreenAdInterval() {
        return fullscreenAdInterval;
    }

    /**
     * BackPressAdHelper lowercases and splits this comma-separated list to rotate ad sources. It
     * calls toLowerCase without a null check, so this value must never be set to null.
     */
    public String getFullscreenAdOrder() {
        return fullscreenAdOrder;
    }

    public String getAppOpenFlag() {
        return appOpenFlag;
    }

    public void setUnusedTag(String value) {}

    public void setBackPressAdInterval(int backPressAdInterval) {
        this.backPressAdInterval = backPressAdInterval;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setFacebookInterstitialIds(String facebookInterstitialIds) {
        this.facebookInterstitialIds = facebookInterstitialIds;
    }

    public void setForceUpdateFlag(int forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
    }

    public void setNativeAdInterval(int nativeAdInterval) {
        this.nativeAdInterval = nativeAdInterval;
    }

    public void setStartScreenFlag(String startScreenFlag) {
        this.startScreenFlag = startScreenFlag;
    }

    public void setAdmobAppOpenIds(String admobAppOpenIds) {
        this.admobAppOpenIds = admobAppOpenIds;
    }

    public String getStartScreenFlag() {
        return startScreenFlag;
    }

    public void setAdmobInterstitialIds(String admobInterstitialIds) {
        this.admobInterstitialIds = admobInterstitialIds;
    }

    public void setAdmobNativeIds(String admobNativeIds) {
        this.admobNativeIds = admobNativeIds;
    }

    public String getAdmobNativeIds() {
        return admobNativeIds;
    }

    public void setDebugFlag(String debugFlag) {
        this.debugFlag = debugFlag;
    }

    public void setFirstAppOpenMap(String firstAppOpenMap) {
        this.firstAppOpenMap = firstAppOpenMap;
    }

    public String getDebugFlag() {
        return debugFlag;
    }

    /**
     * AppOpenManager trims this without a null check when it picks its first fallback, so it
     * relies on the "" default or a set value. Blank or "0" means there is no first fallback.
     */
    public String getFirstAppOpenMap() {
        return firstAppOpenMap;
    }

    public void setSecondaryAdMap(String secondaryAdMap) {
        this.secondaryAdMap = secondaryAdMap;
    }

    public void setAdSwitchMap(String adSwitchMap) {
        this.adSwitchMap = adSwitchMap;
    }

    public String getSecondaryAdMap() {
        return secondaryAdMap;
    }

    public void setUnusedLabel(String value) {}

    public void setServiceFlag(String serviceFlag) {
        this.serviceFlag = serviceFlag;
    }

    public void setPreloadMode(String preloadMode) {
        this.preloadMode = preloadMode;
    }

    public String getServiceFlag() {
        return serviceFlag;
    }

    /**
     * BackPressAdHelper sends fullscreen back-press slots to BackPressAdPreloader when this is "1"
     * or "2", and to InterstitialAds for any other value, including the "" default.
     */
    public String getPreloadMode() {
        return preloadMode;
    }

    public void setUnusedNote(String value) {}

    public int getNativeAdInterval() {
        return nativeAdInterval;
    }

    public void setUnityGameId(String unityGameId) {
        this.unityGameId = unityGameId;
    }

    public void setGiftApps(JSONArray giftApps) {
        this.giftApps = giftApps;
    }

    public void setUnusedCount(int value) {}

    public void setFullscreenAdOrder(String fullscreenAdOrder) {
        this.fullscreenAdOrder = fullscreenAdOrder;
    }

    public void setAppOpenFlag(String appOpenFlag) {
        this.appOpenFlag = appOpenFlag;
    }

    public void setApplovinInterstitialIds(String applovinInterstitialIds) {
        this.applovinInterstitialIds = applovinInterstitialIds;
    }

    public int getSplashAppOpenFlag() {
        return splashAppOpenFlag;
    }

    public void setUnusedSubtitle(String value) {}

    public void setBackPressAppOpenInterval(int backPressAppOpenInterval) {
        this.backPressAppOpenInterval = backPressAppOpenInterval;
    }

    public String getApplovinInterstitialIds() {
        return applovinInterstitialIds;
    }

    public void setFacebookNativeIds(String facebookNativeIds) {
        this.facebookNativeIds = facebookNativeIds;
    }

    public String getAppOpenAdOrder() {
        return appOpenAdOrder;
    }

    public void setUnusedToken(String value) {}

    public String getFacebookInterstitialIds() {
        return facebookInterstitialIds;
    }

    public String getFacebookNativeIds() {
        return facebookNativeIds;
    }

    /**
     * BackPressAdHelper passes this string unchanged as the ad unit id when a back press earns an
     * app open ad. A blank value finishes the activity with no ad.
     */
    public String getAdmobAppOpenIds() {
        return admobAppOpenIds;
    }

    public String getAdmobInterstitialIds() {
        return admobInterstitialIds;
    }

    /**
     * BackPressAdHelper counts presses up to this value, so with 4 every fourth press is an ad
     * slot.
     */
    public int getBackPressAdInterval() {
        return backPressAdInterval;
    }

    public void setUnusedUrl(String value) {}

    /**
     * This period is counted in fullscreen slots, not presses: with backPressAdInterval 4 and this
     * at 2, an app open ad replaces the fullscreen ad on every eighth press.
     */
    public int getBackPressAppOpenInterval() {
        return backPressAppOpenInterval;
    }

    public void setNextAppOpenMap(String nextAppOpenMap) {
        this.nextAppOpenMap = nextAppOpenMap;
    }

    /**
     * AppOpenManager uses this for the second fallback after a failed load and checks it for null,
     * blank and "0" first. AdSettingsResetter sets it to "0", which turns that step off.
     */
    public String getNextAppOpenMap() {
        return nextAppOpenMap;
    }

    public int getInReviewFlag() {
        return inReviewFlag;
    }

    public void setExtraAdMap(String extraAdMap) {
        this.extraAdMap = extraAdMap;
    }

    public String getAdSwitchMap() {
        return adSwitchMap;
    }

    public String getExtraAdMap() {
        return extraAdMap;
    }

    public void setAppOpenFetching(boolean appOpenFetching) {
        this.appOpenFetching = appOpenFetching;
    }

    public void setTrendingApps(JSONArray trendingApps) {
        this.trendingApps = trendingApps;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setFirstAppOpenDone(boolean firstAppOpenDone) {
        this.firstAppOpenDone = firstAppOpenDone;
    }

    public void setFirstFallbackTried(boolean firstFallbackTried) {
        this.firstFallbackTried = firstFallbackTried;
    }

    public void setAppOpenAdOrder(String appOpenAdOrder) {
        this.appOpenAdOrder = appOpenAdOrder;
    }

    public void setInReviewFlag(int inReviewFlag) {
        this.inReviewFlag = inReviewFlag;
    }

    public String getApplovinNativeIds() {
        return applovinNativeIds;
    }

    public void setUnusedKey(String value) {}

    public String getGiftIconFlag() {
        return giftIconFlag;
    }

    public void setSplashAppOpenFlag(int splashAppOpenFlag) {
        this.splashAppOpenFlag = splashAppOpenFlag;
    }

    public void setNextAppOpenLoading(boolean nextAppOpenLoading) {
        this.nextAppOpenLoading = nextAppOpenLoading;
    }

    public void setApplovinNativeIds(String applovinNativeIds) {
        this.applovinNativeIds = applovinNativeIds;
    }

    public void setGiftIconFlag(String giftIconFlag) {
        this.giftIconFlag = giftIconFlag;
    }

    public void setNextFallbackTried(boolean nextFallbackTried) {
        this.nextFallbackTried = nextFallbackTried;
    }

    public void setUnusedLimit(int value) {}

    public void setUnusedTitle(String value) {}

}
