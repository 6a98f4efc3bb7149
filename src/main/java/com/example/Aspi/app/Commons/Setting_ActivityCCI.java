/*
 * Runs the settings screen, which offers share, rate, privacy, more apps and about entries, and
 * shows an ad on open. Both hardware back and the back icon go through
 * BackPressAdHelper.handleBackPress, never through super. shareApp, openPlayStore and openMoreApps
 * are inherited, not defined here.
 */
package com.example.Aspi.app.Commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Inotifypack.Activity.PrivacyPolicy_CCI;

public class Setting_ActivityCCI extends BaseActivity {

    public ImageView imgBack;
    public LinearLayout linShareApp, linRateUs, linPrivacy, linMoreApps, linAbout;

    @Override
    public void onBackPressed() {
        // super is not called, so whether and when this activity finishes is left entirely to
        // handleBackPress.
        BackPressAdHelper.handleBackPress(Setting_ActivityCCI.this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cci);

        AdsHelper.showAdWithCallback(Setting_ActivityCCI.this, false);
        imgBack = findViewById(R.id.imgback);
        linShareApp = findViewById(R.id.linshareapp);
        linRateUs = findViewById(R.id.linrateus);
        linPrivacy = findViewById(R.id.linprivacy);
        linMoreApps = findViewById(R.id.linmoreapps);
        linAbout = findViewById(R.id.linabout);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through the overridden onBackPressed makes the back icon behave exactly
                // like system back, ad handling included.
                onBackPressed();

            }
        });

        linShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        linRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });

        linPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoPrivacy = new Intent(Setting_ActivityCCI.this, PrivacyPolicy_CCI.class);
                // Privacy opens directly with no ad, while About goes through
                // AdsHelper.startWithAd.
                startActivity(gotoPrivacy);
            }
        });
        linMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreApps();
            }
        });
        linAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoAbout = new Intent(Setting_ActivityCCI.this, About_Activity_CCI.class);
                AdsHelper.startWithAd(Setting_ActivityCCI.this, gotoAbout);
            }
        });

    }
}
