/*
 * Builds the lock screen's home panel and keeps it current from three broadcasts: the notification
 * list, the media update and the per-minute time tick. The constructor inflates the layout,
 * connects the music buttons to the transport controls held statically by MusicControlService_CCI,
 * and registers the receiver. It then draws the clock and music state once and asks the
 * notification service for its current list. records is the shared state: showNotifications
 * replaces and sorts it, the setters redraw from it, and dismiss removes from it while the service
 * sends a fresh list.
 */
package app.lock.screen.home.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.serviece.MusicControlService_CCI;
import com.example.Aspi.app.Inotifypack.serviece.NotificationLisenerIOSService_CCI;

import app.control.SelectionListener;
import app.homekey.ParcelableRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen's home panel: the clock and date, the music controls of the session that
 * MusicControlService_CCI follows, and the other apps' notifications that
 * NotificationLisenerIOSService_CCI broadcasts as "updatelist". Tapping a notification hands its
 * key to the listener through onNotificationClicked; dragging it sideways dismisses it through the
 * notification listener's "deletenotification". The root is a RelativeLayout, because
 * LockHomeView adds its flashlight and camera buttons to it.
 */
public class HomeKeyPanel {
    public Context context;
    public SelectionListener listener;
    public RelativeLayout rootView;
    public TextView clockText, dateText;
    public View musicPanel;
    public ImageView musicArt;
    public TextView musicTitle, musicArtist, musicPlayButton;
    public LinearLayout notificationList;
    /**
     * The last list the notification listener sent, newest first.
     */
    public ArrayList<ParcelableRecord> records = new ArrayList<ParcelableRecord>();
    /**
     * Display options, all on by default. Each has a setter that stores the new value and redraws
     * the views it affects.
     */
    public boolean time24h = true;
    public boolean hideContent = true;
    public boolean musicControl = true;
    /**
     * Sideways drag, in px, past which a released notification is dismissed.
     */
    public int dismissThreshold = 120;

    /**
     * The filter admits only three actions, so anything that is not one of the two app actions is
     * the time tick.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("updatelist".equals(intent.getAction())) {
                // The list arrives inside the bundle extra "bunder", under the key "list".
                ArrayList<ParcelableRecord> list = intent.getBundleExtra("bunder").getParcelableArrayList("list");
                showNotifications(list);
            } else if (MusicControlService_CCI.mediaUpdateAction.equals(intent.getAction())) {
                refreshMusic();
            } else {
                showTime(clockText, dateText, time24h);
            }
        }
    };

    public HomeKeyPanel(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
        // Inflated without a parent, so whoever adds getView() to a container supplies its layout
        // parameters.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.lockrun_home_panel, null);
        clockText = rootView.findViewById(R.id.lockrun_clock);
        dateText = rootView.findViewById(R.id.lockrun_date);
        musicPanel = rootView.findViewById(R.id.lockrun_music);
        musicArt = rootView.findViewById(R.id.lockrun_music_art);
        musicTitle = rootView.findViewById(R.id.lockrun_music_title);
        musicArtist = rootView.findViewById(R.id.lockrun_music_artist);
        musicPlayButton = rootView.findViewById(R.id.lockrun_music_play);
        notificationList = rootView.findViewById(R.id.lockrun_notification_list);

        // One listener serves all three buttons. The view id picks previous or next, and any other
        // view (the play button) toggles between pause and play, based on the service's last
        // stored playback state. When transportControls is null, every tap does nothing.
        View.OnClickListener musicButtons = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaController.TransportControls controls = MusicControlService_CCI.transportControls;
                if (controls == null) {
                    return;
                }
                if (view.getId() == R.id.lockrun_music_previous) {
                    controls.skipToPrevious();
                } else if (view.getId() == R.id.lockrun_music_next) {
                    controls.skipToNext();
                } else if (MusicControlService_CCI.playbackState == PlaybackState.STATE_PLAYING) {
                    controls.pause();
                } else {
                    controls.play();
                }
            }
        };
        rootView.findViewById(R.id.lockrun_music_previous).setOnClickListener(musicButtons);
        musicPlayButton.setOnClickListener(musicButtons);
        rootView.findViewById(R.id.lockrun_music_next).setOnClickListener(musicButtons);

        // One receiver covers the notification list, the media updates and the time tick, so
        // onReceive has to branch on the action.
        IntentFilter filter = new IntentFilter("updatelist");
        filter.addAction(MusicControlService_CCI.mediaUpdateAction);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Both app broadcasts come from this app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // Drawn once here because the tick fires only at minute boundaries and the music broadcast
        // arrives only on changes.
        showTime(clockText, dateText, time24h);
        refreshMusic();
        // The listener broadcasts only on changes, so the notifications it already holds are
        // asked for.
        Intent getList = new Intent(context, NotificationLisenerIOSService_CCI.class);
        getList.putExtra("getlist", true);
        context.startService(getList);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Shows the time, with a 24-hour or 12-hour clock, and the date. SimpleLockView uses it too.
     */
    public static void showTime(TextView clock, TextView date, boolean time24h) {
        // In 12-hour mode the clock uses "h:mm" with no AM/PM marker. The date shows the full
        // weekday, the full month name and the day of the month, in the default locale.
        Date now = new Date();
        clock.setText(new SimpleDateFormat(time24h ? "HH:mm" : "h:mm", Locale.getDefault()).format(now));
        date.setText(new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(now));
    }

    /**
     * The notifications are redrawn too, because their row times use the same 24-hour choice.
     */
    public void setTime24h(boolean time24h) {
        this.time24h = time24h;
        showTime(clockText, dateText, time24h);
        showNotifications(records);
    }

    /**
     * true hides the notifications' text, leaving the app, time and title.
     */
    public void setHideContent(boolean hideContent) {
        // Every row is rebuilt from records, because the body text's visibility is fixed when a
        // row is built.
        this.hideContent = hideContent;
        showNotifications(records);
    }

    public void setMusicControl(boolean musicControl) {
        this.musicControl = musicControl;
        // Applies the new setting at once: switching it off hides the panel even while a track is
        // known.
        refreshMusic();
    }

    /**
     * Shown while music controls are on and a track is known; MusicControlService_CCI clears the
     * title once no session has metadata.
     */
    public void refreshMusic() {
        // Reads the static fields of MusicControlService_CCI directly each time, so the panel
        // shows whatever the service last stored; nothing is cached here.
        if (!musicControl || MusicControlService_CCI.title == null) {
            musicPanel.setVisibility(View.GONE);
            return;
        }
        musicPanel.setVisibility(View.VISIBLE);
        musicTitle.setText(MusicControlService_CCI.title);
        musicArtist.setText(MusicControlService_CCI.artist);
        musicArt.setImageBitmap(MusicControlService_CCI.albumArt);
        // With no bitmap, the art view is removed from the layout rather than left empty.
        musicArt.setVisibility(MusicControlService_CCI.albumArt == null ? View.GONE : View.VISIBLE);
        // Any state other than playing, including paused or buffering, shows Play.
        musicPlayButton.setText(MusicControlService_CCI.playbackState == PlaybackState.STATE_PLAYING ? "Pause" : "Play");
    }

    /**
     * Rebuilds the list from the listener's records (label = key, subtitle = package, detail =
     * title, path = text), newest first.
     */
    public void showNotifications(ArrayList<ParcelableRecord> list) {
        // The list is copied before sorting, so the caller's list is never reordered. This is why
        // the setters can pass records itself.
        records = new ArrayList<ParcelableRecord>(list);
        Collections.sort(records, new Comparator<ParcelableRecord>() {
            @Override
            public int compare(ParcelableRecord a, ParcelableRecord b) {
                // Comparing b before a gives newest first. For example, timestamps 100, 300, 200
                // come out as 300, 200, 100.
                return Long.compare(b.timestamp, a.timestamp);
            }
        });
        // Rows are rebuilt from scratch, so any row that is partway through a swipe is dropped
        // with the rest.
        notificationList.removeAllViews();
        // In 12-hour mode the row times include an AM/PM marker, unlike the big clock.
        SimpleDateFormat timeFormat = new SimpleDateFormat(time24h ? "HH:mm" : "h:mm a", Locale.getDefault());
        for (ParcelableRecord record : records) {
            View row = LayoutInflater.from(context).inflate(R.layout.lockrun_notification_row, notificationList, false);
            ((TextView) row.findViewById(R.id.lockrun_notification_app)).setText(appName(record.subtitle));
            ((TextView) row.findViewById(R.id.lockrun_notification_time)).setText(timeFormat.format(new Date(record.timestamp)));
            showText(row.findViewById(R.id.lockrun_notification_title), record.detail);
            // When hideContent is on, passing null makes showText hide the body line completely.
            showText(row.findViewById(R.id.lockrun_notification_text), hideContent ? null : record.path);
            // Each row gets its own listener bound to its record, so a tap or swipe acts only on
            // that notification.
            row.setOnTouchListener(rowTouchListener(record));
            notificationList.addView(row);
        }
    }

    /**
     * Null text and empty text both set the view to GONE, so a blank line takes no space.
     */
    public void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * If the package manager cannot find the package, the raw package name is shown instead of an
     * app label.
     */
    public String appName(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * A tap opens the notification; a sideways drag past dismissThreshold dismisses it, and a
     * shorter one springs back.
     */
    public View.OnTouchListener rowTouchListener(final ParcelableRecord record) {
        // Each row has its own downX, which is set on ACTION_DOWN. dx is computed before the
        // switch, so on DOWN its value is never used.
        return new View.OnTouchListener() {
            float downX;

            @Override
            public boolean onTouch(View row, MotionEvent event) {
                float dx = event.getRawX() - downX;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The row follows the finger only along the horizontal axis.
                        row.setTranslationX(dx);
                        break;
                    case MotionEvent.ACTION_UP:
                        // With the default threshold of 120 px, a release at dx -150 dismisses the
                        // row. A release at dx 40 springs the row back, and it also counts as a
                        // tap if 40 px is below the touch slop.
                        if (Math.abs(dx) >= dismissThreshold) {
                            dismiss(record, row);
                        } else {
                            row.setTranslationX(0);
                            // Only a release that barely moved counts as a tap. A drag between the
                            // slop and the threshold just springs back without opening anything.
                            if (Math.abs(dx) < ViewConfiguration.get(context).getScaledTouchSlop()) {
                                // The lock view decides: opened now, after the passcode, or not.
                                listener.onNotificationClicked(record.label, false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        row.setTranslationX(0);
                        break;
                }
                // Returning true for every event, DOWN included, keeps the following MOVE and UP
                // events coming to this row.
                return true;
            }
        };
    }

    /**
     * The row goes at once; the listener cancels the notification and sends the new list.
     */
    public void dismiss(ParcelableRecord record, View row) {
        // The record leaves records and its row leaves the list before the service answers, so a
        // redraw in the meantime will not bring it back.
        records.remove(record);
        notificationList.removeView(row);
        // The service expects a list of keys even for a single notification; the record's label is
        // the key it cancels.
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(record.label);
        Intent delete = new Intent(context, NotificationLisenerIOSService_CCI.class);
        delete.putStringArrayListExtra("deletenotification", keys);
        context.startService(delete);
    }
}
