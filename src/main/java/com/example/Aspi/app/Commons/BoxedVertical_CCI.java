/*
 * Paints a translucent rounded box, then the same rounded shape in white, clipped to its lower
 * value/max share. Touches go through updateFromTouch, which maps the finger's height to a value,
 * stores it through setValue's clamp and then reports it; setValue on its own only redraws. The
 * listener gets start on down, a points call on down and on every move, and stop on up or cancel.
 */
package com.example.Aspi.app.Commons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rounded box slider filled from the bottom up to its value (0..android:max, default 100). A
 * vertical touch sets the value and reports it; setValue only shows a value.
 */
public class BoxedVertical_CCI extends View {

    public interface BoxedPointsChangeListener {
        void onPointsChanged(BoxedVertical_CCI boxedPoints, int points);

        void onStartTrackingTouch(BoxedVertical_CCI boxedPoints);

        void onStopTrackingTouch(BoxedVertical_CCI boxedPoints);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int value;
    private BoxedPointsChangeListener listener;

    public BoxedVertical_CCI(Context context) {
        this(context, null);
    }

    public BoxedVertical_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        // max is floored at 1, so the divisions in onDraw and updateFromTouch never divide by
        // zero; a missing attribute gives 100.
        max = Math.max(1, a.getInt(0, 100));
        a.recycle();
        backgroundPaint.setColor(Color.parseColor("#66333333"));
        fillPaint.setColor(Color.WHITE);
    }

    public void setOnBoxedPointsChangeListener(BoxedPointsChangeListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int points) {
        // Clamps to 0..max; for example, with max 100, -5 becomes 0 and 130 becomes 100.
        value = Math.max(0, Math.min(max, points));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The corner radius is a quarter of the shorter side; for example, 80x200 gives 20.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        canvas.save();
        // Only the band below the clip top gets the fill. For example, height 200, value 25 and
        // max 100 put the top at 200*(1-0.25)=150, so the lowest 50 px are white.
        canvas.clipRect(0, getHeight() * (1 - value / (float) max), getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                updateFromTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        // Other actions, such as a second pointer going down, are consumed without changing the
        // value.
        return true;
    }

    private void updateFromTouch(MotionEvent event) {
        if (getHeight() <= 0) {
            return;
        }
        // The top of the view maps to max and the bottom to 0. For example, height 200, max 100
        // and y 50 give round(0.75*100)=75; a y above or below the view clamps to max or 0.
        setValue(Math.round((1 - event.getY() / getHeight()) * max));
        // The listener gets the clamped value on every move, even when it has not changed.
        if (listener != null) listener.onPointsChanged(this, value);
    }
}
