/*
 * Turns the camera torch on and off and keeps its state in torchOn. Below Android M it drives the
 * legacy Camera API through an opened camera and its preview. From M it sets CameraManager torch
 * mode on the first camera id and registers a torch callback, so torchOn follows changes made
 * elsewhere. releaseCamera sets cameraDisabled, and the legacy paths then skip the camera until
 * openCamera clears the flag.
 */
package app.intent;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

public class FlashlightController {
    public Camera camera;

    public CameraManager cameraManager;

    /**
     * Set by releaseCamera and cleared by openCamera, and only the below-M paths read it.
     */
    public boolean cameraDisabled;
    public boolean torchOn;

    public Camera.Parameters cameraParameters;

    public Context context;

    /**
     * Acts only below M. cameraDisabled is cleared before the open attempt, so it is reset even
     * when Camera.open throws and camera keeps its previous value.
     */
    public void openCamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                cameraDisabled = false;
                camera = Camera.open();
            } catch (Exception e) {
                Log.e("Error", "" + e);
            }
        }
    }

    public FlashlightController(Context context) {
        this.context = context;
        context.getSharedPreferences("preference",Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
        } else {
            if (cameraManager == null)
                this.cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
            // Keep the torch state in sync with changes made outside this class
            cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
                                                    @Override
                                                public void onTorchModeChanged(String cameraId, boolean enabled) {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                            try {
                                                                // Only the first camera id counts, which is the id
                                                                // that turnOn and turnOff use, so torch changes on
                                                                // other cameras leave torchOn alone.
                                                                String arrayOfCamera[] = cameraManager.getCameraIdList();
                                                                if(arrayOfCamera[0].equals(cameraId))
                                                                    torchOn = enabled;
                                                            } catch (CameraAccessException e) {
                                                                e.printStackTrace();
                                                            }
                                                    }
                                                    super.onTorchModeChanged(cameraId, enabled);
                                                }
                                            }
                    , null);

        }
    }

    /**
     * From M, torchOn is set right away, and the torch callback keeps it in sync afterwards. Below
     * M this needs an opened camera: it is skipped when none could be opened and after releaseCamera.
     */
    public void turnOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (cameraManager != null) {
                    String[] arrayOfCamera = cameraManager.getCameraIdList();
                    cameraManager.setTorchMode(arrayOfCamera[0], true);
                    torchOn = true;
                }
            } catch (CameraAccessException e) {
                Log.e("TorchModeClassb", e.toString());
            }

        } else if(!cameraDisabled && camera != null) {
            // The legacy torch needs the flash mode set to torch and the preview started, and
            // turnOff reverses both steps.
            cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParameters);
            camera.startPreview();
            torchOn = true;
        }
    }

    public void turnOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (cameraManager != null) {
                    String[] arrayOfCamera = cameraManager.getCameraIdList();
                    cameraManager.setTorchMode(arrayOfCamera[0], false);
                    torchOn = false;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else if(!cameraDisabled && camera != null) {
            cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
            torchOn = false;
        }
    }

    /**
     * Below M this reads the flash mode from the camera instead of trusting torchOn, calling
     * openCamera first. Any failure, such as a null camera or a null flash mode, is swallowed and
     * the last stored torchOn is returned. From M the field kept by the callback is returned as it
     * is.
     */
    public boolean isTorchOn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(cameraDisabled)
                return false;
            openCamera();
            try {
                cameraParameters = camera.getParameters();
                torchOn = cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH);
            }catch (Exception e){}
        }
        return torchOn;
    }

    /**
     * Returns the stored flag without querying the camera, unlike isTorchOn below M.
     */
    public boolean getTorchState(){
        return torchOn;
    }

    /**
     * Below M, releases the opened camera and marks it disabled so turnOn, turnOff and isTorchOn
     * skip it until openCamera runs again. From M this has no effect.
     */
    public  void releaseCamera(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cameraDisabled = true;
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }
}
