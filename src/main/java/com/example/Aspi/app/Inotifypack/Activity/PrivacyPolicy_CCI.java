/*
 * Inflates the privacy layout and wires its imgback view to onBackPressed, so the arrow and the
 * system back key both leave the screen by one path.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.os.Bundle;
import android.view.View;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Commons.BaseActivity;

/**
 * Privacy policy screen, opened from the home and settings screens. The back arrow and system
 * back close it.
 */
public class PrivacyPolicy_CCI extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_cci);
        // activity_privacy_cci must contain imgback; without it findViewById returns null and
        // setting the listener throws.
        findViewById(R.id.imgback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
