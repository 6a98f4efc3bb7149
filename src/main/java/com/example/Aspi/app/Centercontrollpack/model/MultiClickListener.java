/*
 * Splits clicks on a FloatingView into single and double clicks. A first click schedules the
 * single-click callback 200 ms later. A second click within that window resets the count and fires
 * the double-click callback at once.
 */
package com.example.Aspi.app.Centercontrollpack.model;

import android.os.Handler;
import android.view.View;

import com.example.Aspi.app.Centercontrollpack.overlay.FloatingView;

public abstract class MultiClickListener implements View.OnClickListener {

    public int clickCount;

    public abstract void onSingleClick(FloatingView view);

    public abstract void onDoubleClick(FloatingView view);

    @Override
    public void onClick(final View view) {
        clickCount++;

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // After a double click the count is already 0, so the delayed check does nothing.
                if (clickCount != 0) {
                    clickCount = 0;
                    onSingleClick((FloatingView) view);
                }
            }
        };

        if (clickCount == 1)
            handler.postDelayed(runnable, 200);
        else if (clickCount == 2) {
            clickCount = 0;
            onDoubleClick((FloatingView) view);
        }
    }
}
