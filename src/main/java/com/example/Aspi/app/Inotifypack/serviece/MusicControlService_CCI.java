package com.example.Aspi.app.Inotifypack.serviece;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.List;

/**
 * Notification listener that tracks one media session and publishes its state through static
 * fields. A broadcast of mediaUpdateAction follows each change so receivers re-read those fields.
 * Being an enabled notification listener is what lets getActiveSessions accept componentName.
 */
public class MusicControlService_CCI extends NotificationListenerService implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    public static String album = null;
    public static Bitmap albumArt = null;
    public static String artist = null;
    public static long duration = 0;
    public static MediaMetadata metadata = null;
    /**
     * Holds a PlaybackState state code. 1 is STATE_STOPPED and is the reset value used whenever no
     * session is tracked.
     */
    public static int playbackState = 1;
    public static long position = 0;
    public static String mediaUpdateAction = "com.lockscreen.MEDIA_UPDATE";
    public static String title = null;
    public static MediaController.TransportControls transportControls = null;
    public ComponentName componentName;
    public String logTag = "MusicControlService";
    public MediaController mediaController = null;
    public MediaController.Callback mediaCallback = null;
    public MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = null;
    public MediaSessionManager sessionManager;

    @Override // android.service.notification.NotificationListenerService
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
    }

    @Override // android.service.notification.NotificationListenerService
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    @Override // android.service.notification.NotificationListenerService
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Builds the callback once and later calls keep it, so the same object is registered on every
     * controller picked.
     */
    public void setupCallback() {
        if (Build.VERSION.SDK_INT >= 21 && this.mediaCallback == null) {
            this.mediaCallback = new MediaController.Callback() {

                @Override
                // android.media.session.MediaController.Callback
                public void onAudioInfoChanged(MediaController.PlaybackInfo playbackInfo) {
                    super.onAudioInfoChanged(playbackInfo);
                }

                @Override
                // android.media.session.MediaController.Callback
                public void onExtrasChanged(Bundle bundle) {
                    super.onExtrasChanged(bundle);
                }

                @Override
                // android.media.session.MediaController.Callback
                public void onMetadataChanged(MediaMetadata mediaMetadata) {
                    super.onMetadataChanged(mediaMetadata);
                    MusicControlService_CCI.metadata = mediaMetadata;
                    MusicControlService_CCI.this.updateMediaState();
                }

                @Override
                // android.media.session.MediaController.Callback
                @SuppressLint({"WrongConstant"})
                public void onPlaybackStateChanged(PlaybackState playbackState) {
                    super.onPlaybackStateChanged(playbackState);
                    if (Build.VERSION.SDK_INT >= 21) {
                        MusicControlService_CCI.playbackState = playbackState.getState();
                        // This is the position reported at this state change, not a live value.
                        MusicControlService_CCI.position = playbackState.getPosition();
                        Log.i(MusicControlService_CCI.this.logTag, "current: " + playbackState.getPosition() + "last" + playbackState.getLastPositionUpdateTime() + "Extra");
                        MusicControlService_CCI.this.updateMediaState();
                    }
                }

                @Override
                // android.media.session.MediaController.Callback
                public void onQueueChanged(List<MediaSession.QueueItem> list) {
                    super.onQueueChanged(list);
                }

                @Override
                // android.media.session.MediaController.Callback
                public void onQueueTitleChanged(CharSequence charSequence) {
                    super.onQueueTitleChanged(charSequence);
                }

                @Override
                // android.media.session.MediaController.Callback
                public void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    // The session is gone, so its controller and controls are dropped and the
                    // state returns to stopped before listeners are told.
                    MusicControlService_CCI.this.mediaController = null;
                    MusicControlService_CCI.transportControls = null;
                    MusicControlService_CCI.playbackState = 1;
                    MusicControlService_CCI.metadata = null;
                    MusicControlService_CCI.position = 0;
                    MusicControlService_CCI.this.updateMediaState();
                }

                @Override
                // android.media.session.MediaController.Callback
                public void onSessionEvent(String str, Bundle bundle) {
                    super.onSessionEvent(str, bundle);
                    // Any custom session event resets the stored position to zero.
                    MusicControlService_CCI.position = 0;
                    MusicControlService_CCI.this.updateMediaState();
                }
            };
        }
    }

    // Reads the current metadata into the static fields and notifies listeners.
    @SuppressLint({"WrongConstant"})
    public void updateMediaState() {
        // Fields are filled only when a controller, metadata and controls exist and the state is
        // not stopped. A broadcast is sent on every path.
        if (Build.VERSION.SDK_INT >= 21) {
            MediaController mediaController2 = this.mediaController;
            if (mediaController2 != null && mediaController2.getPlaybackState() != null) {
                // The controller's current state overrides the value stored by the last callback.
                playbackState = this.mediaController.getPlaybackState().getState();
            }
            MediaController mediaController3 = this.mediaController;
            if (mediaController3 != null && metadata != null && transportControls != null && playbackState != 1) {
                duration = metadata.getLong("android.media.metadata.DURATION");
                duration = metadata.getLong("android.media.metadata.DURATION");
                Log.i(this.logTag, "" + duration);
                // Art falls back from ART to ALBUM_ART to DISPLAY_ICON and may still end up null.
                albumArt = metadata.getBitmap("android.media.metadata.ART");
                if (albumArt == null) {
                    albumArt = metadata.getBitmap("android.media.metadata.ALBUM_ART");
                    if (albumArt == null) {
                        albumArt = metadata.getBitmap("android.media.metadata.DISPLAY_ICON");
                    }
                }
                artist = metadata.getString("android.media.metadata.ARTIST");
                title = metadata.getString("android.media.metadata.TITLE");
                String str = title;
                if (str == null) {
                    title = metadata.getString("android.media.metadata.DISPLAY_TITLE");
                }
                album = metadata.getString("android.media.metadata.ALBUM");
                // Artist falls back through ALBUM_ARTIST, AUTHOR, DISPLAY_SUBTITLE, WRITER and
                // COMPOSER, in that order.
                if (artist == null) {
                    artist = metadata.getString("android.media.metadata.ALBUM_ARTIST");
                }
                if (artist == null) {
                    artist = metadata.getString("android.media.metadata.AUTHOR");
                }
                if (artist == null) {
                    artist = metadata.getString("android.media.metadata.DISPLAY_SUBTITLE");
                }
                if (artist == null) {
                    artist = metadata.getString("android.media.metadata.WRITER");
                }
                if (artist == null) {
                    artist = metadata.getString("android.media.metadata.COMPOSER");
                }
                String str2 = artist;
                // From here on artist, title and album are never null on this path.
                if (str2 == null) {
                    artist = "";
                }
                String str3 = title;
                if (str3 == null) {
                    title = "";
                }
                String str4 = album;
                if (str4 == null) {
                    album = "";
                }
                // A missing or empty album shows the device model instead.
                if (album.equals("")) {
                    album = Build.MODEL;
                }
                sendBroadcast(new Intent(mediaUpdateAction));
                return;
            }
            // While metadata is still present, the previous text and art are kept for a stopped or
            // uncontrollable session.
            if (metadata == null) {
                artist = null;
                album = null;
                title = null;
                albumArt = null;
            }
            sendBroadcast(new Intent(mediaUpdateAction));
        }
    }

    @Override
    // android.app.Service
    public void onCreate() {
        super.onCreate();
        Log.i(this.logTag, "service create");
        if (Build.VERSION.SDK_INT >= 21) {
            this.componentName = new ComponentName(this, MusicControlService_CCI.class);
            // "media_session" is the MEDIA_SESSION_SERVICE name.
            this.sessionManager = (MediaSessionManager) getSystemService("media_session");
            try {
                this.sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {

                    @Override // android.media.session.MediaSessionManager.OnActiveSessionsChangedListener
                    public void onActiveSessionsChanged(List<MediaController> list) {
                        MusicControlService_CCI musicControlService = MusicControlService_CCI.this;
                        // The tracked controller is replaced on every change: the shared callback
                        // leaves the old one and is registered on the new one.
                        if (musicControlService.mediaController != null) {
                            musicControlService.mediaController.unregisterCallback(musicControlService.mediaCallback);
                        }
                        musicControlService.mediaController = musicControlService.selectActiveController(list);
                        // With no usable session, clearing metadata makes the update below clear
                        // the text and art too.
                        if (MusicControlService_CCI.this.mediaController == null) {
                            MusicControlService_CCI.playbackState = 1;
                            MusicControlService_CCI.metadata = null;
                            MusicControlService_CCI.this.updateMediaState();
                        } else if (Build.VERSION.SDK_INT >= 21) {
                            MusicControlService_CCI.this.setupCallback();
                            MusicControlService_CCI musicControlService2 = MusicControlService_CCI.this;
                            musicControlService2.mediaController.registerCallback(musicControlService2.mediaCallback);
                            MusicControlService_CCI musicControlService3 = MusicControlService_CCI.this;
                            MusicControlService_CCI.metadata = musicControlService3.mediaController.getMetadata();
                            MusicControlService_CCI.position = 0;
                            MusicControlService_CCI.this.updateMediaState();
                        }
                    }
                };
                // Registration and getActiveSessions throw SecurityException unless the user has
                // enabled this listener. That exception is swallowed, and the code after the try
                // still broadcasts the current state.
                this.sessionManager.addOnActiveSessionsChangedListener(this.sessionsListener, this.componentName);
                this.mediaController = selectActiveController(this.sessionManager.getActiveSessions(this.componentName));
                if (this.mediaController != null) {
                    setupCallback();
                    this.mediaController.registerCallback(this.mediaCallback);
                    metadata = this.mediaController.getMetadata();
                    this.mediaController.getSessionToken();
                    position = 0;
                    updateMediaState();
                }
            } catch (SecurityException unused) {
            } catch (Throwable th) {
                // Other failures still publish the state before the exception is rethrown.
                position = 0;
                updateMediaState();
                throw th;
            }
            // Runs after a successful setup or a SecurityException, so onCreate always broadcasts
            // at least once.
            position = 0;
            updateMediaState();
        }
    }

    @Override
    // android.app.Service
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Static state is reset to stopped with no controls.
            playbackState = 1;
            if (this.mediaController != null) {
                this.mediaController.unregisterCallback(this.mediaCallback);
            }
            this.mediaController = null;
            transportControls = null;
            this.sessionManager.removeOnActiveSessionsChangedListener(this.sessionsListener);
        }
    }

    @Override
    // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        // Retries the lookup only while no controller is tracked, for example after onCreate hit a
        // SecurityException.
        if (Build.VERSION.SDK_INT >= 21 && this.mediaController == null) {
            try {
                this.mediaController = selectActiveController(this.sessionManager.getActiveSessions(this.componentName));
                if (this.mediaController != null) {
                    setupCallback();
                    this.mediaController.registerCallback(this.mediaCallback);
                    metadata = this.mediaController.getMetadata();
                }
            } catch (SecurityException unused) {
            } catch (Throwable th) {
                position = 0;
                updateMediaState();
                throw th;
            }
            position = 0;
            updateMediaState();
        }
        // 1 is START_STICKY, so the system restarts the service after killing it.
        return 1;
    }

    public MediaController selectActiveController(List<MediaController> list) {
        MediaController mediaController2 = null;
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        // Looks for the first controller whose state is 3 (STATE_PLAYING), stores its transport
        // controls and returns it.
        for (int i = 0; i < list.size(); i++) {
            mediaController2 = list.get(i);
            if (!(mediaController2 == null || mediaController2.getPlaybackState() == null || mediaController2.getPlaybackState().getState() != 3)) {
                transportControls = mediaController2.getTransportControls();
                return mediaController2;
            }
        }
        // With none playing, a non-empty list ends with its first controller returned and that
        // controller's controls stored.
        if (list.size() > 0) {
            mediaController2 = list.get(0);
            transportControls = mediaController2.getTransportControls();
        }
        // An empty list returns null and resets the controls and the state.
        if (mediaController2 == null) {
            transportControls = null;
            playbackState = 1;
        }
        return mediaController2;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public void onAudioFocusChange(int i) {
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        return false;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
    }
}
