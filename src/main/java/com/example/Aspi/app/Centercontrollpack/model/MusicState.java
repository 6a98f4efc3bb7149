package com.example.Aspi.app.Centercontrollpack.model;

/**
 * Plain holder for playback state.
 */
public class MusicState {
    public boolean playing;
    public String title;
    public String track;
    public String musicPackage;

    public String getTitle() {
        return title;
    }

    public String getTrack() {
        return track;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack(String track) {
        new StringBuilder().append("Music set track ").append(track);
        this.track = track;
    }

    public void setMusicPackage(String musicPackage) {
        this.musicPackage = musicPackage;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Empty hook for subclasses; setTrack only stores the value and never calls it.
     */
    public void onTrackChanged(String track) {
    }
}
