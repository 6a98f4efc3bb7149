/*
 * Recording states; RecordingSession reports only RECORDING or STOPPED, by name.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording;

public enum RecordingState {
    RECORDING,
    PAUSED,
    STOPPED
}
