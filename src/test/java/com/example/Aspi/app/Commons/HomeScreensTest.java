/*
 * Robolectric tests for the launcher home screen HomeMainCommonActivityCCI and for the settings,
 * About and Privacy screens reached from it. Each test builds the activity, clicks its views, and
 * reads the intent the shadow recorded to see which screen, system page or dialog comes next.
 * Write-settings access is switched through the app-ops shadow: setUp allows it, and a test denies
 * it where needed. AdsHelper.config is static and is cleared before each test, so the gift button
 * and back handling start with no config. Dialogs are read with ShadowDialog.getLatestDialog,
 * which is global, so a test resets it before checking that no dialog appeared.
 */
package com.example.Aspi.app.Commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdSettings;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.trandinapp.TradingAppActivity;
import com.example.Aspi.app.Centercontrollpack.activity.activityadded.Mainnewscreen_CCI;
import com.example.Aspi.app.Inotifypack.Activity.HomeActivity_CCI;
import com.example.Aspi.app.Inotifypack.Activity.PrivacyPolicy_CCI;
import com.example.Aspi.app.Inotifypack.View.PermissionPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, the settings screen and the About and Privacy screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * The order matters: the requested-permissions assertion compares the arrays position by
     * position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static config would otherwise carry one test's ad settings into the next.
        AdsHelper.config = null;
        allowWriteSettings(true);
    }

    private void allowWriteSettings(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The mode is set for this app's uid and package, the pair the write-settings check looks
        // up.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private HomeMainCommonActivityCCI home() {
        HomeMainCommonActivityCCI home = Robolectric.buildActivity(HomeMainCommonActivityCCI.class).setup().get();
        // Runs work the activity posted during creation, such as showing a dialog, before the
        // caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String next(Activity activity) {
        // Takes and removes the next recorded activity start; throws if the click started nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Job 5: the write-settings dialog opens the system page; it is absent once allowed.
    @Test
    public void home_asksForWriteSettingsOnlyWhenNotAllowed() {
        // Denied before the screen is built, because the check runs as the home screen is created.
        allowWriteSettings(false);
        HomeMainCommonActivityCCI home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sb_enable_screen_lock).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The system page is scoped to this app by its package URI.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());

        // Without the reset, getLatestDialog would still return the dialog from the first build.
        ShadowDialog.reset();
        allowWriteSettings(true);
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 5: settings, privacy and, with one permission granted, iNotify and control.
    @Test
    public void home_buttonsOpenTheirScreens() {
        // One granted permission out of the four is enough for the notify and control buttons to
        // open their screens directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HomeMainCommonActivityCCI home = home();
        home.imgSetting.performClick();
        assertEquals(Setting_ActivityCCI.class.getName(), next(home));
        home.txtPrivacy.performClick();
        assertEquals(PrivacyPolicy_CCI.class.getName(), next(home));
        home.imgNotify.performClick();
        assertEquals(HomeActivity_CCI.class.getName(), next(home));
        home.imgControl.performClick();
        assertEquals(Mainnewscreen_CCI.class.getName(), next(home));
    }

    // Job 5: no permission: the request; a denial marks all four; all denied for good: the
    // permit-manually dialog, which opens the app's details page.
    @Test
    public void home_permissionRequestDenialAndManualDialog() {
        HomeMainCommonActivityCCI home = home();
        home.imgNotify.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The home screen requests all four permissions together under code 45.
        assertEquals(45, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // the system's permission screen opens, not HomeActivity_CCI
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        // Only the first result is a denial, yet all four permissions are marked as requested.
        home.onRequestPermissionsResult(45, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        for (String permission : PERMISSIONS) {
            assertTrue(PermissionPrefs.getPermissionRequested(app, permission));
        }

        // With every permission marked as requested and none granted, a click opens the
        // permit-manually dialog and no new request is made.
        home.imgControl.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up is posted, so the looper must run before the activity start is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    // Job 5: the gift button per config, and back: trending apps or the exit dialog.
    @Test
    public void home_giftAndBackFollowTheConfig() {
        // With no config the gift button stays invisible, and back only shows the exit dialog.
        HomeMainCommonActivityCCI plain = home();
        assertEquals(View.INVISIBLE, plain.btnGift.getVisibility());
        plain.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(plain).getNextStartedActivity());

        // The values are installed with AdsHelper.init before the second home screen is built; the
        // first one is not affected.
        AdSettings settings = new AdSettings();
        settings.setGiftIconFlag("1");
        settings.setAdSwitchMap("u-g");
        AdsHelper.init(settings, app);
        HomeMainCommonActivityCCI home = home();
        assertEquals(View.VISIBLE, home.btnGift.getVisibility());
        home.btnGift.performClick();
        Intent gift = shadowOf(home).getNextStartedActivity();
        assertEquals(TradingAppActivity.class.getName(), gift.getComponent().getClassName());
        assertTrue(gift.getBooleanExtra(AdsHelper.fromGiftKey, false));
        // Back opens the trending screen as well, but without the gift extra, which tells it apart
        // from a gift-button entry.
        home.onBackPressed();
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(TradingAppActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(back.hasExtra(AdsHelper.fromGiftKey));
    }

    // Job 6: share, rate, more apps, privacy, about, back; About and Privacy close with back.
    @Test
    public void settings_rowsAndBack() {
        Setting_ActivityCCI settings = Robolectric.buildActivity(Setting_ActivityCCI.class).setup().get();
        settings.linShareApp.performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share intent is wrapped in a chooser, so the actual send intent sits in its
        // EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        // The rate row opens this app's store details page.
        settings.linRateUs.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.linMoreApps.performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));

        settings.linPrivacy.performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicy_CCI.class.getName(), privacy.getComponent().getClassName());
        settings.linAbout.performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(About_Activity_CCI.class.getName(), about.getComponent().getClassName());

        // Each screen is built from the intent the settings row recorded, so it starts exactly as
        // the click would start it.
        Activity privacyScreen = Robolectric.buildActivity(PrivacyPolicy_CCI.class, privacy).setup().get();
        privacyScreen.findViewById(R.id.imgback).performClick();
        assertTrue(privacyScreen.isFinishing());
        Activity aboutScreen = Robolectric.buildActivity(About_Activity_CCI.class, about).setup().get();
        aboutScreen.findViewById(R.id.imgback).performClick();
        assertTrue(aboutScreen.isFinishing());

        settings.imgBack.performClick();
        // The finish may be posted, so the looper runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
    }
}
