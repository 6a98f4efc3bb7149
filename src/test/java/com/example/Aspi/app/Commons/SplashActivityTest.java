/*
 * Tests that run SplashActivity against a local ConfigServer, which serves a JSON config file and
 * an icon directory; its base URL is stored under BASE_URL so the splash fetches from it. serve
 * reads the sample config, overrides the named flags, writes the result to a temporary file and
 * starts the server on it. The fetch finishes off the main thread, so await alternates idling the
 * main looper with real sleeps until a condition holds. launchSplash returns the first activity
 * the splash starts, and the tests assert on that target and on what AdsHelper installed.
 * AdsHelper.config is cleared before each test and any running server is stopped after it.
 */
package com.example.Aspi.app.Commons;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.notification.DataFlairService;
import com.example.Aspi.app.Ads.trandinapp.GetStartedActivity;
import com.example.Aspi.app.Inotifypack.Activity.SplashActivity2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.configserver.ConfigServer;

/**
 * The splash from the launcher against the ad-config stand-in: config served, config not had,
 * offline, the update dialog, the second splash, and the start screen with the trending grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * The running server, if any; set to null once a test stops it itself, so tearDown does not
     * stop it a second time.
     */
    private ConfigServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID, the request's device_id; Robolectric's starts empty
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9c2e4f1a7b3d5e60");
        // The config is static, so a config installed by one test would otherwise satisfy the next
        // test's assertions.
        AdsHelper.config = null;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Serves the sample config with the given flags ("name", value, ...) set. */
    private void serve(Object... flags) throws Exception {
        // The sample file is read relative to the working directory of the test run.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/config/ads-config.json")), UTF_8));
        // The flags come in pairs, name at even index and value after it, and each becomes
        // {"value": v} under Flags; for example serve("get_started", "0") sets Flags.get_started
        // to {"value": "0"}. An odd count throws, and values keep their Java type, string or int.
        for (int i = 0; i < flags.length; i += 2) {
            config.getJSONObject("Flags").put((String) flags[i], new JSONObject().put("value", flags[i + 1]));
        }
        serveBody(config.toString());
    }

    private void serveBody(String body) throws Exception {
        // A new temporary file on every call, so an earlier server's file is never overwritten.
        Path file = tmp.newFile().toPath();
        Files.write(file, body.getBytes(UTF_8));
        // Port 0 lets the server take any free port; getBaseUrl reports the port it actually took.
        server = new ConfigServer(0, file, Paths.get("stubs/config/icons"));
        // Each new server has its own URL, so the preference is written again each time a server
        // is started.
        AdsHelper.setStringPref(app, "BASE_URL", server.getBaseUrl());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms of looper time plus a 30 ms real sleep, which leaves the
        // background fetch time to complete before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
        fail("timed out");
    }

    /** Launches the splash and returns the screen it opens. */
    private Intent launchSplash() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent recorded so the next line can take it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // Job 1: the served config is parsed and installed, and the start flag routes.
    @Test
    public void configServed_isInstalledAndStartFlagRoutes() throws Exception {
        serve();
        assertEquals(GetStartedActivity.class.getName(), target(launchSplash()));
        // The counts come from the sample config: three trending apps and two gift apps.
        assertEquals(3, AdsHelper.getConfig().getTrendingApps().length());
        assertEquals(2, AdsHelper.getConfig().getGiftApps().length());
        assertEquals("1", AdsHelper.getConfig().getServiceFlag());
        assertEquals("stub-admob-interstitial", AdsHelper.getConfig().getAdmobInterstitialIds());
        assertEquals("1000001", AdsHelper.getConfig().getUnityGameId());
        assertTrue(AdsHelper.getStringPref(app, "NOTI_TEXT", "").startsWith("New wallpapers"));
        assertEquals(3, new JSONArray(AdsHelper.getStringPref(app, "TIME_SLOT", "[]")).length());

        // The old server must be stopped before the next serve, which starts a new one and
        // repoints BASE_URL.
        server.stop();
        serve("get_started", "0");
        assertEquals(HomeMainCommonActivityCCI.class.getName(), target(launchSplash()));
    }

    // Parser branches: the unity id check, notifications off, empty lists, missing Flags, review.
    @Test
    public void parser_overridesSkipsAndResets() throws Exception {
        serve("unity_game_id_check", "0", "is_notification", "0");
        launchSplash();
        // With the unity id check at 0, the bundled resource id replaces the served one.
        assertEquals(app.getString(R.string.unity_game_id), AdsHelper.getConfig().getUnityGameId());
        // With notifications off, TIME_SLOT is written as an empty array.
        assertEquals("[]", AdsHelper.getStringPref(app, "TIME_SLOT", ""));
        server.stop();

        serveBody("{\"Popup_Ads\": [], \"Trending_Apps\": []}");
        // no Flags: the defaults stay, the start flag is blank, so the home screen opens
        assertEquals(HomeMainCommonActivityCCI.class.getName(), target(launchSplash()));
        assertEquals(0, AdsHelper.getConfig().getTrendingApps().length());
        assertEquals("", AdsHelper.getConfig().getAdmobInterstitialIds());
        server.stop();

        // An int value, not a string, as the file's other flags are sent.
        serve("is_inreview", 1);
        // the review reset turns the start flag to "0"
        assertEquals(HomeMainCommonActivityCCI.class.getName(), target(launchSplash()));
        assertEquals("0", AdsHelper.getConfig().getGiftIconFlag());
    }

    // Job 1: is_preload_ads 1 preloads (the preload position moves), 0 does not.
    @Test
    public void preloadFlag_preloadsOnlyFor1or2() throws Exception {
        serve("is_preload_ads", "1");
        launchSplash();
        // A stored 1 shows the preload ran and moved the position.
        assertEquals(1, AdsHelper.getIntPref(app, "Pre_Load_FullscreenAdPosition", 0));
        server.stop();

        serve("is_preload_ads", "0");
        launchSplash();
        // The default is -1 here, so reading 0 proves the value was actually written as 0 and not
        // simply left unset.
        assertEquals(0, AdsHelper.getIntPref(app, "Pre_Load_FullscreenAdPosition", -1));
    }

    // Jobs 1 and 4: a newer version with is_update on shows the update dialog, again on resume.
    @Test
    public void updatePending_showsDialogOnCreateAndResume() throws Exception {
        int installed = AdsHelper.getVersionCode(app);
        // Serving one above the installed version code makes the served version newer.
        serve("is_update", 1, "app_version_code", installed + 1);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        // While the update dialog shows, the splash opens no other screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A pause and resume builds and shows a new dialog instance, not the same dialog shown
        // again.
        controller.pause().resume();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        server.stop();

        // the same version as installed: no dialog, the start flag routes
        ShadowDialog.reset();
        // An equal version code counts as no update.
        serve("is_update", 1, "app_version_code", installed);
        assertEquals(GetStartedActivity.class.getName(), target(launchSplash()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 2: server down, a non-2xx answer, an empty body or a body that is not JSON install the
    // bundled ids, whose start flag opens the start screen.
    @Test
    public void configNotHad_installsBundledIds() throws Exception {
        serve();
        // The server is stopped but BASE_URL still points at it, so the fetch fails to connect.
        server.stop();
        server = null;
        assertEquals(GetStartedActivity.class.getName(), target(launchSplash()));
        assertEquals(app.getString(R.string.admob_interstitial_id), AdsHelper.getConfig().getAdmobInterstitialIds());

        // null stands for the missing-file case; each body also serves as the assertion message,
        // which names the failing case.
        for (String body : new String[]{null, "", "<html>not json</html>"}) {
            // Cleared each round so the config installed in the previous round cannot pass the
            // check.
            AdsHelper.config = null;
            if (body == null) {
                // the config file is absent, so the stand-in answers 404
                server = new ConfigServer(0, tmp.getRoot().toPath().resolve("absent.json"), Paths.get("stubs/config/icons"));
                AdsHelper.setStringPref(app, "BASE_URL", server.getBaseUrl());
            } else {
                serveBody(body);
            }
            assertEquals(body, GetStartedActivity.class.getName(), target(launchSplash()));
            assertEquals(body, app.getString(R.string.facebook_interstitial_id), AdsHelper.getConfig().getFacebookInterstitialIds());
            server.stop();
        }
        // The last server is already stopped, so tearDown must not stop it again.
        server = null;
    }

    // Job 3: offline, the no-internet dialog shows and nothing is fetched or opened.
    @Test
    public void offline_showsNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the splash treats as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // No fetch was made, so nothing was installed.
        assertNull(AdsHelper.getConfig());
    }

    // Job 7: the second splash opens the home screen and leaves.
    @Test
    public void splash2_opensHome() {
        Activity splash2 = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        // The start happens during setup, with no looper idle needed.
        assertEquals(HomeMainCommonActivityCCI.class.getName(), target(shadowOf(splash2).getNextStartedActivity()));
        assertTrue(splash2.isFinishing());
    }

    // Job 8: the start screen shows the served trending apps with icons from the stand-in; a tap
    // opens the store page, Start the home screen; the notification service starts.
    @Test
    public void getStarted_showsTrendingAppsAndStarts() throws Exception {
        serve();
        Intent next = launchSplash();
        GetStartedActivity started = Robolectric.buildActivity(GetStartedActivity.class, next).setup().get();
        // The start screen starts the notification service as soon as it is created.
        assertEquals(DataFlairService.class.getName(), target(shadowOf(started).getNextStartedService()));

        RecyclerView grid = started.findViewById(R.id.recyclerView);
        // The grid is filled from the served list, so the test waits for its first row to exist.
        await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        android.view.View row = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Torch Light", ((TextView) row.findViewById(R.id.txtAppTitle)).getText().toString());
        ImageView logo = row.findViewById(R.id.imgAppLogo);
        // The icon is downloaded from the server's icon directory and decoded later.
        await(() -> logo.getDrawable() instanceof BitmapDrawable);
        Drawable icon = logo.getDrawable();
        // torch.png is solid red
        assertEquals(0xFFE53935, ((BitmapDrawable) icon).getBitmap().getPixel(1, 1));

        row.performClick();
        Intent store = shadowOf(started).getNextStartedActivity();
        // The store page uses the package name given in the served trending entry.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.torch", store.getDataString());

        started.findViewById(R.id.btnStartApp).performClick();
        Intent home = shadowOf(started).getNextStartedActivity();
        assertEquals(HomeMainCommonActivityCCI.class.getName(), target(home));
        assertTrue(started.isFinishing());
        server.stop();

        // notifications off in the config: the service is not started
        serve("is_notification", "0");
        GetStartedActivity quiet = Robolectric.buildActivity(GetStartedActivity.class, launchSplash()).setup().get();
        assertNull(shadowOf(quiet).getNextStartedService());
    }
}
