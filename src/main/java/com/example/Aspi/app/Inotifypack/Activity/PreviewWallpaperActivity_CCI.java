/*
 * Shows a full-screen preview of a wallpaper bundled in the app's assets, named by the "image"
 * intent extra, with a live clock over it, and lets the user apply it. onCreate loads the asset
 * into the shared drawable field, shows it in backView and registers a receiver that keeps the
 * clock current until onDestroy. The set button opens a dialog whose rows each set one of three
 * shared selection flags. The done button then stores the asset name in preferences for the lock
 * screen, runs WallpaperBitmapTask to set the system wallpaper from that same drawable, or does
 * both.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PreviewWallpaperActivity_CCI extends BaseActivity {
    public TextView timeView;
    public TextView dateView;
    public BroadcastReceiver timeReceiver;
    public boolean bothSelected = false;
    public boolean lockSelected = false;
    public boolean homeSelected = false;
    public boolean use24Hour = true;
    public Context context;
    public ImageView backButton;
    public ImageView backView;
    public ImageView setView;
    /**
     * Asset file name under wallpaper/, taken from the intent in onCreate and written to
     * preferences as wall_name by the lock and both paths.
     */
    public String imageName;
    public InputStream wallpaperStream = null;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Decoded once in onCreate and shared by the preview and WallpaperBitmapTask, so both hold the
     * same bitmap; it stays null if the asset cannot be opened.
     */
    public Drawable drawable;

    /**
     * Sets the system wallpaper from the drawable loaded in onCreate, which must be a
     * BitmapDrawable. The bitmap is recycled after use, once backView, which displays the same one,
     * has let go of it. Both paths that start this task call finish().
     */
    public class WallpaperBitmapTask extends AsyncTask<String, String, String> {
        WallpaperBitmapTask() {
        }

        @Override
        @SuppressLint({"MissingPermission"})
        public String doInBackground(String... params) {
            WallpaperManager instance = WallpaperManager.getInstance(PreviewWallpaperActivity_CCI.this);
            // No second decode happens here; the task takes the bitmap already held by the
            // drawable that the preview is showing.
            Bitmap bitmap = ((BitmapDrawable) PreviewWallpaperActivity_CCI.this.drawable).getBitmap();
            if (bitmap != null) {
                try {
                    instance.setBitmap(bitmap);
                    // backView still draws this bitmap while the screen closes, so it lets go of
                    // it on the UI thread before the bitmap is recycled.
                    runOnUiThread(() -> {
                        PreviewWallpaperActivity_CCI.this.backView.setImageDrawable(null);
                        bitmap.recycle();
                    });
                } catch (IOException ignored) {
                    // doInBackground runs on a worker thread, so each failure toast is posted to
                    // the UI thread.
                    runOnUiThread(() -> Toast.makeText(PreviewWallpaperActivity_CCI.this, "Failed to set Backgroundimage", Toast.LENGTH_LONG).show());
                }
            } else {
                runOnUiThread(() -> Toast.makeText(PreviewWallpaperActivity_CCI.this, "Failed to decode image.", Toast.LENGTH_LONG).show());
            }
            return null;
        }
    }

    /**
     * Stores the format choice and redraws at once; in onCreate, timeView and dateView are found
     * before this call because updateClock writes to both.
     */
    public void setUse24Hour(boolean use24Hour) {
        this.use24Hour = use24Hour;
        updateClock();
    }

    /**
     * Needs context and timeReceiver to be set first. The three actions cover the minute tick and
     * manual changes to the time or time zone.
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
     * Formats in the default locale on each call. "HH:mm" gives 18:05, "hh:mm a" gives 06:05 with
     * an AM/PM marker, and the date line uses full weekday and month names with an unpadded day
     * number.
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
        // Back, including the on-screen back button, is passed to BackPressAdHelper rather than to
        // the superclass.
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // enable fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_preview_cci);

        this.context = this;

        // shared preferences instance
        this.prefs = this.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();

        this.timeView = findViewById(R.id.preview_time);
        this.dateView = findViewById(R.id.preview_date);
        this.backButton = findViewById(R.id.imgback);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewWallpaperActivity_CCI.this.onBackPressed();
            }
        });

        // use 24 hour get value
        setUse24Hour(prefs.getBoolean("sb_time_24h", true));
        updateClock();
        // The receiver is built before registerTimeReceiver registers it.
        this.timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PreviewWallpaperActivity_CCI.this.onTimeChanged();
            }
        };
        registerTimeReceiver();
        // The intent must carry extras with an "image" string naming the asset to preview.
        this.imageName = getIntent().getExtras().getString("image");

        try {
            // For a plain bitmap image, Drawable.createFromStream yields a BitmapDrawable, the
            // type WallpaperBitmapTask casts to. On an IOException, drawable stays null and the
            // preview is blank.
            this.wallpaperStream = getAssets().open("wallpaper/" + this.imageName);
            this.drawable = Drawable.createFromStream(this.wallpaperStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        AdsHelper.showAdWithCallback(this, true);

        this.backView = findViewById(R.id.preview_back);
        this.backView.setImageDrawable(this.drawable);

        this.setView = findViewById(R.id.preview_set);
        this.setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog with no title bar and a transparent window
                // background.
                final Dialog dialog = new Dialog(PreviewWallpaperActivity_CCI.this, R.style.ThemeWithCorners);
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
                // Each row marks its own icon, clears the other two and sets exactly one flag;
                // unlike the gallery screen, no toast is shown until done is tapped.
                lock_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        home_icon.setImageResource(R.drawable.ic_unselect);
                        lock_icon.setImageResource(R.drawable.ic_select);
                        both_icon.setImageResource(R.drawable.ic_unselect);
                        homeSelected = false;
                        lockSelected = true;
                        bothSelected = false;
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
                    }
                });

                ImageView closeDialog = dialog.findViewById(R.id.preview_menu_cancel);
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The flags are checked in the order lock, home, both; if no row was chosen, the
                // tap does nothing.
                donewall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lock screen only: records the asset name and is_apple_wall true in
                        // lockscreen_setting and leaves the system wallpaper unchanged.
                        if (lockSelected) {
                            prefsEditor.putString("wall_name", imageName);
                            prefsEditor.putBoolean("is_apple_wall", true);
                            prefsEditor.apply();
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        } else if (homeSelected) {
                            // Home screen only: the task sets the system wallpaper from the
                            // drawable, and finish() is called right after the task starts,
                            // without waiting for it.
                            new WallpaperBitmapTask().execute(new String[0]);
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        } else if (bothSelected) {
                            // Both: the name and the flag go into the same pending edit and are
                            // published together by the single apply(), while the task sets the
                            // system wallpaper in the background.
                            prefsEditor.putString("wall_name", imageName);
                            new WallpaperBitmapTask().execute(new String[0]);
                            prefsEditor.putBoolean("is_apple_wall", true);
                            prefsEditor.apply();
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Any exception from show() is swallowed, so the tap then has no visible effect.
                try {
                    dialog.show();
                } catch (Exception exception) {
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws for a receiver that is not registered; the error is
            // ignored so that super.onDestroy() always runs.
            this.context.unregisterReceiver(this.timeReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
