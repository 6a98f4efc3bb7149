/*
 * Builds one of each device controller from a context and hands them out through a process-wide
 * singleton, so all callers share the same controller objects and any state they keep. getInstance
 * builds the registry on its first call, using whatever context that call passes. Later calls
 * return the same object and ignore their argument. On Lollipop and later the constructor also
 * calls ScreenCapture.getInstance with the context.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;

import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;

public class ControllerRegistry {

    /**
     * The first getInstance call sets this field, and nothing in this class clears it.
     */
    public static ControllerRegistry instance;

    public VolumeController volumeController;
    public BluetoothController bluetoothController;
    public RotationController rotationController;
    public VolumeReader volumeReader;
    public AppLauncher appLauncher;
    public AirplaneModeController airplaneModeController;
    public DataController dataController;
    public WifiController wifiController;
    public LocationController locationController;
    public RingerController ringerController;
    public TorchManager torchManager;
    public ScreenController screenController;

    /**
     * Several of these controllers keep the context in a field, so the context passed by the first
     * caller stays reachable for as long as the static instance is set.
     */
    public ControllerRegistry(Context context) {
        appLauncher = new AppLauncher(context);
        dataController = new DataController(context);
        locationController = new LocationController(context);
        volumeReader = new VolumeReader(context);
        wifiController = new WifiController(context);
        bluetoothController = new BluetoothController(context);
        airplaneModeController = new AirplaneModeController(context);
        rotationController = new RotationController(context);
        ActivityManagerHolder holder = new ActivityManagerHolder(context);
        torchManager = new TorchManager(context);
        screenController = new ScreenController(context);
        volumeController = new VolumeController(context);
        ringerController = new RingerController(context);
        // ScreenCapture.getInstance is called only for its effect, and its result is not kept
        // here.
        if (DeviceInfoUtils.isLollipopOrLater())
            ScreenCapture.getInstance(context);
    }

    /**
     * The context is used only when no instance exists yet; a later call with a different context
     * still gets the first registry.
     */
    public static ControllerRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ControllerRegistry(context);
        }
        return instance;
    }

    /**
     * Each getter returns the object built in the constructor. The fields are also public, so
     * callers can read or replace them directly.
     */
    public BluetoothController getBluetoothController() {
        return bluetoothController;
    }

    public ScreenController getScreenController() {
        return screenController;
    }

    public RingerController getRingerController() {
        return ringerController;
    }

    public TorchManager getTorchManager() {
        return torchManager;
    }

    public DataController getDataController() {
        return dataController;
    }

    public AppLauncher getAppLauncher() {
        return appLauncher;
    }

    public LocationController getLocationController() {
        return locationController;
    }

    public RotationController getRotationController() {
        return rotationController;
    }

    public VolumeReader getVolumeReader() {
        return volumeReader;
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    public WifiController getWifiController() {
        return wifiController;
    }

    public AirplaneModeController getAirplaneModeController() {
        return airplaneModeController;
    }

}
