package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brain.controlcenterios.R;

/**
 * An ImageView whose image level sets its parent view's background. Level 0 picks one night-mode
 * drawable, and any other level picks another.
 */
public class ImageViewSlient_CCI extends ImageView {
    public ImageViewSlient_CCI(Context context) {
        super(context);
    }

    @Override
    public void setImageLevel(int level) {
        super.setImageLevel(level);
        if (level == 0){
            ((View)getParent()).setBackgroundResource(R.drawable.launch_ic_night_mode_unlaunch_selected);
        }else{

            ((View)getParent()).setBackgroundResource(R.drawable.launch_ic_night_mode_selected);
        }
    }


    public ImageViewSlient_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSlient_CCI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewSlient_CCI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
