/*
 * Ignores all events and only publishes itself in instance once connected, so
 * ControlCenterService_CCI can run global actions through it.
 */
package com.example.Aspi.app.Centercontrollpack.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class NavigationService_CCI extends AccessibilityService {
    public static NavigationService_CCI instance;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {}

    @Override
    public void onInterrupt() {}

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }
}
