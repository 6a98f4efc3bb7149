/*
 * Shows a lock-screen passcode keypad and checks the typed code. getView inflates the layout once,
 * and bindViews wires up the grid. Key touches go through keyTouchListener into addDigit or
 * removeLastDigit. When enteredCount reaches codeLength, checkCodeTask is posted. checkPassCode
 * then either plays feedback, reports success to the navigator and calls unlockScreen, or shakes
 * the lock icon, hint and dots before resetting. setEnteredCode or setCodeLength must run before
 * any digit is added, because it allocates enteredDigits and resets the count.
 */
package com.example.Aspi.app.Inotifypack.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.Activity.TransparentActivity_CCI;
import app.control.PlaybackControls;
import app.control.SelectionListener;
import app.ui.PassCodeAdapter;

import java.util.Arrays;

/**
 * Drives a passcode keypad of up to six dots: key taps fill enteredDigits, and a full code is compared with
 * enteredCode. getView must run before any setter that touches views.
 */
public class PassCodeView {

    /**
     * Six dot views filled in by bindViews. A dot is disabled while its digit slot is filled and
     * enabled again when that slot is emptied.
     */
    public View[] dots;
    public ImageView lockIcon;
    public TextView hintText;
    public GridView gridView;
    public LinearLayout dotsContainer;
    public Context context;
    public View rootView;
    public PassCodeAdapter gridAdapter;
    /**
     * Number of digits to collect before checking. It defaults to 4 and is replaced by
     * setCodeLength, which also sizes enteredDigits.
     */
    public Integer codeLength = 4;
    public PlaybackControls listener;
    public boolean vibrateEnabled;
    public boolean soundEnabled;
    /**
     * One slot per code digit. It is allocated by setCodeLength and is null before that, so
     * addDigit depends on that call.
     */
    public Integer[] enteredDigits;
    /**
     * Index of the next free slot in enteredDigits, running from 0 up to codeLength.
     */
    public Integer enteredCount = 0;
    /**
     * Expected code as a string of digits, matched against the entered digits joined with no
     * separators.
     */
    public String enteredCode = "";
    /**
     * Posted by addDigit once the last digit is in, so the check runs on a later pass of the
     * handler's loop.
     */
    public Runnable checkCodeTask = new Runnable() {
        @Override
        public void run() {
            checkPassCode();
        }
    };
    public SelectionListener navigator;

    public PassCodeView(Context context, PlaybackControls listener, SelectionListener navigator) {
        this.context = context;
        this.listener = listener;
        this.vibrateEnabled = false;
        this.soundEnabled = false;
        this.navigator = navigator;
    }

    public void setEnteredCode(String enteredCode) {
        this.enteredCode = enteredCode;
        // Code length follows the expected string, so a six-character code shows six dots and
        // needs six digits.
        this.setCodeLength(enteredCode.length());
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void showEnterPassCodeHint() {
        hintText.setText(R.string.string_enter_pass_code);
    }

    public void animateDotsAppear() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);


        // Pivots sit at half the width of the first dot, so each dot scales from its centre using
        // that one value.
        int centerDot = dots[0].getMeasuredWidth() / 2;
        for (int i = 0; i < codeLength; i++) {
            dots[i].setPivotX(centerDot);
            dots[i].setPivotY(centerDot);

            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(dots[i], pvhX, pvhY, pvhA);
            objectAnimator.setDuration(200);
            objectAnimator.start();
            dots[i].setAlpha(0f);
            dots[i].setVisibility(View.VISIBLE);

        }
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        View childView = gridView.getChildAt(first);
        int middle = childView.getMeasuredWidth() / 2;
        for (int i = first; i <= last; i++) {
            // Positions 9 and 11 are left out of the appear animation. keyTouchListener treats
            // tags 9 and 11 as the two non-digit keys.
            if (i != 9 && i != 11) {
                gridView.getChildAt(i).setPivotX(middle);
                gridView.getChildAt(i).setPivotY(middle);

                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(gridView.getChildAt(i), pvhX, pvhY, pvhA);
                objectAnimator.setDuration(200);
                objectAnimator.start();
                gridView.getChildAt(i).setAlpha(0f);
                gridView.getChildAt(i).setVisibility(View.VISIBLE);

            }
        }
    }

    public void bindViews() {
        gridView = rootView.findViewById(R.id.pass_code_gridview);
        // The adapter is handed keyTouchListener, which reads each touched view's tag as an
        // Integer key number.
        gridAdapter = new PassCodeAdapter(context, keyTouchListener);
        gridView.setAdapter(gridAdapter);

        // Six dots, the longest code the passcode settings accept; showDots shows codeLength of
        // them.
        dots = new View[6];
        dots[0] = rootView.findViewById(R.id.pass_code_dots_0);
        dots[1] = rootView.findViewById(R.id.pass_code_dots_1);
        dots[2] = rootView.findViewById(R.id.pass_code_dots_2);
        dots[3] = rootView.findViewById(R.id.pass_code_dots_3);
        dots[4] = rootView.findViewById(R.id.pass_code_dots_4);
        dots[5] = rootView.findViewById(R.id.pass_code_dots_5);

        hintText = rootView.findViewById(R.id.pass_code_hint_text);
        lockIcon = rootView.findViewById(R.id.pass_code_lock_icon);

        dotsContainer = rootView.findViewById(R.id.pass_code_dots_container);

        refreshDots();

    }

    public View.OnTouchListener keyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the press is acted on, so a key fires once per touch. Returning false below
            // leaves the event unconsumed for the view's own handling.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int keyPressed = (Integer) view.getTag();

                // Key 9 hides the keypad when the navigator is a LockHomeView, then opens
                // TransparentActivity_CCI with ACTIVITY_CALL set to 1.
                if (keyPressed == 9) {
                    if (navigator instanceof LockHomeView) {
                        setDotsVisibility(View.GONE);
                        rootView.setVisibility(View.GONE);
                    }

                    Intent activityCall = new Intent(context, TransparentActivity_CCI.class);
                    activityCall.putExtra("ACTIVITY_CALL", 1);
                    // NEW_TASK lets startActivity run from a Context that is not an Activity.
                    // CLEAR_TOP removes activities above an existing instance in the task.
                    activityCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(activityCall);

                } else if (keyPressed == 11) {
                    // Key 11 with nothing entered sends the navigator to HOME and reports a failed
                    // passcode. removeLastDigit then does nothing at a count of 0; otherwise it
                    // erases the last digit.
                    if (enteredCount == 0) {
                        if (navigator != null)
                            navigator.onSelected(LockHomeView.LockState.HOME);
                        navigator.onPasscodeResult(false);
                    }
                    removeLastDigit();
                } else if (keyPressed < 9) {
                    addDigit(keyPressed + 1);
                } else {
                    addDigit(0);
                }
            }
            return false;
        }
    };

    public void checkPassCode() {
        // The digits are joined by stripping brackets, commas and spaces from Arrays.toString. For
        // example, [1, 2, 3, 4] becomes 1234, which is then compared with enteredCode.
        if (Arrays.toString(enteredDigits).replaceAll("\\[|\\]|,|\\s", "").equals(enteredCode)) {
            // On a match the entry is cleared, feedback plays, the navigator hears success, the
            // screen unlocks, and the navigator finally moves to HOME.
            resetAfterFailure();
            playFeedback();
            Log.d("dev1234", "enterPassWorkDone check passcode");
            navigator.onPasscodeResult(true);
            listener.unlockScreen();
            if (navigator != null)
                navigator.onSelected(LockHomeView.LockState.HOME);

        } else {

            // A wrong code shakes the lock icon, hint and dots together: right 50 px, left 50 px,
            // then back to 0, each step taking 50 ms.
            ObjectAnimator shake1 = ObjectAnimator.ofFloat(lockIcon, "translationX", 50);
            shake1.setDuration(50);
            ObjectAnimator shake2 = ObjectAnimator.ofFloat(hintText, "translationX", 50);
            shake2.setDuration(50);
            ObjectAnimator shake3 = ObjectAnimator.ofFloat(dotsContainer, "translationX", 50);
            shake3.setDuration(50);

            ObjectAnimator shake4 = ObjectAnimator.ofFloat(lockIcon, "translationX", -50);
            shake4.setDuration(50);
            ObjectAnimator shake5 = ObjectAnimator.ofFloat(hintText, "translationX", -50);
            shake5.setDuration(50);
            ObjectAnimator shake6 = ObjectAnimator.ofFloat(dotsContainer, "translationX", -50);
            shake6.setDuration(50);

            ObjectAnimator shake7 = ObjectAnimator.ofFloat(lockIcon, "translationX", 0);
            shake7.setDuration(50);
            ObjectAnimator shake8 = ObjectAnimator.ofFloat(hintText, "translationX", 0);
            shake8.setDuration(50);
            ObjectAnimator shake9 = ObjectAnimator.ofFloat(dotsContainer, "translationX", 0);
            shake9.setDuration(50);

            AnimatorSet shakeSet = new AnimatorSet();
            shakeSet.play(shake1).with(shake2).with(shake3);
            shakeSet.play(shake4).with(shake5).with(shake6);
            shakeSet.play(shake7).with(shake8).with(shake9);
            // This chain orders the three groups, and the members joined by with start alongside
            // them, so the whole shake lasts 150 ms.
            shakeSet.play(shake4).after(shake1).before(shake7);
            shakeSet.start();

            shake7.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The entry is cleared 50 ms after the shake ends, so the entered state is
                    // kept until the shake has finished.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            resetAfterFailure();
                        }
                    }, 50);
                    super.onAnimationEnd(animation);
                }

            });
        }
    }


    /**
     * Empties the entry and re-enables every dot. The hint switches to the try-again text, and
     * checkPassCode also leaves that text showing after a match.
     */
    public void resetAfterFailure() {
        enteredCount = 0;
        refreshDots();
        for (View dot : dots) {
            dot.setEnabled(true);
        }

        hintText.setText(R.string.string_try_again);
    }

    public void removeLastDigit() {
        // At a count of 0 the decrement reaches -1 and is put back to 0. Otherwise, going from 3
        // to 2 for example, dots[2] is enabled again.
        enteredCount = enteredCount - 1;
        if (enteredCount == -1) {
            enteredCount = 0;
            return;
        }
        dots[enteredCount].setEnabled(true);
        refreshDots();

    }

    public void showDots() {
        // Dots below codeLength show and the rest are GONE, so a length of 4 hides dots 4 and 5.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setVisibility(i < codeLength ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshDots() {


    }


    @SuppressLint("WrongConstant")
    public View getView() {
        if (rootView == null) {
            // The literal is the layout inflater service name, and the lint warning about it is
            // suppressed on the method. The view is built and bound only on the first call, and
            // the same root is returned afterwards.
            LayoutInflater li = (LayoutInflater) context.getSystemService("layout_inflater");
            rootView = li.inflate(R.layout.lock_pass_code, null);
            bindViews();
        }

        return rootView;
    }

    /**
     * Adds a number to the code being entered
     */
    public void addDigit(int digit) {

        // Digits past codeLength are dropped. Each stored digit disables its dot, and filling the
        // last slot schedules checkCodeTask after 80 ms on a Handler bound to the calling thread's
        // looper.
        if (enteredCount < codeLength) {
            enteredDigits[enteredCount] = digit;
            dots[enteredCount].setEnabled(false);
            enteredCount = enteredCount + 1;
            refreshDots();
            if (enteredCount == codeLength) {
                Log.d("dev1234", "checkPassCode");
                new Handler().postDelayed(checkCodeTask, 80);
            }
        }
    }

    /**
     * Sets whether the code should produce vibration feedback when it is correct.
     */
    public void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }

    /**
     * Plays the vibration and sound feedback.
     */
    public void playFeedback() {
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists from API 26, and older releases use vibrate(long). Both buzz
            // for 100 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(100);
            }
        }

        if (soundEnabled) {
            // A new MediaPlayer is created on every successful unlock and released when it ends.
            MediaPlayer player = MediaPlayer.create(context, R.raw.unlock_sound);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * Sets the length of the code to be entered.
     */
    public void setCodeLength(int length) {
        this.codeLength = length;
        // A fresh array drops any earlier digits, and the count restarts at 0.
        enteredDigits = new Integer[length];
        enteredCount = 0;
        showDots();
        hintText.setText(R.string.string_enter_pass_code);
    }

    /**
     * Sets the listener that will be notified of code entry events.
     */


    public void setNavigator(SelectionListener navigator) {
        this.navigator = navigator;
    }

    public void setDotsVisibility(int visibility) {
        // Only the first codeLength dots change. Grid keys follow the same rule as
        // animateDotsAppear and skip positions 9 and 11.
        for (int i = 0; i < codeLength; i++) {
            dots[i].setVisibility(visibility);
        }

        int last = gridView.getLastVisiblePosition();
        for (int i = gridView.getFirstVisiblePosition(); i <= last; i++) {

            if (i != 9 && i != 11) {
                gridView.getChildAt(i).setVisibility(visibility);
            }

        }
    }

}
