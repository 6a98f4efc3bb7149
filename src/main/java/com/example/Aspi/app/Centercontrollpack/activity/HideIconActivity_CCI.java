package com.example.Aspi.app.Centercontrollpack.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Commons.BaseActivity;

/**
 * Shows no layout. While the overlay permission is held, it starts the service with the foreground
 * action and is_show_icon set to false. It always finishes.
 */
public class HideIconActivity_CCI extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, ControlCenterService_CCI.class);
        intent.setAction("com.cc.foregroundservice.action.startforeground");
        intent.putExtra("is_show_icon", false);

        if (!CenterControllMainActivity_CCI.hasOverlayPermission(this)) {
            finish();
            return;
        }

        startService(intent);
        finish();
    }
}
