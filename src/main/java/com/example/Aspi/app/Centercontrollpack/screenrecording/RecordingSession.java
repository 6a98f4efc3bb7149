package com.example.Aspi.app.Centercontrollpack.screenrecording;

import com.hbisoft.hbrecorder.HBRecorder;

/**
 * Session object that the activity queries for status and releases when stopping. It lasts from
 * the recorder's start to its stop.
 */
public class RecordingSession {
    private final HBRecorder recorder;

    public RecordingSession(HBRecorder recorder) {
        this.recorder = recorder;
    }

    /** RECORDING while the recorder runs, otherwise STOPPED. */
    public String getStatus() {
        return (recorder.isBusyRecording() ? RecordingState.RECORDING : RecordingState.STOPPED).name();
    }

    /** Stops the recorder if it still runs; it then reports completion to the activity. */
    public final void release() {
        if (recorder.isBusyRecording()) {
            recorder.stopScreenRecording();
        }
    }

}
