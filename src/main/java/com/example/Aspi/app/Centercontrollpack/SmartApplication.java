/*
 * Keeps the control-center action list for the whole process. The chosen actions are stored as a
 * JSON list of ControlKey entries under the preference key "list_key_app_1" and rebuilt into
 * ControlItem objects for display. loadActions reads the stored JSON or writes a four-entry
 * default, then restoreActions turns each entry into an item in selectedActions, and saveActions
 * writes the reverse mapping back. onCreate must run first, because it sets the static instance
 * and the packageManager that restoreActions needs for app shortcuts; it also applies the saved
 * night-mode setting and starts three ad SDKs.
 */
package com.example.Aspi.app.Centercontrollpack;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.SharedPreferenceUtils;
import com.example.Aspi.app.Centercontrollpack.prefs.ShortcutRegistry;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.model.ControlKey;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SmartApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns null until that has run.
     */
    public static SmartApplication instance;

    public static SmartApplication getInstance() {
        return instance;
    }

    /**
     * Built by restoreActions from actionEntries; getSelectedActions returns this same list
     * object.
     */
    public ArrayList<ControlItem> selectedActions = new ArrayList<>();
    /**
     * Stored form of the selection: one ControlKey (id, label, name) per action, in display order.
     */
    public ArrayList<ControlKey> actionEntries = new ArrayList<>();

    public PackageManager packageManager;

    public ArrayList<ControlItem> getSelectedActions() {
        return selectedActions;
    }

    /**
     * Replaces the entries with four built-in ids, which restoreActions maps to the flashlight,
     * clock, calculator and camera items in that order, and saves them at once; selectedActions is
     * not rebuilt here.
     */
    public void resetDefaultActions() {
        actionEntries.clear();
        actionEntries.add(new ControlKey(1010, "", ""));
        actionEntries.add(new ControlKey(1000, "", ""));
        actionEntries.add(new ControlKey(1001, "", ""));
        actionEntries.add(new ControlKey(1028, "", ""));
        AppPreferences.getInstance(this).putString("list_key_app_1", new Gson().toJson(actionEntries));
    }

    public void loadActions() {

        selectedActions.clear();
        String listKey = "list_key_app_1";

        Type listActionEntry = new TypeToken<ArrayList<ControlKey>>() {}.getType();

        String result = AppPreferences.getInstance(this).getString(listKey, null);
        // A missing key means nothing was ever saved, so the defaults are written.
        if (result == null) {
            Log.d("TEST", "INIT List Action");
            resetDefaultActions();
        } else {
            actionEntries = new Gson().fromJson(result, listActionEntry);
            Log.d("TEST", "GET List Action KEY " + actionEntries.size());
            // Fewer than four stored entries also falls back to the defaults, so a saved list of
            // two actions is discarded and replaced by the four built-ins.
            if (actionEntries.size() < 4) {
                resetDefaultActions();
            }
        }
        restoreActions();

    }

    /**
     * Rebuilds selectedActions from actionEntries. An entry whose id matches no case, or whose app
     * cannot be found, yields no item and is left out of selectedActions.
     */
    public void restoreActions() {

        selectedActions.clear();
        for (ControlKey c : actionEntries)
        {
            ControlItem item = null;
            int id = c.getId();
            String label = c.getLabel();
            String subTitle = c.getName();
            Log.d("TEST", "Restore " + id + " name: " + label + " " + subTitle);
            // 2000 marks a shortcut to an installed app, identified by its package name
            if (id == 2000) {
                if (label != null && !label.equals("")) {
                    ApplicationInfo applicationInfo = null;
                    try {
                        // Here the stored label is a package name; if that package is not
                        // installed the lookup throws, applicationInfo stays null and the entry is
                        // dropped.
                        applicationInfo = packageManager.getApplicationInfo(label, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (applicationInfo != null)
                        item = new ControlItem(2000, applicationInfo.loadLabel(packageManager).toString(),
                                DeviceInfoUtils.getAppIcon(this, label, c.getName()), true, label);
                }
            } else {
                // Built-in ids reuse the shared static items from ShortcutRegistry rather than new
                // objects, so the tag, subtitle and enabled flag set below change those shared
                // instances, and two entries with the same id add one object twice.
                switch (id) {
                    case 1000:
                        item = ShortcutRegistry.clockItem;
                        item.setTag(label);
                        break;
                    case 1010:
                        item = ShortcutRegistry.flashlightItem;
                        item.setTag(label);
                        break;
                    case 1001:
                        item = ShortcutRegistry.calculatorItem;
                        item.setTag(label);
                        break;
                    case 1028:
                        item = ShortcutRegistry.cameraItem;
                        item.setTag(label);
                        break;
                    case 1021:
                        item = ShortcutRegistry.screenshotItem;
                        item.setTag(label);
                        break;
                    case 1032:
                        item = ShortcutRegistry.screenRecordingItem;
                        item.setTag(label);
                        break;
                    case 1002:
                        item = ShortcutRegistry.lockScreenItem;
                        item.setTag(label);
                        break;
                }
            }

            // Every restored item is marked enabled, and the stored name goes back into the
            // subtitle that saveActions took it from.
            if (item != null) {
                item.setSubtitle(subTitle);
                item.setEnabled(true);
                selectedActions.add(item);
            }
        }
        Log.d("TEST", "Restore Action " + selectedActions.size());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ShortcutRegistry.init(this);

        // restoreActions needs this for app shortcuts, so loadActions only works after this line
        // has run.
        packageManager = getPackageManager();
        // The saved flag defaults to false, so a fresh install starts in light mode.
        if (SharedPreferenceUtils.getInstance(this).getBoolean("night_mode", false))
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        AudienceNetworkAds.initialize(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("SmartApplication", "onInitializationComplete Google: ");
            }
        });

        // The mediation provider is set before initializeSdk; both initialization callbacks only
        // log.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.getInstance( this ).initializeSdk( new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.e("SmartApplication", "onSdkInitialized AppLovin: " );
            }
        } );

    }

    /**
     * Inverse of restoreActions: each item's type, tag and subtitle become a ControlKey's id,
     * label and name, and the list overwrites the stored JSON. actionEntries and selectedActions
     * are left unchanged, so restoreActions keeps using the old entries until loadActions reads
     * the stored list again.
     */
    public void saveActions(ArrayList<ControlItem> item) {
        ArrayList<ControlKey> entries = new ArrayList<>();
        for (ControlItem action : item)
        {
            Log.d("TEST", "Save: " + action.getType() + " " + action.getTag());
            entries.add(new ControlKey(action.getType(), action.getTag(), action.getSubtitle()));
        }
        Log.d("TEST", "Save list size: " + entries.size());
        AppPreferences.getInstance(this).putString("list_key_app_1", new Gson().toJson(entries));
    }

}
