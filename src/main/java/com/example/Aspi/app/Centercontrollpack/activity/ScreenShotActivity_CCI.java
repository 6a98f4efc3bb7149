/*
 * Takes one screenshot through the MediaProjection API. onCreate reuses consent data kept by
 * ScreenCapture, or asks the user for consent and stores the answer there. With consent,
 * initCaptureIfReady builds a MediaProjection and creates the save folder, then startCapture
 * points a virtual display at an ImageReader. Each image the reader reports starts a
 * SaveImageTask. That task tears down the display and projection on the main thread, writes the
 * frame in the background and then posts a notification and toast. A RotationListener rebuilds the
 * display and reader at the new screen size when the display rotation changes.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.controller.ScreenCapture;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;
import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;
import com.example.Aspi.app.Commons.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScreenShotActivity_CCI extends BaseActivity {
    public DisplayMetrics displayMetrics;
    public Display display;
    public RotationListener orientationListener;
    /**
     * Set in onCreate from the API level, because MediaProjection needs Lollipop; when false,
     * onCreate does nothing further.
     */
    public static boolean projectionSupported;
    public NotificationManager notificationManager;

    // Virtual display flags for the capture surface
    public int displayFlags = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;

    /**
     * Consent result, taken from the capture prompt or from ScreenCapture; initCaptureIfReady
     * proceeds only with a non-zero code and non-null data.
     */
    public int resultCode = 0;
    public Intent resultData = null;

    public int screenDensity;
    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;
    public int screenWidth;
    public int screenHeight;
    public String saveDirectory;

    /**
     * Reset to 0 by startCapture; SaveImageTask writes a file only while it is 0.
     */
    public int frameCount = 0;
    /**
     * Starts at 0, the same as the display's natural rotation, so the first rebuild happens on the
     * first real rotation change.
     */
    public int lastRotation;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the startActivityForResult call in onCreate.
        if (requestCode == 100) {
            StringBuilder sb = new StringBuilder();
            sb.append("onActivityResult ");
            sb.append(resultCode);
            sb.append(" ");
            sb.append(data != null);
            Log.e("TEST", sb.toString());
            if (resultCode != RESULT_OK) {
                ToastUtils.showToast(this, "Permission Denied", Toast.LENGTH_SHORT);
                // Both teardown calls check for null, so on a denial with nothing built they only
                // disable the rotation listener.
                releaseDisplay();
                stopProjection();
                finish();
                return;
            }
            this.resultData = data;
            this.resultCode = resultCode;
            // Storing the consent in ScreenCapture lets the next onCreate skip the prompt and
            // capture directly.
            ScreenCapture.getInstance(this).setResultData(this.resultCode, this.resultData);
            // Capture starts 250 ms later on the main looper while finish runs now; the posted
            // runnable keeps a reference to this activity, so its fields stay usable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCaptureIfReady();
                }
            }, 250);
            finish();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("onActivityResult ");
            sb2.append(this.resultCode);
            sb2.append(" ");
            sb2.append(this.resultData != null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.displayMetrics = getResources().getDisplayMetrics();
        this.screenDensity = this.displayMetrics.densityDpi;
        this.display = getWindowManager().getDefaultDisplay();
        this.orientationListener = new RotationListener(this);
        this.notificationManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionSupported = true;
        } else {
            projectionSupported = false;
        }
        if (projectionSupported) {
            this.projectionManager = (MediaProjectionManager) getSystemService("media_projection");
            // With stored consent, no prompt is shown: capture is set up and the activity finishes
            // at once, while the projection, display and reader live on in this instance's fields.
            if (ScreenCapture.getInstance(this).getResultData() != null) {
                this.resultData = ScreenCapture.getInstance(this).getResultData();
                this.resultCode = RESULT_OK;
                initCaptureIfReady();
                finish();
            } else {
                startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 100);
            }
        }
    }

    /**
     * onPreExecute runs on the main thread and stops the display and projection, so one task
     * handles at most the frames already queued. doInBackground writes the latest image, and
     * onPostExecute reports the path.
     */
    class SaveImageTask extends AsyncTask<ImageReader, Void, String> {
        SaveImageTask() {
        }

        @Override
        public String doInBackground(ImageReader... params) {
            Bitmap screenCap = null;
            FileOutputStream fos = null;
            Image screenImg = null;
            // The path is built first and returned on every route, including when no image is
            // available, so onPostExecute always receives it.
            String path = saveDirectory + "/Screenshot_" + getTimestamp() + ".png";
            try {
                screenImg = imageReader.acquireLatestImage();
                if (screenImg == null) {
                    return path;
                }
                Image.Plane[] planes = screenImg.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                // Rows can be padded beyond width times pixel size. With width 1080, pixel stride
                // 4 and row stride 4352, rowPadding is 4352 - 4320 = 32 bytes, or 8 pixels, so the
                // bitmap is made 1088 wide to match the buffer and is cropped back to 1080 below.
                int rowPadding = planes[0].getRowStride() - (pixelStride * screenWidth);
                screenCap = Bitmap.createBitmap(screenWidth + (rowPadding / pixelStride), screenHeight, Bitmap.Config.ARGB_8888);
                screenCap.copyPixelsFromBuffer(buffer);
                screenImg.close();
                // Only the first frame after starting the capture is saved
                if (frameCount != 0) {
                    frameCount++;
                    return path;
                }
                fos = new FileOutputStream(path);
                // Crops away the padding columns so the saved image is exactly the display size.
                Bitmap resizedCap = Bitmap.createBitmap(screenCap, 0, 0, screenWidth, screenHeight);
                resizedCap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                screenImg.close();
                frameCount++;
                frameCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (screenCap != null) {
                    screenCap.recycle();
                }
            }
            return path;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            releaseDisplay();
            stopProjection();
        }

        @Override
        public void onPostExecute(String result) {
            showCapturedNotification(result);
            ToastUtils.showShortToast(ScreenShotActivity_CCI.this, getString(R.string.str_screenshot_finish_toast));
            // Asks the media scanner to index the new file by its file path.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + result)));
            super.onPostExecute(result);
        }
    }

    /**
     * Registered with a null handler, so callbacks arrive on the looper of the thread that called
     * startCapture, and each callback starts a new SaveImageTask.
     */
    public class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {
        public ImageAvailableHandler() {
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            new SaveImageTask().execute(new ImageReader[]{reader});
        }
    }

    public class RotationListener extends OrientationEventListener {
        public RotationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Orientation events fire on small tilts too; the rebuild happens only when the
            // display's rotation constant changes, e.g. from ROTATION_0 to ROTATION_90.
            synchronized (this) {
                int rotation = display.getRotation();
                if (rotation != lastRotation) {
                    lastRotation = rotation;
                    try {
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                        }
                        if (imageReader != null) {
                            imageReader.setOnImageAvailableListener(null, null);
                        }
                        // startCapture reads the new display size, so width and height swap after
                        // a quarter turn; if the projection is already gone, the exception is
                        // caught and logged.
                        startCapture();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public String getTimestamp() {
        // The timestamp has one-second resolution, so two shots in the same second share a file
        // name and the later one overwrites the earlier.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Calendar mCalendar = Calendar.getInstance();
        return mDateFormat.format(mCalendar.getTime());
    }

    public void showCapturedNotification(String screenshotPath) {
        Bitmap screenshot = BitmapFactory.decodeFile(screenshotPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        // From Nougat on, a FileProvider content URI is used, because file URIs cannot be handed
        // to other apps there; the read grant flag lets the viewer open it.
        Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(screenshotPath)) : FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", new File(screenshotPath));
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "");
        notificationBuilder.setSmallIcon(R.drawable.ic_crop_original_white_24dp);
        notificationBuilder.setContentTitle("Screenshot captured");
        notificationBuilder.setContentText("Tab to view screenshot.");
        notificationBuilder.setLargeIcon(screenshot);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBuilder(notificationBuilder);
        bigPictureStyle.bigPicture(screenshot);
        bigPictureStyle.bigLargeIcon(screenshot);
        bigPictureStyle.setBigContentTitle("Screenshot captured");
        // The fixed id 123 is cancelled before notifying, so only the latest screenshot's
        // notification is shown.
        notificationManager.cancel(123);
        if (DeviceInfoUtils.isOreoOrLater()) {
            notificationBuilder.setChannelId("cc_channel_01");
        }
        notificationManager.notify(123, notificationBuilder.build());
    }

    public void ensureProjection() {
        // Relies on resultCode and resultData already being set; initCaptureIfReady checks them
        // before calling this.
        if (mediaProjection == null) {
            mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
        }
    }

    /**
     * Requires a non-null mediaProjection. The reader and virtual display are sized to the current
     * display, the reader holds at most 2 images, and resetting frameCount lets the next frame be
     * saved.
     */
    public void startCapture() {
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        StringBuilder sb = new StringBuilder();
        sb.append("Size: ");
        sb.append(screenWidth);
        sb.append(" ");
        sb.append(screenHeight);
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        virtualDisplay = mediaProjection.createVirtualDisplay("screencap", screenWidth, screenHeight, screenDensity, displayFlags, imageReader.getSurface(), null, null);
        frameCount = 0;
        imageReader.setOnImageAvailableListener(new ImageAvailableHandler(), null);
    }

    public void initCaptureIfReady() {
        StringBuilder sb = new StringBuilder();
        sb.append("saveAndExData ");
        sb.append(resultCode);
        sb.append(" ");
        sb.append(resultData != null);
        // Without consent data this does nothing. An existing projection is stopped first so a
        // fresh one is built from the stored consent.
        if (resultCode != 0 && resultData != null) {
            if (mediaProjection != null) {
                stopProjection();
            }
            ensureProjection();
            if (mediaProjection != null) {
                saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots by Assistive Touch/";
                File storeDirectory = new File(saveDirectory);
                if (!storeDirectory.exists()) {
                    // If the folder can't be created, everything is torn down and no capture
                    // starts.
                    if (!storeDirectory.mkdirs()) {
                        Log.e("TEST", "failed to create file storage directory.");
                        releaseDisplay();
                        stopProjection();
                        return;
                    }
                }
                startCapture();
                // Rotation tracking is turned on only when the device can report orientation;
                // otherwise the capture keeps its starting size.
                if (orientationListener.canDetectOrientation()) {
                    orientationListener.enable();
                }
            }
        }
    }

    public void releaseDisplay() {
        // Releasing the display stops new frames; the reader's listener is cleared only in this
        // branch, so with no display the listener is left as it is.
        if (this.virtualDisplay != null) {
            this.virtualDisplay.release();
            this.virtualDisplay = null;
            if (this.imageReader != null) {
                this.imageReader.setOnImageAvailableListener(null, null);
            }
        }
    }

    public void stopProjection() {
        // The field is set to null after stop, so ensureProjection builds a new projection next
        // time. With no projection a rotation has nothing to capture, so its listener stops too.
        orientationListener.disable();
        if (this.mediaProjection != null) {
            this.mediaProjection.stop();
            this.mediaProjection = null;
        }
    }
}
