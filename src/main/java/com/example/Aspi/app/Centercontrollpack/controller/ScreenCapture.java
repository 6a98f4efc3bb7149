/*
 * Takes a one-shot screenshot through MediaProjection and passes it to the control panel as a
 * wallpaper. A shared instance keeps the projection grant, set by setResultData, and the bound
 * service. captureOrRequest launches the permission activity when no grant is stored yet;
 * otherwise it runs a background task. That task mirrors the default display into an ImageReader,
 * waits briefly for a frame and converts it to a Bitmap. It then releases the projection, and
 * onPostExecute hands the bitmap to the service's control panel on the main thread.
 */
package com.example.Aspi.app.Centercontrollpack.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.example.Aspi.app.Centercontrollpack.activity.ScreenShotWallpaperActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;

import java.nio.ByteBuffer;

public class ScreenCapture {

    /**
     * Set by getInstance when the caller is the service. The capture task and
     * requestPermissionFromService both use it, so it must be set before either runs.
     */
    public ControlCenterService_CCI service;

    public VirtualDisplay virtualDisplay;
    public MediaProjection mediaProjection;
    public final MediaProjectionManager projectionManager;
    /**
     * Created lazily by getInstance, so the first caller's context supplies the projection
     * manager.
     */
    public static ScreenCapture instance;

    public ImageReader imageReader;

    public int screenWidth;
    public int screenHeight;

    /**
     * resultCode and resultData hold the grant from the permission flow. A null resultData means
     * no grant is stored.
     */
    public int resultCode;
    public Intent resultData;

    public ScreenCapture(Context context) {
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * A later call with the service as context rebinds the service without recreating the
     * instance.
     */
    public static ScreenCapture getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenCapture(context);
        }

        if (context instanceof ControlCenterService_CCI) {
            instance.setService((ControlCenterService_CCI) context);
        }

        return instance;
    }

    public void setService(ControlCenterService_CCI service) {
        this.service = service;
    }

    /**
     * Does nothing until a grant is stored.
     */
    public void startCapture() {
        if (resultData != null) {
            new ScreenshotTask().execute();
        }
    }

    public void captureOrRequest() {
        if (resultData == null) {
            requestPermissionFromService();
            return;
        }
        startCapture();
    }

    class ScreenshotTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Runs off the main thread. It reuses a projection that is still held and otherwise builds
         * one from the stored grant.
         */
        @SuppressLint("WrongConstant")
        @Override
        public Bitmap doInBackground(Void... voids) {

            new StringBuilder().append("setUpVirtualDisplay ").append(mediaProjection != null);
            // A projection released after the previous capture is rebuilt here from the same
            // stored grant.
            if (mediaProjection == null) {
                mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
            }
            Display display;

            // Screen size comes from the service's default display, so the reader and the virtual
            // display match it pixel for pixel.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;

            new StringBuilder().append("Size: ").append(screenHeight).append(" ").append(screenWidth);

            // maxImages 2 lets the reader hold up to two frames at once.
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
            String virtual = "Wallpaper";
            try {
                // The virtual display renders into the reader's surface at the service's screen
                // density.
                virtualDisplay = mediaProjection.createVirtualDisplay(virtual, screenWidth, screenHeight,
                        service.getResources().getDisplayMetrics().densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                        imageReader.getSurface(), null, null);
            } catch (SecurityException e) {
                Log.e("@$", e.getMessage());
                // On a SecurityException a fresh projection is built from the same grant. The
                // display is then created again with the auto-mirror flag in place of
                // own-content-only.
                mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
                virtualDisplay = mediaProjection.createVirtualDisplay(virtual, screenWidth, screenHeight,
                        service.getResources().getDisplayMetrics().densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR |
                                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                        imageReader.getSurface(), null, null);
            }
            try {
                // Right after the display is created, a frame may not have arrived yet.
                Image newImage = imageReader.acquireLatestImage();


                if (newImage == null) {
                    try {
                        newImage = imageReader.acquireNextImage();
                    } catch (Exception e) {}
                }

                // If there is still no frame, it waits 68 ms and tries again, then 36 ms more,
                // each time checking the latest frame before the next one. That adds up to about
                // 104 ms of waiting at most.
                if (newImage == null) {
                    Thread.sleep(68);
                    newImage = imageReader.acquireLatestImage();
                    if (newImage == null) {
                        newImage = imageReader.acquireNextImage();
                    }
                    if (newImage == null){
                        Thread.sleep(36);
                        newImage = imageReader.acquireLatestImage();
                        if (newImage == null) {
                            newImage = imageReader.acquireNextImage();
                        }
                    }
                }

                new StringBuilder().append("onImageAvailable ").append(newImage.getWidth()).append(" ").append(newImage.getHeight()).append(" screen ").append(screenHeight).append(" ").append(screenWidth);

                if (newImage != null) {
                    Image.Plane[] planes = newImage.getPlanes();
                    // Only the first plane is read, because RGBA_8888 packs all four channels into
                    // one plane.
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows may be padded. For example, rowStride 4352, pixelStride 4 and
                    // screenWidth 1080 give 4352 - 4320 = 32 bytes of padding per row.
                    int rowPadding = rowStride - pixelStride * screenWidth;


                    // The width covers the row padding in pixels: with the numbers above, 32 / 4
                    // adds 8, giving a bitmap 1088 wide, so each buffer row fills exactly one
                    // bitmap row.
                    Bitmap bitmap = Bitmap.createBitmap(
                            screenWidth + rowPadding / pixelStride,
                            screenHeight, Bitmap.Config.ARGB_8888);

                    bitmap.copyPixelsFromBuffer(buffer);
                    // Crops off the padding columns, for example back to a width of 1080.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);

                    //Release the virtual display and the projection after each capture
                    release();

                    // Closing the image returns its buffer to the reader.
                    if (newImage != null) {
                        newImage.close();
                    }

                    return bitmap;
                }

            } catch (Throwable ignore) {
                // A failed capture releases the display and projection too.
                release();
            }

            // Null when no frame was acquired or any step threw; onPostExecute then leaves the
            // wallpaper unchanged.
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bm) {
            super.onPostExecute(bm);
            // Runs on the main thread, and the control panel gets the bitmap only when the capture
            // succeeded.
            if (bm != null ) {
                long t = System.currentTimeMillis();
                service.getControlPanel().setWallpaper(bm);
                new StringBuilder().append("setWallpaper ").append(String.valueOf(System.currentTimeMillis() - t)).append("ms");
            }
        }
    }

    /**
     * Does nothing unless a virtual display exists. In that case it also clears the reader's
     * listener and stops the projection, so the next capture builds a new projection from the
     * stored grant.
     */
    public void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
            if (imageReader != null) imageReader.setOnImageAvailableListener(null, null);
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
        }
    }

    /**
     * Receives the outcome of the permission activity; storing non-null data lets startCapture
     * run.
     */
    public void setResultData(int resultCode, Intent data) {
        new StringBuilder().append("setData ").append(data != null);
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public void requestPermissionFromService() {
        new StringBuilder().append("requestPermistionScreenshot 2 ").append(resultData == null);
        // Skips the activity when a grant is already stored. NEW_TASK is needed because a service,
        // not an activity, starts it.
        if (resultData == null) {
            Intent intentWallpaper = new Intent(service, ScreenShotWallpaperActivity_CCI.class);
            // This boolean extra sets the request apart from requestPermissionFromContext, which
            // sends none.
            intentWallpaper.putExtra("ScreenShotWallpaperActivity", true);
            intentWallpaper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intentWallpaper);
        }
    }

    /**
     * Makes the same request as requestPermissionFromService, but from any caller's context and
     * without the extra.
     */
    public void requestPermissionFromContext(Context context) {
        new StringBuilder().append("requestPermistionScreenshot 1 ").append(resultData == null);
        if (resultData == null) {
            Intent intent = new Intent(context, ScreenShotWallpaperActivity_CCI.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public Intent getResultData() {
        return resultData;
    }
}
