/*
 * Robolectric tests that drive the lock-screen settings screen and the passcode screen the way a
 * user would, by clicking rows, typing into dialogs, flipping switches and feeding back activity
 * results. Each test then checks what the screen started (activities, results-for-request, the
 * lock service) and what it wrote to the shared settings file read through prefs(). Grants are set
 * before the activity is built, because setup() runs it through create, start and resume at once
 * and the checks made there decide whether the screen stays open. The helpers app(), prefs(),
 * grantAll() and writeJpeg() come from LocksetTestSupport.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import static com.example.Aspi.app.Inotifypack.Activity.LocksetTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Inotifypack.serviece.ActiveLockService_CCI;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

import app.homekey.GallerySelection;

/** Job 4, the lock-screen settings screen, and job 8, the passcode screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingsTest {

    /**
     * Grants everything first so the screen opens normally instead of redirecting to the
     * permission screen.
     */
    private LockScreenSettingsActivity open() {
        grantAll();
        return Robolectric.buildActivity(LockScreenSettingsActivity.class).setup().get();
    }

    @Test
    public void missingGrantsSendTheUserToPermissions() {
        // Every grant except notification-listener access is given here: runtime permissions and
        // WRITE_SETTINGS are granted, and overlays are then denied, so the screen is expected to
        // bail out.
        grantRuntime();
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(false);
        LockScreenSettingsActivity activity = Robolectric.buildActivity(LockScreenSettingsActivity.class).setup().get();
        // Robolectric hands back the last started first
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The click on the listener check leaves two started intents; after the PermissionActivity
        // one comes the system notification-listener settings page.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsOpenPasscodeWallpapersAndSystemScreens() {
        // The screen must stay open and start nothing until a row is clicked, so each
        // getNextStartedActivity below belongs to the click just before it.
        LockScreenSettingsActivity activity = open();
        assertFalse(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.rl_change_passcode).performClick();
        assertEquals(PassCodeSettingActivity_CCI.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_disable_lockscreen).performClick();
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadow.getNextStartedActivity().getAction());
        activity.findViewById(R.id.rl_rateus).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadow.getNextStartedActivity().getDataString());

        // The frame row opens a chooser dialog; picking its wallpaper entry must both start the
        // wallpaper picker and dismiss that dialog.
        activity.findViewById(R.id.rl_change_frame).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_wallpaper).performClick();
        assertEquals(SelectWallpaperActivity_CCI.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.wallpaperDialog.isShowing());
    }

    @Test
    public void frameFromTheGalleryIsCroppedThenPreviewed() throws Exception {
        LockScreenSettingsActivity activity = open();
        activity.findViewById(R.id.rl_change_frame).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_gallery).performClick();
        // Picking the gallery leaves two started-for-result intents; the one with request code 101
        // comes back first and is only checked, then the chooser with request code 1 follows.
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals(Intent.ACTION_PICK, pick.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        // A real 600x600 JPEG on disk is needed because the crop step that follows decodes the
        // picked image.
        Uri photo = Uri.fromFile(writeJpeg(new File(app().getCacheDir(), "pick.jpg"), 600, 600));
        // Feeding the pick result back makes the activity start the crop screen with UCrop's own
        // request code.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);

        // The crop is run to completion by another test class so a real output Uri exists; a null
        // error shows the crop succeeded before the result is handed back.
        Intent result = WallpaperGalleryTest.cropWithDone(crop.intent);
        assertNull(UCrop.getError(result));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewGalleryActivity_CCI.class.getName(), preview.getComponent().getClassName());
        // The cropped Uri is both kept in the static GallerySelection field and passed as the
        // string extra "Galleryimage" to the preview screen.
        assertEquals(UCrop.getOutput(result), GallerySelection.imageUri);
        assertEquals(UCrop.getOutput(result).toString(), preview.getStringExtra("Galleryimage"));
    }

    @Test
    public void textDialogsStoreWhatWasTypedAndCancelKeepsIt() {
        LockScreenSettingsActivity activity = open();
        activity.findViewById(R.id.rl_edit_slide_unlock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText swipe = dialog.findViewById(R.id.edt_themex);
        // The swipe field starts with the app's default text when nothing is stored yet.
        assertEquals(activity.getString(R.string.ios11x_lock_swipe_unlock), swipe.getText().toString());
        swipe.setText("Swipe up");
        ((EditText) dialog.findViewById(R.id.edt_theme8)).setText("Slide");
        dialog.findViewById(R.id.fl_ok).performClick();
        // Ok stores each field under its own key: edt_themex goes to swipe_unlock_text and
        // edt_theme8 to slide_unlock_text.
        assertEquals("Swipe up", prefs().getString("swipe_unlock_text", null));
        assertEquals("Slide", prefs().getString("slide_unlock_text", null));

        activity.findViewById(R.id.rl_edit_carrier).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText carrier = dialog.findViewById(R.id.edt_carrier);
        // With no carrier stored, the field starts as a single space, not empty.
        assertEquals(" ", carrier.getText().toString());
        carrier.setText("Acme");
        // Cancel must write nothing, even though text was typed, so the key is still absent
        // afterwards.
        dialog.findViewById(R.id.fl_cancel).performClick();
        assertFalse(prefs().contains("carrier_name"));
        // The dialog is opened again and a fresh field is used, so Ok saves what was typed this
        // time.
        activity.findViewById(R.id.rl_edit_carrier).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_carrier)).setText("Acme");
        dialog.findViewById(R.id.fl_ok).performClick();
        assertEquals("Acme", prefs().getString("carrier_name", null));
    }

    @Test
    public void screenLockSwitchStartsAndStopsTheLockService() {
        LockScreenSettingsActivity activity = open();
        Switch lock = activity.findViewById(R.id.sb_enable_screen_lock);
        // The lock switch starts off when nothing is stored.
        assertFalse(lock.isChecked());
        lock.setChecked(true);
        assertTrue(prefs().getBoolean("sb_enable_screen_lock", false));
        // Turning it on stores true and starts ActiveLockService_CCI through the application;
        // turning it off stores false and stops the same service.
        assertEquals(ActiveLockService_CCI.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        lock.setChecked(false);
        assertFalse(prefs().getBoolean("sb_enable_screen_lock", true));
        assertEquals(ActiveLockService_CCI.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void simplePasscodeAsksForAPasscodeFirst() {
        LockScreenSettingsActivity activity = open();
        Switch simple = activity.findViewById(R.id.sb_simple_passcode);
        simple.setChecked(true);
        // With no pass_code stored, turning the switch on is undone at once and the passcode setup
        // screen is opened for request code 111.
        assertFalse(simple.isChecked());
        ShadowActivity.IntentForResult setup = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, setup.requestCode);
        assertEquals(PassCodeSettingActivity_CCI.class.getName(), setup.intent.getComponent().getClassName());

        // The result code does not decide the outcome: a cancelled return leaves the switch off
        // while no pass_code exists, but the same cancelled return turns it on once pass_code
        // "1234" is stored.
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        assertFalse(simple.isChecked());
        prefs().edit().putString("pass_code", "1234").commit();
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        assertTrue(simple.isChecked());
        assertTrue(prefs().getBoolean("sb_simple_passcode", false));

        // Once a passcode exists, switching off and on again just stores true and opens no setup
        // screen.
        simple.setChecked(false);
        simple.setChecked(true);
        assertTrue(prefs().getBoolean("sb_simple_passcode", false));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void themeAndStoredSwitchesKeepTheirKeys() {
        LockScreenSettingsActivity activity = open();
        // Defaults: 24-hour time starts on and vibration starts off.
        assertTrue(((Switch) activity.findViewById(R.id.sb_time_24h)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.sb_vibration)).isChecked());
        // The two theme checks are exclusive: choosing one stores true for it and false for the
        // other.
        activity.findViewById(R.id.settings_theme8_item_checkView).performClick();
        assertTrue(prefs().getBoolean("sb_theme8", false));
        assertFalse(prefs().getBoolean("sb_themeX", true));
        activity.findViewById(R.id.settings_themeX_item_checkView).performClick();
        assertTrue(prefs().getBoolean("sb_themeX", false));
        assertFalse(prefs().getBoolean("sb_theme8", true));

        int[] ids = {R.id.sb_keep_app_running, R.id.sb_unlock_passcode, R.id.sb_hide_content, R.id.sb_music_control,
                R.id.sb_vibration, R.id.sb_unlock_sound, R.id.sb_time_24h, R.id.sb_battery_percentage};
        String[] keys = {"sb_keep_app_running", "sb_unlock_passcode", "sb_hide_content", "sb_music_control",
                "sb_vibration", "sb_unlock_sound", "sb_time_24h", "sb_battery_percentage"};
        for (int i = 0; i < ids.length; i++) {
            Switch sw = activity.findViewById(ids[i]);
            sw.toggle();
            // The default passed to getBoolean is the opposite of the switch state, so if toggle()
            // wrote nothing the read returns the wrong value and the assertion fails; e.g.
            // vibration toggled to on with no stored key would read false and fail.
            assertEquals(keys[i], sw.isChecked(), prefs().getBoolean(keys[i], !sw.isChecked()));
        }
    }

    /**
     * Built without grantAll(), so the passcode screen's behaviour here depends only on whether a
     * pass_code is stored.
     */
    private PassCodeSettingActivity_CCI passcode() {
        return Robolectric.buildActivity(PassCodeSettingActivity_CCI.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void passcodeIsChangedAfterTheOldOneAndAConfirmation() {
        prefs().edit().putString("pass_code", "1234").commit();
        PassCodeSettingActivity_CCI activity = passcode();
        EditText input = activity.findViewById(R.id.passcode_settings_input);
        // With pass_code "1234" stored, the screen first asks for the old passcode.
        assertEquals(activity.getString(R.string.passcode_settings_old_hint), text(activity, R.id.passcode_settings_hint));
        // A wrong four-digit entry shows the old-passcode failure hint; the right one moves on to
        // asking for a new passcode.
        input.setText("1111");
        assertEquals(activity.getString(R.string.passcode_settings_old_failed_hint), text(activity, R.id.passcode_settings_failed_hint));
        input.setText("1234");
        assertEquals(activity.getString(R.string.passcode_settings_new_hint), text(activity, R.id.passcode_settings_hint));

        View next = activity.findViewById(R.id.passcode_settings_next);
        // Three digits hide the next button and four digits show it.
        input.setText("567");
        assertEquals(View.GONE, next.getVisibility());
        input.setText("5678");
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertEquals(activity.getString(R.string.passcode_settings_re_new_hint), text(activity, R.id.passcode_settings_hint));
        // A confirmation that differs shows the mismatch hint and leaves the stored passcode
        // "1234" unchanged.
        input.setText("5679");
        assertEquals(activity.getString(R.string.passcode_settings_new_failed_hint), text(activity, R.id.passcode_settings_failed_hint));
        assertEquals("1234", prefs().getString("pass_code", null));
        // A matching confirmation is saved straight away and closes the screen.
        input.setText("5678");
        assertEquals("5678", prefs().getString("pass_code", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sixDigitPasscodeGoesToConfirmationByItself() {
        PassCodeSettingActivity_CCI activity = passcode();
        EditText input = activity.findViewById(R.id.passcode_settings_input);
        // With no stored passcode the screen starts at the new-passcode step; six digits move to
        // confirmation without pressing next and clear the input.
        input.setText("123456");
        assertEquals(activity.getString(R.string.passcode_settings_re_new_hint), text(activity, R.id.passcode_settings_hint));
        assertEquals("", input.getText().toString());
        // Typing the same six digits again saves them; cancel then closes the screen.
        input.setText("123456");
        assertEquals("123456", prefs().getString("pass_code", null));
        activity.findViewById(R.id.passcode_settings_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
