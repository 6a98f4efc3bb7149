/*
 * Robolectric tests for the control-center home screen and the screens it opens: general settings,
 * gestures and other options. Each test starts from freshly cleared preference singletons with the
 * overlay allowed, drives views by clicking them, and then reads the outcome from three places.
 * These are the stored preferences, the started activities, and the service intents drained by
 * serviceActions. The tests check that the home switch and the is_enable preference decide whether
 * an answer restarts ControlCenterService_CCI. They also check that permission answers arrive
 * through the matching request codes 1000, 1001, 1006 and 1234.
 */
package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.activity.ControllCenterSettingActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.MusicAppActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.PosSizeSettingActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.activity.ScreenShotWallpaperActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.data.DataStore;
import com.example.Aspi.app.Centercontrollpack.dialog.DeactivateDialog;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.SharedPreferenceUtils;
import com.example.Aspi.app.Centercontrollpack.prefs.ShortcutRegistry;
import com.example.Aspi.app.Centercontrollpack.screenrecording.MainSettingActivityv;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 to 4: the control-center home, the general hub, the gestures and the other options. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterHomeScreensTest {

    private Application app;

    @Before
    public void setUp() {
        // The static instances are nulled directly so each getInstance call below builds a new one
        // over this test's storage.
        AppPreferences.instance = null;
        DataStore.instance = null;
        SharedPreferenceUtils.instance = null;
        app = RuntimeEnvironment.getApplication();
        // With the overlay allowed by default, the home screen does not ask for it; the
        // refused-overlay test turns this off before it builds the activity.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Drains the service intents sent so far; a plain start is reported as "start". */
    private List<String> serviceActions() {
        // Each call drains the queue, so a caller sees only the service intents sent since its
        // previous call, and an empty list means none were sent.
        List<String> actions = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Every started service must be ControlCenterService_CCI; any other component fails
            // the test here.
            assertEquals(ControlCenterService_CCI.class.getName(), intent.getComponent().getClassName());
            actions.add(intent.getAction() == null ? "start" : intent.getAction());
        }
        return actions;
    }

    /**
     * Takes the newest started activity; it fails with a NullPointerException if none was started.
     */
    private String nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    // Job 1
    @Test
    public void homeSwitchStartsAndStopsTheServiceAndStoresIsEnable() {
        // setup runs the activity up to resumed, so the switch state, the first service start and
        // the dialog all come from creating the screen.
        Mainnewscreen_CCI home = Robolectric.buildActivity(Mainnewscreen_CCI.class).setup().get();
        SwitchCompat mainSwitch = home.findViewById(R.id.main_switch_sw_onoff);
        assertTrue(mainSwitch.isChecked());
        assertEquals(List.of("start"), serviceActions());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The click goes to the container row, not to the switch, and that row toggles the switch.
        home.findViewById(R.id.main_switch_sw_onoff_container).performClick();
        assertFalse(mainSwitch.isChecked());
        // Turning off sends the stop-foreground action to the service instead of a plain start.
        assertEquals(List.of("com.cc.foregroundservice.action.stopforeground"), serviceActions());
        assertFalse(prefs().getBoolean("is_enable", true));

        home.findViewById(R.id.main_switch_sw_onoff_container).performClick();
        assertEquals(List.of("start"), serviceActions());
        assertTrue(prefs().getBoolean("is_enable", false));

        home.findViewById(R.id.linsb_general).performClick();
        assertEquals(GeneralnewScreen_CCI.class.getName(), nextActivity(home));
        home.findViewById(R.id.linsb_guesture).performClick();
        Intent gestures = shadowOf(home).getNextStartedActivity();
        assertEquals(GeusturesScreen_CCI.class.getName(), gestures.getComponent().getClassName());
        // Only the gestures screen receives the nishcheck extra, set to true.
        assertTrue(gestures.getBooleanExtra("nishcheck", false));
        home.findViewById(R.id.linsb_others).performClick();
        assertEquals(OthersMainscreen_CCI.class.getName(), nextActivity(home));
    }

    @Test
    public void refusedOverlayShowsTheDeactivateDialogUntilGranted() {
        // The refusal must be in place before the activity is built, because creating it checks
        // the overlay grant.
        ShadowSettings.setCanDrawOverlays(false);
        Mainnewscreen_CCI home = Robolectric.buildActivity(Mainnewscreen_CCI.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // 1234 is the request code the home screen uses for the overlay settings screen.
        assertEquals(1234, ask.requestCode);

        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeactivateDialog);
        assertTrue(dialog.isShowing());
        // A refused overlay leaves the switch off and stores is_enable as false.
        assertFalse(((SwitchCompat) home.findViewById(R.id.main_switch_sw_onoff)).isChecked());
        assertFalse(prefs().getBoolean("is_enable", true));

        // OK asks again.
        dialog.findViewById(R.id.btOK).performClick();
        assertFalse(dialog.isShowing());
        ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // While the overlay is refused, no service intent was sent at any point.
        assertTrue(serviceActions().isEmpty());

        // The overlay is reported as allowed before the OK result arrives; with both, the switch
        // comes on, is_enable is stored and the service starts.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(((SwitchCompat) home.findViewById(R.id.main_switch_sw_onoff)).isChecked());
        assertTrue(prefs().getBoolean("is_enable", false));
        assertEquals(List.of("start"), serviceActions());
        // After the start, the home screen goes on to request a runtime permission with code 1001.
        assertEquals(1001, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    // Job 2
    @Test
    public void generalRowsOpenTheirScreens() {
        GeneralnewScreen_CCI general = Robolectric.buildActivity(GeneralnewScreen_CCI.class).setup().get();
        general.findViewById(R.id.linsb_customize_c).performClick();
        assertEquals(ControllCenterSettingActivity_CCI.class.getName(), nextActivity(general));
        general.findViewById(R.id.linsb_position).performClick();
        assertEquals(PosSizeSettingActivity_CCI.class.getName(), nextActivity(general));
        // Position and size-and-colour both open the same settings activity.
        general.findViewById(R.id.linsb_sizecolor).performClick();
        assertEquals(PosSizeSettingActivity_CCI.class.getName(), nextActivity(general));
        general.findViewById(R.id.linsb_music_c).performClick();
        assertEquals(MusicAppActivity_CCI.class.getName(), nextActivity(general));
    }

    @Test
    public void screenRecordingSettingsOpenOnlyAfterTheStorageGrant() {
        GeneralnewScreen_CCI general = Robolectric.buildActivity(GeneralnewScreen_CCI.class).setup().get();
        general.findViewById(R.id.linsb_screenrecord_sett).performClick();
        // Tapping screen-recording settings stops the service before it asks for storage with code
        // 1000.
        assertEquals(List.of("com.cc.foregroundservice.action.stopforeground"), serviceActions());
        assertEquals(1000, shadowOf(general).getLastRequestedPermission().requestCode);
        // Robolectric records the request both as the last requested permission and as a started
        // REQUEST_PERMISSIONS activity, so the queue is emptied here.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(general).getNextStartedActivity().getAction());

        general.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial restarts the service and shows an alert dialog instead of opening the settings.
        assertEquals(List.of("start"), serviceActions());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        general.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant opens the recording settings and restarts the service while is_enable still
        // holds its default.
        assertEquals(MainSettingActivityv.class.getName(), nextActivity(general));
        assertEquals(List.of("start"), serviceActions());
        // With the home switch off, the answer leaves the service stopped.
        prefs().putBoolean("is_enable", false);
        general.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainSettingActivityv.class.getName(), nextActivity(general));
        assertTrue(serviceActions().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        general.findViewById(R.id.linsb_screenrecord_sett).performClick();
        // Once storage is granted, the tap opens the recording settings at once, with no request.
        assertEquals(MainSettingActivityv.class.getName(), nextActivity(general));
    }

    /**
     * Returns the newest dialog, which the background row has just opened.
     */
    private Dialog openBackgroundDialog(GeneralnewScreen_CCI general) {
        general.findViewById(R.id.linsb_bgimg).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private int imageRes(Dialog dialog, int id) {
        // Reads the drawable resource id that Robolectric records for the image, which shows
        // whether a radio row is drawn as selected.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void backgroundDialogShowsAndStoresTheWallpaperType() {
        // A stored type of 3 marks the transparent row as selected when the dialog opens.
        prefs().putInt("wallpaper_type", 3);
        GeneralnewScreen_CCI general = Robolectric.buildActivity(GeneralnewScreen_CCI.class).setup().get();
        Dialog dialog = openBackgroundDialog(general);
        assertEquals(R.drawable.ic_select, imageRes(dialog, R.id.img_radio_transperent));
        assertEquals(R.drawable.ic_unselect, imageRes(dialog, R.id.img_radio_defaultwall));

        // Picking the default wallpaper closes the dialog, stores type 0 and tells the running
        // service to update the wallpaper type.
        dialog.findViewById(R.id.rel_radio_defaultwall).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, prefs().getInt("wallpaper_type", -1));
        assertEquals(List.of("com.cc.foregroundservice.action.updatewallapper.type"), serviceActions());

        openBackgroundDialog(general).findViewById(R.id.rel_radio_screenblur).performClick();
        assertEquals(4, prefs().getInt("wallpaper_type", -1));
        // The screen-blur pick stores type 4 and at once opens ScreenShotWallpaperActivity_CCI to
        // obtain capture consent.
        assertEquals(ScreenShotWallpaperActivity_CCI.class.getName(), nextActivity(general));

        // The current wallpaper waits for the storage grant (1006) before it is stored.
        serviceActions();
        openBackgroundDialog(general).findViewById(R.id.rel_radio_currentwallpaper).performClick();
        assertEquals(4, prefs().getInt("wallpaper_type", -1));
        assertEquals(1006, shadowOf(general).getLastRequestedPermission().requestCode);
        general.onRequestPermissionsResult(1006, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the granted answer to request 1006 stores type 1 for the current wallpaper.
        assertEquals(1, prefs().getInt("wallpaper_type", -1));

        Dialog again = openBackgroundDialog(general);
        assertEquals(R.drawable.ic_select, imageRes(again, R.id.img_radio_currentwallpaper));
        again.findViewById(R.id.gallerywwal).performClick();
        // The gallery entry opens the image folder screen and leaves the stored type at 1.
        assertEquals(ImageFolderActivity_CCI.class.getName(), nextActivity(general));
        assertEquals(1, prefs().getInt("wallpaper_type", -1));
    }

    // Job 3
    @Test
    public void eachGestureRowPreselectsAndStoresItsOwnAction() {
        // Stored codes for all four gestures, so each row must open its list with its own code
        // checked.
        prefs().putInt("action_up", 1021);
        prefs().putInt("action_down", 1019);
        prefs().putInt("action_left", 1022);
        prefs().putInt("action_long_click", 1023);
        GeusturesScreen_CCI gestures = Robolectric.buildActivity(GeusturesScreen_CCI.class,
                new Intent(app, GeusturesScreen_CCI.class).putExtra("nishcheck", true)).setup().get();
        assertEquals("Screenshot", ((TextView) gestures.findViewById(R.id.action_up_tv_second)).getText().toString());
        // The label ids do not follow the pref keys: action_down is shown in action_left_tv_second
        // and action_left in action_right_tv_second, as the arrays below also map them.
        assertEquals("Recent", ((TextView) gestures.findViewById(R.id.action_left_tv_second)).getText().toString());
        assertEquals("Back", ((TextView) gestures.findViewById(R.id.action_right_tv_second)).getText().toString());
        assertEquals("Power menu", ((TextView) gestures.findViewById(R.id.action_long_tv_second)).getText().toString());

        // The list rows follow the registry's key order, so a code's index in this list is its
        // position in the dialog.
        List<Integer> keys = new ArrayList<>(ShortcutRegistry.getActionLabels().keySet());
        int[] rows = {R.id.linsb_swipeup, R.id.linsb_oneclick, R.id.linsb_doubleclick, R.id.linsb_presshold};
        String[] prefKeys = {"action_up", "action_down", "action_left", "action_long_click"};
        int[] labels = {R.id.action_up_tv_second, R.id.action_left_tv_second, R.id.action_right_tv_second, R.id.action_long_tv_second};
        int[] current = {1021, 1019, 1022, 1023};
        for (int i = 0; i < rows.length; i++) {
            gestures.findViewById(rows[i]).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            // The pref key is the failure message, naming the row whose preselection is wrong.
            assertEquals(prefKeys[i], keys.indexOf(current[i]), list.getCheckedItemPosition());

            // Picks the row for code 1030, whose label is Home.
            int home = keys.indexOf(1030);
            list.performItemClick(null, home, home);
            // Runs the main-looper work posted by the pick before the preference and label are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1030, prefs().getInt(prefKeys[i], -1));
            assertEquals("Home", ((TextView) gestures.findViewById(labels[i])).getText().toString());
            // Every pick starts the service here, while the test below, whose intent has no
            // nishcheck extra, sees none.
            assertEquals(List.of("start"), serviceActions());
        }
        assertEquals(1030, prefs().getInt("action_up", -1));
    }

    @Test
    public void gesturePickDoesNotStartTheServiceWhenTheSwitchIsOff() {
        GeusturesScreen_CCI gestures = Robolectric.buildActivity(GeusturesScreen_CCI.class).setup().get();
        gestures.findViewById(R.id.linsb_oneclick).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // With no stored action, the first row is checked.
        assertEquals(0, list.getCheckedItemPosition());
        // Position 1 stores code 1026 for action_down straight away, without the looper being run.
        list.performItemClick(null, 1, 1);
        assertEquals(1026, prefs().getInt("action_down", -1));
        assertTrue(serviceActions().isEmpty());
    }

    // Job 4
    @Test
    public void otherOptionsStoreVibrationAndHideInFullScreen() {
        OthersMainscreen_CCI others = Robolectric.buildActivity(OthersMainscreen_CCI.class).setup().get();
        CheckBox vibration = others.findViewById(R.id.main_vibration_cb);
        // Vibration is on when nothing is stored.
        assertTrue(vibration.isChecked());
        // A click on the row toggles vibration and stores the new value, false.
        others.findViewById(R.id.linsb_vibration).performClick();
        assertFalse(prefs().getBoolean("vibration", true));

        // The checkbox itself also toggles the preference, and a click on its row then toggles it
        // back.
        others.findViewById(R.id.main_hide_fullscreen_cb).performClick();
        assertTrue(prefs().getBoolean("hide_in_full_screen", false));
        others.findViewById(R.id.linsb_hidefullscreen).performClick();
        assertFalse(prefs().getBoolean("hide_in_full_screen", true));
    }
}
