/*
 * Inflates the about layout and wires its imgback view to onBackPressed, so the on-screen arrow
 * leaves by the same path as the system back key.
 */
package com.example.Aspi.app.Commons;

import android.os.Bundle;
import android.view.View;

import com.brain.controlcenterios.R;

/**
 * About screen, opened from the settings screen. The back arrow and system back close it.
 */
public class About_Activity_CCI extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold a view with id imgback; findViewById returns null otherwise, and
        // the listener call below throws.
        setContentView(R.layout.activity_about_cci);
        findViewById(R.id.imgback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
