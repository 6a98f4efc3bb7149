/*
 * Drives the app's notification listener, music-control service, active-lock service and boot
 * receiver under Robolectric, then checks what they broadcast, start and leave in static fields.
 * Notification lists come back as "updatelist" broadcasts, which lastList reads. The music service
 * is checked through its static track and state fields after sessions are added to or destroyed in
 * the shadow MediaSessionManager. The lock tests read shared preferences, started-service intents
 * and the keyguard shadow. Callbacks that run through the main looper only arrive after the looper
 * is idled, so each test idles it before asserting.
 */
package com.example.Aspi.app.Inotifypack.serviece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.text.SpannableString;

import com.example.Aspi.app.Inotifypack.Activity.HomeActivity_CCI;

import app.homekey.ParcelableRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The services that feed and keep the lock screen: the two notification listeners, the active-lock
 * foreground service and the boot receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LockServicesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // screenLockActive is static and the screen-off path sets it to true, so it is cleared
        // before every test to keep one test's value from leaking into the next.
        ActiveLockReceiver.screenLockActive = false;
    }

    /**
     * Builds a notification on the "chat" channel; a null contentIntent gives a notification that
     * cannot be opened.
     */
    private Notification notification(String title, CharSequence text, PendingIntent contentIntent) {
        return new Notification.Builder(app, "chat")
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .build();
    }

    /**
     * Keeps the last "updatelist" broadcast sent so far, because earlier ones hold older lists.
     * The assertions require that one was sent and that it is limited to the app's own package.
     * The list is read from the "bunder" bundle under "list".
     */
    private List<ParcelableRecord> lastList() {
        Intent sent = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("updatelist".equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull("no updatelist broadcast", sent);
        assertEquals(app.getPackageName(), sent.getPackage());
        return sent.getBundleExtra("bunder").getParcelableArrayList("list");
    }

    // Job 1: the listener keeps other apps' notifications, broadcasts the list, opens and
    // dismisses one.
    @Test
    public void notificationListenerBroadcastsOpensAndDismisses() {
        // setupService creates the listener, but it sees the shadow's active notifications only
        // once onListenerConnected runs.
        NotificationLisenerIOSService_CCI listener = Robolectric.setupService(NotificationLisenerIOSService_CCI.class);
        ShadowNotificationListenerService shadow = shadowOf(listener);
        Intent open = new Intent("com.other.chat.OPEN");
        // The text is a SpannableString rather than a String, so the record's path must come from
        // the CharSequence itself.
        shadow.addActiveNotification("com.other.chat", 7,
                notification("Lunch", new SpannableString("At noon"), PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE)));
        // Posted under the app's own package name, so it must be left out of the broadcast list.
        shadow.addActiveNotification(app.getPackageName(), 8, notification("Own", "own text", null));

        listener.onListenerConnected();

        // Only the other app's notification is listed, which gives a size of 1 from the two that
        // are active.
        List<ParcelableRecord> list = lastList();
        assertEquals(1, list.size());
        ParcelableRecord record = list.get(0);
        assertEquals("null7com.other.chat", record.label);
        assertEquals("com.other.chat", record.subtitle);
        assertEquals("Lunch", record.detail);
        // A Spanned text survives (it was read with getString before).
        assertEquals("At noon", record.path);

        // The record's label is the key that both the open and delete commands take.
        listener.onStartCommand(new Intent().putExtra("opennotification", record.label), 0, 1);
        // The launch of the pending intent is only seen after the main looper runs, so it is idled
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.other.chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());

        ArrayList<String> keys = new ArrayList<String>();
        keys.add(record.label);
        // The keys are sent as a string list, so one command can dismiss several notifications.
        // Afterwards only the app's own notification stays active.
        listener.onStartCommand(new Intent().putStringArrayListExtra("deletenotification", keys), 0, 2);
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(app.getPackageName(), listener.getActiveNotifications()[0].getPackageName());
    }

    // The list rules: a repost replaces its entry, the app's own notifications and unknown
    // removals are ignored, and getlist re-sends what is held.
    @Test
    public void notificationListenerListRules() {
        NotificationLisenerIOSService_CCI listener = Robolectric.setupService(NotificationLisenerIOSService_CCI.class);
        ShadowNotificationListenerService shadow = shadowOf(listener);
        shadow.addActiveNotification("com.other.mail", 1, notification("Mail", "first", null));
        // Posting the notification that connecting already picked up tests that a repost replaces
        // its entry. The size check below shows it is not duplicated.
        listener.onListenerConnected();
        for (android.service.notification.StatusBarNotification sbn : listener.getActiveNotifications()) {
            listener.onNotificationPosted(sbn);
        }
        // The own notification lands at index 1 of the active array. The count taken before it is
        // posted must stay unchanged through both its post and its removal.
        shadow.addActiveNotification(app.getPackageName(), 2, notification("Own", "own", null));
        int before = shadowOf(app).getBroadcastIntents().size();
        listener.onNotificationPosted(listener.getActiveNotifications()[1]);
        assertEquals("own notification broadcast", before, shadowOf(app).getBroadcastIntents().size());

        assertEquals(1, lastList().size());
        assertEquals("first", lastList().get(0).path);

        // The listener never held this notification, so removing it must not broadcast.
        listener.onNotificationRemoved(listener.getActiveNotifications()[1]);
        assertEquals("unknown removal broadcast", before, shadowOf(app).getBroadcastIntents().size());

        // Clearing the broadcast history first means the list read next can only come from the
        // getlist command.
        shadowOf(app).clearBroadcastIntents();
        listener.onStartCommand(new Intent().putExtra("getlist", true), 0, 1);
        assertEquals(1, lastList().size());

        // Removing the last held entry still broadcasts, this time with an empty list.
        listener.onNotificationRemoved(listener.getActiveNotifications()[0]);
        assertEquals(0, lastList().size());
    }

    // Job 2: the music service follows the active session and broadcasts its track and state.
    @Test
    public void musicServiceFollowsTheActiveSession() {
        // Metadata and playback state are placed on the controller before the service is created,
        // so it sees the session when it starts.
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, "Band")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 180000)
                .build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 1000, 1f).build());
        // Registering the controller with the session manager is what lets the service find it as
        // an active session.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);

        Robolectric.buildService(MusicControlService_CCI.class).create();

        assertEquals("Song", MusicControlService_CCI.title);
        assertEquals("Band", MusicControlService_CCI.artist);
        assertEquals(180000, MusicControlService_CCI.duration);
        assertEquals(PlaybackState.STATE_PLAYING, MusicControlService_CCI.playbackState);
        assertNotNull(MusicControlService_CCI.transportControls);
        // Scans every broadcast, since other intents may also have been sent. The flag ends true
        // if any of them carries mediaUpdateAction.
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= MusicControlService_CCI.mediaUpdateAction.equals(intent.getAction());
        }
        assertTrue(broadcast);

        // The session ends: the track is cleared and the state is stopped.
        shadowOf(controller).executeOnSessionDestroyed();
        // The destroyed callback is delivered through the main looper, so the static fields are
        // only cleared once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MusicControlService_CCI.title);
        assertNull(MusicControlService_CCI.transportControls);
        assertEquals(PlaybackState.STATE_STOPPED, MusicControlService_CCI.playbackState);
    }

    /**
     * Builds a session whose title is also its tag, so the service's title field shows which
     * session it follows.
     */
    private MediaController session(String title, int state) {
        MediaController controller = new MediaController(app, new MediaSession(app, title).getSessionToken());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(state, 0, 1f).build());
        return controller;
    }

    // The playing session is followed even when it is not listed first; once another one is
    // followed, the one left behind no longer reaches the service.
    @Test
    public void musicServiceFollowsThePlayingSessionOnly() {
        MediaSessionManager manager = app.getSystemService(MediaSessionManager.class);
        // The paused session is added first, so following "First" proves the choice depends on
        // state and not on list order.
        shadowOf(manager).addController(session("Paused", PlaybackState.STATE_PAUSED));
        MediaController first = session("First", PlaybackState.STATE_PLAYING);
        shadowOf(manager).addController(first);
        Robolectric.buildService(MusicControlService_CCI.class).create();
        assertEquals("First", MusicControlService_CCI.title);
        assertEquals(PlaybackState.STATE_PLAYING, MusicControlService_CCI.playbackState);

        // First is paused before Second starts playing, which makes Second the only playing
        // session.
        shadowOf(first).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
        shadowOf(manager).addController(session("Second", PlaybackState.STATE_PLAYING));
        assertEquals("Second", MusicControlService_CCI.title);
        // Destroying the session that was left behind must not clear Second's title or its
        // transport controls.
        shadowOf(first).executeOnSessionDestroyed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Second", MusicControlService_CCI.title);
        assertNotNull(MusicControlService_CCI.transportControls);
    }

    // The system keyguard stays off only while the active-lock service runs.
    @Test
    public void activeLockServiceGivesTheKeyguardBackWhenItEnds() {
        // A fresh keyguard lock handle reads the state the service left: disabled while the
        // service runs and enabled again after destroy.
        ServiceController<ActiveLockService_CCI> service = Robolectric.buildService(ActiveLockService_CCI.class).create();
        KeyguardManager.KeyguardLock keyguard = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
        assertFalse(shadowOf(keyguard).isEnabled());
        service.destroy();
        assertTrue(shadowOf(keyguard).isEnabled());
    }

    // Job 3: after boot, the active-lock service runs in the foreground, keeps the keyguard off
    // and starts the lock screen when the screen goes off.
    @Test
    public void bootStartsActiveLockServiceWhichListensForTheScreen() {
        // Turns on the lock setting before boot. commit writes it synchronously, so the receiver
        // reads it.
        app.getSharedPreferences("lockscreen_setting", 0).edit().putBoolean("sb_enable_screen_lock", true).commit();

        new RebootReceiver_CCI().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // Started services are read in the order they were started: the active-lock service first,
        // then the lock screen with needInitLayout true.
        Intent activeLock = shadowOf(app).getNextStartedService();
        assertEquals(ActiveLockService_CCI.class.getName(), activeLock.getComponent().getClassName());
        Intent lockScreen = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService_CCI.class.getName(), lockScreen.getComponent().getClassName());
        assertTrue(lockScreen.getBooleanExtra("needInitLayout", false));

        // Building from the captured intent runs the service with exactly what the receiver sent.
        ActiveLockService_CCI service = Robolectric.buildService(ActiveLockService_CCI.class, activeLock).create().startCommand(0, 1).get();

        // Starting the command puts the service in the foreground. Its notification is on the
        // "com.android.lockscreen" channel and opens HomeActivity_CCI.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("INotify app is running", foreground.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.android.lockscreen", foreground.getChannelId());
        assertEquals(HomeActivity_CCI.class.getName(),
                shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());

        // The screen receiver is registered at runtime, so the broadcast only reaches it after the
        // main looper is idled.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService_CCI.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("needInitLayout", false));
        assertTrue(ActiveLockReceiver.screenLockActive);

        // Screen on starts it again without rebuilding the layout.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The default passed is true, so a false result proves the extra is present and set to
        // false, not just absent.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("needInitLayout", true));
    }

    // With the lock setting off, boot starts nothing and the service registers no screen receiver.
    @Test
    public void lockSettingOffStartsNothing() {
        // The lock preference was never written, so the setting is off and boot starts no service.
        new RebootReceiver_CCI().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        ActiveLockService_CCI service = Robolectric.buildService(ActiveLockService_CCI.class).create().get();
        // The null screenReceiver shows the service registered nothing, which is why the
        // screen-off broadcast below starts no lock screen.
        assertNull(service.screenReceiver);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
