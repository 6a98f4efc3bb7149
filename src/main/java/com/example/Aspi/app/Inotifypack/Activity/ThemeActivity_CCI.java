/*
 * Lets the user pick one of two lock-screen themes, stored as the booleans "sb_themeX" and
 * "sb_theme8" in the "lockscreen_setting" preferences. Each row's tap sets its own flag true and
 * the other false, updates both check images and then applies. After any tap exactly one flag is
 * true. Before the first tap, the defaults show themeX selected and theme8 not.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Commons.BaseActivity;

public class ThemeActivity_CCI extends BaseActivity {
    public ImageView backButton;
    public ImageView themeXSwitch, theme8Switch;
    public SharedPreferences.Editor prefsEditor;
    public LinearLayout themeXLayout,theme8Layout;
    public SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_cci);
        AdsHelper.showAdWithCallback(this, false);
        backButton = findViewById(R.id.imgback);

        themeXSwitch = findViewById(R.id.imgsb_iphonex);
        theme8Switch = findViewById(R.id.imgsb_iphone8);

        themeXLayout = findViewById(R.id.linsettings_themex);
        theme8Layout = findViewById(R.id.linsettings_theme8);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        prefs = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        findViewById(R.id.view_settings_theme8_item_checkView);
        findViewById(R.id.view_settings_themeX_item_checkView);

        // A missing key defaults to true here, so with no stored choice themeX is shown as
        // selected.
        if (prefs.getBoolean("sb_themeX", true))
            themeXSwitch.setImageResource(R.drawable.ic_select_theme_c);
        else
            themeXSwitch.setImageResource(R.drawable.ic_unselect_theme_c);

        themeXLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Both keys go into the same editor batch before apply(), so they are stored
                // together and never both true after a tap.
                prefsEditor.putBoolean("sb_themeX", true);
                prefsEditor.putBoolean("sb_theme8", false);

                // Both images are updated so the screen matches the stored pair without rereading
                // preferences.
                themeXSwitch.setImageResource(R.drawable.ic_select_theme_c);
                theme8Switch.setImageResource(R.drawable.ic_unselect_theme_c);

                prefsEditor.apply();
            }
        });

        // theme8 defaults to false; its image comes from its own key, separate from the themeX
        // check above.
        if (prefs.getBoolean("sb_theme8", false))
            theme8Switch.setImageResource(R.drawable.ic_select_theme_c);
        else
            theme8Switch.setImageResource(R.drawable.ic_unselect_theme_c);

        theme8Layout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Mirror of the themeX handler: this row's flag goes true and the other's false in
                // one batch.
                prefsEditor.putBoolean("sb_theme8", true);
                prefsEditor.putBoolean("sb_themeX", false);

                themeXSwitch.setImageResource(R.drawable.ic_unselect_theme_c);
                theme8Switch.setImageResource(R.drawable.ic_select_theme_c);

                prefsEditor.apply();
            }
        });
    }
}
