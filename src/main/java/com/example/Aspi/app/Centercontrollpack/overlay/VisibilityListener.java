/*
 * Callback through which FloatingHandle reports changes in other apps' full-screen state.
 */
package com.example.Aspi.app.Centercontrollpack.overlay;

/**
 * Told when another app enters (true) or leaves (false) full screen.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean fullScreen);
}
