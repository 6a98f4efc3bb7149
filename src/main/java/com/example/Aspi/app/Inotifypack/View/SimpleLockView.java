/*
 * Holds the inflated view tree for this lock screen and routes two inputs into it. Settings calls
 * fill fields and views, and the slide strip's touches either move the overlay or switch state.
 * onSelected is the only place where state and the home/keypad visibility change, and both refresh
 * and the drag call it. A minute-tick receiver keeps the clock current.
 */
package com.example.Aspi.app.Inotifypack.View;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brain.controlcenterios.R;

import app.control.PlaybackControls;
import app.control.SelectionListener;
import app.control.SettingsListener;
import app.intent.ImageStorage;
import app.lock.screen.home.panel.HomeKeyPanel;

import java.io.IOException;

/**
 * The theme-8 lock screen, which LockScreenService_CCI builds when sb_themeX is off: wallpaper,
 * clock and a slide-to-unlock strip, with the passcode keypad above them. Without a passcode,
 * dragging the strip up moves the overlay through PlaybackControls.moveBy and the release
 * unlocks it or lets it settle through endMove, as on LockHomeView. With a passcode, the drag
 * opens the keypad, whose right code unlocks through PlaybackControls.unlockScreen. This screen has no
 * status bar, notification list or music controls, so their settings are ignored.
 */
public class SimpleLockView implements SettingsListener, SelectionListener {
    public Context context;
    public PlaybackControls controls;
    public FrameLayout contentView;
    public ImageView wallpaperImage;
    public View homeView;
    public TextView clockText, dateText, slideText;
    public PassCodeView passcodeView;
    public BroadcastReceiver timeReceiver;
    /**
     * Starts at HOME; the constructor's refresh sets it again through onSelected.
     */
    public LockHomeView.LockState state = LockHomeView.LockState.HOME;
    /**
     * Written only by setSimplePasscode and false until then, so by default the strip drags the
     * overlay.
     */
    public boolean passCodeEnabled = false;
    public boolean time24h = true;
    /**
     * Upward drag, in px, that opens the keypad or, released, unlocks.
     */
    public int dragThreshold = 120;

    public SimpleLockView(Context context, PlaybackControls controls) {
        this.context = context;
        this.controls = controls;
        // Inflated with no parent, so the root's own layout params are not applied here.
        contentView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.lockrun_simple_lock, null);
        wallpaperImage = contentView.findViewById(R.id.lockrun_simple_wallpaper);
        homeView = contentView.findViewById(R.id.lockrun_simple_home);
        clockText = contentView.findViewById(R.id.lockrun_clock);
        dateText = contentView.findViewById(R.id.lockrun_date);
        slideText = contentView.findViewById(R.id.lockrun_simple_slide);
        passcodeView = new PassCodeView(context, controls, this);
        // Added last, so the keypad lies above the wallpaper, the home view and the strip in the
        // frame.
        contentView.addView(passcodeView.getView());
        slideText.setOnTouchListener(slideListener);
        // ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, which
        // is why this one is registered here.
        context.registerReceiver(timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HomeKeyPanel.showTime(clockText, dateText, time24h);
            }
        }, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Runs last, once the receiver and views exist, so the clock is drawn and the home state
        // is set before the view is first shown.
        refresh();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Runs on every showing: the current time, on the home view.
     */
    public void refresh() {
        HomeKeyPanel.showTime(clockText, dateText, time24h);
        onSelected(LockHomeView.LockState.HOME);
    }

    public View.OnTouchListener slideListener = new View.OnTouchListener() {
        float startY;
        float lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Uses raw screen Y, so moving the overlay under the finger does not shift the
            // coordinates the deltas are taken from.
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // lastY is also set to y below, so the first move's delta is measured from the
                    // down point.
                    startY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!passCodeEnabled) {
                        // Passes the step since the previous event, which is negative when moving
                        // up; for example, 900 then 880 moves by -20.
                        controls.moveBy(y - lastY);
                    } else if (startY - y >= dragThreshold && state != LockHomeView.LockState.PASSCODE) {
                        onSelected(LockHomeView.LockState.PASSCODE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!passCodeEnabled) {
                        // On release, unlocks if the finger ended at least dragThreshold above the
                        // down point; for example, 900 to 760 is 140, which passes 120, and
                        // anything less gives endMove false. With a passcode the release does
                        // nothing, and the keypad stays as the move left it.
                        controls.endMove(startY - y >= dragThreshold);
                    }
                    break;
            }
            // Runs for every action, after the switch, so the next move measures from this event.
            lastY = y;
            // Consumes every event, so the strip keeps receiving the moves and the release of a
            // drag that starts on it.
            return true;
        }
    };

    @Override
    public void onSelected(LockHomeView.LockState newState) {
        // The hint is reset on every state change, both when entering the keypad and when
        // returning home.
        passcodeView.showEnterPassCodeHint();
        state = newState;
        boolean passcode = newState == LockHomeView.LockState.PASSCODE;
        // HOME shows the clock and strip and hides the keypad and dots; PASSCODE shows the
        // reverse.
        homeView.setVisibility(passcode ? View.GONE : View.VISIBLE);
        slideText.setVisibility(passcode ? View.GONE : View.VISIBLE);
        passcodeView.setDotsVisibility(passcode ? View.VISIBLE : View.GONE);
        passcodeView.getView().setVisibility(passcode ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing on this screen opens a notification.
     */
    @Override
    public void onNotificationClicked(String path, boolean allowed) {
    }

    /**
     * Nothing waits for the passcode on this screen.
     */
    @Override
    public void onPasscodeResult(boolean enterPassWorkDone) {
    }

    @Override
    public void setSimplePasscode(boolean passCodeEnabled) {
        this.passCodeEnabled = passCodeEnabled;
    }

    @Override
    public void setPassCode(String passCode) {
        // The code from the settings goes to the keypad through setEnteredCode.
        passcodeView.setEnteredCode(passCode);
    }

    @Override
    public void setVibration(boolean vibration) {
        passcodeView.setVibrateEnabled(vibration);
    }

    @Override
    public void setUnlockSound(boolean unlockSound) {
        passcodeView.setSoundEnabled(unlockSound);
    }

    @Override
    public void setTime24h(boolean time24h) {
        this.time24h = time24h;
        // Redraws at once instead of waiting up to a minute for the next tick.
        HomeKeyPanel.showTime(clockText, dateText, time24h);
    }

    @Override
    public void setSlideUnlockText(String slideUnlockText) {
        slideText.setText(slideUnlockText);
    }

    /**
     * true loads "wallpaper/<path>" from assets, and false loads the stored "wall" drawable.
     */
    @Override
    public void setWallpaper(String path, boolean flag) {
        Drawable wallpaper = null;
        if (flag) {
            try {
                wallpaper = Drawable.createFromStream(context.getAssets().open("wallpaper/" + path), null);
            } catch (IOException e) {
                // If the asset fails to open, the drawable stays null, so the image is cleared
                // rather than left as it was.
                e.printStackTrace();
            }
        } else {
            wallpaper = ImageStorage.loadDrawable(context, "wall");
        }
        wallpaperImage.setImageDrawable(wallpaper);
    }

    @Override
    public void setBatteryPercentage(boolean batteryPercentage) {
    }

    @Override
    public void setUnlockPasscode(boolean unlockPasscode) {
    }

    @Override
    public void setMusicControl(boolean musicControl) {
    }

    @Override
    public void setHideContent(boolean hideContent) {
    }

    @Override
    public void setBluetooth(Boolean bluetooth) {
    }

    @Override
    public void setWifi(Boolean wifi) {
    }

    @Override
    public void setCarrierName(String carrierName) {
    }

    @Override
    public void setSwipeUnlockText(String swipeUnlockText) {
    }
}
