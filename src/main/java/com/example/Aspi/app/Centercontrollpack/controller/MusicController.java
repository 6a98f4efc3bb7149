/*
 * Keeps one followed MediaController and its package, and sends media key presses to the player.
 * register takes effect once. Below Lollipop it registers a broadcast receiver for player metadata
 * and play-state actions. From Lollipop it asks MediaSessionManager for active sessions through
 * the NotificationListener component, listens for changes, and hands each list to updateSessions.
 * updateSessions moves the MetadataCallback onto the first session, pushes its package and
 * metadata into the service's music state, and starts PlaybackStateTask to learn whether it is
 * playing.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.receiver.MetadataCallback;
import com.example.Aspi.app.Centercontrollpack.receiver.NotificationListener;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;

import java.util.List;

/**
 * Follows the active media session from API 21, or music player broadcasts below it, and passes
 * title, artist and play state to the service's music state and control panel.
 */
public class MusicController {

    /**
     * register sets this on Lollipop and later; below Lollipop it stays null.
     */
    public MediaSessionManager sessionManager;
    /**
     * This is the one session being followed. It stays null until updateSessions gets a non-empty
     * list, and on Lollipop and later dispatchMediaKey sends keys only to it.
     */
    public MediaController mediaController;
    public ControlCenterService_CCI service;
    /**
     * register creates this listener once. It ignores null lists and passes every other list to
     * updateSessions.
     */
    public MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    /**
     * This names the NotificationListener component. The session manager checks it before it
     * exposes active sessions to this app.
     */
    public ComponentName listenerComponent;
    /**
     * The first updateSessions call creates this callback, and later calls reuse it. Reusing the
     * same object lets it be unregistered from the old session before it is registered on the new
     * one.
     */
    public MetadataCallback sessionCallback;
    /**
     * This flag stops register from adding receivers or session listeners more than once on the
     * same instance.
     */
    public boolean registered = false;
    /**
     * updateSessions writes this field. Below Lollipop, dispatchMediaKey also uses it as the
     * target package of the media button broadcast.
     */
    public String packageName;


    public MusicController(ControlCenterService_CCI service) {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        this.service = service;
    }

    /**
     * Below Lollipop only a key-down broadcast is sent, addressed to the music app saved in
     * preferences. From Lollipop a down event and then an up event go straight to the followed
     * session. If no session is followed, nothing is sent.
     */
    public void dispatchMediaKey(int keyCode) {
        long eventTime = SystemClock.uptimeMillis();
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The component is built from the music_app_package and music_app_activity
            // preferences.
            String pkg = AppPreferences.getInstance(service).getString("music_app_package", "");
            String cls = AppPreferences.getInstance(service).getString("music_app_activity", "");
            ComponentName cn = new ComponentName(pkg, cls);
            downIntent.setComponent(cn);
            downIntent.setPackage(packageName);
            // The key goes out as an ordered broadcast, so receivers get it one after another in
            // priority order.
            service.sendOrderedBroadcast(downIntent, null);
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (mediaController != null)) {
            // Each event takes a fresh uptime as both its down time and event time, so the up
            // event is stamped at or after the down event.
            long inTime = SystemClock.uptimeMillis();
            KeyEvent downEvt = new KeyEvent(inTime, inTime, KeyEvent.ACTION_DOWN, keyCode, 0);
            // dispatchMediaButtonEvent delivers the key through the session itself, so this path
            // needs no broadcast.
            mediaController.dispatchMediaButtonEvent(downEvt);
            inTime = SystemClock.uptimeMillis();
            KeyEvent upEvt = new KeyEvent(inTime, inTime, KeyEvent.ACTION_UP, keyCode, 0);
            mediaController.dispatchMediaButtonEvent(upEvt);
        }
    }

    /**
     * Registers the receiver on the service for a fixed list of player broadcast actions. The list
     * covers the generic music app actions plus many player variants of metachanged,
     * playstatechanged and playbackcomplete.
     */
    public void registerMetadataReceiver(BroadcastReceiver metaReceiver) {
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.android.music.metachanged");
        iF.addAction("com.android.music.playstatechanged");
        iF.addAction("com.android.music.playbackcomplete");
        iF.addAction("com.android.music.queuechanged");
        iF.addAction("com.htc.music.playstatechanged");
        iF.addAction("com.htc.music.playbackcomplete");
        iF.addAction("com.htc.music.metachanged");
        iF.addAction("com.miui.player.playstatechanged");
        iF.addAction("com.miui.player.playbackcomplete");
        iF.addAction("com.miui.player.metachanged");
        iF.addAction("com.rdio.android.metachanged");
        iF.addAction("com.rdio.android.playstatechanged");
        iF.addAction("com.rhapsody.playstatechanged");
        iF.addAction("com.rhapsody.metachanged");
        iF.addAction("com.tbig.playerpro.metachanged");
        iF.addAction("com.tbig.playerpro.playstatechanged");
        iF.addAction("com.tbig.playerprotrial.metachanged");
        iF.addAction("com.tbig.playerprotrial.playstatechanged");
        iF.addAction("com.samsung.sec.android.AppInfo.playstatechanged");
        iF.addAction("com.samsung.sec.android.AppInfo.playbackcomplete");
        iF.addAction("com.samsung.sec.android.AppInfo.metachanged");
        iF.addAction("com.sec.android.app.music.playstatechanged");
        iF.addAction("com.sec.android.app.music.playbackcomplete");
        iF.addAction("com.sec.android.app.music.metachanged");
        iF.addAction("com.samsung.music.metachanged");
        iF.addAction("com.samsung.music.playbackcomplete");
        iF.addAction("com.samsung.music.playstatechanged");
        iF.addAction("com.samsung.sec.metachanged");
        iF.addAction("com.samsung.sec.playbackcomplete");
        iF.addAction("com.samsung.sec.playstatechanged");
        iF.addAction("com.samsung.sec.android.metachanged");
        iF.addAction("com.samsung.sec.android.playbackcomplete");
        iF.addAction("com.samsung.sec.android.playstatechanged");
        iF.addAction("com.samsung.AppInfo.metachanged");
        iF.addAction("com.samsung.AppInfo.playstatechanged");
        iF.addAction("com.samsung.AppInfo.playbackcomplete");
        iF.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        iF.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
        iF.addAction("com.jrtstudio.music.metachanged");
        iF.addAction("com.jrtstudio.music.playstatechanged");
        iF.addAction("com.doubleTwist.androidPlayer.metachanged");
        iF.addAction("com.doubleTwist.androidPlayer.playstatechanged");
        iF.addAction("com.pandora.android.metachanged");
        iF.addAction("com.pandora.android.playstatechanged");
        iF.addAction("com.nullsoft.winamp.playstatechanged");
        iF.addAction("com.nullsoft.winamp.metachanged");
        iF.addAction("com.e8tracks.playstatechanged");
        iF.addAction("com.e8tracks.metachanged");
        iF.addAction("com.jetappfactory.jetaudio.playstatechanged");
        iF.addAction("com.jetappfactory.jetaudio.metachanged");
        iF.addAction("com.jetappfactory.jetaudioplus.playstatechanged");
        iF.addAction("com.jetappfactory.jetaudioplus.metachanged");
        iF.addAction("com.soundcloud.android.playstatechanged");
        iF.addAction("com.soundcloud.android.metachanged");
        iF.addAction("com.apple.android.music.playstatechanged");
        iF.addAction("com.apple.android.music.metachanged");
        iF.addAction("com.spotify.music.playbackstatechanged");
        iF.addAction("com.spotify.music.metachanged");
        iF.addAction("fm.last.android.metachanged");
        iF.addAction("com.amazon.mp3.metachanged");
        iF.addAction("com.zing.mp3.metachanged");
        iF.addAction("com.zing.mp3.playbackstatechanged");
        iF.addAction("com.andrew.apollo.metachanged");
        iF.addAction("com.real.IMP.playstatechanged");
        iF.addAction("com.real.IMP.playbackcomplete");
        iF.addAction("com.real.IMP.metachanged");
        iF.addAction("com.sonyericsson.music.metachanged");
        iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
        iF.addAction("com.sonyericsson.music.TRACK_COMPLETED");
        iF.addAction("com.sonyericsson.music.playbackcomplete");
        iF.addAction("com.sonyericsson.music.playstatechanged");
        iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
        iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
        iF.addAction("com.amazon.mp3.playstatechanged");
        iF.addAction("com.maxmpz.audioplayer.playstatechanged");
        iF.addAction("fm.last.android.metachanged");
        iF.addAction("fm.last.android.playbackpaused");
        iF.addAction("fm.last.android.playbackcomplete");
        iF.addAction("com.adam.aslfms.notify.playstatechanged");
        iF.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");

        service.registerReceiver(metaReceiver, iF);
    }

    /**
     * Only the first successful call has an effect. On Lollipop and later the session manager
     * throws SecurityException when the app is not an enabled notification listener. That
     * exception reaches the caller before registered is set, so a later call tries again.
     */
    public void register(BroadcastReceiver metaReceiver) {
        if (!registered) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                registerMetadataReceiver(metaReceiver);
                registered = true;
            } else {
                sessionManager = (MediaSessionManager) service.getSystemService(Context.MEDIA_SESSION_SERVICE);
                listenerComponent = new ComponentName(service, NotificationListener.class);
                sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                    @Override
                    public void onActiveSessionsChanged(List<MediaController> controllers) {
                        // A null list is dropped, so the followed session is not cleared.
                        if (controllers != null)
                            updateSessions(controllers);
                    }
                };
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener, listenerComponent);
                // The current sessions are read once right away, because the listener only fires
                // on later changes.
                List<MediaController> controllers = sessionManager.getActiveSessions(listenerComponent);
                updateSessions(controllers);
            }
            registered = true;
        }
    }

    /**
     * An empty list leaves the current session and its callback untouched. Any Throwable is
     * caught, so a failing session call cannot reach the session manager's listener or register.
     */
    public void updateSessions(List<MediaController> controllers) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (sessionCallback == null)
                    sessionCallback = new MetadataCallback(this);
                // Only the first active session is followed
                for (MediaController controller : controllers) {
                    String TAG = "getActiveSessions " + controllers.size() + " " + controller.getPackageName();
                    // The callback leaves the session followed until now, so it no longer writes.
                    if (mediaController != null)
                        mediaController.unregisterCallback(sessionCallback);
                    // The field is replaced here, after the old controller has lost
                    // sessionCallback.
                    mediaController = controller;
                    // The play state is read in the background, and a result can only set playing
                    // to true.
                    new PlaybackStateTask().execute(controller);
                    if (mediaController != null) {
                        // Unregistering first means the callback ends up registered once on this
                        // controller, even when the same session arrives again.
                        mediaController.unregisterCallback(sessionCallback);
                        packageName = mediaController.getPackageName();
                        // The session's package goes to the service's music state, next to the
                        // title and artist written below.
                        service.getMusicState().setMusicPackage(packageName);
                        MediaMetadata metaData = mediaController.getMetadata();
                        // The session's current title and artist are pushed at once, without
                        // waiting for a callback.
                        updateMetadata(metaData);
                        // Later session changes arrive through sessionCallback, which was built
                        // with this MusicController.
                        mediaController.registerCallback(sessionCallback);
                    }
                    break;
                }
            }
        } catch (Throwable th) {
            // A failure stops the update where it happened; fields set before that point keep
            // their new values.
            th.getMessage();
        }
    }

    /**
     * A null metadata object or a pre-Lollipop call changes nothing. Otherwise the title and
     * artist are both written to the music state.
     */
    public void updateMetadata(MediaMetadata metaData) {
        try {
            if (metaData != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getString returns null when the key is absent, and the checks below replace that
                // null.
                CharSequence title = metaData.getString(MediaMetadata.METADATA_KEY_TITLE);
                CharSequence artist = metaData.getString(MediaMetadata.METADATA_KEY_ARTIST);
                // A null title is stored as UNKNOWN.
                if (title == null || title == "")
                    title = "UNKNOWN";
                // A null artist is stored as Unknown; note the different capitalisation from the
                // title.
                if (artist == null || artist == "")
                    artist = "Unknown";
                String TAG = "Music getActiveSessions " + title.toString() + " " + artist.toString();
                service.getMusicState().setTitle(title.toString());
                service.getMusicState().setArtist(artist.toString());
                // A hidden panel is not refreshed; the new values stay in the music state.
                if (service.getControlPanel() != null && service.getControlPanel().isShowing()) {
                    service.getControlPanel().updateMusicInfo();
                }
            }
        } catch (Throwable th) {
            th.getMessage();
        }
    }

    /**
     * The play state is written to the music state first, so a panel shown later reads it from
     * there. Only a panel that is showing now is refreshed.
     */
    public void setPlaying(boolean status) {
        service.getMusicState().setPlaying(status);
        if (service.getControlPanel() != null && service.getControlPanel().isShowing()) {
            service.getControlPanel().updateMusicPlayState();
        }
    }

    /**
     * Reads the session's playback state off the main thread. Only STATE_PLAYING gives true, and a
     * null state counts as not playing.
     */
    class PlaybackStateTask extends AsyncTask<MediaController, Void, Boolean> {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public Boolean doInBackground(MediaController... controllers) {
            if (controllers[0].getPlaybackState() != null &&
                    controllers[0].getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            if (status) {
                service.getMusicState().setPlaying(true);
            }
        }
    }

}
