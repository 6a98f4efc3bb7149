/*
 * Thin wrappers that show a toast at once; showShortToast fixes the duration at LENGTH_SHORT.
 */
package com.example.Aspi.app.Centercontrollpack.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String message, int duration) {
        // Toasts must be shown from a thread with a Looper, usually the main thread.
        Toast.makeText(context, message, duration).show();
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }
}
