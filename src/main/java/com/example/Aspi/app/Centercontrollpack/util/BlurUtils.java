/*
 * Wraps the Blurry library to blur a bitmap into an ImageView.
 */
package com.example.Aspi.app.Centercontrollpack.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

public class BlurUtils {

    /**
     * Blurs the bitmap into the view; scale is the size kept before blurring (0.25 = a quarter).
     */
    public static void blurInto(Context context, Bitmap bitmap, float scale, int radius, ImageView view) {
        // Scale becomes Blurry's sampling factor: 0.25 gives 4, 0.3 gives round(3.33) = 3, and any
        // scale above 2 rounds to 0, which is raised to 1.
        Blurry.with(context).radius(radius).sampling(Math.max(1, Math.round(1 / scale))).from(bitmap).into(view);
    }
}
