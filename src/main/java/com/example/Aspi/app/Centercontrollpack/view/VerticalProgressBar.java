/*
 * A small custom progress view that draws a level-based drawable instead of a measured track. The
 * constructor reads max, progress and the drawable from XML and clamps progress into 0..max, and
 * setProgress and setMax keep that range afterwards. onDraw maps progress to a drawable level from
 * 0 to 10000 and draws the drawable inside the padding. setVisualProgress is the hook that
 * setProgress calls on every change.
 */
package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * Progress bar that fills from the bottom: the progress drawable's level is progress / max of
 * 10000. Reads android:max, android:progress and android:progressDrawable from the layout.
 */
public class VerticalProgressBar extends View {

    /**
     * Read by position: getInt(0), getInt(1) and getDrawable(2) below must follow this order.
     */
    private static final int[] ATTRS = {android.R.attr.max, android.R.attr.progress,
            android.R.attr.progressDrawable};

    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int minWidth, maxWidth, minHeight, maxHeight;
    public ViewParent parentView;

    int progress;
    int max = 100;
    Drawable progressDrawable;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        minWidth = (int) (24 * density);
        minHeight = (int) (24 * density);
        maxWidth = Integer.MAX_VALUE;
        maxHeight = Integer.MAX_VALUE;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // A negative max becomes 0, and progress is then clamped into 0..max, e.g. max 50 with
        // progress 80 gives 50.
        max = Math.max(0, a.getInt(0, 100));
        progress = Math.max(0, Math.min(max, a.getInt(1, 0)));
        progressDrawable = a.getDrawable(2);
        a.recycle();
        if (progressDrawable != null) {
            // Together with verifyDrawable, this lets the drawable's own invalidations redraw the
            // view.
            progressDrawable.setCallback(this);
        }
        // Sends the layout's padding through the override below, so the padding fields match it
        // from the start.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentView = getParent();
    }

    public int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int value) {
        progress = Math.max(0, Math.min(max, value));
        setVisualProgress(progress, false);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public synchronized void setMax(int value) {
        max = Math.max(0, value);
        // Lowering max pulls progress down with it, e.g. max 40 with progress 70 gives progress
        // 40; setVisualProgress is not called on this path.
        if (progress > max) {
            progress = max;
        }
        invalidate();
    }

    /**
     * Called with the progress value after every change; subclasses move their thumb here.
     */
    public void setVisualProgress(float value, boolean fromUser) {
        invalidate();
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public Drawable getCurrentDrawable() {
        return progressDrawable;
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getCurrentDrawable();
        if (d != null) {
            // Example: progress 30 with max 120 gives 10000*30/120 = 2500. The long keeps
            // 10000*progress from overflowing int, and max 0 gives level 0 without dividing.
            d.setLevel(max > 0 ? (int) (10000L * progress / max) : 0);
            canvas.save();
            // Shifts drawing inside the left and top padding; save and restore keep the shift from
            // reaching later drawing.
            canvas.translate(paddingLeft, paddingTop);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
