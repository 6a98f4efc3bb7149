/*
 * Gestures settings screen. Each time it is created, it switches the swipe-up, single-tap,
 * double-tap and long-press preferences on, then builds GestureActionsHelper and has it load
 * settings. The boolean extra "nishcheck" from the starting intent gates checkAndStartService.
 * That method restarts ControlCenterService_CCI only when overlay and settings-write access are
 * also held.
 */
package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Commons.BaseActivity;

public class GeusturesScreen_CCI extends BaseActivity {

    public GestureActionsHelper gestureHelper;
    public ImageView backButton;
    public boolean autoStartService;

    public void startControlService(boolean autoStart) {
        startService(new Intent(this, ControlCenterService_CCI.class));
    }

    public void checkAndStartService() {
        // All three conditions must hold. When the intent lacks nishcheck, the extra defaults to
        // false and nothing starts.
        if (canDrawOverlays(this) && AppSettingsUtils.canWriteSettings(this) && autoStartService) {
            startControlService(true);
        }
    }

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geustures_screen_cci);
        AdsHelper.showAdWithCallback(this, false);

        backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Read before the gesture flags are written, straight from the intent that started this
        // activity.
        autoStartService = getIntent().getBooleanExtra("nishcheck", false);

        // Written on every onCreate, so a flag turned off earlier is true again before the helper
        // is built.
        AppPreferences.getInstance(this).putBoolean("is_swipe_up", true);
        AppPreferences.getInstance(this).putBoolean("is_one_click", true);
        AppPreferences.getInstance(this).putBoolean("is_double_click", true);
        AppPreferences.getInstance(this).putBoolean("is_long_press", true);

        gestureHelper = new GestureActionsHelper(this);
        gestureHelper.loadSettings();
    }

    /**
     * Below API 23 overlays need no runtime grant, so the check returns true there.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
