/*
 * Activity that starts ControlCenterService_CCI with the start-foreground action and is_show_icon
 * set to true, then finishes immediately.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Commons.BaseActivity;

public class ShowIconActivity_CCI extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, ControlCenterService_CCI.class);
        intent.setAction("com.cc.foregroundservice.action.startforeground")
                .putExtra("is_show_icon", true);
        // Without overlay permission the intent is built but never sent, and the activity just
        // closes.
        if (!CenterControllMainActivity_CCI.hasOverlayPermission(this)) {
            finish();
            return;
        }
        startService(intent);
        finish();
    }
}
