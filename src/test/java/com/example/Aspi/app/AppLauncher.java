/*
 * Runs the app's start-up inside Robolectric the way a device would and follows the chain of
 * screens it opens. launch creates the manifest's content providers and gives the device an
 * ANDROID_ID. It can also point the app's BASE_URL pref at a host named by the app.baseUrl
 * property. It then resolves the launcher activity and hands it to follow. follow starts each
 * activity the app asks for and idles the main looper in 100 ms steps until quietMillis pass with
 * no new screen. writePng then renders the last screen to a PNG file.
 */
package com.example.Aspi.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start, under Robolectric: launches the manifest's MAIN/LAUNCHER activity,
 * runs the main looper and every activity the app starts, prints each screen that opened and
 * writes a PNG of the last one. Run: mvn -q test -Dtest=AppLauncher [-Dapp.baseUrl=http://127.0.0.1:PORT/]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Starts the launcher activity and follows the screens it opens until none opens for a while. */
    @SuppressWarnings("unchecked")
    public static List<Activity> launch(long quietMillis) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The system creates the manifest's content providers at start (lifecycle-process's one
        // starts ProcessLifecycleOwner); Robolectric creates none by itself.
        try {
            // GET_META_DATA is requested together with GET_PROVIDERS so each ProviderInfo passed
            // to create carries its meta-data.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                // Each provider class is loaded by its manifest name; a class that cannot be found
                // ends the launch with IllegalStateException.
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4a60");
        String baseUrl = System.getProperty("app.baseUrl");
        if (baseUrl != null) {
            // commit writes the pref synchronously, so it is on disk before the launcher activity
            // starts.
            app.getSharedPreferences("my_pref_av", 0).edit().putString("BASE_URL", baseUrl).commit();
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // found.get(0) takes the first matching activity; if the manifest declares no launcher
        // activity, this throws IndexOutOfBoundsException.
        return follow(main.setClassName(app, found.get(0).activityInfo.name), quietMillis);
    }

    /** Starts the given activity, if any, then each one the app starts, until none opens for a while. */
    public static List<Activity> follow(Intent next, long quietMillis) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        // quietSince is reset each time a screen opens, so the loop ends only after quietMillis
        // with no new activity; with 3000 ms, a screen opened at 2.9 s keeps the loop running
        // until about 5.9 s.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            // An intent with no component targets another app and is only printed; it does not
            // reset the quiet timer.
            if (next != null && next.getComponent() == null) {
                System.out.println("Handed to another app: " + next);
            } else if (next != null) {
                screens.add(start(next));
                quietSince = System.currentTimeMillis();
            }
            // Idling for 100 ms advances the looper clock so delayed posts come due; the 20 ms
            // sleep gives background threads real time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Returns the next activity start the app requested, or null when there is none.
            next = shadowOf(app).getNextStartedActivity();
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The class is loaded by the intent's component name and built with that same intent,
            // so the screen sees its extras.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("Screen opened: " + type.getSimpleName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured exactly at display size and laid out before drawing, so the
        // picture covers the whole display.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        // The chain ends after 3000 ms with no new screen; the output path comes from the app.png
        // property and defaults to target/last-screen.png.
        List<Activity> screens = launch(3000);
        File png = new File(System.getProperty("app.png", "target/last-screen.png"));
        writePng(screens.get(screens.size() - 1), png);
        System.out.println("Last screen drawn to " + png.getAbsolutePath());
    }
}
