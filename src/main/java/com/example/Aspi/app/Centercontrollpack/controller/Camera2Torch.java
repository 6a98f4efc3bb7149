/*
 * Uses the camera2 CameraManager to drive the flash as a torch on API 23 and later, always
 * switching the first camera id that the manager lists. setTorch records the requested state at
 * once. It then runs an AsyncTask whose background step does no work, so the hardware switch
 * happens in onPostExecute on the main thread. isTorchOn returns that recorded flag, not a reading
 * from the hardware.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class Camera2Torch implements TorchSwitch {

    /**
     * This is set before the hardware call, so it can read true even when the switch then fails.
     */
    public boolean torchOn = false;
    public CameraManager cameraManager;
    public Context context;

    public Camera2Torch(Context context) {
        this.context = context;
        cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
    }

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

    public void turnOff() {
        if (cameraManager == null) {
            // The service is fetched again if it was null at construction.
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        // Access errors and unknown camera ids are swallowed, which leaves torchOn at the
        // requested value.
        try {
            // The first listed camera id is the one switched, on every call.
            String cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, false);
        } catch (CameraAccessException | IllegalArgumentException e) {
        }
    }

    public void turnOn() {
        if (cameraManager == null) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            String cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, true);
        } catch (CameraAccessException | IllegalArgumentException e) {
        }
    }

    public class TorchOnTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {
            // The task has no background work; returning true only routes turnOn to onPostExecute
            // on the main thread.
            return true;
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
            // The off switch also runs in onPostExecute, on the main thread.
            turnOff();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            return null;
        }

    }
}
