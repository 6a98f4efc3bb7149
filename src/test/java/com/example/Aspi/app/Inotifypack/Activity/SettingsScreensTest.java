/*
 * Robolectric tests for the permission screen, its notification popup, and the general, theme,
 * appearance and security settings screens. Each test builds a screen, clicks its rows or the
 * buttons of dialogs it opens, feeds back activity or permission results, and then checks started
 * intents, requested permissions, toasts, stored preferences and which switch drawable is shown.
 * Permission state is changed between steps (runtime grants, the overlay flag, the listener
 * setting) to walk each screen through its refuse-then-allow paths. Shared helpers such as
 * prefs(), grantAll(), enableListeners() and RUNTIME come from LocksetTestSupport.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import static com.example.Aspi.app.Inotifypack.Activity.LocksetTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.LockView.ChangePinLockActivity_CCI;
import com.example.Aspi.app.Inotifypack.LockView.PinLockActivity_CCI;
import com.example.Aspi.app.Inotifypack.serviece.ActiveLockService_CCI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 5-7: permissions, general settings, theme, appearance and security. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Returns the resource id the shown drawable was loaded from, so a switch's on or off icon can
     * be compared to an R.drawable id.
     */
    private static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void permissionRowsOpenTheirGrantsUntilAllAreGiven() {
        // The controller is kept so the screen can be paused and resumed later, which re-runs its
        // permission checks.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // Nothing is granted at the start, so all four rows must show.
        int[] rows = {R.id.notification_access, R.id.camera_access, R.id.draw_over_other_app, R.id.change_do_not_disturb};
        for (int row : rows) {
            assertEquals(View.VISIBLE, activity.findViewById(row).getVisibility());
        }

        activity.findViewById(R.id.notification_access).performClick();
        // Robolectric hands back the last started first
        assertEquals(PopupNotificationPermissionActivity_CCI.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadow.getNextStartedActivity().getAction());
        activity.findViewById(R.id.camera_access).performClick();
        // The camera row asks for the whole RUNTIME set at once, with request code 3.
        assertEquals(3, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(RUNTIME, shadow.getLastRequestedPermission().requestedPermissions);
        activity.findViewById(R.id.draw_over_other_app).performClick();
        Intent overlay = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + activity.getPackageName(), overlay.getDataString());
        activity.findViewById(R.id.change_do_not_disturb).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());

        grantRuntime();
        // After only the runtime grants, the camera row hides but the overlay row still shows and
        // the screen stays open.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.camera_access).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.draw_over_other_app).getVisibility());
        assertFalse(activity.isFinishing());

        // With every grant given, resuming closes the permission screen and opens
        // HomeActivity_CCI.
        grantAll();
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity_CCI.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writeSettingsRowShowsOnlyWithoutTheGrant() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        View row = activity.findViewById(R.id.modify_system_setting);
        // The expected visibility comes from canWrite at run time, so the check holds whether or
        // not WRITE_SETTINGS is granted in this environment.
        assertEquals(Settings.System.canWrite(activity) ? View.GONE : View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void notificationPopupShowsBothSwitchesOnAndCloses() {
        PopupNotificationPermissionActivity_CCI popup =
                Robolectric.buildActivity(PopupNotificationPermissionActivity_CCI.class).setup().get();
        // The popup shows both switches on.
        assertTrue(((Switch) popup.findViewById(R.id.window_music_control_switchButton)).isChecked());
        assertTrue(((Switch) popup.findViewById(R.id.window_notification_switchButton)).isChecked());
        // Advancing the main-looper clock 1.5 seconds runs the popup's delayed work, after which
        // it must be finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void generalLockToggleGoesThroughOverlayThenPhoneState() {
        // With overlays denied, clicking the lock row first shows a dialog for the overlay grant
        // instead of changing anything.
        ShadowSettings.setCanDrawOverlays(false);
        GeneralSettingActivity_CCI activity = Robolectric.buildActivity(GeneralSettingActivity_CCI.class).setup().get();
        ImageView icon = activity.findViewById(R.id.imgsb_enable_screen_lock);
        View row = activity.findViewById(R.id.linsb_enable_screen_lock);

        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.draw_over_other_app).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        // The overlay settings page is opened for request code 250.
        assertEquals(250, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        // The flag is turned on before the result comes back, so the returning check sees the
        // grant and moves on to the phone-state dialog.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        Dialog phone = ShadowDialog.getLatestDialog();
        phone.findViewById(R.id.sb_enable_screen_lock).performClick();
        // The phone-state step requests permissions with code 3; Robolectric does not answer the
        // prompt, so the grant is fed to onRequestPermissionsResult by hand.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only after both grants is the lock stored as on, the on icon shown and
        // ActiveLockService_CCI started.
        assertTrue(prefs().getBoolean("sb_enable_screen_lock", false));
        assertEquals(R.drawable.ic_switch_on_c, drawn(icon));
        assertEquals(ActiveLockService_CCI.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // With phone state really granted, a second click turns the lock off directly: stored
        // false, off icon, service stopped.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        row.performClick();
        assertFalse(prefs().getBoolean("sb_enable_screen_lock", true));
        assertEquals(R.drawable.ic_switch_off_c, drawn(icon));
        assertEquals(ActiveLockService_CCI.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        activity.findViewById(R.id.lindisable_lockscreen).performClick();
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(activity).getNextStartedActivity().getAction());
    }

    // Without the grants the lock stays off: the phone-state prompt denied, or the overlay page
    // left without allowing it.
    @Test
    public void generalLockStaysOffWithoutTheGrants() {
        // Overlays are allowed here, so the first click goes straight to the phone-state dialog.
        ShadowSettings.setCanDrawOverlays(true);
        GeneralSettingActivity_CCI activity = Robolectric.buildActivity(GeneralSettingActivity_CCI.class).setup().get();
        View row = activity.findViewById(R.id.linsb_enable_screen_lock);
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sb_enable_screen_lock).performClick();
        // A denied phone-state result leaves the setting off.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(prefs().getBoolean("sb_enable_screen_lock", false));

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(false);
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.draw_over_other_app).performClick();
        // Coming back from the overlay page cancelled, with overlays still denied, also leaves the
        // lock off.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().getBoolean("sb_enable_screen_lock", false));
        assertEquals(R.drawable.ic_switch_off_c, drawn(activity.findViewById(R.id.imgsb_enable_screen_lock)));
        // No service was started on either path.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void themeAndAppearanceStoreTheirChoices() {
        ThemeActivity_CCI theme = Robolectric.buildActivity(ThemeActivity_CCI.class).setup().get();
        // The X theme is shown as selected when nothing is stored.
        assertEquals(R.drawable.ic_select_theme_c, drawn(theme.findViewById(R.id.imgsb_iphonex)));
        theme.findViewById(R.id.linsettings_theme8).performClick();
        assertTrue(prefs().getBoolean("sb_theme8", false));
        assertFalse(prefs().getBoolean("sb_themeX", true));
        assertEquals(R.drawable.ic_select_theme_c, drawn(theme.findViewById(R.id.imgsb_iphone8)));

        AppearanceActivity_CCI appearance = Robolectric.buildActivity(AppearanceActivity_CCI.class).setup().get();
        appearance.findViewById(R.id.lin_edit_slide_unlock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_themex)).setText("Up");
        ((EditText) dialog.findViewById(R.id.edt_theme8)).setText("");
        dialog.findViewById(R.id.fl_ok).performClick();
        assertEquals("Up", prefs().getString("swipe_unlock_text", null));
        // An empty field is stored as an empty string, not skipped.
        assertEquals("", prefs().getString("slide_unlock_text", null));

        appearance.findViewById(R.id.linsb_vibration).performClick();
        appearance.findViewById(R.id.linsb_unlock_sound).performClick();
        appearance.findViewById(R.id.linsb_time_24h).performClick();
        // Each row flips its stored default: vibration and unlock sound start off and become on,
        // 24-hour time starts on and becomes off, and its icon turns to off.
        assertTrue(prefs().getBoolean("sb_vibration", false));
        assertTrue(prefs().getBoolean("sb_unlock_sound", false));
        assertFalse(prefs().getBoolean("sb_time_24h", true));
        assertEquals(R.drawable.ic_switch_off_c, drawn(appearance.findViewById(R.id.imgsb_time_24h)));
    }

    @Test
    public void securityPasscodeRowsNeedAPasscode() {
        SecurityActivity_CCI activity = Robolectric.buildActivity(SecurityActivity_CCI.class).setup().get();
        activity.findViewById(R.id.linchange_passcode).performClick();
        // With no pass_code stored, the change row shows a toast and opens nothing.
        assertEquals("Please Set passcode First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.linsb_simple_passcode).performClick();
        // The simple-passcode row opens the PIN screen for request code 111.
        ShadowActivity.IntentForResult pin = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, pin.requestCode);
        assertEquals(PinLockActivity_CCI.class.getName(), pin.intent.getComponent().getClassName());
        // A cancelled return with no stored passcode leaves the setting off; after a pass_code is
        // stored, an OK return turns it on and shows the on icon.
        shadowOf(activity).receiveResult(pin.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().getBoolean("sb_simple_passcode", false));
        prefs().edit().putString("pass_code", "2468").commit();
        shadowOf(activity).receiveResult(pin.intent, Activity.RESULT_OK, null);
        assertTrue(prefs().getBoolean("sb_simple_passcode", false));
        assertEquals(R.drawable.ic_switch_on_c, drawn(activity.findViewById(R.id.imgsb_simple_passcode)));

        // With a passcode now stored, the change row opens the change-PIN screen.
        activity.findViewById(R.id.linchange_passcode).performClick();
        assertEquals(ChangePinLockActivity_CCI.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void securityListenerTogglesWaitForNotificationAccess() {
        SecurityActivity_CCI activity = Robolectric.buildActivity(SecurityActivity_CCI.class).setup().get();
        // Without listener access the row writes nothing and shows a dialog whose button opens the
        // popup and then the system listener settings.
        activity.findViewById(R.id.linsb_music_control).performClick();
        assertFalse(prefs().contains("sb_music_control"));
        ShadowDialog.getLatestDialog().findViewById(R.id.draw_over_other_app).performClick();
        assertEquals(PopupNotificationPermissionActivity_CCI.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Once both listeners are enabled, each row toggles its key on with one click and off with
        // the next.
        enableListeners();
        int[] rows = {R.id.linsb_unlock_passcode, R.id.linsb_hide_content, R.id.linsb_music_control};
        String[] keys = {"sb_unlock_passcode", "sb_hide_content", "sb_music_control"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertTrue(keys[i], prefs().getBoolean(keys[i], false));
            activity.findViewById(rows[i]).performClick();
            assertFalse(keys[i], prefs().getBoolean(keys[i], true));
        }
    }
}
