/*
 * Lists the images of one album from ImageStorage.albums in a grid, picked by the "rootpos" extra,
 * and sends a tapped image to uCrop. The crop is locked to the screen's width-to-height ratio.
 * When uCrop returns, onActivityResult checks that the cropped file can be opened. It then
 * publishes the file's Uri through the static GallerySelection.imageUri and
 * FolderSelection.galleryImage fields and opens PreviewGalleryActivity_CCI through AdsHelper. The
 * adapter reads the album list each time the grid asks for a count, an item or a view, so that
 * list must stay filled while the screen is open.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.View.FolderSelection;
import com.yalantis.ucrop.UCrop;

import app.homekey.GallerySelection;
import app.intent.ImageData;
import app.intent.ImageStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageListActivity_CCI extends BaseActivity {
    /**
     * Index into ImageStorage.albums. It is read from the "rootpos" extra and defaults to 0 when
     * the extra is absent.
     */
    public int rootPosition;
    public GridView gridView;
    public int gGridPadding = 5;
    public ImageAdapter adapter;
    public ImageView back;
    public String foldername;
    public TextView texttitle;
    /**
     * Static and never set in this class, so it holds whatever another class last assigned.
     */
    public static String Cropdirectory;

    /**
     * Called only when uCrop reports RESULT_ERROR. The Throwable that UCrop.getError returns is
     * not kept.
     */
    public void handleCropError(Intent data) {
        UCrop.getError(data);
    }

    /**
     * Takes the screen's pixel size as both the aspect ratio and the largest output size. For
     * example, a 1080x2340 display gives a crop frame in the ratio 1080:2340 and a result no
     * larger than 1080x2340.
     */
    public void startCrop(Uri uri) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        File file = new File(Cropdirectory + "/SampleCropImage");
        file.mkdirs();

        // The crop result is written to the app cache directory under a fixed name, so each new
        // crop replaces the last one.
        Uri fileUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage"));

        UCrop uCrop = UCrop.of(uri, fileUri);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.topbar));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.topbar));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(this, R.color.topbar));
        options.setHideBottomControls(true);
        uCrop.withOptions(options);
        uCrop.withAspectRatio((float) screenWidth, (float) screenHeight);
        uCrop.withMaxResultSize(screenWidth, screenHeight);
        uCrop.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data must be non-null because the output Uri is read from it. A cancelled crop returns
        // without OK and is ignored.
        if (requestCode == UCrop.REQUEST_CROP && data != null && resultCode == RESULT_OK) {
            InputStream inputStream = null;
            try {
                // Opening the stream only checks that the cropped file is readable. If it fails,
                // inputStream stays null and nothing below runs.
                inputStream = getContentResolver().openInputStream(UCrop.getOutput(data));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                GallerySelection.imageUri = UCrop.getOutput(data);
                UCrop.getOutput(data).toString();
                FolderSelection.galleryImage = UCrop.getOutput(data).toString();
                Intent intent = new Intent(this, PreviewGalleryActivity_CCI.class);
                intent.putExtra("Galleryimage", FolderSelection.galleryImage);
                AdsHelper.startWithAd(this, intent);
            }
        }

        // Checked separately from the success branch, because an error result never reaches the
        // REQUEST_CROP and RESULT_OK block.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes only through BackPressAdHelper. The on-screen back arrow calls
        // this and then finishes the activity itself.
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list_cci);
        back = findViewById(R.id.imgback);
        texttitle = findViewById(R.id.texttitle);
        this.rootPosition = getIntent().getIntExtra("rootpos", 0);
        this.foldername = getIntent().getStringExtra("foldername");
        this.texttitle.setText(this.foldername);
        this.gridView = findViewById(R.id.gallery_recyclerView);
        this.gridView.setHorizontalSpacing(gGridPadding);
        this.gridView.setVerticalSpacing(gGridPadding);
        this.adapter = new ImageAdapter(this.rootPosition);
        this.gridView.setAdapter(this.adapter);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                ImageListActivity_CCI.this.finish();
            }
        });
        // The false argument is passed straight to AdsHelper, and its meaning is defined there.
        AdsHelper.showAdWithCallback(this, false);
    }

    /**
     * Backs the grid with the images of the album at the given index. Its count and its items are
     * read live from ImageStorage.albums rather than copied.
     */
    class ImageAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        int position;

        class ViewHolder {
            ImageView thumbnail;

            ViewHolder() {
            }
        }

        ImageAdapter(int position) {
            this.position = position;
            this.inflater = LayoutInflater.from(ImageListActivity_CCI.this);
        }

        @Override
        public int getCount() {
            return ImageStorage.albums.get(this.position).getImages().size();
        }

        @Override
        public Object getItem(int i) {
            return ImageStorage.albums.get(this.position).getImages().get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row index doubles as the id, because the album list gives no stable ids of its
            // own.
            return i;
        }

        @Override
        @SuppressLint("WrongConstant")
        public View getView(int index, View convertView, ViewGroup parent) {
            View itemView;
            ViewHolder holder;
            // Recycles row views. A fresh view gets a ViewHolder stored in its tag, and a reused
            // view gets its holder back from that tag, so findViewById runs once per row view.
            if (convertView == null) {
                itemView = this.inflater.inflate(R.layout.adepter_image_cci, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = itemView.findViewById(R.id.imageview);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Glide loads the image path into the recycled ImageView. Because the load is tied
                // to that view, a reused row shows the new image and not the old one.
                Glide.with(ImageListActivity_CCI.this).load(((ImageData) ImageStorage.albums.get(this.position).getImages().get(index)).getImagePath()).into(holder.thumbnail);
                // A new listener is attached on every bind. It captures this call's index, so a
                // recycled row always crops the image it now shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String path = ((ImageData) ImageStorage.albums
                                    .get(ImageAdapter.this.position).getImages()
                                    .get(index)).getImagePath();

                            // The authority must match a FileProvider declared as package name
                            // plus ".provider". A path outside its configured roots makes
                            // getUriForFile throw, and the catch below swallows that, so no crop
                            // starts.
                            Uri imageUri = FileProvider.getUriForFile(
                                    ImageListActivity_CCI.this,
                                    ImageListActivity_CCI.this.getPackageName() + ".provider",
                                    new File(path)
                            );

                            startCrop(imageUri);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return itemView;
        }
    }
}
