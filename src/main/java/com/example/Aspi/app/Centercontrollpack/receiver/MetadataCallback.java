package com.example.Aspi.app.Centercontrollpack.receiver;

import android.annotation.SuppressLint;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import com.example.Aspi.app.Centercontrollpack.controller.MusicController;

/**
 * Forwards media session changes to the MusicController passed in at construction.
 */
@SuppressLint({"NewApi"})
public class MetadataCallback extends MediaController.Callback {

    public MusicController sink;

    public MetadataCallback(MusicController sink) {
        this.sink = sink;
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        super.onMetadataChanged(metadata);
        sink.updateMetadata(metadata);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        super.onPlaybackStateChanged(state);
        // Only these two states change the playing flag; every other playback state, and a
        // cleared (null) one, leaves the previous value in place.
        if (state == null) {
            return;
        }
        if (state.getState() == PlaybackState.STATE_PAUSED) {
            sink.setPlaying(false);
        } else if (state.getState() == PlaybackState.STATE_PLAYING){
            sink.setPlaying(true);
        }
    }
}
