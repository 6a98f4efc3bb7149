/*
 * Drives the flash as a torch through the older android.hardware.Camera API; TorchManager picks
 * this class below Marshmallow. Turning on opens the camera and starts a preview in an AsyncTask's
 * background step, then sets torch flash mode on the main thread. Turning off sets flash mode off,
 * stops the preview and releases the camera. The camera and its parameters stay in fields between
 * the on and off calls, and torchOn records the requested state, not the hardware's.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;

public class LegacyTorch implements TorchSwitch {

    /**
     * This field is non-null from a successful Camera.open until release, and openCamera will not
     * open a second camera while it is set.
     */
    public Camera camera;
    public Parameters parameters;
    public boolean torchOn = false;

    public boolean isTorchOn() {
        return torchOn;
    }

    public void setTorchFlag(boolean on) {
        torchOn = on;
    }

    @Override
    public void setTorch(boolean on) {
        if (on) {
            setTorchFlag(true);
            new TorchOnTask().execute();
        } else {
            setTorchFlag(false);
            new TorchOffTask().execute();
        }
    }

    public boolean openCamera() {
        if (camera != null) {
            // A camera is already held, so this returns false, and a repeated on request skips
            // turnOn.
            return false;
        }
        boolean succ = false;
        try {
            camera = Camera.open();
            parameters = camera.getParameters();

            try {
                // On models whose name contains Nexus, a SurfaceTexture is attached as the preview
                // target before the preview starts.
                if (Build.MODEL.contains("Nexus")) {
                    SurfaceTexture previewTexture = new SurfaceTexture(0);
                    camera.setPreviewTexture(previewTexture);
                }
                camera.startPreview();
                succ = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (RuntimeException e) {
            succ = false;
        }
        return succ;
    }

    public void turnOff() {
        // Nothing was opened, so there is nothing to switch off or release.
        if (camera == null || parameters == null) {
            return;
        }
        try {
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
        }
        // Release runs even when setting flash off threw, so a held camera is always freed on the
        // off path.
        release();
    }

    public void turnOn() {
        if (camera == null || parameters == null) {
            return;
        }
        try {
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
        }
    }

    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
                // The flag is cleared here only when stopPreview succeeds; setTorch has already
                // cleared it on the off path.
                setTorchFlag(false);
            } catch (Exception e) {
            }
            // Release and clearing the field happen even when stopPreview threw.
            camera.release();
            camera = null;
        }
    }

    public class TorchOnTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {
            // The camera is opened off the main thread, and its result decides whether
            // onPostExecute turns the flash on.
            return openCamera();
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                turnOn();
            }
        }

    }

    public class TorchOffTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Switching off and releasing both happen on the main thread, after an empty
            // background step.
            turnOff();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            return null;
        }

    }
}
