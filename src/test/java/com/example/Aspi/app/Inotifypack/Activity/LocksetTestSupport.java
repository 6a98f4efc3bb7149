/*
 * Shared helpers for the lock-screen settings tests: the application and its "lockscreen_setting"
 * preferences file, permission and listener grants, a static cache reset for FileProvider, a
 * main-looper idle, a view search by text, a JPEG writer, and a fake media content provider.
 * grantAll() combines runtime grants, WRITE_SETTINGS, the overlay flag and the enabled-listeners
 * string, so tests that need a screen to open normally call it before building the activity.
 * MediaProvider keeps its answer and the last insert in static fields that a test sets and reads
 * around the code under test.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.Aspi.app.Inotifypack.serviece.MusicControlService_CCI;
import com.example.Aspi.app.Inotifypack.serviece.NotificationLisenerIOSService_CCI;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import javax.imageio.ImageIO;

/** What the lock-screen settings tests share: grants, the settings file, views found by text. */
final class LocksetTestSupport {
    /**
     * The order matters: a permission test compares the requested array against this one element
     * by element.
     */
    static final String[] RUNTIME = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private LocksetTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Every test reads and seeds settings through this one file name, so it must match the
        // file the screens write.
        return app().getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
    }

    static void grantRuntime() {
        shadowOf(app()).grantPermissions(RUNTIME);
    }

    static void enableListeners() {
        // The secure setting holds the flattened component names of both listener services joined
        // by ':', so code checking for either service finds it enabled.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), NotificationLisenerIOSService_CCI.class).flattenToString() + ":"
                        + new ComponentName(app(), MusicControlService_CCI.class).flattenToString());
    }

    /** Every grant the lock-screen screens check. */
    static void grantAll() {
        grantRuntime();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Overlay permission is a shadow flag, not a granted permission, so it is set separately
        // from the permission grants.
        ShadowSettings.setCanDrawOverlays(true);
        enableListeners();
    }

    /**
     * FileProvider keeps the folders it first resolved in a static cache, while Robolectric gives each
     * test new ones: forget them so this test's storage is used.
     */
    static void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        // Runs every task already queued on the main looper, so posted work finishes before a test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null when none matches.
     */
    static View findText(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A JPEG of the given size, written the way a camera app leaves one in a folder. */
    static File writeJpeg(File file, int width, int height) throws Exception {
        // Creates missing parent folders first, because ImageIO does not create them.
        file.getParentFile().mkdirs();
        // A fresh BufferedImage is all black; only its size matters to the code reading the file.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The device's image index: answers queries with the rows a test gives it and keeps what is added. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so that the instance the system creates shares them with the test; query returns
         * null until a test sets rows.
         */
        static Cursor rows;
        /**
         * Holds only the most recent insert, and each insert replaces it.
         */
        static ContentValues added;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added = values;
            // Answers with the table Uri plus "/1", so every insert reports the same row id.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
