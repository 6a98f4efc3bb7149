/*
 * Walks the wallpaper flow by clicking real views and then building the next activity from the
 * intent the previous one started: the home menu rows, a bundled wallpaper applied from its
 * preview, the permission gate before the gallery, and the gallery path of folder grid, image
 * grid, UCrop crop and preview. Data moves between screens through intents, through the static
 * FolderSelection, GallerySelection and ImageStorage fields, and through the preferences that
 * prefs() reads. AsyncTask work is run inline, and the main looper is drained with idle() before
 * results are read. Setting a system wallpaper goes to the SystemWallpaper shadow, which only
 * records the width of the bitmap.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import static com.example.Aspi.app.Inotifypack.Activity.LocksetTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.View.FolderSelection;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.homekey.GallerySelection;
import app.intent.ImageData;
import app.intent.ImageFolder;
import app.intent.ImageStorage;

/** Jobs 1-3: the iNotify menu, the bundled wallpapers and the gallery with its crop. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperGalleryTest {

    /**
     * Makes AsyncTask run its background part on the calling thread instead of a pool, so a test
     * only has to drain the main looper to see results; freshFileProvider() also runs before each
     * test.
     */
    @Before
    public void runTasksInline() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        freshFileProvider();
    }

    @Test
    public void homeRowsOpenTheirScreens() {
        HomeActivity_CCI home = Robolectric.buildActivity(HomeActivity_CCI.class).setup().get();
        // rows and screens are parallel arrays: the row at index i must start the screen at the
        // same index, so R.id.lintheme at 1 must open ThemeActivity_CCI.
        int[] rows = {R.id.linwallpaper, R.id.lintheme, R.id.linsecurity, R.id.linapperance, R.id.linsetting};
        Class<?>[] screens = {SelectWallpaperActivity_CCI.class, ThemeActivity_CCI.class, SecurityActivity_CCI.class,
                AppearanceActivity_CCI.class, GeneralSettingActivity_CCI.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // Each click is followed by one pop of the started-activity queue, so every check sees
            // only the screen that its own row started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @Config(shadows = SystemWallpaper.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bundledWallpaperIsPreviewedAndSetOnLockAndHome() {
        SelectWallpaperActivity_CCI select = Robolectric.buildActivity(SelectWallpaperActivity_CCI.class).setup().get();
        RecyclerView grid = select.findViewById(R.id.wallpaper_recyclerView);
        // The bundled grid holds eleven wallpapers.
        assertEquals(11, grid.getAdapter().getItemCount());
        // RecyclerView creates view holders only after measure and layout; laying it out at
        // 320x470 creates the holder for position 2 that findViewHolderForAdapterPosition returns.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent preview = shadowOf(select).getNextStartedActivity();
        assertEquals(PreviewWallpaperActivity_CCI.class.getName(), preview.getComponent().getClassName());
        String name = preview.getStringExtra("image");
        // The preview receives the wallpaper under the image extra, and it must be the same entry
        // as wallpaperNames at the clicked position.
        assertEquals(select.wallpaperNames.get(2), name);

        PreviewWallpaperActivity_CCI activity = Robolectric.buildActivity(PreviewWallpaperActivity_CCI.class, preview).setup().get();
        // Set opens a menu dialog; choosing both lock and home and then done applies the wallpaper
        // and finishes the preview.
        activity.findViewById(R.id.preview_set).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.preview_menu_set_both).performClick();
        menu.findViewById(R.id.img_donewall).performClick();
        // Drains work posted by the apply step before the preferences and SystemWallpaper.width
        // are read.
        idle();
        assertEquals(name, prefs().getString("wall_name", null));
        assertTrue(prefs().getBoolean("is_apple_wall", false));
        // 90 is the width of the bitmap that reached WallpaperManager.setBitmap, as recorded by
        // the shadow.
        assertEquals(90, SystemWallpaper.width);
        assertTrue(activity.isFinishing());
        // The closing screen can still draw its preview.
        activity.backView.draw(new Canvas(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
    }

    // The folder screen opens only once the storage and camera grants are given in the system dialog.
    @Test
    public void galleryButtonWaitsForTheGrants() {
        SelectWallpaperActivity_CCI select = Robolectric.buildActivity(SelectWallpaperActivity_CCI.class).setup().get();
        select.findViewById(R.id.gallerybtn).performClick();
        // The dialog's button starts the runtime permission request; its request code and
        // permission list are reused below to deliver results.
        ShadowDialog.getLatestDialog().findViewById(R.id.draw_over_other_app).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(select).getLastRequestedPermission();
        // Empties the started-activity queue, so the null check below sees only what the denied
        // result causes.
        shadowOf(select).clearNextStartedActivities();
        int denied = PackageManager.PERMISSION_DENIED;
        // Three permissions were requested, so three results are passed back; with all of them
        // denied, no screen may start.
        select.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied, denied});
        assertNull(shadowOf(select).getNextStartedActivity());

        // grantRuntime() makes the permission state match the all-granted result that is passed
        // next.
        grantRuntime();
        // new int[3] holds three zeros, and PERMISSION_GRANTED is 0, so every permission reads as
        // granted.
        select.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]); // all granted
        assertEquals(ImageFolderActivity_CCI.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setMenuDoesNothingUntilATargetIsChosen() {
        Intent preview = new Intent(app(), PreviewWallpaperActivity_CCI.class).putExtra("image", "1.jpg");
        PreviewWallpaperActivity_CCI activity = Robolectric.buildActivity(PreviewWallpaperActivity_CCI.class, preview).setup().get();
        // Tapping done with no target chosen must leave the preview open and write no wall_name.
        activity.findViewById(R.id.preview_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_donewall).performClick();
        assertFalse(activity.isFinishing());
        assertFalse(prefs().contains("wall_name"));
    }

    @Test
    public void galleryImageIsCroppedToTheScreenAndSetOnTheLockScreen() throws Exception {
        // The two rows lie in different folders, Camera and Pictures, which gives the folder grid
        // its two entries; only the Camera file is written, as an 800x600 JPEG.
        File photo = writeJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 800, 600);
        MatrixCursor media = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        media.addRow(new Object[]{photo.getAbsolutePath()});
        media.addRow(new Object[]{new File(Environment.getExternalStorageDirectory(), "Pictures/b.jpg").getAbsolutePath()});
        // MediaProvider.rows is set before the provider is installed, so the folder screen's media
        // query can read these rows.
        MediaProvider.rows = media;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        ImageFolderActivity_CCI folders = Robolectric.buildActivity(ImageFolderActivity_CCI.class).setup().get();
        // Lets the folder loading post its result to the grid before the count is read.
        idle();
        GridView folderGrid = folders.findViewById(R.id.gallery_recyclerView);
        assertEquals(2, folderGrid.getAdapter().getCount());
        // getView builds the cell for position 0 directly, and clicking it must open the image
        // list for Camera and put that folder in FolderSelection.selectedFolder.
        folderGrid.getAdapter().getView(0, null, folderGrid).performClick();
        Intent list = shadowOf(folders).getNextStartedActivity();
        assertEquals("Camera", list.getStringExtra("foldername"));
        assertEquals("Camera", FolderSelection.selectedFolder.getName());

        ImageListActivity_CCI images = Robolectric.buildActivity(ImageListActivity_CCI.class, list).setup().get();
        GridView imageGrid = images.findViewById(R.id.gallery_recyclerView);
        imageGrid.getAdapter().getView(0, null, imageGrid).performClick();
        // Picking an image must start UCrop for a result under UCrop.REQUEST_CROP.
        ShadowActivity.IntentForResult crop = shadowOf(images).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);

        // cropWithDone runs the crop screen from its request intent and returns the result that
        // the crop screen set.
        Intent result = cropWithDone(crop.intent);
        assertNull(UCrop.getError(result));
        Uri output = UCrop.getOutput(result);
        // inJustDecodeBounds fills in only outWidth and outHeight, so the size of the cropped file
        // is read without decoding its pixels.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), size);
        // the default Robolectric screen is 320x470
        assertEquals(320, size.outWidth);
        // The height is allowed to differ from 470 by one pixel of rounding.
        assertEquals(470, size.outHeight, 1);

        // Delivering the crop result must open PreviewGalleryActivity_CCI and put the output URI
        // in GallerySelection.imageUri.
        shadowOf(images).receiveResult(crop.intent, Activity.RESULT_OK, result);
        Intent previewIntent = shadowOf(images).getNextStartedActivity();
        assertEquals(PreviewGalleryActivity_CCI.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals(output, GallerySelection.imageUri);

        PreviewGalleryActivity_CCI preview = Robolectric.buildActivity(PreviewGalleryActivity_CCI.class, previewIntent).setup().get();
        preview.findViewById(R.id.preview_set).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // With the lock screen as the only target, done must write a non-empty wall file in
        // internal storage and switch the flags from the bundled wallpaper to the gallery one.
        menu.findViewById(R.id.preview_menu_set_lockscreen).performClick();
        menu.findViewById(R.id.img_donewall).performClick();
        assertTrue(new File(app().getFilesDir(), "wall").length() > 0);
        assertFalse(prefs().getBoolean("is_apple_wall", true));
        assertTrue(prefs().getBoolean("is_change_gallery", false));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void failedOrUnreadableCropOpensNoPreview() throws Exception {
        // One empty album at index 0 lets the image list be built with rootpos 0 and no images.
        ImageFolder album = new ImageFolder();
        album.setImages(new ArrayList<ImageData>());
        ImageStorage.albums = new ArrayList<>(Collections.singletonList(album));
        ImageListActivity_CCI images = Robolectric.buildActivity(ImageListActivity_CCI.class,
                new Intent().putExtra("rootpos", 0).putExtra("foldername", "x")).setup().get();

        // Cropping a file that does not exist must come back with an error, and receiving that
        // error must open no preview.
        images.startCrop(Uri.fromFile(new File(app().getCacheDir(), "missing.jpg")));
        ShadowActivity.IntentForResult failing = shadowOf(images).getNextStartedActivityForResult();
        Intent error = cropWithDone(failing.intent);
        assertNotNull(UCrop.getError(error));
        shadowOf(images).receiveResult(failing.intent, UCrop.RESULT_ERROR, error);

        // A 40x40 image crops without error, but its output file is deleted before the result is
        // received, so the result points at nothing readable.
        images.startCrop(Uri.fromFile(writeJpeg(new File(app().getCacheDir(), "small.jpg"), 40, 40)));
        ShadowActivity.IntentForResult crop = shadowOf(images).getNextStartedActivityForResult();
        Intent result = cropWithDone(crop.intent);
        assertNull(UCrop.getError(result));
        assertTrue(new File(UCrop.getOutput(result).getPath()).delete());
        shadowOf(images).receiveResult(crop.intent, Activity.RESULT_OK, result);
        // After both results, the next start recorded is a UCropActivity, not
        // PreviewGalleryActivity_CCI.
        assertEquals(UCropActivity.class.getName(), shadowOf(images).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the crop screen as UCrop.start does and taps Done; returns the result it set. */
    static Intent cropWithDone(Intent request) {
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        // If setup has already finished the crop screen, its result is already set and there is no
        // Done to tap.
        if (!crop.isFinishing()) {
            // findText looks up Done by its label in the window's decor view; tapping it makes
            // UCrop save the crop and set its result.
            findText(crop.getWindow().getDecorView(), "Done").performClick();
        }
        // The result intent carries either an output URI or an error, which callers read with
        // UCrop.getOutput and UCrop.getError.
        return shadowOf(crop).getResultIntent();
    }


    /** Robolectric's own WallpaperManager shadow needs a class SDK 35 lacks: this one notes what is set. */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper {
        /**
         * Width of the last bitmap passed to setBitmap; the bundled-wallpaper test reads it after
         * applying.
         */
        static int width;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            width = bitmap.getWidth();
            // Returns a nonzero wallpaper id without setting anything.
            return 1;
        }
    }
}
