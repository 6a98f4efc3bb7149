/*
 * Acts as a hub with a back arrow and five rows, each opening one screen: wallpaper, theme,
 * security, appearance or general settings. On creation it calls AdsHelper.showRateDialog and then
 * AdsHelper.showAdWithCallback before binding views. Each row builds an explicit intent and hands
 * it to AdsHelper.startWithAd instead of calling startActivity. As a result, every screen change
 * from here goes through that helper.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Commons.BaseActivity;

public class HomeActivity_CCI extends BaseActivity {
    public ImageView backImage;
    public LinearLayout wallpaperRow, themeRow, securityRow, appearanceRow, settingRow;

    @Override
    public void onBackPressed() {
        // Both the system back key and the header arrow end here, so back behaviour is defined
        // only in BackPressAdHelper.
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inotify_activity);
        AdsHelper.showRateDialog(this);
        AdsHelper.showAdWithCallback(this, false);

        backImage = findViewById(R.id.imgback);
        wallpaperRow = findViewById(R.id.linwallpaper);
        themeRow = findViewById(R.id.lintheme);
        securityRow = findViewById(R.id.linsecurity);
        appearanceRow = findViewById(R.id.linapperance);
        settingRow = findViewById(R.id.linsetting);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // No extras are attached, so each target screen loads its own state. For example, the
        // appearance and general screens read the lockscreen_setting prefs themselves.
        wallpaperRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity_CCI.this, SelectWallpaperActivity_CCI.class);
                AdsHelper.startWithAd(HomeActivity_CCI.this, intent);
            }
        });

        themeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity_CCI.this, ThemeActivity_CCI.class);
                AdsHelper.startWithAd(HomeActivity_CCI.this, intent);
            }
        });

        securityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity_CCI.this, SecurityActivity_CCI.class);
                AdsHelper.startWithAd(HomeActivity_CCI.this, intent);
            }
        });

        appearanceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity_CCI.this, AppearanceActivity_CCI.class);
                AdsHelper.startWithAd(HomeActivity_CCI.this, intent);
            }
        });

        settingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity_CCI.this, GeneralSettingActivity_CCI.class);
                AdsHelper.startWithAd(HomeActivity_CCI.this, intent);
            }
        });
    }
}
