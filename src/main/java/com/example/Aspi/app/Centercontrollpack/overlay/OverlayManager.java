/*
 * Attaches FloatingView windows and one FloatingHandle to the system WindowManager and keeps them
 * in step with the mode and with full-screen changes. The first view added becomes primaryView and
 * brings the handle with it. addView must therefore run before onVisibilityChanged, which
 * dereferences primaryView. removeAll detaches everything and empties the list.
 */
package com.example.Aspi.app.Centercontrollpack.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.ArrayList;

public class OverlayManager implements VisibilityListener {
    public FloatingView primaryView;

    // 1 and 3 show the views, 2 hides them; in mode 3 visibility changes are applied
    public int mode = 1;

    public final ArrayList<FloatingView> views = new ArrayList<>();
    public final WindowManager windowManager;
    public final FloatingHandle handle;

    public OverlayManager(Context context, OverlayCallback callback) {
        windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handle = new FloatingHandle(context, this);
    }

    public static class BubbleConfig {
        public int x = Integer.MIN_VALUE;
        public int y = Integer.MIN_VALUE;
        public int moveDirection = 0;
        public float shape = 1.0F;

    }

    @Override
    public void onVisibilityChanged(boolean fullScreen) {
        primaryView.setHidden(fullScreen);
        if (mode == 3) {
            int state = primaryView.getState();
            // State 0 shows or hides every view, and state 1 restores the primary view; any other
            // state changes nothing beyond setHidden.
            if (state == 0) {
                int count = this.views.size();
                for (int i = 0; i < count; i++) {
                    FloatingView fwView = this.views.get(i);
                    fwView.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
                }
            } else if (state == 1) {
                primaryView.restore();
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 1 || this.mode == 3) {
            for (FloatingView fwView : views) {
                fwView.setVisibility(View.VISIBLE);
            }
        } else if (this.mode == 2) {
            for (FloatingView fwView : views) {
                fwView.setVisibility(View.GONE);
            }
        }
    }

    public void addView(FloatingView floatingView, BubbleConfig bubbleConfig) {
        // This is read before the add, so only the call that fills an empty list attaches the
        // handle and sets primaryView.
        boolean isFirst = views.isEmpty();
        floatingView.setPosition(bubbleConfig.x, bubbleConfig.y);
        floatingView.setShape(bubbleConfig.shape);
        floatingView.setMoveDirection(bubbleConfig.moveDirection);

        floatingView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself at the first pre-draw and returns false, which
                // cancels only that one draw pass.
                floatingView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        if (mode == 2) {
            floatingView.setVisibility(View.GONE);
        }
        views.add(floatingView);
        floatingView.getWindowLayoutParams().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        windowManager.addView(floatingView, floatingView.getWindowLayoutParams());

        if (isFirst) {
            windowManager.addView(handle, handle.getWindowLayoutParams());
            primaryView = floatingView;
        }
    }

    public void removeAll() {
        try {
            // Errors are swallowed, so a handle or view that is not attached does not stop the
            // remaining removals.
            windowManager.removeViewImmediate(handle);
        } catch (Exception e) {
        }
        int count = views.size();
        for (int i = 0; i < count; i++) {
            FloatingView fwView = views.get(i);
            try {
                windowManager.removeViewImmediate(fwView);
            } catch (Exception e) {
            }
        }
        // After clearing, the next addView counts as the first again and re-adds the handle;
        // primaryView still points at the old view until then.
        views.clear();
    }
}
