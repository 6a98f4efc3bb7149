/*
 * Runs a countdown by re-posting show on a main-thread Handler once a second. Each step swaps the
 * image and shrinks it from 1.5x to normal size over half a second. At zero it hides the view and
 * calls the listener.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording.countdown;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.brain.controlcenterios.R;

/**
 * Counts down on an ImageView, one number a second (3, 2, 1 for three steps), then hides the view
 * and tells its listener.
 */
public class CountdownAnimator {

    public interface OnFinishListener {
        void onCountdownFinished(CountdownAnimator animator);
    }

    /** The images for 1, 2 and 3. */
    private static final int[] NUMBERS = {R.drawable.rec_count_1, R.drawable.rec_count_2, R.drawable.rec_count_3};

    private final ImageView view;
    private final int steps;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFinishListener listener;

    /**
     * NUMBERS holds three images, so steps must be between 0 and 3; with 0 the view hides and the
     * listener is called at once.
     */
    public CountdownAnimator(ImageView view, int steps) {
        this.view = view;
        this.steps = steps;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        show(steps);
    }

    private void show(int remaining) {
        if (remaining == 0) {
            view.setVisibility(View.GONE);
            if (listener != null) {
                listener.onCountdownFinished(this);
            }
            return;
        }
        // remaining 3 shows NUMBERS[2], the image for 3.
        view.setImageResource(NUMBERS[remaining - 1]);
        view.setScaleX(1.5f);
        view.setScaleY(1.5f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(500).start();
        // Schedules the next step one second later, so three steps take three seconds before the
        // finish call.
        handler.postDelayed(() -> show(remaining - 1), 1000);
    }
}
