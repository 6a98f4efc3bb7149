package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brain.controlcenterios.R;

/**
 * An ImageView whose image level works as a two-state switch between an "unselected" and a
 * "selected" Wi-Fi icon.
 */
public class ImageViewWifi_CCI extends ImageView {
    public ImageViewWifi_CCI(Context context) {
        super(context);
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
        if (level == 0){
            setImageResource(R.drawable.launch_ic_wifi_unselected);
        }else{

            setImageResource(R.drawable.launch_ic_wifi_selected);
        }
    }


    public ImageViewWifi_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWifi_CCI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewWifi_CCI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
