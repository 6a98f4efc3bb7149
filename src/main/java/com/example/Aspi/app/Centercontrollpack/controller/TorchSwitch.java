/*
 * Torch contract shared by Camera2Torch and LegacyTorch, which TorchManager chooses between.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

public interface TorchSwitch {

    public boolean isTorchOn();

    public void setTorch(boolean on);
}
