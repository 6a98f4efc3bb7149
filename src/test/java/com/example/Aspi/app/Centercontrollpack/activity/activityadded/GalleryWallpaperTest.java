package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;


import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.activity.BackgroundActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.data.DataStore;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.SharedPreferenceUtils;
import com.example.Aspi.app.Centercontrollpack.prefs.WallpaperFiles;
import com.example.Aspi.app.Inotifypack.View.FolderSelection;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import app.homekey.GallerySelection;
import app.intent.ImageStorage;

/** Job 8: a gallery image, through folders, list and crop, becomes the panel's backdrop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryWallpaperTest {

    /** MediaStore's images, newest first: the files the test writes. */
    public static class MediaImages extends ContentProvider {
        /**
         * Rows that query returns, in array order. The field is static because Robolectric builds
         * the provider itself, so the test has no instance to configure. It must be set before any
         * screen queries; the empty default yields an empty cursor.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is offered, and projection, selection, args and sort order are
            // ignored. The screens therefore see the files exactly in the order of paths.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        // Drops cached singletons so each test builds them against its own Application and reads
        // no values stored by an earlier test.
        AppPreferences.instance = null;
        DataStore.instance = null;
        SharedPreferenceUtils.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask work inline on the calling thread, so background loading is finished by
        // the time setup() or idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Writes a solid 40x60 PNG of the given color under external storage and returns its absolute
     * path. The width of 40 is checked in the second test.
     */
    private String image(String folder, String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private void idle() {
        // Runs every main-looper task that is due now, such as UI updates posted by loaders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapCell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gallery_recyclerView);
        // Builds the cell from the adapter and clicks it directly. The tap therefore reaches only
        // a click listener set on the cell view itself, not one set on the grid's items.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    @Test
    public void galleryImageIsCroppedAndSavedAsThePanelBackdrop() throws IOException {
        String beach = image("Holiday", "beach.png", Color.BLUE);
        // Newest first: Screens/shot, Holiday/beach, Holiday/hill. That gives two folders with
        // Holiday second, holding two photos with beach ahead of hill.
        MediaImages.paths = new String[]{image("Screens", "shot.png", Color.GRAY), beach, image("Holiday", "hill.png", Color.GREEN)};
        Robolectric.buildContentProvider(MediaImages.class).create("media");

        ImageFolderActivity_CCI folders = Robolectric.buildActivity(ImageFolderActivity_CCI.class).setup().get();
        idle();
        assertEquals(2, folders.folders.size());
        GridView grid = folders.findViewById(R.id.gallery_recyclerView);
        ViewGroup holidayCell = (ViewGroup) grid.getAdapter().getView(1, null, grid);
        assertEquals("Holiday", ((TextView) holidayCell.findViewById(R.id.tv_foldername)).getText().toString());
        assertEquals("2 Photos", ((TextView) holidayCell.findViewById(R.id.tv_count)).getText().toString());

        tapCell(folders, 1);
        assertEquals("Holiday", FolderSelection.selectedFolder.getName());
        assertEquals(1, FolderSelection.selectedPosition);
        // Tapping a folder records it in FolderSelection's static fields, starts the image list
        // with its index as "rootpos", and finishes the folder screen.
        Intent listIntent = shadowOf(folders).getNextStartedActivity();
        assertEquals(1, listIntent.getIntExtra("rootpos", -1));
        assertTrue(folders.isFinishing());

        ImageListActivity_CCI images = Robolectric.buildActivity(ImageListActivity_CCI.class, listIntent).setup().get();
        assertEquals("Holiday", ((TextView) images.findViewById(R.id.texttitle)).getText().toString());
        assertEquals(2, ((GridView) images.findViewById(R.id.gallery_recyclerView)).getAdapter().getCount());
        // ImageStorage.albums is static state filled by the folder screen and read by the list
        // screen. Album 1 is Holiday, whose first image is beach because it came first in paths.
        assertEquals(beach, ImageStorage.albums.get(1).getImages().get(0).getImagePath());
        tapCell(images, 0);
        ShadowActivity.IntentForResult crop = shadowOf(images).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);

        // Runs the real crop screen on the intent the list produced and clicks its "Done" view,
        // found by its text.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ArrayList<View> done = new ArrayList<>();
        cropper.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // Robolectric does not route results between activities, so the crop result is delivered
        // to the list by hand.
        shadowOf(images).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The crop output is the "SampleCropImage" file in the list screen's cache directory, and
        // its Uri is kept in GallerySelection.imageUri.
        assertEquals(new File(images.getCacheDir(), "SampleCropImage"), new File(GallerySelection.imageUri.getPath()));
        Intent backgroundIntent = shadowOf(images).getNextStartedActivity();
        assertEquals(BackgroundActivity_CCI.class.getName(), backgroundIntent.getComponent().getClassName());
        assertEquals(FolderSelection.galleryImage, backgroundIntent.getStringExtra("Galleryimage"));

        BackgroundActivity_CCI background = Robolectric.buildActivity(BackgroundActivity_CCI.class, backgroundIntent).setup().get();
        idle();
        String encoded = background.encodedWallpaper;
        assertFalse(encoded.isEmpty());
        // beach was pure blue, so the corner pixel must stay strongly blue; the thresholds leave
        // room for crop scaling.
        int pixel = BackgroundActivity_CCI.decodeBitmap(encoded).getPixel(0, 0);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50);

        background.findViewById(R.id.bt_save_container).performClick();
        // Saving records wallpaper type 2 and writes the encoded image to the file read with
        // false.
        assertEquals(2, AppPreferences.getInstance(app).getInt("wallpaper_type", -1));
        // The file reader joins the Base64 lines.
        assertEquals(encoded.replace("\n", ""), WallpaperFiles.loadWallpaper(app, false));
        assertTrue(background.isFinishing());
        // The file read with true only has content after 200 ms of posted main-looper work, so it
        // is written by a delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(WallpaperFiles.loadWallpaper(app, true).isEmpty());
        // The save starts two services, in this order: the update action first, then the type
        // update.
        assertEquals("com.cc.foregroundservice.action.updatewallapper", shadowOf(app).getNextStartedService().getAction());
        assertEquals("com.cc.foregroundservice.action.updatewallapper.type", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void blurToggleIsStoredAndSelectGoesBackToTheFolders() throws IOException {
        String hill = image("Holiday", "hill.png", Color.GREEN);
        // The screen is opened directly with a file Uri string, skipping the folder and list
        // screens.
        Intent intent = new Intent(app, BackgroundActivity_CCI.class).putExtra("Galleryimage", Uri.fromFile(new File(hill)).toString());
        BackgroundActivity_CCI background = Robolectric.buildActivity(BackgroundActivity_CCI.class, intent).setup().get();
        idle();
        // With true as the default, false here shows the screen stored is_blur as false on
        // opening; it is not merely absent.
        assertFalse(AppPreferences.getInstance(app).getBoolean("is_blur", true));

        // Each tap flips the stored flag, so two taps bring it back to false.
        background.findViewById(R.id.bt_blur_container).performClick();
        assertTrue(AppPreferences.getInstance(app).getBoolean("is_blur", false));
        background.findViewById(R.id.bt_blur_container).performClick();
        assertFalse(AppPreferences.getInstance(app).getBoolean("is_blur", true));

        background.findViewById(R.id.bt_select_container).performClick();
        assertEquals(ImageFolderActivity_CCI.class.getName(), shadowOf(background).getNextStartedActivity().getComponent().getClassName());

        // An image shared by another app, with no file to read its orientation from, still loads.
        Uri shared = Uri.parse("content://com.example.photos/hill");
        // Serves the file's bytes for a content Uri that has no path on disk.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new FileInputStream(hill));
        BackgroundActivity_CCI sharedBackground = Robolectric.buildActivity(BackgroundActivity_CCI.class,
                new Intent(app, BackgroundActivity_CCI.class).putExtra("Galleryimage", shared.toString())).setup().get();
        idle();
        // 40 is the width image() wrote; an image turned by 90 degrees would be 60 wide.
        assertEquals(40, BackgroundActivity_CCI.decodeBitmap(sharedBackground.encodedWallpaper).getWidth());
    }
}
