package app.control;

/**
 * Receives the lock screen's settings. setBluetooth and setWifi take a boxed Boolean, so null
 * can be passed.
 */
public interface SettingsListener {
    void setBatteryPercentage(boolean batteryPercentage);

    void setUnlockPasscode(boolean unlockPasscode);

    void setMusicControl(boolean musicControl);

    void setHideContent(boolean hideContent);

    void setVibration(boolean vibration);

    void setTime24h(boolean time24h);

    void setUnlockSound(boolean unlockSound);

    void setSimplePasscode(boolean simplePasscode);

    void setBluetooth(Boolean bluetooth);

    void setPassCode(String passCode);

    void setCarrierName(String carrierName);

    void setSwipeUnlockText(String swipeUnlockText);

    void setWifi(Boolean wifi);

    void setSlideUnlockText(String slideUnlockText);

    void setWallpaper(String wallName, boolean appleWall);

}
