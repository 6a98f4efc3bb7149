/*
 * An ImageView whose image level works as a two-state switch between an "unselected" and a
 * "selected" aeroplane-mode icon.
 */
package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brain.controlcenterios.R;

public class ImageViewAirPlane_CCI extends ImageView {
    public ImageViewAirPlane_CCI(Context context) {
        super(context);
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);

        if (level == 0){
            setImageResource(R.drawable.launch_ic_aeroplane_mode_unselected);
        }else{

            setImageResource(R.drawable.launch_ic_aeroplane_mode_selected);
        }
    }


    public ImageViewAirPlane_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewAirPlane_CCI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewAirPlane_CCI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
