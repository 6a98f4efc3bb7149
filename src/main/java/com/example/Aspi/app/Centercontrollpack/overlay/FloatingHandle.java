/*
 * A one-pixel-wide, full-height overlay window whose only job is to hear system UI visibility
 * changes. The constructor builds the window params and registers the view as its own listener, so
 * whoever adds it to the WindowManager should pass getWindowLayoutParams. Each report is reduced
 * to its FULLSCREEN bit, and the listener hears only when that bit changes.
 */
package com.example.Aspi.app.Centercontrollpack.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * An invisible, untouchable overlay one pixel wide. The system reports to it whenever the status
 * bar is hidden for a full-screen app, and it passes that on to its listener.
 */
public class FloatingHandle extends View implements View.OnSystemUiVisibilityChangeListener {

    public final VisibilityListener listener;
    public final WindowManager.LayoutParams params;
    /**
     * Last full-screen state passed on; it starts false, so a first report without the FULLSCREEN
     * bit reaches no listener.
     */
    public boolean fullScreen;

    public FloatingHandle(Context context, VisibilityListener listener) {
        super(context);
        this.listener = listener;
        // TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it; not focusable and
        // not touchable, so the window never takes input meant for the windows under it.
        params = new WindowManager.LayoutParams(1, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        setOnSystemUiVisibilityChangeListener(this);
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return params;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        boolean full = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        if (full != fullScreen) {
            fullScreen = full;
            listener.onVisibilityChanged(full);
        }
    }
}
