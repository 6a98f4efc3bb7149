/*
 * Shows the images of one album from ImageStorage.albums in a grid and turns a tapped image into a
 * cropped background image. The album index arrives as the rootpos extra and the title as the
 * foldername extra. A tap wraps the file in a FileProvider URI and opens UCrop at the screen's
 * aspect ratio. When the crop returns a readable output, its URI is stored in
 * GallerySelection.imageUri and FolderSelection.galleryImage and sent to BackgroundActivity_CCI,
 * and this screen finishes.
 */
package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brain.controlcenterios.R;
import com.bumptech.glide.Glide;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.activity.BackgroundActivity_CCI;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.View.FolderSelection;
import com.yalantis.ucrop.UCrop;

import app.homekey.GallerySelection;
import app.intent.ImageStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageListActivity_CCI extends BaseActivity {
    /**
     * Static base path under which startCrop makes a SampleCropImage folder; it is not set in this
     * class.
     */
    public static String storagePath;
    public GridView galleryGrid;
    public FolderImageAdapter adapter;
    public ImageView backButton;
    public int rootPosition;
    public String folderName;
    public TextView titleView;

    /**
     * Gap in pixels, applied to both grid axes in onCreate.
     */
    public int spacing = 5;

    public void handleCropError(Intent result) {
        UCrop.getError(result);
    }

    /**
     * Sizes the crop to the default display: a 1080 by 2340 display gives an aspect ratio of
     * 1080:2340 and a result of at most 1080 by 2340 pixels.
     */
    public void startCrop(Uri uri) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        String destinationFileName = "SampleCropImage";
        File cropDirectory = new File(storagePath + "/" + destinationFileName);
        cropDirectory.mkdirs();

        // The output always goes to the same SampleCropImage file in the cache directory, so each
        // crop replaces the previous one.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        int backgroundColor = ContextCompat.getColor(this, (R.color.background_commomn));
        options.setToolbarColor(backgroundColor);
        options.setStatusBarColor(backgroundColor);
        int whiteColor = ContextCompat.getColor(this, (R.color.white));
        options.setToolbarWidgetColor(whiteColor);
        options.setActiveControlsWidgetColor(ContextCompat.getColor(this, (R.color.background_commomn)));
        options.setHideBottomControls(true);
        uCrop.withOptions(options);
        uCrop.withAspectRatio((float) width, (float) height);

        uCrop.withMaxResultSize(width, height);

        // The result comes back to onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UCrop.REQUEST_CROP && data != null && resultCode == RESULT_OK) {
            InputStream inputStream = null;
            try {
                // Opening a stream checks that the output URI can be read; if opening fails, the
                // exception is printed, inputStream stays null and the screen stays open.
                inputStream = getContentResolver().openInputStream(UCrop.getOutput(data));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stream is only a probe and is closed at once; the URI itself is what gets passed
            // on.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                GallerySelection.imageUri = UCrop.getOutput(data);
                UCrop.getOutput(data).toString();
                // The same string form goes into the static field and into the Galleryimage extra.
                FolderSelection.galleryImage = UCrop.getOutput(data).toString();
                Intent i = new Intent(this, BackgroundActivity_CCI.class);
                i.putExtra("Galleryimage", FolderSelection.galleryImage);
                startActivity(i);
                // Finishing removes this grid, so going back from the background screen does not
                // return here.
                finish();
            }
        }
        // Checked apart from the success branch and regardless of the request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list_cci);
        backButton = findViewById(R.id.imgback);
        titleView = findViewById(R.id.texttitle);

        // Defaults to album 0 when the extra is absent; the adapter indexes ImageStorage.albums
        // with this value.
        rootPosition = getIntent().getIntExtra("rootpos", 0);
        folderName = getIntent().getStringExtra("foldername");
        titleView.setText(folderName);
        galleryGrid = findViewById(R.id.gallery_recyclerView);
        galleryGrid.setHorizontalSpacing(spacing);
        galleryGrid.setVerticalSpacing(spacing);

        adapter = new FolderImageAdapter(rootPosition);
        galleryGrid.setAdapter(adapter);
        // Runs the ad-aware back handling, then finish() closes this screen as well.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        AdsHelper.showAdWithCallback(this, false);
    }

    /**
     * Reads ImageStorage.albums afresh on every call, so each cell shows the list as it stands
     * when that cell is bound.
     */
    class FolderImageAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        int folderIndex;

        FolderImageAdapter(int folder) {
            folderIndex = folder;
            inflater = LayoutInflater.from(ImageListActivity_CCI.this);
        }

        public int getCount() {
            return ImageStorage.albums.get(folderIndex).getImages().size();
        }

        public Object getItem(int position) {
            return ImageStorage.albums.get(folderIndex).getImages().get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        @SuppressLint("WrongConstant")
        public View getView(final int position, View rowView, ViewGroup parent) {


            // Recycles row views: a new one is inflated only when none is given, and its ImageView
            // is cached in the view's tag.
            ThumbHolder holder;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.adepter_image_cci, parent, false);
                holder = new ThumbHolder();
                holder.thumbnail = rowView.findViewById(R.id.imageview);
                rowView.setTag(holder);
            } else {
                holder = (ThumbHolder) rowView.getTag();
            }
            // Any failure while loading or binding is printed and the row is returned as it is, so
            // one bad entry does not stop the grid.
            try {
                Glide.with(ImageListActivity_CCI.this).load(ImageStorage.albums.get(folderIndex).getImages().get(position).getImagePath()).into(holder.thumbnail);

                // The listener is set again on every bind, so a recycled row opens the image at
                // its current position.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String imagePath = ImageStorage.albums.get(folderIndex).getImages().get(position).getImagePath();
                            File imageFile = new File(imagePath);
                            // The authority is the package name plus .provider, which must match a
                            // FileProvider declared for the app.
                            Uri imageUri = FileProvider.getUriForFile(ImageListActivity_CCI.this, getPackageName() + ".provider", imageFile);
                            startCrop(imageUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

        class ThumbHolder {
            ImageView thumbnail;
        }
    }
}
