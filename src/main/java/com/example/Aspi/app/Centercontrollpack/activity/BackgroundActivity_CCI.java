/*
 * Lets the user preview an image as the wallpaper, toggle a blur on it and save it. onCreate reads
 * the stored Base64 wallpaper, then reloadWallpaper runs LoadWallpaperTask, which decodes the
 * image named by the "Galleryimage" extra, applies its EXIF orientation and caps its height before
 * showing it and encoding it into encodedWallpaper. The blur button lays a Blurry overlay on the
 * preview container and records the state in "is_blur". Saving writes encodedWallpaper, then
 * SaveWallpaperTask encodes whatever bitmap the preview view holds and pushes it to the app
 * settings.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.activity.activityadded.ImageFolderActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.WallpaperFiles;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Centercontrollpack.util.ToastUtils;
import com.example.Aspi.app.Commons.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.wasabeef.blurry.Blurry;

/**
 * Screen for loading, optionally blurring and saving a wallpaper; encodedWallpaper holds the
 * image as Base64 JPEG text.
 */
public class BackgroundActivity_CCI extends BaseActivity {

    public String encodedWallpaper;

    /**
     * Inverse of encodeBitmap; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    public static Bitmap decodeBitmap(String encodedBitmap) {
        byte[] decodedString = Base64.decode(encodedBitmap, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public ImageView wallpaperView;

    public int pickRequestCode = 1;

    /**
     * JPEG at quality 100, so any transparency is dropped; the Base64 text is what WallpaperFiles
     * stores.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Tries the document-URI lookup first and the generic lookup second; with no file path the
     * bitmap comes back unchanged. Transpose and transverse orientations fall to the default and
     * are also left as is. E.g. ROTATE_90 on a 4000x3000 bitmap returns a 3000x4000 copy.
     */
    public Bitmap correctOrientation(Bitmap src, Uri imageUri) throws IOException {
        String path = getPathFromDocumentUri(imageUri);
        if (path == "") {
            path = getPathFromUri(imageUri);
        }
        if (path == "") return src;
        Log.d("BACKGROUND", "URI PATH " + imageUri.getPath() + " " + path);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(new File(path).getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file keeps the image as it was decoded.
            return src;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return src;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flipBitmap(src, true, false);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flipBitmap(src, false, true);
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(src, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(src, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(src, 270);
            default:
                return src;
        }
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap; filtering is on so rotated pixels are smoothed.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    public static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A -1 scale mirrors across that axis; createBitmap places the mirrored result back at the
        // origin.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public String getPathFromDocumentUri(Uri uri) {
        try {
            // For media documents the ID has the form "image:42", so the part after the colon is
            // the MediaStore row ID.
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";
            // Looks the ID up in external images to read its file path column.
            Cursor cursor = getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            String filePath = "";
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a non-document URI, an ID without a colon or a null cursor,
            // yields "", which correctOrientation treats as no path.
            return "";
        }

    }

    public String getPathFromUri(Uri uri) {

        try {
            // With no cursor the URI's own path is used; otherwise the file path column of the
            // first row.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            String path;
            if (cursor == null) {
                path = uri.getPath();
            } else {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
                cursor.close();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public RelativeLayout loadingContainer;

    /**
     * Writes encodedWallpaper with the false flag first, the same flag onCreate reads it back
     * with. When blurred, the blur is drawn into wallpaperView itself, because the toggle only
     * places an overlay on the container, and SaveWallpaperTask encodes wallpaperView's drawable.
     * The task starts 200 ms later on the main-thread Handler.
     */
    public void saveWallpaper() {
        loadingContainer.setVisibility(View.VISIBLE);
        AppPreferences.getInstance(BackgroundActivity_CCI.this).putInt("wallpaper_type", 2);
        WallpaperFiles.saveWallpaper(this, encodedWallpaper, false);

        if (!encodedWallpaper.equals("")) {
            Bitmap wallpaper = decodeBitmap(encodedWallpaper);
            if (blurred) {
                Blurry.Composer blurBuilder = Blurry.with(BackgroundActivity_CCI.this);
                blurBuilder.radius(20);
                blurBuilder.sampling(7);
                blurBuilder.from(wallpaper).into(wallpaperView);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SaveWallpaperTask().execute();
                }
            }, 200);

        }
        // Hidden straight away, before the delayed save task has run.
        loadingContainer.setVisibility(View.GONE);
    }

    public String galleryImageUri;
    /**
     * Clears any overlay and the blurred flag so the freshly loaded image starts unblurred.
     */
    public void reloadWallpaper() {
        Blurry.delete((ViewGroup) findViewById(R.id.iv_wallpaper_container));
        blurred = false;
        final LoadWallpaperTask loadWallpaperTask = new LoadWallpaperTask();
        loadWallpaperTask.execute();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results of the pick request are handled.
        if (requestCode != pickRequestCode) return;

        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Blurry.delete((ViewGroup) findViewById(R.id.iv_wallpaper_container));
            blurred = false;
            final LoadWallpaperTask loadWallpaperTask = new LoadWallpaperTask();
            loadWallpaperTask.execute(data);
        } else {
            // A cancelled pick with no stored wallpaper closes the screen.
            if (encodedWallpaper == "") {
                finish();
            }
        }
    }

    public boolean blurEnabled;


    @Override
    public void onBackPressed(){
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgound_cci);
        ImageView backBtn = findViewById(R.id.img_baack);
        galleryImageUri = getIntent().getStringExtra("Galleryimage");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        blurEnabled = AppPreferences.getInstance(BackgroundActivity_CCI.this).getBoolean("is_blur", false);

        loadingContainer = findViewById(R.id.loading_container);
        ProgressBar aviView = findViewById(R.id.avi_loading);
        Drawable indeterminateDrawable = aviView.getIndeterminateDrawable();
        // Tints the loading spinner white.
        indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        wallpaperView = findViewById(R.id.iv_wallpaper);
        encodedWallpaper = WallpaperFiles.loadWallpaper(BackgroundActivity_CCI.this, false);
        Log.e("BACKGROUND", "Image get: " +encodedWallpaper);
        // This default image stays in view if LoadWallpaperTask fails to produce a bitmap.
        wallpaperView.setImageResource(R.drawable.wallpaper);
        reloadWallpaper();
        Log.d("BACKGROUND", "new " + blurEnabled);

        findViewById(R.id.bt_select_container).setOnClickListener(buttonClickListener);
        findViewById(R.id.bt_blur_container).setOnClickListener(buttonClickListener);
        findViewById(R.id.bt_save_container).setOnClickListener(buttonClickListener);
    }

    /**
     * True while a Blurry overlay covers the preview container; reset whenever a new image is
     * loaded.
     */
    public boolean blurred;

    /**
     * Runs in the background and reads wallpaperView's drawable, which must be a BitmapDrawable,
     * as it is after setImageBitmap.
     */
    class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            WallpaperFiles.saveWallpaper(BackgroundActivity_CCI.this, encodeBitmap(((BitmapDrawable) wallpaperView.getDrawable()).getBitmap()), true);
            AppSettingsUtils.updateWallpaper(BackgroundActivity_CCI.this);
            Log.d("BACKGROUND", "save " + blurred);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ToastUtils.showToast(BackgroundActivity_CCI.this, getString(R.string.str_saved), Toast.LENGTH_SHORT);
            // Runs on the UI thread after the save and the wallpaper update have completed.
            AppSettingsUtils.updateWallpaperType(BackgroundActivity_CCI.this);
        }
    }

    class LoadWallpaperTask extends AsyncTask<Intent, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap doInBackground(Intent... params) {
            Bitmap bitmap = null;
            try {
                // A null decode makes getHeight throw, which the general catch below absorbs.
                bitmap = correctOrientation(BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(galleryImageUri))), Uri.parse(galleryImageUri));
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();

                // Limit the height to 1920 while keeping the aspect ratio
                if (h > 1920) {
                    // Multiplying before dividing keeps precision; e.g. 3000x4000 gives w =
                    // 3000*1920/4000 = 1440, h = 1920.
                    w = w * 1920 / h;
                    h = 1920;
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On any failure bitmap stays null and encodedWallpaper keeps its previous value.
            if (bitmap != null)
                encodedWallpaper = encodeBitmap(bitmap);

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            loadingContainer.setVisibility(View.GONE);
            if (bitmap != null) {
                wallpaperView.setImageBitmap(bitmap);
                wallpaperView.refreshDrawableState();
            }
            // Stored blur state is reset because loading has just cleared the overlay.
            AppPreferences.getInstance(BackgroundActivity_CCI.this).putBoolean("is_blur", false);
        }
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_select_container:
                    // Opens the image folder screen and closes this one.
                    Intent intent = new Intent(BackgroundActivity_CCI.this, ImageFolderActivity_CCI.class);
                    BackgroundActivity_CCI.this.startActivity(intent);
                    finish();
                    break;
                case R.id.bt_blur_container:
                    // Toggles: a blurred preview loses its overlay, otherwise one is added.
                    if (blurred) {
                        Blurry.delete((ViewGroup) findViewById(R.id.iv_wallpaper_container));
                        blurred = false;
                    } else {
                        long lastTime = System.currentTimeMillis();

                        Blurry.Composer blurBuilder = Blurry.with(BackgroundActivity_CCI.this);
                        blurBuilder.radius(20);
                        blurBuilder.sampling(7);
                        // The blur is computed off the UI thread and fades in over 200 ms.
                        blurBuilder.async();
                        blurBuilder.animate(200);
                        // The overlay is drawn over the container rather than into wallpaperView,
                        // so saveWallpaper applies the blur again itself.
                        blurBuilder.onto((ViewGroup) findViewById(R.id.iv_wallpaper_container));

                        long time = System.currentTimeMillis() - lastTime;
                        new StringBuilder().append("TIME ").append(String.valueOf(time)).append("ms");
                        blurred = true;
                    }
                    // Persists the toggle result so "is_blur" matches what the preview shows.
                    AppPreferences.getInstance(BackgroundActivity_CCI.this).putBoolean("is_blur", blurred);
                    break;
                case R.id.bt_save_container:
                    // saveWallpaper queues its delayed task before the screen closes.
                    saveWallpaper();
                    finish();
                    break;
            }
        }
    };
}
