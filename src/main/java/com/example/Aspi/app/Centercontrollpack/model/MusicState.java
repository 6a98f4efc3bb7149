/*
 * Mutable holder for the current playback state: whether something is playing, the track title and
 * artist, and the package of the app playing it.
 */
package com.example.Aspi.app.Centercontrollpack.model;

public class MusicState {
    public boolean playing;
    public String title;
    public String artist;
    /**
     * This class has no getter for this field, so the public field is the only way to read it.
     */
    public String musicPackage;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        new StringBuilder().append("Music set track ").append(artist);
        this.artist = artist;
    }

    public void setMusicPackage(String musicPackage) {
        this.musicPackage = musicPackage;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Empty hook for subclasses; setArtist only stores the value and never calls it.
     */
    public void onTrackChanged(String track) {
    }
}
