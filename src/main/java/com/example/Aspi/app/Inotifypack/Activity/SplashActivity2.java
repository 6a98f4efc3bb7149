/*
 * Shows the splash layout, immediately opens HomeMainCommonActivityCCI, then finishes so that
 * going back from the home screen skips the splash.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Commons.HomeMainCommonActivityCCI;

public class SplashActivity2 extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        startActivity(new Intent(this, HomeMainCommonActivityCCI.class));
        finish();
    }
}
