/*
 * Shows two options, vibration and hiding in full screen, as checkboxes backed by the vibration
 * and hide_in_full_screen preferences. Both values are loaded in onCreate, shown on the
 * checkboxes, and written back by one shared listener on every change. Tapping a row flips its
 * checkbox, which fires that listener, so rows and checkboxes save through the same path.
 */
package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Commons.BaseActivity;

public class OthersMainscreen_CCI extends BaseActivity {
    public LinearLayout hideFullscreenRow;
    public LinearLayout vibrationRow;
    public CheckBox vibrationCheck;
    public CheckBox hideFullscreenCheck;
    public ImageView backButton;
    /**
     * Hold the values read at start; later changes go to the preferences, not to these fields.
     */
    public boolean hideInFullscreen;
    public boolean vibrationEnabled;

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_mainscreen_cci);
        backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        AdsHelper.showAdWithCallback(this, false);

        // A missing key gives false for hide_in_full_screen and true for vibration.
        hideInFullscreen = AppPreferences.getInstance(this).getBoolean("hide_in_full_screen", false);
        boolean shadow = AppPreferences.getInstance(this).getBoolean("shadow", true);
        vibrationEnabled = AppPreferences.getInstance(this).getBoolean("vibration", true);

        int vibration = AppPreferences.getInstance(this).getInt("vibration_strength", 50);
        vibrationCheck = findViewById(R.id.main_vibration_cb);
        hideFullscreenCheck = findViewById(R.id.main_hide_fullscreen_cb);
        hideFullscreenRow = findViewById(R.id.linsb_hidefullscreen);
        vibrationRow = findViewById(R.id.linsb_vibration);


        // The checkboxes are set from the stored values before the listeners are attached.
        vibrationCheck.setChecked(vibrationEnabled);

        hideFullscreenCheck.setChecked(hideInFullscreen);

        // Each checkbox stores its key, as the main screen's checkboxes do.
        CompoundButton.OnCheckedChangeListener storeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Any button other than vibrationCheck is treated as the full-screen box, which
                // holds because only these two checkboxes use this listener.
                String key = compoundButton == vibrationCheck ? "vibration" : "hide_in_full_screen";
                AppPreferences.getInstance(OthersMainscreen_CCI.this).putBoolean(key, isChecked);
            }
        };
        vibrationCheck.setOnCheckedChangeListener(storeListener);
        hideFullscreenCheck.setOnCheckedChangeListener(storeListener);

        vibrationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked fires the shared listener, which stores the new value.
                vibrationCheck.setChecked(!vibrationCheck.isChecked());
            }
        });

        hideFullscreenRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same path as the vibration row: the flip is saved by the shared listener under
                // hide_in_full_screen.
                hideFullscreenCheck.setChecked(!hideFullscreenCheck.isChecked());
            }
        });
    }
}
