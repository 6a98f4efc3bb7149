/*
 * Follows the device's active media session and copies its state into public static fields that
 * other code reads. After each refresh it broadcasts "com.lockscreen.MEDIA_UPDATE". onCreate
 * registers a session-change listener and picks a controller through selectActiveController, which
 * prefers a playing session and stores its transport controls; onStartCommand repeats that pick
 * while no controller is held. One lazily built MediaController.Callback passes metadata and
 * playback changes to updateMediaState, which fills title, artist, album, art and duration with
 * fallbacks. getActiveSessions with this component needs notification-listener access; without it
 * the SecurityException is caught and the fields stay cleared.
 */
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

public class MusicControlService_CCI extends NotificationListenerService implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Shared by the whole process; once a playing or paused session is read, album is never empty
     * because it falls back to Build.MODEL.
     */
    public static String album = null;
    public static Bitmap albumArt = null;
    public static String artist = null;
    /**
     * Milliseconds from the DURATION key; it is filled while a session is active and is not
     * cleared on stop.
     */
    public static long duration = 0;
    public static MediaMetadata metadata = null;
    public static int playbackState = PlaybackState.STATE_STOPPED;
    /**
     * Only onPlaybackStateChanged stores a real position; session changes, session events and each
     * start reset it to 0.
     */
    public static long position = 0;
    /**
     * Action of the broadcast that ends every updateMediaState call; receivers re-read the static
     * fields when it arrives.
     */
    public static String mediaUpdateAction = "com.lockscreen.MEDIA_UPDATE";
    public static String title = null;
    /**
     * Written by selectActiveController on every non-null pick and cleared when the session is
     * destroyed, on an empty pick or in onDestroy.
     */
    public static MediaController.TransportControls transportControls = null;
    /**
     * Identifies this listener to MediaSessionManager; getActiveSessions and the change listener
     * are scoped to it.
     */
    public ComponentName componentName;
    public String logTag = "MusicControlService";
    public MediaController mediaController = null;
    /**
     * One instance serves every controller, so it can be unregistered from the old controller
     * before being registered on the new one.
     */
    public MediaController.Callback mediaCallback = null;
    public MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = null;
    public MediaSessionManager sessionManager;

    /**
     * Notifications are ignored; the class extends NotificationListenerService, and that listener
     * status is what getActiveSessions checks for componentName.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * The null check builds the callback only once, so every later registerCallback /
     * unregisterCallback pair uses the same object.
     */
    public void setupCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.mediaCallback == null) {
            this.mediaCallback = new MediaController.Callback() {

                @Override
                public void onAudioInfoChanged(MediaController.PlaybackInfo playbackInfo) {
                    super.onAudioInfoChanged(playbackInfo);
                }

                @Override
                public void onExtrasChanged(Bundle bundle) {
                    super.onExtrasChanged(bundle);
                }

                @Override
                public void onMetadataChanged(MediaMetadata mediaMetadata) {
                    super.onMetadataChanged(mediaMetadata);
                    // The new metadata is stored before the refresh so updateMediaState reads it
                    // instead of the previous track's.
                    MusicControlService_CCI.metadata = mediaMetadata;
                    MusicControlService_CCI.this.updateMediaState();
                }

                @Override
                @SuppressLint({"WrongConstant"})
                public void onPlaybackStateChanged(PlaybackState playbackState) {
                    super.onPlaybackStateChanged(playbackState);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // getPosition is the position at the last update time and is not advanced
                        // by elapsed time; the log prints that update time next to it.
                        MusicControlService_CCI.playbackState = playbackState.getState();
                        MusicControlService_CCI.position = playbackState.getPosition();
                        Log.i(MusicControlService_CCI.this.logTag, "current: " + playbackState.getPosition() + "last" + playbackState.getLastPositionUpdateTime() + "Extra");
                        MusicControlService_CCI.this.updateMediaState();
                    }
                }

                @Override
                public void onQueueChanged(List<MediaSession.QueueItem> list) {
                    super.onQueueChanged(list);
                }

                @Override
                public void onQueueTitleChanged(CharSequence charSequence) {
                    super.onQueueTitleChanged(charSequence);
                }

                @Override
                public void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    // With the controller gone, updateMediaState skips the filling branch; because
                    // metadata is also null, it clears the text and art and still broadcasts.
                    MusicControlService_CCI.this.mediaController = null;
                    MusicControlService_CCI.transportControls = null;
                    MusicControlService_CCI.playbackState = PlaybackState.STATE_STOPPED;
                    MusicControlService_CCI.metadata = null;
                    MusicControlService_CCI.position = 0;
                    MusicControlService_CCI.this.updateMediaState();
                }

                @Override
                public void onSessionEvent(String event, Bundle extras) {
                    super.onSessionEvent(event, extras);
                    // Any custom session event resets the stored position to 0 and triggers a
                    // refresh.
                    MusicControlService_CCI.position = 0;
                    MusicControlService_CCI.this.updateMediaState();
                }
            };
        }
    }

    // Reads the current metadata into the static fields and notifies listeners.
    @SuppressLint({"WrongConstant"})
    public void updateMediaState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The live state from the controller overrides any value left by an earlier callback
            // or reset, whenever the controller reports one.
            if (this.mediaController != null && this.mediaController.getPlaybackState() != null) {
                playbackState = this.mediaController.getPlaybackState().getState();
            }
            // Fields are filled only when a controller, metadata and transport controls exist and
            // the state is not stopped; a paused session still qualifies.
            if (this.mediaController != null && metadata != null && transportControls != null && playbackState != PlaybackState.STATE_STOPPED) {
                // MediaMetadata.getLong returns 0 when the key is missing, so duration becomes 0
                // for streams without one.
                duration = metadata.getLong("android.media.metadata.DURATION");
                Log.i(this.logTag, "" + duration);
                // Art is taken from ART, then ALBUM_ART, then DISPLAY_ICON; if all three are
                // absent it stays null.
                albumArt = metadata.getBitmap("android.media.metadata.ART");
                if (albumArt == null) {
                    albumArt = metadata.getBitmap("android.media.metadata.ALBUM_ART");
                    if (albumArt == null) {
                        albumArt = metadata.getBitmap("android.media.metadata.DISPLAY_ICON");
                    }
                }
                // Artist falls back through ALBUM_ARTIST, AUTHOR, DISPLAY_SUBTITLE, WRITER and
                // COMPOSER, and finally to "", so it is never null after this branch.
                artist = metadata.getString("android.media.metadata.ARTIST");
                title = metadata.getString("android.media.metadata.TITLE");
                if (title == null) {
                    title = metadata.getString("android.media.metadata.DISPLAY_TITLE");
                }
                album = metadata.getString("android.media.metadata.ALBUM");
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
                if (artist == null) {
                    artist = "";
                }
                if (title == null) {
                    title = "";
                }
                if (album == null) {
                    album = "";
                }
                // A missing album becomes "" above and then the device model here; for example, a
                // podcast without an album shows the phone's model name.
                if (album.equals("")) {
                    album = Build.MODEL;
                }
                sendBroadcast(new Intent(mediaUpdateAction));
                return;
            }
            // If metadata is still present but the branch was skipped, for example when the state
            // is stopped, the previous text and art are kept; only missing metadata clears them.
            if (metadata == null) {
                artist = null;
                album = null;
                title = null;
                albumArt = null;
            }
            // Listeners are notified on both paths, including when nothing was filled.
            sendBroadcast(new Intent(mediaUpdateAction));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(this.logTag, "service create");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.componentName = new ComponentName(this, MusicControlService_CCI.class);
            // "media_session" is the value of Context.MEDIA_SESSION_SERVICE.
            this.sessionManager = (MediaSessionManager) getSystemService("media_session");
            try {
                this.sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {

                    @Override
                    public void onActiveSessionsChanged(List<MediaController> list) {
                        // The tracked controller is replaced on every change: the shared callback
                        // leaves the old one and is registered on the new one.
                        if (MusicControlService_CCI.this.mediaController != null) {
                            MusicControlService_CCI.this.mediaController.unregisterCallback(MusicControlService_CCI.this.mediaCallback);
                        }
                        // selectActiveController also replaces the static transportControls as a
                        // side effect.
                        MusicControlService_CCI.this.mediaController = MusicControlService_CCI.this.selectActiveController(list);
                        // An empty session list lands here: the state is forced to stopped and
                        // metadata cleared, so the refresh clears the displayed fields.
                        if (MusicControlService_CCI.this.mediaController == null) {
                            MusicControlService_CCI.playbackState = PlaybackState.STATE_STOPPED;
                            MusicControlService_CCI.metadata = null;
                            MusicControlService_CCI.this.updateMediaState();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            MusicControlService_CCI.this.setupCallback();
                            MusicControlService_CCI.this.mediaController.registerCallback(MusicControlService_CCI.this.mediaCallback);
                            // The current metadata is read at once, so the fields fill without
                            // waiting for the next change callback.
                            MusicControlService_CCI.metadata = MusicControlService_CCI.this.mediaController.getMetadata();
                            MusicControlService_CCI.position = 0;
                            MusicControlService_CCI.this.updateMediaState();
                        }
                    }
                };
                // This call and getActiveSessions throw SecurityException when listener access is
                // missing; that exception is caught below and skips the rest of the block.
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
                // On any other failure, listeners still get one refresh before the error is
                // rethrown.
                position = 0;
                updateMediaState();
                throw th;
            }
            // When a controller was found, this is a second refresh right after the one inside the
            // try.
            position = 0;
            updateMediaState();
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playbackState = PlaybackState.STATE_STOPPED;
            if (this.mediaController != null) {
                this.mediaController.unregisterCallback(this.mediaCallback);
            }
            this.mediaController = null;
            transportControls = null;
            // Detaching the listener stops onActiveSessionsChanged from assigning a new controller
            // after teardown.
            this.sessionManager.removeOnActiveSessionsChangedListener(this.sessionsListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This retries only while no controller is held, for example when onCreate's query failed
        // because listener access had not been granted yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.mediaController == null) {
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
            // Each start that retried ends with a fresh broadcast, whether or not a controller was
            // found.
            position = 0;
            updateMediaState();
        }
        // The system restarts the service after killing it.
        return START_STICKY;
    }

    /**
     * Returns null before API 21. For example, sessions [paused A, playing B] give B, and [paused
     * A, paused B] give A. Each non-null pick also replaces the static transportControls.
     */
    public MediaController selectActiveController(List<MediaController> list) {
        MediaController controller = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        // Looks for the first controller whose state is 3 (STATE_PLAYING), stores its transport
        // controls and returns it.
        for (int i = 0; i < list.size(); i++) {
            controller = list.get(i);
            if (!(controller == null || controller.getPlaybackState() == null || controller.getPlaybackState().getState() != PlaybackState.STATE_PLAYING)) {
                transportControls = controller.getTransportControls();
                return controller;
            }
        }
        // With none playing, a non-empty list ends with its first controller returned and that
        // controller's controls stored.
        if (list.size() > 0) {
            controller = list.get(0);
            transportControls = controller.getTransportControls();
        }
        // An empty list leaves controller null, so the stored controls are cleared and the state
        // is set to stopped.
        if (controller == null) {
            transportControls = null;
            playbackState = PlaybackState.STATE_STOPPED;
        }
        return controller;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, which leads it to call the
     * completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }
}
