package com.example.Aspi.app.Centercontrollpack.screenrecording;

/**
 * Session object that the activity queries for status and releases when stopping.
 */
public class RecordingSession {
    public String getStatus() {
        throw null;
    }

    public final void release() {
        throw null;
    }

}
