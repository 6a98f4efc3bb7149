/*
 * Reads and sets audio stream volumes through AudioManager, turning a percent into a volume index.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {

    public AudioManager audioManager;

    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

    }

    public boolean isMusicPlaying() {
        // Returns false when the audio service is missing.
        return audioManager != null && audioManager.isMusicActive();
    }

    public int getMaxVolume(int streamType) {
        return audioManager.getStreamMaxVolume(streamType);
    }

    public void setMusicVolume(int percent) {
        try {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // percent is divided by 200, not 100. With max 15 and percent 100, 15 * 100 / 200f =
            // 7.5, which is truncated to 7.
            int value = (int) (max * percent / 200f);
            // Flags 0 changes the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public int getVolume(int streamType) {
        return this.audioManager.getStreamVolume(streamType);
    }

    public void setVolumePercent(int streamType, int percent) {
        int max = audioManager.getStreamMaxVolume(streamType);
        // Uses the same scaling as setMusicVolume for any stream, but here an
        // IllegalArgumentException reaches the caller.
        int value = (int) (max * percent / 200f);
        audioManager.setStreamVolume(streamType, value, 0);
    }
}
