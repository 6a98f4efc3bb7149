/*
 * Shows the goodbye layout, starts its animation on the text container and finishes the activity
 * 2000 ms later through a Handler bound to the main thread.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Commons.BaseActivity;

public class GoodbyeActivity_CCI extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodbye_cci);

        View text_container = findViewById(R.id.text_container);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.goodbye_activity);
        text_container.startAnimation(animation);

        // The delayed finish does not depend on the animation's length, and onDestroy does not
        // remove the posted Runnable.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
