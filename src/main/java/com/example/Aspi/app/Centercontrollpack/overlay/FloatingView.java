/*
 * An edge-docked overlay bar that turns raw touches into three events: tap, long press and inward
 * drag. configure sizes and places the window from percentages and dp, while setPosition only
 * edits the params. onTouchEvent keeps a small per-touch state: ACTION_DOWN arms a delayed
 * long-press runnable, ACTION_MOVE cancels it once the finger passes touch slop and fires the move
 * listener at most once, and ACTION_UP clicks only if neither happened. restore and ACTION_CANCEL
 * drop the pending long press and return the touch state to idle.
 */
package com.example.Aspi.app.Centercontrollpack.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The floating bar: an overlay window at a screen edge. A tap reaches the click listener, a held
 * touch the long-press listener, and a drag away from the edge into the screen is reported once
 * per touch as an accepted move.
 */
public class FloatingView extends FrameLayout {

    public interface LongPressListener {
        void onLongPress(FloatingView view);
    }

    public interface MoveListener {
        void onMoveAccepted(MotionEvent event);
    }

    /**
     * Built once in the constructor; configure and setPosition change this same object in place.
     */
    public final WindowManager.LayoutParams params;
    public LongPressListener longPressListener;
    public MoveListener moveListener;
    /** 1 left, 2 right, any other value bottom. */
    public int barPosition = 2;
    public float shape = 1f;
    public int moveDirection;
    public boolean hidden;
    /** True while the position and size screen is open: the bar then takes no gestures. */
    public boolean moveToSetting;
    /**
     * Cleared at every ACTION_DOWN and set only through setIsLongPressed, so the long-press
     * listener must call setIsLongPressed(true) for the lift not to count as a tap.
     */
    public boolean longPressed;
    /** 0 idle, 1 while a touch is in progress. */
    public int state;

    /**
     * Raw screen coordinates of the ACTION_DOWN, the origin for every move delta of that touch.
     */
    float downX, downY;
    /**
     * moved: the finger passed touch slop on some axis; moveAccepted: the inward move has already
     * been reported for this touch.
     */
    boolean moved, moveAccepted;
    final int touchSlop;

    final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (longPressListener != null) {
                longPressListener.onLongPress(FloatingView.this);
            }
        }
    };

    public FloatingView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the bar reach the windows behind it,
        // FLAG_LAYOUT_NO_LIMITS lets the window sit past the screen edge, and FLAG_NOT_FOCUSABLE
        // keeps key input away from it.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return params;
    }

    /**
     * width is the bar's thickness in percent of 40 dp, height its length in percent of the screen
     * edge it sits on, margin its distance from that edge in dp, opacity the bar's alpha in
     * percent.
     */
    public void configure(int width, int height, int margin, int opacity, int barPos) {
        barPosition = barPos;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Thickness in pixels, never below 1: at density 2 and width 50 it is 2*40*50/100 = 40 px,
        // and a margin of 8 dp gives a gap of 16 px.
        int thickness = Math.max(1, (int) (dm.density * 40 * width / 100f));
        int gap = (int) (dm.density * margin);
        if (barPos == 1 || barPos == 2) {
            params.width = thickness;
            // Side bar: the length is height percent of the screen height, e.g. 30 on a 2000 px
            // screen gives 600 px; x is the gap from the left or right edge that the gravity
            // names.
            params.height = Math.max(1, dm.heightPixels * height / 100);
            params.gravity = (barPos == 1 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
            params.x = gap;
            params.y = 0;
        } else {
            // Bottom bar: the same percentage applies to the screen width, and y becomes the gap
            // above the bottom edge.
            params.width = Math.max(1, dm.widthPixels * height / 100);
            params.height = thickness;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.x = 0;
            params.y = gap;
        }
        // Opacity goes to each child, not to the frame itself: 80 gives every child alpha 0.8.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(opacity / 100f);
        }
        // Added to the window manager (which gives the view its parent at once, before it is
        // attached at the first traversal): the window takes the new params now.
        if (getParent() != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
        }
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Integer.MIN_VALUE leaves that coordinate as it is.
     */
    public void setPosition(int x, int y) {
        // Only edits params; the window moves once the params reach updateViewLayout, as configure
        // does.
        if (x != Integer.MIN_VALUE) params.x = x;
        if (y != Integer.MIN_VALUE) params.y = y;
    }

    public void setShape(float shape) {
        this.shape = shape;
    }

    public void setMoveDirection(int moveDirection) {
        this.moveDirection = moveDirection;
    }

    public void setOnLongPressListener(LongPressListener listener) {
        longPressListener = listener;
    }

    public void setOnMoveAcceptedListener(MoveListener listener) {
        moveListener = listener;
    }

    /**
     * Marks the current touch as used by its long press, so lifting the finger is no tap.
     */
    public void setIsLongPressed(boolean longPressed) {
        this.longPressed = longPressed;
    }

    public void setIsMoveToSetting(boolean moveToSetting) {
        this.moveToSetting = moveToSetting;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getState() {
        return state;
    }

    /**
     * Ends the touch in progress.
     */
    public void restore() {
        // Leaves moved and moveAccepted as they are; the next ACTION_DOWN resets them.
        removeCallbacks(longPressRunnable);
        state = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the settings screen is open, every event is reported as handled without reaching
        // onTouchEvent or the children, so no tap, long press or move fires.
        return moveToSetting || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the deltas stay right even if the window is
                // moved during the touch.
                downX = event.getRawX();
                downY = event.getRawY();
                state = 1;
                moved = false;
                moveAccepted = false;
                longPressed = false;
                // Runs after the system long-press timeout unless a move past slop, ACTION_UP or
                // restore removes it first.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Crossing slop once on either axis ends the chance of a long press and of a tap
                // for this touch.
                if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                    removeCallbacks(longPressRunnable);
                }
                // Distance travelled away from the bar's edge, into the screen.
                float inward = barPosition == 1 ? dx : barPosition == 2 ? -dx : -dy;
                // Reported once per touch. Example: right bar, touchSlop 16, finger from x 1000 to
                // 980, so dx is -20, inward is 20 > 16 and the listener gets this event.
                if (!moveAccepted && inward > touchSlop) {
                    moveAccepted = true;
                    if (moveListener != null) moveListener.onMoveAccepted(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                // A tap needs neither a slop-crossing move nor a long press marked through
                // setIsLongPressed.
                if (!moved && !longPressed) {
                    performClick();
                }
                state = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                restore();
                return true;
        }
        return true;
    }
}
