/*
 * Shows a three-column grid of wallpapers from the app's "wallpaper" asset folder, plus a gallery
 * button that opens ImageFolderActivity_CCI. onCreate decodes every asset into a Drawable before
 * setting the layout, then hands the drawable list and the name list to WallpaperAdapter. The
 * gallery needs camera and both storage permissions. If any is missing, a dialog requests all
 * three with code 3500, and onRequestPermissionsResult opens the folder screen once they are
 * granted.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Commons.BaseActivity;
import app.ui.WallpaperAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class SelectWallpaperActivity_CCI extends BaseActivity {
    public ImageView backButton, galleryButton;
    public RecyclerView wallpaperRecycler;
    public WallpaperAdapter wallpaperAdapter;
    /**
     * Filled in onCreate in asset-listing order; a file that fails to open is skipped, so this
     * list can hold fewer entries than wallpaperNames.
     */
    public ArrayList<Drawable> wallpaperDrawables = new ArrayList<>();
    public ArrayList<String> wallpaperNames;


    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty array, so if listing the folder throws, the name list is empty and
        // the grid shows no items.
        String[] wallpapers = new String[]{};
        try {
            wallpapers = getAssets().list("wallpaper");
        } catch (IOException e) {
            e.printStackTrace();
        }
        wallpaperNames = new ArrayList<String>(Arrays.asList(wallpapers));
        for (int i = 0; i < wallpaperNames.size(); i++) {
            try {
                // Each asset is opened as "wallpaper/<name>" and decoded before setContentView; an
                // IOException for one file is printed and the loop continues with the next.
                wallpaperDrawables.add(Drawable.createFromStream(getAssets().open("wallpaper/" + wallpaperNames.get(i)), null));
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        setContentView(R.layout.activity_choose_apple_wall_cci);

        this.backButton = findViewById(R.id.imgback);
        this.galleryButton = findViewById(R.id.gallerybtn);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The on-screen back arrow calls finish() directly, while the system back key goes
                // through BackPressAdHelper.
                finish();
            }
        });
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With permissions in place the folder screen opens through the ad helper;
                // otherwise the request dialog is shown and nothing opens yet.
                if (hasStoragePermission()) {
                    Intent imagePickerIntent = new Intent(SelectWallpaperActivity_CCI.this, ImageFolderActivity_CCI.class);
                    AdsHelper.startWithAd(SelectWallpaperActivity_CCI.this, imagePickerIntent);
                } else {
                    showStoragePermissionDialog();
                }
            }
        });


        this.wallpaperAdapter = new WallpaperAdapter(this,wallpaperDrawables,wallpaperNames);

        this.wallpaperRecycler = findViewById(R.id.wallpaper_recyclerView);

        // Three columns per row; the adapter decides each cell's content.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        this.wallpaperRecycler.setLayoutManager(gridLayoutManager);
        this.wallpaperRecycler.setAdapter(this.wallpaperAdapter);
        AdsHelper.showAdWithCallback(this, false);
    }

    public boolean hasStoragePermission() {
        // Runtime permissions exist only from API 23, so older versions always report true here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // From API 23, all three permissions must be granted; a single denial makes the result
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public void showStoragePermissionDialog() {
        // The dialog can't be closed by back or an outside touch; its button dismisses it and
        // requests all three permissions at once with code 3500.
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_storageaccess);
        dialog.findViewById(R.id.draw_over_other_app).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(SelectWallpaperActivity_CCI.this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 3500);
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The folder screen opens only once the user has granted all three.
        if (requestCode == 3500 && hasStoragePermission()) {
            startActivity(new Intent(this, ImageFolderActivity_CCI.class));
        }
    }
}
