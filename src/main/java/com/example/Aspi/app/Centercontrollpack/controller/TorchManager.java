/*
 * Picks the torch backend once, at construction: Camera2Torch on Marshmallow and later,
 * LegacyTorch before it. Both calls are forwarded to that backend.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.content.Context;

import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;

public class TorchManager {

    public TorchSwitch torch;

    public TorchManager(Context context) {
        if (DeviceInfoUtils.isMarshmallowOrLater()) {
            torch = new Camera2Torch(context);
        } else {
            torch = new LegacyTorch();
        }
    }

    public boolean isTorchOn() {
        return torch.isTorchOn();
    }

    public void setTorch(boolean enable) {
        torch.setTorch(enable);
    }

}
