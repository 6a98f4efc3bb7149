package com.example.Aspi.app.Ads.manage;

import org.json.JSONArray;

/**
 * Mutable holder of the ad configuration, shared through AdsHelper.config. Setters store values as
 * given, and nothing is validated.
 */
public class AdSettings {

    /**
     * Numbers default to 0. positionY is the back-press interval for fullscreen ads and failCount
     * the interval for app open ads; 0 turns either one off.
     */
    int retryCount;
    int positionY;
    int adIndex;
    int positionX;
    int counter;
    int adDelay;
    int failCount;
    /**
     * Strings start as "" rather than null. Callers use several of them as "0"/"1" switches: for
     * example, nativeAdId "1" enables app open loading.
     */
    String splashId = "",fullscreenId = "",backPressId = "",backPressSeq = "",
            nativeAdId = "",openAppId = "",
            bannerSeq = "",interstitialSeq = "",appOpenId = "",appOpenSeq = "",
            rewardedSeq = "", adMobId ="",rewardedInterstitialId = "",fanId="",facebookId="",adStatus="",adMessage="",adLabel="";
    String adName="",adUnitName="",adUnitId="";
    /**
     * Every flag starts false. AppOpenManager also changes showSplash, loadOnLaunch and
     * nativeEnabled while ads load.
     */
    boolean enabled = false,nativeEnabled = false,showSplash = false,loadOnLaunch = false,adEnabled = false;
    /**
     * The getters hand out these arrays themselves, so changes made through them reach this
     * object.
     */
    JSONArray fullscreenSequence = new JSONArray(),backPressSequence = new JSONArray();
    String lastAdId = "";
    int maxCount;

    public int getAdDelay() {
        return adDelay;
    }

    public void setBackPressSeq(String backPressSeq) {
        this.backPressSeq = backPressSeq;
    }

    public JSONArray getFullscreenSequence() {
        return fullscreenSequence;
    }

    public String getBackPressSeq() {
        return backPressSeq;
    }

    public JSONArray getBackPressSequence() {
        return backPressSequence;
    }

    public String getAppOpenSeq() {
        return appOpenSeq;
    }

    public boolean isShowSplash() {
        return showSplash;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoadOnLaunch() {
        return loadOnLaunch;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * BackPressAdHelper lowercases this value and splits it on commas into a rotation of ids.
     */
    public String getAppOpenId() {
        return appOpenId;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    /**
     * The setUnused… methods discard their argument, so calls to them change nothing.
     */
    public void setUnusedTag(String value) {}

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    public void setAdDelay(int adDelay) {
        this.adDelay = adDelay;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public void setFullscreenId(String fullscreenId) {
        this.fullscreenId = fullscreenId;
    }

    public void setRewardedSeq(String rewardedSeq) {
        this.rewardedSeq = rewardedSeq;
    }

    public String getFullscreenId() {
        return fullscreenId;
    }

    public void setInterstitialSeq(String interstitialSeq) {
        this.interstitialSeq = interstitialSeq;
    }

    public void setBannerSeq(String bannerSeq) {
        this.bannerSeq = bannerSeq;
    }

    public String getBannerSeq() {
        return bannerSeq;
    }

    public void setAdMobId(String adMobId) {
        this.adMobId = adMobId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getAdMobId() {
        return adMobId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdName() {
        return adName;
    }

    public void setUnusedLabel(String value) {}

    public void setBackPressId(String backPressId) {
        this.backPressId = backPressId;
    }

    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public String getBackPressId() {
        return backPressId;
    }

    /**
     * "1" or "2" sends back-press fullscreen ads through BackPressAdPreloader; any other value
     * uses InterstitialAds.
     */
    public String getOpenAppId() {
        return openAppId;
    }

    public void setUnusedNote(String value) {}

    public int getAdIndex() {
        return adIndex;
    }

    public void setAppOpenSeq(String appOpenSeq) {
        this.appOpenSeq = appOpenSeq;
    }

    public void setFullscreenSequence(JSONArray fullscreenSequence) {
        this.fullscreenSequence = fullscreenSequence;
    }

    public void setUnusedCount(int value) {}

    public void setAppOpenId(String appOpenId) {
        this.appOpenId = appOpenId;
    }

    public void setNativeAdId(String nativeAdId) {
        this.nativeAdId = nativeAdId;
    }

    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    public int getCounter() {
        return counter;
    }

    public void setUnusedSubtitle(String value) {}

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public String getFanId() {
        return fanId;
    }

    public void setRewardedInterstitialId(String rewardedInterstitialId) {
        this.rewardedInterstitialId = rewardedInterstitialId;
    }

    public String getAdStatus() {
        return adStatus;
    }

    public void setUnusedToken(String value) {}

    public String getSplashId() {
        return splashId;
    }

    public String getRewardedInterstitialId() {
        return rewardedInterstitialId;
    }

    /**
     * BackPressAdHelper passes this value as the ad unit id of the back-press app open ad.
     */
    public String getRewardedSeq() {
        return rewardedSeq;
    }

    public String getInterstitialSeq() {
        return interstitialSeq;
    }

    /**
     * Number of back presses between fullscreen ads; 0 or less disables them.
     */
    public int getPositionY() {
        return positionY;
    }

    public void setUnusedUrl(String value) {}

    /**
     * Period of app open ads among the back presses that already won a fullscreen slot; 0 or less
     * disables them.
     */
    public int getFailCount() {
        return failCount;
    }

    public void setAdMessage(String adMessage) {
        this.adMessage = adMessage;
    }

    public String getAdMessage() {
        return adMessage;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public void setShowSplash(boolean showSplash) {
        this.showSplash = showSplash;
    }

    public void setBackPressSequence(JSONArray backPressSequence) {
        this.backPressSequence = backPressSequence;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoadOnLaunch(boolean loadOnLaunch) {
        this.loadOnLaunch = loadOnLaunch;
    }

    public void setAdStatus(String adStatus) {
        this.adStatus = adStatus;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getAdLabel() {
        return adLabel;
    }

    public void setUnusedKey(String value) {}

    public String getLastAdId() {
        return lastAdId;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public void setLastAdId(String lastAdId) {
        this.lastAdId = lastAdId;
    }

    public void setNativeEnabled(boolean nativeEnabled) {
        this.nativeEnabled = nativeEnabled;
    }

    public void setUnusedLimit(int value) {}

    public void setUnusedTitle(String value) {}

}
