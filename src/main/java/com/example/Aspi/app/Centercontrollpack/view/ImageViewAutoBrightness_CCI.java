/*
 * An ImageView whose image level drives its background rather than its image: level 0 gives an
 * "off" circle background, and any other level gives an orange one.
 */
package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brain.controlcenterios.R;

public class ImageViewAutoBrightness_CCI extends ImageView {
    public ImageViewAutoBrightness_CCI(Context context) {
        super(context);
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);

        if (level ==0){
            setBackgroundResource(R.drawable.control_item_setting_bg_off_cricle);
        }else {
            setBackgroundResource(R.drawable.control_item_setting_bg_orange);
        }

    }


    public ImageViewAutoBrightness_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewAutoBrightness_CCI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewAutoBrightness_CCI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
