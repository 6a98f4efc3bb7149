/*
 * Reads the current volume index of any audio stream through AudioManager.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;
import android.media.AudioManager;

public class VolumeReader {

    public AudioManager audioManager;

    public VolumeReader(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

    }

    /**
     * Returns the stream's current index, from 0 up to its maximum, not a percent.
     */
    public int getVolume(int streamType) {
        return this.audioManager.getStreamVolume(streamType);
    }
}
