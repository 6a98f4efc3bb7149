/*
 * Shows a full-screen preview of the image picked from the gallery, with a live clock over it, and
 * lets the user apply it. onCreate first reads the screen size, then decodes the Uri held in
 * GallerySelection.imageUri through readImageSize and decodeSampledBitmap, which need that size to
 * choose a sample factor. A broadcast receiver keeps the clock text current until onDestroy
 * unregisters it. The set button opens a dialog whose three rows each set one of the shared
 * selection flags. The done button reads those flags to save a copy for the lock screen, to start
 * GalleryWallpaperTask for the system wallpaper, or to do both.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Commons.BaseActivity;

import app.homekey.GallerySelection;
import app.intent.ImageStorage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PreviewGalleryActivity_CCI extends BaseActivity {
    /**
     * Filled from the display metrics in onCreate and read by decodeSampledBitmap, so every decode
     * must happen after onCreate has measured the screen.
     */
    public int screenWidth, screenHeight;
    public TextView timeView;
    public TextView dateView;
    public BroadcastReceiver timeReceiver;
    public boolean use24Hour = true;
    public InputStream wallpaperStream;
    public ImageView backButton;
    public ImageView backView;
    public ImageView setView;
    public Context context;
    /**
     * Selection flags written by the dialog rows and read by the done button; each row sets
     * exactly one of the three to true and the other two to false.
     */
    public boolean bothSelected = false;
    public boolean lockSelected = false;
    public boolean homeSelected = false;
    public SharedPreferences prefs;
    /**
     * Created once in onCreate and reused by both save paths; the values put into it are published
     * only when apply() is called.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Carries the pixel bounds that readImageSize reads from an image header on to
     * decodeSampledBitmap.
     */
    public class ImageSize {
        int width, height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Decodes the picked gallery image off the UI thread and sets it as the system wallpaper
     * through WallpaperManager. It returns null in every case: if the Uri cannot be opened, the
     * task ends before setBitmap, and a failing setBitmap is only logged.
     */
    public class GalleryWallpaperTask extends AsyncTask<String, String, String> {
        GalleryWallpaperTask() {
        }

        @Override
        @SuppressLint({"MissingPermission"})
        public String doInBackground(String... params) {
            WallpaperManager instance = WallpaperManager.getInstance(PreviewGalleryActivity_CCI.this);
            Bitmap bitmap;
            try {
                Uri galleryUri = GallerySelection.imageUri;
                // Two streams are opened on the same Uri because the bounds-only pass in
                // readImageSize reads from its stream, so the full decode needs a fresh one.
                bitmap = PreviewGalleryActivity_CCI.this.decodeSampledBitmap(PreviewGalleryActivity_CCI.this.getContentResolver().openInputStream(galleryUri), PreviewGalleryActivity_CCI.this.readImageSize(PreviewGalleryActivity_CCI.this.getContentResolver().openInputStream(galleryUri)));
                Log.e("PreviewGalleryActivity", "onActivityResult: " + bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            try {
                instance.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * With inJustDecodeBounds set, decodeStream allocates no pixels and returns null; it only
     * fills outWidth and outHeight, which are -1 when the stream cannot be decoded.
     */
    public ImageSize readImageSize(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /**
     * Picks one sample factor, the rounded mean of the rounded width and height ratios against the
     * screen. For a 4000x3000 image on a 1080x1920 screen the ratios round to 4 and 2, so
     * sampleSize is 3, and the decoder rounds that down to a power of two. A 1000x2500 image on
     * the same screen is taller than the screen, but both ratios round to 1, so it is decoded at
     * full size.
     */
    public Bitmap decodeSampledBitmap(InputStream inputStream, ImageSize imageSize) {
        int imageWidth = imageSize.width;
        int imageHeight = imageSize.height;
        int sampleSize = 1;
        // downsample only when the image is larger than the screen
        if (!(this.screenWidth >= imageWidth && this.screenHeight >= imageHeight)) {
            float widthRatio = (float) Math.round(((float) imageWidth) / ((float) this.screenWidth));
            int heightRatio = Math.round(((float) imageHeight) / ((float) this.screenHeight));
            sampleSize = Math.round((widthRatio + ((float) heightRatio)) / 2.0f);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    /**
     * Redraws the clock at once, so timeView and dateView must already be looked up before this is
     * called.
     */
    public void setUse24Hour(boolean use24Hour) {
        this.use24Hour = use24Hour;
        updateClock();
    }

    /**
     * timeReceiver and context must be assigned before this runs. TIME_TICK arrives once a minute,
     * and only to receivers registered in code like this one; the other two actions cover manual
     * clock and time zone changes.
     */
    public void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        this.context.registerReceiver(this.timeReceiver, intentFilter);
    }

    public void onTimeChanged() {
        updateClock();
    }

    /**
     * A new formatter is built on each call in the default locale. "HH:mm" gives 18:05, "hh:mm a"
     * gives 06:05 PM in an English locale, and the date line uses full weekday and month names
     * with an unpadded day number.
     */
    public void updateClock() {
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat;
        if (this.use24Hour) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat("hh:mm a");
        }
        this.timeView.setText(simpleDateFormat.format(instance.getTime()));
        this.dateView.setText(new SimpleDateFormat("EEEE, MMMM d").format(instance.getTime()));
    }

    @Override
    public void onBackPressed() {
        // Back, including the on-screen back button, is handed to BackPressAdHelper rather than to
        // the superclass.
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // enable fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_preview_cci);

        // The activity itself serves as the context for receiver registration and for the toasts
        // in the dialog.
        this.context = this;

        // The screen size is read before the preview is decoded below, because decodeSampledBitmap
        // compares the image against it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        // shared preferences instance
        this.prefs = this.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();

        // The clock views are looked up before setUse24Hour, which writes to them.
        this.timeView = findViewById(R.id.preview_time);
        this.dateView = findViewById(R.id.preview_date);

        // use 24 hour get value
        setUse24Hour(prefs.getBoolean("sb_time_24h", true));
        updateClock();
        // The receiver is created before registerTimeReceiver, which registers whatever
        // timeReceiver holds at that moment.
        this.timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PreviewGalleryActivity_CCI.this.onTimeChanged();
            }
        };
        registerTimeReceiver();

        AdsHelper.showAdWithCallback(this, true);

        getIntent().getStringExtra("Galleryimage");
        this.backView = findViewById(R.id.preview_back);
        // The same static Uri is read again by GalleryWallpaperTask and by the save paths in the
        // dialog.
        Uri galleryUri = GallerySelection.imageUri;
        try {
            // As in GalleryWallpaperTask, one stream feeds the bounds pass and a second feeds the
            // sampled decode. If the Uri cannot be opened, the preview stays empty and only a
            // stack trace is printed.
            this.backView.setImageBitmap(decodeSampledBitmap(getContentResolver().openInputStream(galleryUri), readImageSize(getContentResolver().openInputStream(galleryUri))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // button click listeners
        this.backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewGalleryActivity_CCI.this.onBackPressed();
            }
        });
        this.setView = findViewById(R.id.preview_set);
        this.setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog from set_wall_menu_cci, with no title bar and a
                // transparent window background.
                final Dialog dialog = new Dialog(PreviewGalleryActivity_CCI.this, R.style.ThemeWithCorners);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.set_wall_menu_cci);

                final TextView donewall = dialog.findViewById(R.id.img_donewall);
                final ImageView lock_icon = dialog.findViewById(R.id.img_setlockscreen);
                final ImageView home_icon = dialog.findViewById(R.id.img_sethomescreen);
                final ImageView both_icon = dialog.findViewById(R.id.img_setboth);

                RelativeLayout lock_parent = dialog.findViewById(R.id.preview_menu_set_lockscreen);
                // Each row marks its own icon as selected, clears the other two icons and sets the
                // matching flag, so only one target is chosen at a time.
                lock_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        home_icon.setImageResource(R.drawable.ic_unselect);
                        lock_icon.setImageResource(R.drawable.ic_select);
                        both_icon.setImageResource(R.drawable.ic_unselect);
                        homeSelected = false;
                        lockSelected = true;
                        bothSelected = false;
                        Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                    }
                });

                RelativeLayout home_parent = dialog.findViewById(R.id.preview_menu_set_homescreen);
                home_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        home_icon.setImageResource(R.drawable.ic_select);
                        lock_icon.setImageResource(R.drawable.ic_unselect);
                        both_icon.setImageResource(R.drawable.ic_unselect);
                        homeSelected = true;
                        lockSelected = false;
                        bothSelected = false;
                        Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                    }
                });

                RelativeLayout both_parent = dialog.findViewById(R.id.preview_menu_set_both);
                both_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        home_icon.setImageResource(R.drawable.ic_unselect);
                        lock_icon.setImageResource(R.drawable.ic_unselect);
                        both_icon.setImageResource(R.drawable.ic_select);
                        homeSelected = false;
                        lockSelected = false;
                        bothSelected = true;
                        Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                    }
                });

                ImageView closeDialog = dialog.findViewById(R.id.preview_menu_cancel);
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The flags are checked in the order lock, home, both; if none is set, the tap
                // does nothing and the dialog stays open.
                donewall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lock screen only: saves a copy of the picture through ImageStorage under
                        // the name wall and sets is_apple_wall false and is_change_gallery true in
                        // lockscreen_setting. The system wallpaper is left unchanged.
                        if (lockSelected) {
                            Uri galleryUri = GallerySelection.imageUri;
                            try {
                                wallpaperStream = getContentResolver().openInputStream(galleryUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                wallpaperStream = null;
                            }
                            if (wallpaperStream != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Sampling by 2 halves each side, regardless of screen size, so a
                                // 4000x3000 picture is stored as 2000x1500, a quarter of the
                                // pixels.
                                options.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeStream(wallpaperStream, null, options);
                                ImageStorage.saveBitmap(PreviewGalleryActivity_CCI.this, bitmap, "wall");
                                PreviewGalleryActivity_CCI.this.prefsEditor.putBoolean("is_apple_wall", false);
                                PreviewGalleryActivity_CCI.this.prefsEditor.putBoolean("is_change_gallery", true);
                                PreviewGalleryActivity_CCI.this.prefsEditor.apply();
                            }
                            // finish() runs even when the Uri could not be opened, in which case
                            // nothing was saved.
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        } else if (homeSelected) {
                            // Home screen only: the system wallpaper is set by the background
                            // task, which an AsyncTask keeps running after finish().
                            new GalleryWallpaperTask().execute(new String[0]);
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        } else if (bothSelected) {
                            // Both: performs the same lock-screen save as the lock path, then
                            // starts the same background task as the home path.
                            Uri galleryUri = GallerySelection.imageUri;
                            try {
                                wallpaperStream = getContentResolver().openInputStream(galleryUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                wallpaperStream = null;
                            }
                            if (wallpaperStream != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeStream(wallpaperStream, null, options);
                                ImageStorage.saveBitmap(PreviewGalleryActivity_CCI.this, bitmap, "wall");
                                prefsEditor.putBoolean("is_apple_wall", false);
                                prefsEditor.putBoolean("is_change_gallery", true);
                                prefsEditor.apply();
                            }
                            new GalleryWallpaperTask().execute(new String[0]);
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Any exception thrown by show() is dropped, so a failed show leaves no dialog and
                // no message.
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the error is ignored so that super.onDestroy() still runs.
        try {
            this.context.unregisterReceiver(this.timeReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
