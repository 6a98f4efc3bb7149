/*
 * Turns touch events on a view into swipe callbacks. onTouch passes each event to a
 * GestureDetector, and GestureCallbacks sorts flings into up, down, left or right. Down events and
 * scrolls are passed straight through to onTouchDown and onScrolled. All the on* hooks here are
 * empty, so a subclass overrides the ones it needs.
 */
package com.example.Aspi.app.Centercontrollpack.model;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public SwipeListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureCallbacks());
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeUp() {
    }

    public void onTouchDown() {
    }

    public void onScrolled(MotionEvent downEvent, MotionEvent currentEvent, float distX, float distY) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onDown returns false, so if the view itself does not consume the down event either, it
        // gets no further events of that touch and no fling is detected.
        return gestureDetector.onTouchEvent(event);
    }


    public final class GestureCallbacks extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 60;
        private static final int SWIPE_VELOCITY_THRESHOLD = 60;

        @Override
        public boolean onDown(MotionEvent e) {
            onTouchDown();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // Any exception while reading the two events is printed, and the fling is then
            // reported as not handled.
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The vertical test runs first, so a fling that moves more than 60 px vertically
                // at over 60 px/s is up or down even when its horizontal travel is larger.
                // Example: diffX = 200, diffY = -80 and velocityY = -500 give onSwipeUp.
                if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY <= 0) {
                        onSwipeUp();
                    } else {
                        onSwipeDown();
                    }
                    result = true;
                } else if (!(Math.abs(diffX) <= Math.abs(diffY)) && !(Math.abs(diffX) <= SWIPE_THRESHOLD) && !(Math.abs(velocityX) <= SWIPE_VELOCITY_THRESHOLD)) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distX, float distY) {
            onScrolled(downEvent, currentEvent, distX, distY);

            // The superclass returns false, so scrolls are reported without being consumed.
            return super.onScroll(downEvent, currentEvent, distX, distY);
        }
    }
}
