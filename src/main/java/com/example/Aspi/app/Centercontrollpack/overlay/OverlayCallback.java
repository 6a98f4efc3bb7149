/*
 * Declares no methods; an instance is passed to the OverlayManager constructor.
 */
package com.example.Aspi.app.Centercontrollpack.overlay;

public interface OverlayCallback {
}
