/*
 * Each test starts the lock service under Robolectric, feeds notifications or media state through
 * the shadows and the two services, and checks the panel's views and the intents that leave it.
 * The panel and lock view reach the notification listener through started-service intents that
 * Robolectric only records. deliverToListener replays those into the listener and then runs the
 * looper, so a test must call it before checking anything the listener does, such as opening an
 * activity or dismissing a row. Looper time moves only through idle.
 */
package app.lock.screen.home.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.Activity.TransparentActivity_CCI;
import com.example.Aspi.app.Inotifypack.View.LockHomeView;
import com.example.Aspi.app.Inotifypack.serviece.LockScreenService_CCI;
import com.example.Aspi.app.Inotifypack.serviece.MusicControlService_CCI;
import com.example.Aspi.app.Inotifypack.serviece.NotificationLisenerIOSService_CCI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The home panel of the lock overlay, fed by the two notification listeners as the running app
 * feeds it: the notification list, opening and dismissing a notification, music controls, and
 * the flashlight and camera buttons LockHomeView adds to it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyPanelTest {
    private Application app;
    private SharedPreferences settings;
    private NotificationLisenerIOSService_CCI listener;

    @Before
    public void setUp() {
        // LockHomeView's hint animation repeats for as long as the view lives: with the
        // choreographer paused, frames run only as far as a test moves the clock.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // The lock screen reads its settings from this preferences file, and each test writes the
        // keys it needs.
        settings = app.getSharedPreferences("lockscreen_setting", 0);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier One");
        // One camera, with id "0", so the flashlight test has a torch to switch.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Together with camera "0", this gives the device a flash for the flashlight button.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // A static field outlives a single test, so it is cleared to start each test with no
        // track.
        MusicControlService_CCI.title = null;
        // setupService creates the listener; the tests call onListenerConnected themselves,
        // choosing whether that happens before or after the lock is shown.
        listener = Robolectric.setupService(NotificationLisenerIOSService_CCI.class);
    }

    private LockScreenService_CCI showLock() {
        Intent start = new Intent(app, LockScreenService_CCI.class).putExtra("needInitLayout", true);
        // startCommand with needInitLayout builds the lock views, which the tests then reach
        // through fullLockView and lockView.
        LockScreenService_CCI service = Robolectric.buildService(LockScreenService_CCI.class, start).create().startCommand(0, 1).get();
        idle(0);
        return service;
    }

    /**
     * Runs the main looper for the given time, and at least one frame: a view that needs layout
     * holds other messages back until the next frame.
     */
    private static void idle(long millis) {
        // For example, idle(0) runs 20 ms and idle(100) runs 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(millis, 20)));
    }

    private void post(String pkg, int id, String title, String text, long postTime) {
        // The request code is the notification id, so two rows get distinct PendingIntents, and
        // the action "open." plus the package lets a test tell which one was started.
        Notification notification = new Notification.Builder(app, "c").setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent("open." + pkg), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // postTime decides the newest-first order; for example, 2000 is shown above 1000.
        shadowOf(listener).addActiveNotification(new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification,
                Process.myUserHandle(), null, postTime));
    }

    /** Hands the service intents the panel and the lock view sent to the notification listener. */
    private void deliverToListener() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Other started services are drained and dropped, so the queue is empty afterwards.
            if (NotificationLisenerIOSService_CCI.class.getName().equals(intent.getComponent().getClassName())) {
                listener.onStartCommand(intent, 0, 1);
            }
        }
        // Lets the listener's replies reach the panel and the lock view.
        idle(0);
    }

    private static void tap(View view, float dx) {
        // Sends down, one move by dx and up on the same row: dx 0 is a tap, 60 a short drag and
        // 200 a dismissing one in the tests below.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Job 6: the list the listener holds is shown newest first; a tap unlocks and opens it.
    @Test
    public void notificationsAreShownAndATapOpensOne() {
        // Content is shown, so the row's text line is visible.
        settings.edit().putBoolean("sb_hide_content", false).commit();
        post("com.other.mail", 3, "Invoice", "Due Friday", 1000);
        // Posted later (2000 against 1000), so this row must come first.
        post("com.other.chat", 7, "Ann", "Lunch?", 2000);
        // Connected before the lock exists, so the rows only come from the panel's getlist request
        // delivered below.
        listener.onListenerConnected();
        LockScreenService_CCI service = showLock();
        HomeKeyPanel panel = service.fullLockView.homePanel;
        // The panel asks the listener (getlist) for what it holds.
        deliverToListener();

        assertEquals(2, panel.notificationList.getChildCount());
        View newest = panel.notificationList.getChildAt(0);
        assertEquals("com.other.chat", text(newest, R.id.lockrun_notification_app));
        assertEquals("Ann", text(newest, R.id.lockrun_notification_title));
        assertEquals("Lunch?", text(newest, R.id.lockrun_notification_text));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.lockrun_notification_text).getVisibility());

        tap(newest, 0);
        // The tap unlocks first: the overlay is hidden before the open request reaches the
        // listener.
        assertEquals(View.INVISIBLE, service.lockView.getVisibility());
        deliverToListener();
        // The started activity is the row's content intent, told apart by its action.
        assertEquals("open.com.other.chat", shadowOf(app).getNextStartedActivity().getAction());
    }

    // With a passcode the tap asks for it first, and the notification opens after the right
    // code; hidden content leaves the title without the text.
    @Test
    public void withAPasscodeTheNotificationOpensAfterIt() {
        // Passcode on with code "12". sb_hide_content is left unset, and the row then shows its
        // title but not its text.
        settings.edit().putBoolean("sb_simple_passcode", true).putString("pass_code", "12").commit();
        post("com.other.chat", 7, "Ann", "Lunch?", 2000);
        LockScreenService_CCI service = showLock();
        HomeKeyPanel panel = service.fullLockView.homePanel;
        // Here the listener connects after the lock is shown, and the rows appear after a looper
        // run alone, with no getlist request delivered.
        listener.onListenerConnected();
        idle(0);
        View row = panel.notificationList.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lockrun_notification_title).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.lockrun_notification_text).getVisibility());

        tap(row, 0);
        LockHomeView view = service.fullLockView;
        assertEquals(LockHomeView.LockState.PASSCODE, view.state);
        deliverToListener();
        // Even after the queue is delivered, nothing opens before the code is entered.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The code is entered by pressing grid positions 0 and 1 with ACTION_DOWN alone; the keys
        // react on touch down.
        for (int position : new int[]{0, 1}) {
            View key = view.passcodeView.gridAdapter.getView(position, null, view.passcodeView.gridView);
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        // Running for 100 ms gives what the key presses posted time to run before the unlock is
        // checked.
        idle(100);
        assertEquals(View.INVISIBLE, service.lockView.getVisibility());
        deliverToListener();
        assertEquals("open.com.other.chat", shadowOf(app).getNextStartedActivity().getAction());
    }

    // A sideways drag dismisses the notification through the listener; a short one springs back.
    @Test
    public void dragDismissesANotification() {
        post("com.other.chat", 7, "Ann", "Lunch?", 2000);
        listener.onListenerConnected();
        LockScreenService_CCI service = showLock();
        HomeKeyPanel panel = service.fullLockView.homePanel;
        deliverToListener();
        View row = panel.notificationList.getChildAt(0);

        // A 60 px sideways drag leaves the row in place, snaps it back to translation 0 and keeps
        // the lock up.
        tap(row, 60);
        assertEquals(1, panel.notificationList.getChildCount());
        assertEquals(0f, row.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, service.lockView.getVisibility());

        // A 200 px drag removes the row at once. The listener's dismissal lands only after
        // delivering, and the lock still stays visible.
        tap(row, 200);
        assertEquals(0, panel.notificationList.getChildCount());
        deliverToListener();
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(View.VISIBLE, service.lockView.getVisibility());
    }

    // Job 6 music: the panel follows the session the music service tracks; the music setting
    // hides it. (The transport calls the buttons make reach no session under Robolectric, whose
    // media sessions have no system side.)
    @Test
    public void musicControlsFollowTheSession() {
        // A session with a title, an artist and a playing state, registered so that the session
        // manager lists its controller.
        MediaController controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song").putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        LockScreenService_CCI service = showLock();
        HomeKeyPanel panel = service.fullLockView.homePanel;
        // No music service exists yet, so the panel is hidden even though a session does.
        assertEquals(View.GONE, panel.musicPanel.getVisibility());

        // Creating the music service picks up the listed controller and shows its track on the
        // panel.
        Robolectric.buildService(MusicControlService_CCI.class).create();
        idle(0);

        assertEquals(View.VISIBLE, panel.musicPanel.getVisibility());
        assertEquals("Song", panel.musicTitle.getText().toString());
        assertEquals("Band", panel.musicArtist.getText().toString());
        // The button shows the action it would take, which is Pause while playing.
        assertEquals("Pause", panel.musicPlayButton.getText().toString());
        PlaybackState paused = new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 0f).build();
        shadowOf(controller).setPlaybackState(paused);
        // setPlaybackState above only changes what the controller returns; this call fires the
        // callback that tells listeners the state changed.
        shadowOf(controller).executeOnPlaybackStateChanged(paused);
        idle(0);
        assertEquals("Play", panel.musicPlayButton.getText().toString());

        settings.edit().putBoolean("sb_music_control", false).commit();
        // A new start with needInitLayout re-reads the settings, and with music off the panel is
        // hidden.
        service.onStartCommand(new Intent().putExtra("needInitLayout", true), 0, 2);
        assertEquals(View.GONE, panel.musicPanel.getVisibility());
    }

    // Job 6: the flashlight button switches the torch and its icon; the camera button opens the
    // camera helper.
    @Test
    public void flashlightAndCameraButtons() {
        LockScreenService_CCI service = showLock();
        LockHomeView view = service.fullLockView;
        CameraManager cameras = app.getSystemService(CameraManager.class);

        tapButton(view.flashlightButton);
        idle(0);
        // The first tap turns torch "0" on and swaps to the on icon; the second tap turns it off.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ios11_control_center_flashlight_on, shadowOf(view.flashlightButton.getDrawable()).getCreatedFromResId());
        tapButton(view.flashlightButton);
        idle(0);
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        tapButton(view.cameraButton);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity_CCI.class.getName(), camera.getComponent().getClassName());
        // The camera button starts TransparentActivity_CCI with ACTIVITY_CALL 2; 0 is the default
        // returned when the extra is absent.
        assertEquals(2, camera.getIntExtra("ACTIVITY_CALL", 0));
    }

    /**
     * Down then up at the same point with no move in between, which the buttons take as a click.
     */
    private static void tapButton(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
