/*
 * Each constructor installs an outline provider that rounds the view's bounds and turns on
 * clipping to that outline, so the picture is cut by the outline instead of by a redrawn bitmap.
 */
package com.example.Aspi.app.Inotifypack.View;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to rounded corners, used for the wallpaper thumbnails.
 */
public class RoundCornersImageView_cci extends ImageView {
    /**
     * Corner radius in dp.
     */
    public static final int CORNER_RADIUS_DP = 12;

    public RoundCornersImageView_cci(Context context) {
        super(context);
        roundCorners();
    }

    public RoundCornersImageView_cci(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundCorners();
    }

    public RoundCornersImageView_cci(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundCorners();
    }

    public void roundCorners() {
        // Converts dp to px once, at construction; for example, density 2.0 gives a 24 px radius.
        final float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the view's current width and height each time it is
                // requested, so it follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
