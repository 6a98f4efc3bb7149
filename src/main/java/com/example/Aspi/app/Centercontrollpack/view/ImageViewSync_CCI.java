package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose setImageLevel override only delegates to ImageView, so a level change acts
 * just as it does in the base class.
 */
public class ImageViewSync_CCI extends ImageView {
    public ImageViewSync_CCI(Context context) {
        super(context);
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
    }


    public ImageViewSync_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSync_CCI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewSync_CCI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
