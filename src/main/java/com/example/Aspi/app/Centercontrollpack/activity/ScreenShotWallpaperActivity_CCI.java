/*
 * Obtains screen capture consent and stores it in ScreenCapture, showing the system prompt only
 * when no consent is stored yet. When the ScreenShotWallpaperActivity extra is true, a granted
 * consent is followed by ScreenCapture.captureOrRequest. The activity finishes once the prompt is
 * answered, when consent is already stored, or when no activity can show the prompt.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.Aspi.app.Centercontrollpack.controller.ScreenCapture;
import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;
import com.example.Aspi.app.Commons.BaseActivity;

/**
 * Lollipop is the API level that MediaProjectionManager needs.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShotWallpaperActivity_CCI extends BaseActivity {
    public MediaProjectionManager projectionManager;
    /**
     * Read from the ScreenShotWallpaperActivity extra in onCreate, defaulting to false.
     */
    public boolean fromWallpaper = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            StringBuilder sb = new StringBuilder();
            sb.append("onActivityResult ");
            sb.append(resultCode);
            sb.append(" ");
            sb.append(data != null);
            Log.e("TEST", sb.toString());
            // Any result other than RESULT_OK counts as a denial, and nothing is stored.
            if (resultCode != RESULT_OK) {
                ToastUtils.showToast(this, "Permission Denied", Toast.LENGTH_SHORT);
                finish();
                return;
            }
            ScreenCapture.getInstance(this).setResultData(resultCode, data);
            if (this.fromWallpaper) {
                ScreenCapture.getInstance(this).captureOrRequest();
            }
            finish();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("onActivityResult ");
            sb2.append(resultCode);
            sb2.append(" ");
            sb2.append(data != null);
            Log.e("TEST", sb2.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            this.fromWallpaper = getIntent().getBooleanExtra("ScreenShotWallpaperActivity", false);
        }
        // With consent already stored the activity finishes at once, and captureOrRequest is not
        // called even when fromWallpaper is true.
        if (ScreenCapture.getInstance(this).getResultData() != null) {
            finish();
            return;
        }
        this.projectionManager = (MediaProjectionManager) getSystemService("media_projection");
        try {
            startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 100);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish();
        }
    }
}
