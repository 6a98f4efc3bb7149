/*
 * A vertical seek bar built on VerticalProgressBar: it draws a thumb over the progress track,
 * turns touches and D-pad keys into progress values, and reports long presses. On a touch,
 * updateProgressFromTouch maps the finger's height above the bottom to progress rounded down to a
 * multiple of 10, and setVisualProgress clamps it and repositions the thumb. ACTION_DOWN schedules
 * message 0 on SeekBarHandler after LONG_PRESS_TIMEOUT; if it fires, the handler sets
 * longPressActive and calls the listener, while up, cancel, or a move after a long press removes
 * the message. onSizeChanged lays out track and thumb bounds, which onDraw paints inside the
 * padding.
 */
package com.example.Aspi.app.Centercontrollpack.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;

import java.lang.ref.WeakReference;

public class VerticalSeekBarBase extends VerticalProgressBar {

    /**
     * Bounds are set by positionThumb in content coordinates; onDraw translates by padding before
     * drawing it.
     */
    public Drawable thumb;
    /**
     * Shifts the drawn thumb up in onDraw and lengthens its travel in positionThumb by twice this
     * amount.
     */
    public int thumbOffset;

    /**
     * Cleared by SeekBarHandler when the long-press message fires.
     */
    public boolean pressed;

    // Long press
    public boolean longPressActive;
    /**
     * The platform long-press timeout, read once when the class loads; the 1f factor leaves it
     * unchanged.
     */
    public static final int LONG_PRESS_TIMEOUT =
            (int) (1f * ViewConfiguration.getLongPressTimeout());
    /**
     * Screen coordinates captured at ACTION_DOWN and compared with rawX and rawY during moves to
     * detect movement beyond the touch slop.
     */
    public float downX;
    public float downY;
    public float rawX, rawY;
    public OnLongPressListener longPressListener;

    /**
     * Progress units added to a touch that lands inside the padded track, before snapping; the
     * default is 0.
     */
    float touchOffset;
    /**
     * When false, onTouchEvent returns false, so the view does not consume touches.
     */
    boolean touchEnabled = true;

    /**
     * The step used by D-pad up and down; setMax can recompute it.
     */
    public int keyIncrement = 1;

    public VerticalSeekBarBase(Context context) {
        this(context, null);
    }

    public VerticalSeekBarBase(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    /**
     * The shorter constructors chain here, which creates the handler used by onTouchEvent and
     * loads the thumb.
     */
    @SuppressLint("ResourceType")
    public VerticalSeekBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created before any touch can arrive, because onTouchEvent posts to and removes from this
        // handler without a null check.
        handler = new SeekBarHandler(this);

        // setThumb first sets thumbOffset to half the thumb's height, and the attribute read next
        // overrides it, defaulting to that half. A 40 px thumb gives an offset of 20 unless
        // thumbOffset is set in XML.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyle, 0);

        setThumb(array.getDrawable(R.styleable.SeekBar_android_thumb));
        setThumbOffset(array.getDimensionPixelOffset(R.styleable.SeekBar_android_thumbOffset, getThumbOffset()));

        array.recycle();
        // A separate read against the Theme styleable supplies the disabled opacity, 0.5 if
        // absent, which drawableStateChanged applies.
        TypedArray appearance =  context.obtainStyledAttributes(
                attrs, R.styleable.Theme, 0, 0);
        disabledAlpha = appearance.getFloat(R.styleable.Theme_android_disabledAlpha, 0.5f);
        appearance.recycle();



    }

    /**
     * Keeps a scrolling parent from taking over the drag; it does nothing when parentView is null.
     */
    public void disallowParentIntercept() {
        if(parentView != null)
            parentView.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * A fraction of full opacity; 0.5 becomes alpha 127 on the progress drawable when disabled.
     */
    public float disabledAlpha;
    /**
     * Holds the view weakly, so a pending delayed message does not keep a detached seek bar alive.
     */
    static class SeekBarHandler extends Handler {
        public WeakReference<VerticalSeekBarBase> seekBar;

        SeekBarHandler(VerticalSeekBarBase b) {
            seekBar = new WeakReference<VerticalSeekBarBase>(b);
        }

        @Override
        public void handleMessage(Message msg) {
            VerticalSeekBarBase b = seekBar.get();
            // If the view has been collected, any queued long-press messages are dropped and
            // nothing is reported.
            if(b == null) {
                removeMessages(0);
                return;
            }
            // Once set, later ACTION_MOVE events cancel pending messages and skip the slop test.
            b.longPressActive = true;
            b.pressed = false;
            if(b.longPressListener != null)
                b.longPressListener.onLongPress(b);
        }
    }

    public SeekBarHandler handler;

    @Override
    public void setVisualProgress(float selectedValue, boolean fromUser) {
        // selectedValue is a progress value (0..max); a touch or key stores it as the progress.
        if (fromUser) {
            // Clamps to 0..max; with max 100, 130 becomes 100 and -10 becomes 0.
            progress = Math.max(0, Math.min(getMax(), (int) selectedValue));
        }
        if(thumb != null) {
            // Scale is progress divided by max, or 0 when max is 0. Integer.MIN_VALUE moves the
            // thumb only vertically and keeps its horizontal bounds.
            positionThumb(getHeight(), thumb, getMax() > 0 ? (float) getProgress() / getMax() : 0, Integer.MIN_VALUE);
            invalidate();
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        android.graphics.drawable.Drawable d = getProgressDrawable();
        if(d != null)
            d.setAlpha(isEnabled() ? 0xFF : (int)(0xFF * disabledAlpha));
        if (thumb != null && thumb.isStateful()) {
            // Passes pressed, enabled and similar states to the thumb so a state-list thumb can
            // change its look.
            int[] state = getDrawableState();
            thumb.setState(state);
        }
    }

    /**
     * A hook called on ACTION_DOWN before progress is updated; subclasses override it.
     */
    public void onTouchDown() {}

    public void onTouchUp() {
        int p = getProgress();
        // Integer division snaps progress down to a multiple of 10: 47 becomes 40, and 9 becomes
        // 0.
        setProgress((p/10)*10);
        refreshDrawableState();
        System.out.println(getProgress());
    }

    public int getKeyProgressIncrement() {
        return keyIncrement;
    }

    public int getThumbOffset() {
        return thumbOffset;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumb != null) {
            canvas.save();
            // With thumbOffset at half the thumb height, the thumb's centre travels from the top
            // padding edge to the bottom one, because positionThumb's range is shifted up by
            // thumbOffset here.
            canvas.translate(paddingLeft, paddingTop - thumbOffset);
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Each step goes through setVisualProgress with fromUser true, so it is clamped. At
        // progress 98 of 100 with step 5, up gives 100. Keys other than the two D-pad directions,
        // or a step at a limit, fall through to the base class.
        int progress = getProgress();
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_DPAD_DOWN:
                if (progress  > 0) {
                    setVisualProgress(progress - keyIncrement, true);
                    onKeyProgressChanged();
                    return true;
                }
                break;

            case android.view.KeyEvent.KEYCODE_DPAD_UP:
                if (progress < getMax()) {
                    setVisualProgress(progress + keyIncrement, true);
                    onKeyProgressChanged();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A hook called after each handled D-pad step; empty here.
     */
    public void onKeyProgressChanged() {

    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        android.graphics.drawable.Drawable d = getCurrentDrawable();
        // The measured width comes from the thumb's width alone, and the height from the current
        // drawable's height clamped to minHeight..maxHeight, each plus padding and resolved
        // against the spec. With no current drawable, both are padding only, even if there is a
        // thumb.
        int thumbWidth = (thumb == null) ? 0 : thumb.getIntrinsicWidth();

        int dw = 0;
        int dh = 0;
        if (d != null) {
            Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
            dh = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
            dw = Math.max(thumbWidth, dw);
        }
        setMeasuredDimension(resolveSize(dw + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(dh + paddingTop + paddingBottom, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        android.graphics.drawable.Drawable d = getCurrentDrawable();

        int thumbWidth = (thumb == null) ? 0 : thumb.getIntrinsicWidth();


        // The track width is the content width capped at maxWidth, and the thumb is centred on it.
        int trackWidth = Math.min(maxWidth, w - paddingLeft - paddingRight);
        int max = getMax();
        float scale = max > 0 ? (float) getProgress() / (float) max : 0;

        // If the thumb is 40 wide and the track 20, gap is 10, so the thumb spans -10..30 and the
        // drawable is inset by 10 on each side. If the track is 40 and the thumb 20, the drawable
        // fills the content width and the thumb spans 10..30.
        if (thumbWidth > trackWidth) {
            int gapForCenteringTrack = (thumbWidth - trackWidth) / 2;
            if (thumb != null) {
                positionThumb(h, thumb, scale, gapForCenteringTrack * -1);
            }
            if (d != null) {
                d.setBounds(gapForCenteringTrack, 0, (w - paddingRight - paddingLeft)
                        - gapForCenteringTrack, h - paddingBottom - paddingTop);
            }
        } else {
            if (d != null) {
                d.setBounds(0, 0, (w - paddingRight - paddingLeft),
                        h - paddingBottom - paddingTop);
            }
            int gap = (trackWidth - thumbWidth) / 2;
            if (thumb != null) {
                positionThumb(h, thumb, scale, gap);
            }
        }
    }

    // Progress 0 places the thumb at the bottom; Integer.MIN_VALUE keeps the current horizontal bounds.
    public void positionThumb(int height, android.graphics.drawable.Drawable thumb, float scale, int offset) {
        int available = height - paddingTop - paddingBottom;
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();

        // The result is the thumb's top edge. With available 200, thumb height 40 and offset 20,
        // travel is 200: scale 0 gives 200 (bottom), 0.5 gives 100, and 1 gives 0.
        int thumbPos = (int) ((1 - scale) * (available - thumbHeight + thumbOffset * 2));


        int left, right;


        if (offset == Integer.MIN_VALUE) {
            // Before onSizeChanged has run, the thumb's bounds are empty, so this keeps a
            // zero-width thumb.
            Rect bounds = thumb.getBounds();
            left = bounds.left;
            right = bounds.right;
        } else {
            left = offset;
            right = offset + thumbWidth;

        }

        thumb.setBounds(left, thumbPos, right, thumbHeight + thumbPos);
    }
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Returning false lets the event go to other views.
        if (!touchEnabled || !isEnabled()) {
            return false;
        }
        // Raw screen coordinates are used for the slop test, so they do not change as the view's
        // layout shifts.
        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                setPressed(true);

                onTouchDown();

                updateProgressFromTouch(event);
                downX = rawX;
                downY = rawY;
                longPressActive = false;
                // Any earlier timer is cleared, so only one long-press message is pending per
                // gesture.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, LONG_PRESS_TIMEOUT);
                break;

            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event);
                disallowParentIntercept();

                // After a long press, each move clears the pending message, so onLongPress cannot
                // fire again in this gesture.
                if(longPressActive)
                    handler.removeMessages(0);
                // An 8-unit slop scaled by DeviceInfoUtils.scaleByDensity for this screen.
                float touchSlop = DeviceInfoUtils.scaleByDensity(getContext(), 8);
                // While still within the slop on both axes, the move only updates progress. Moving
                // at least the slop on either axis sets longPressActive, and the next move cancels
                // the timer.
                if(!longPressActive && 
                        !((Math.abs(rawX - downX) >= touchSlop) || 
                                (Math.abs(rawY - downY) >= touchSlop))) {
                    break;
                }
                longPressActive = true;
                break;

            case MotionEvent.ACTION_UP:
                updateProgressFromTouch(event);
                onTouchUp();

                setPressed(false);
                invalidate();
                handler.removeMessages(0);
                break;

            case MotionEvent.ACTION_CANCEL:
                // Unlike ACTION_UP, no progress is taken from the cancelled event; only the snap
                // hook runs.
                onTouchUp();
                setPressed(false);
                invalidate();
                handler.removeMessages(0);
                break;
        }

        // Returning true for every action keeps the whole gesture on this view.
        return true;
    }

    // Maps the touch height to progress, snapped to multiples of 10.
    public void updateProgressFromTouch(android.view.MotionEvent event) {
        int availableHeight = getHeight() - paddingTop - paddingBottom;
        // y is measured upward from the bottom edge.
        int y = getHeight() - (int) event.getY();

        float offset = 0.0f;

        float scale;
        // Below the bottom padding, progress is 0; above the top padding, it is max. touchOffset
        // applies only between them.
        if (y < paddingBottom) {
            scale = 0.0f;
        } else if (y > getHeight() - paddingTop) {
            scale = 1.0f;
        } else {
            offset = touchOffset;
            scale = (float) (y - paddingBottom) / (float) availableHeight;
        }

        // The cast truncates before multiplying. With height 220, padding 10 at top and bottom,
        // and max 100, a touch at event y 100 gives y 120 and scale 0.55. That makes 55, then 5.5,
        // then 5, then 50.
        setVisualProgress((int) ((offset + scale * getMax()) / 10) * 10,
                true);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Needed so invalidations from the thumb, whose callback setThumb sets to this view,
        // redraw this view.
        return who == thumb || super.verifyDrawable(who);
    }

    public interface OnLongPressListener {
        public void onLongPress(VerticalSeekBarBase b);
    }

    public void setKeyProgressIncrement(int increment) {
        // A negative step is stored as its absolute value: -5 becomes 5.
        this.keyIncrement = increment < 0 ? -increment : increment;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // The step is recomputed when it is 0 or gives more than 20 steps, becoming max/20 rounded
        // and at least 1. Max 1000 with step 1 becomes 50; max 10 becomes 1.
        if (keyIncrement == 0 || getMax() / keyIncrement > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round((float) getMax() / 20)));
        }
    }

    public void setOnLongPressListener(OnLongPressListener l) {
        longPressListener = l;
    }

    public void setThumb(Drawable d) {
        if(d != null) {
            // Registers this view as the drawable's callback and resets thumbOffset to half the
            // height. A null thumb keeps the previous offset.
            d.setCallback(this);
            thumbOffset = d.getIntrinsicHeight() / 2;
        }
        thumb = d;
        invalidate();
    }

    public void setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
        invalidate();
    }
}
