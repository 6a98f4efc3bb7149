/*
 * Builds the control-center shortcut items and the list of assignable actions, keyed by integer
 * ids. init must run first, because it stores the context that getIcon uses and creates the static
 * items that getDefaultItems returns. The screenshot, screen recording and lock screen entries
 * appear only on system versions that DeviceInfoUtils reports.
 */
package com.example.Aspi.app.Centercontrollpack.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressLint("UseSparseArrays")
public class ShortcutRegistry {

    public static  ControlItem
            flashlightItem;
    public static  ControlItem clockItem;
    public static  ControlItem calculatorItem;
    public static  ControlItem cameraItem;
    public static  ControlItem screenshotItem;
    public static  ControlItem screenRecordingItem;
    public static  ControlItem lockScreenItem;

    /**
     * getIcon loads drawables through this context, so it must be set before any item is built.
     */
    public static Context appContext;

    /**
     * Assigns appContext before creating the items, because each constructor call loads its icon
     * through getIcon.
     */
    public static void init(Context context) {
        appContext = context;
        flashlightItem = new ControlItem(1010, "Flashlight", getIcon(R.drawable.ccnish_ic_flash));
        clockItem = new ControlItem(1000, "Clock", getIcon(R.drawable.ccnish_ic_clok));
        calculatorItem = new ControlItem(1001, "Calculator", getIcon(R.drawable.ccnish_ic_calculator));
        cameraItem = new ControlItem(1028, "Camera", getIcon(R.drawable.ccnish_ic_camera));
        screenshotItem = new ControlItem(1021, "Screenshot", getIcon(R.drawable.ccnish_ic_screenshot));
        screenRecordingItem = new ControlItem(1032, "Screen Recording", getIcon(R.drawable.ccnish_ic_screen_recording));
        lockScreenItem = new ControlItem(1002, "Lock Screen", getIcon(R.drawable.ccnish_ic_lock));
    }


    /**
     * Builds a fresh map on each call, and insertion order is the display order. Ids 1021, 1032
     * and 1002 match the screenshot, screen recording and lock screen items.
     */
    public static LinkedHashMap<Integer, String> getActionLabels() {
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(1029, "None");
        linkedHashMap.put(1026, "Show Control Center");
        linkedHashMap.put(1030, "Home");
        linkedHashMap.put(1019, "Recent");
        linkedHashMap.put(1022, "Back");
        linkedHashMap.put(1018, "Pull down notification");
        linkedHashMap.put(1031, "Quick setting");
        linkedHashMap.put(1023, "Power menu");
        linkedHashMap.put(1021, "Screenshot");
        linkedHashMap.put(1032, "Screen Recording");

        // Lock screen is offered only on Pie or later, as in getDefaultItems.
        if (DeviceInfoUtils.isPieOrLater()) {
            linkedHashMap.put(1002, "Lock screen");
        }

        return linkedHashMap;
    }

    /**
     * Returns a new list that holds the same item objects on every call, so a change to an item is
     * seen by every caller. Before init runs, each entry would be null.
     */
    public static ArrayList<ControlItem> getDefaultItems() {
        ArrayList<ControlItem> items = new ArrayList<>();
        items.add(flashlightItem);
        items.add(clockItem);
        items.add(calculatorItem);
        items.add(cameraItem);

        // The screenshot and screen recording items need Lollipop or later.
        if (DeviceInfoUtils.isLollipopOrLater()) {
            items.add(screenshotItem);
            items.add(screenRecordingItem);
        }

        if (DeviceInfoUtils.isPieOrLater()) {
            items.add(lockScreenItem);
        }

        return items;
    }

    public static Drawable getIcon(int res) {
        return ContextCompat.getDrawable(appContext, res);
    }
}
