/*
 * A vertical seek bar that reports changes through a SeekBar-style listener. Each visual progress
 * update, whether from a touch, a key or code, calls onProgressChanged with the clamped progress.
 * The base class's touch-down and touch-up hooks become the start and stop tracking callbacks.
 */
package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar_CCI extends VerticalSeekBarBase {

    public VerticalSeekBar_CCI(Context context) {
        this(context, null);
    }

    public VerticalSeekBar_CCI(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar_CCI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional; each callback checks for null first.
     */
    public VerticalSeekBarChangeListener listener;

    public interface VerticalSeekBarChangeListener {

        void onProgressChanged(VerticalSeekBar_CCI seekBar, int progress,
                               boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar_CCI seekBar);

        void onStopTrackingTouch(VerticalSeekBar_CCI seekBar);
    }

    public void setOnSeekBarChangeListener(
            VerticalSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisualProgress(float selectedValue,
                                  boolean fromUser) {
        // The listener gets getProgress() after the base class has clamped the value and moved the
        // thumb. It is called even when fromUser is false.
        super.setVisualProgress(selectedValue, fromUser);

        if (listener != null) {
            listener.onProgressChanged(VerticalSeekBar_CCI.this,
                    getProgress(), fromUser);
        }
    }

    @Override
    public void onTouchDown() {
        if (listener != null) {
            listener.onStartTrackingTouch(VerticalSeekBar_CCI.this);
        }
    }

    @Override
    public void onTouchUp() {
        if (listener != null) {
            listener.onStopTrackingTouch(VerticalSeekBar_CCI.this);
        }
    }

}
