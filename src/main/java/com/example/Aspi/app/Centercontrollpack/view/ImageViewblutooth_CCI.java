package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brain.controlcenterios.R;

/**
 * An ImageView whose image level works as a two-state switch between an "unselected" and a
 * "selected" Bluetooth icon.
 */
public class ImageViewblutooth_CCI extends ImageView {
    public ImageViewblutooth_CCI(Context context) {
        super(context);
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);

        if (level == 0){
            setImageResource(R.drawable.launch_ic_bluetooth_unselected);
        }else{

            setImageResource(R.drawable.launch_ic_bluetooth_selected);
        }
    }


    public ImageViewblutooth_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewblutooth_CCI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewblutooth_CCI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
