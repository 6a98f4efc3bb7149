package com.example.Aspi.app.Centercontrollpack.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;

/**
 * Turns a music metadata broadcast into track and artist names on the service's music state,
 * then refreshes the control panel if it is visible.
 */
public class MusicControllerReceiver extends BroadcastReceiver {

    public ControlCenterService_CCI service;


    public MusicControllerReceiver(ControlCenterService_CCI service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.d("TEST", "MusicControllerReceiver onReceive :" + intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                try {
                    String artist = bundle.getString("artist");
                    String track = bundle.getString("track");
                    Log.d("TEST",track+" "+artist);
                    // The lowercase extras are read first; the uppercase keys only fill in a value
                    // that is still empty.
                    if (TextUtils.isEmpty(track))
                        track = bundle.getString("TRACK_NAME");
                    if (TextUtils.isEmpty(artist))
                        artist = bundle.getString("ARTIST_NAME");

                    // Only when neither the broadcast nor the music state has a track name does
                    // the stored music app name, or "UNKNOWN", become the title. If the state
                    // already holds a name, an empty track leaves it unchanged.
                    if (TextUtils.isEmpty(track) && (service.getMusicState().getTitle() == null || service.getMusicState().getTitle() == "")) {
                        track = AppPreferences.getInstance(context).getString("music_app_name", "");
                        if (track == null || track.equals(""))
                            track = "UNKNOWN";
                    }

                    if (!TextUtils.isEmpty(track))
                        service.getMusicState().setTitle(track.toString());

                    // The artist is always written, so a broadcast without one replaces the
                    // previous artist with "Unknown".
                    if (TextUtils.isEmpty(artist))
                        artist = "Unknown";
                    service.getMusicState().setArtist(artist.toString());

                    if (service.getControlPanel() != null && service.getControlPanel().isShowing())
                        service.getControlPanel().updateMusicInfo();

                    // Pre-Lollipop devices: refresh the playback state shortly after the metadata update
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                        // The Handler binds to the looper of the thread running onReceive, so
                        // refreshPlayingState runs on that thread about 200 ms later.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                refreshPlayingState();
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies whether music is playing into the music state, then refreshes the panel's play state
     * only while the panel is showing.
     */
    private void refreshPlayingState() {
        service.getMusicState().setPlaying(service.isMusicPlaying());
        if (service.getControlPanel() != null && service.getControlPanel().isShowing()) {
            service.getControlPanel().updateMusicPlayState();
        }
    }

}
