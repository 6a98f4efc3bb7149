/*
 * Exercises the control-centre settings screens under Robolectric: the shortcut list editor, the
 * bar position, size and colour screen, the music and slot app pickers, the small activities that
 * show or hide the bar, take capture consent or ask for a permission, and the main screen with its
 * options, dialogs and back handling. Each test builds a screen, drives its views directly, then
 * checks what landed in AppPreferences and which actions reached ControlCenterService_CCI, read
 * from Robolectric's queue of started services. Singletons are cleared before every test so stored
 * values never carry over. Most tests drain the service queue after setup, so later assertions see
 * only the intents their own steps caused.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.SmartApplication;
import com.example.Aspi.app.Centercontrollpack.controller.ScreenCapture;
import com.example.Aspi.app.Centercontrollpack.data.DataStore;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.SharedPreferenceUtils;
import com.example.Aspi.app.Centercontrollpack.screenrecording.MainSettingActivityv;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.touch.ItemTouchCallback;
import com.example.Aspi.app.Centercontrollpack.view.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 5 to 7, 9 and 10: shortcuts, bar look, music and slot apps, the icon actions, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterSettingScreensTest {

    /**
     * The running test application, cast so the tests can call its loadActions, getSelectedActions
     * and saveActions.
     */
    private SmartApplication app;

    @Before
    public void setUp() {
        // Clearing the three singletons makes the next getInstance build fresh objects against
        // this test's application, so values stored by an earlier test are not seen.
        AppPreferences.instance = null;
        DataStore.instance = null;
        SharedPreferenceUtils.instance = null;
        app = (SmartApplication) RuntimeEnvironment.getApplication();
        // Overlay permission is granted by default; the notification-action test turns it off to
        // check the path that starts no service.
        ShadowSettings.setCanDrawOverlays(true);
        // AsyncTasks run inline on the calling thread, so lists loaded in the background are ready
        // as soon as setup or idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Drains every service start queued so far, in order, and fails if any targets a class other
     * than ControlCenterService_CCI. A start with no action is recorded as "start", so a plain
     * restart can be told apart from the named actions. Calling it and ignoring the result is how
     * tests clear the queue.
     */
    private List<String> serviceActions() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes the intent it returns, so the loop ends on null once the
        // queue is empty.
        while ((intent = shadowOf((Application) app).getNextStartedService()) != null) {
            assertEquals(ControlCenterService_CCI.class.getName(), intent.getComponent().getClassName());
            actions.add(intent.getAction() == null ? "start" : intent.getAction());
        }
        return actions;
    }

    private AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    private String saved() {
        return prefs().getString("list_key_app_1", "");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 5
    private ControllCenterSettingActivity_CCI openShortcuts() {
        // setup() runs create, start and resume; idling the main looper lets posted work finish
        // before the test reads displayList.
        ControllCenterSettingActivity_CCI screen = Robolectric.buildActivity(ControllCenterSettingActivity_CCI.class).setup().get();
        idle();
        // Discards the service starts caused by opening the screen.
        serviceActions();
        return screen;
    }

    /**
     * Returns the first row of displayList whose item has the given type, or -1. Rows may be null
     * (index 4 is null while four shortcuts are enabled), so they are skipped before getType is
     * called.
     */
    private int positionOf(ControllCenterSettingActivity_CCI screen, int type) {
        for (int i = 0; i < screen.displayList.size(); i++) {
            if (screen.displayList.get(i) != null && screen.displayList.get(i).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    private RecyclerView layOutList(ControllCenterSettingActivity_CCI screen) {
        // Measures and lays out the list by hand because no real layout pass has run; without it
        // findViewHolderForAdapterPosition could return null for rows further down.
        RecyclerView list = screen.findViewById(R.id.cc_setting_recyclerview);
        // Tall enough for every row to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private void tapAddIcon(ControllCenterSettingActivity_CCI screen, int position) {
        // The same add icon adds a row from the lower part of the list and removes a row from the
        // enabled part; for instance, after adding at position 4, tapping position 4 again removes
        // it.
        layOutList(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_add_icon).performClick();
    }

    /**
     * Four shortcuts start enabled above a null separator at index 4; available items follow it,
     * so the row of type 1021 must come after index 4.
     */
    @Test
    public void addingAShortcutSavesItAndUpdatesTheService() {
        ControllCenterSettingActivity_CCI screen = openShortcuts();
        assertEquals(4, screen.countEnabled());
        assertNull(screen.displayList.get(4));
        int screenshot = positionOf(screen, 1021);
        assertTrue(screenshot > 4);

        // Adding moves the item to the end of the enabled block, index 4, writes the list under
        // "list_key_app_1" and sends one updatedata action to the service.
        tapAddIcon(screen, screenshot);
        assertEquals(5, screen.countEnabled());
        assertEquals(1021, screen.displayList.get(4).getType());
        assertTrue(saved().contains("1021"));
        assertEquals(List.of("com.cc.foregroundservice.action.updatedata"), serviceActions());

        // Removing it brings the count back to four and drops 1021 from the saved string.
        tapAddIcon(screen, 4);
        assertEquals(4, screen.countEnabled());
        assertFalse(saved().contains("1021"));
    }

    private void installLauncherApp(String packageName, String className) {
        ComponentName app = new ComponentName(packageName, className);
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(app, launcher);
    }

    /**
     * Five launcher apps give the lower list enough rows to reach eight enabled shortcuts.
     */
    @Test
    public void shortcutCountStaysBetweenFourAndEight() {
        for (int i = 0; i < 5; i++) {
            installLauncherApp("com.example.app" + i, "com.example.app" + i + ".Main");
        }
        ControllCenterSettingActivity_CCI screen = openShortcuts();
        // At the minimum of four, removing row 0 is refused and nothing is sent to the service.
        tapAddIcon(screen, 0);
        assertEquals(4, screen.countEnabled());
        assertTrue(serviceActions().isEmpty());

        // Marks screen recording as set up so that, if its row is reached, adding it goes straight
        // through instead of opening the setup dialog.
        prefs().putBoolean("setup_screen_record", true);
        while (screen.countEnabled() < 8) {
            // The test relies on the separator sitting at index countEnabled(), so countEnabled()
            // + 1 is the first available row and each pass adds one; with five enabled it taps row
            // 6, and so on up to eight.
            tapAddIcon(screen, screen.countEnabled() + 1);
        }
        // With eight enabled, tapping the first available row, index 9, is refused.
        tapAddIcon(screen, 9);
        assertEquals(8, screen.countEnabled());
        // Reloading from preferences shows the eight were saved and not only held by the screen.
        app.loadActions();
        assertEquals(8, app.getSelectedActions().size());
    }

    /**
     * The row of type 1032 opens a confirmation dialog instead of adding at once.
     */
    @Test
    public void screenRecordingShortcutAsksForItsSetupFirst() {
        ControllCenterSettingActivity_CCI screen = openShortcuts();
        tapAddIcon(screen, positionOf(screen, 1032));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, screen.countEnabled());
        // Declining leaves four enabled.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(4, screen.countEnabled());

        // Confirming starts MainSettingActivityv and still adds the item at index 4.
        tapAddIcon(screen, positionOf(screen, 1032));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainSettingActivityv.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1032, screen.displayList.get(4).getType());
    }

    /**
     * ItemTouchCallback is driven directly through onMove instead of a real drag gesture.
     */
    @Test
    public void draggingReordersTheEnabledShortcutsOnly() {
        ControllCenterSettingActivity_CCI screen = openShortcuts();
        RecyclerView list = screen.findViewById(R.id.cc_setting_recyclerview);
        ItemTouchCallback callback = new ItemTouchCallback(screen.adapter);
        int first = screen.displayList.get(0).getType();
        int second = screen.displayList.get(1).getType();

        // Swapping two enabled rows returns true, saves the new order (checked by reloading
        // through the application) and sends one updatedata action.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)));
        app.loadActions();
        assertEquals(second, app.getSelectedActions().get(0).getType());
        assertEquals(first, app.getSelectedActions().get(1).getType());
        assertEquals(List.of("com.cc.foregroundservice.action.updatedata"), serviceActions());

        // Moving enabled row 1 to row 6, past the null separator, changes nothing and sends
        // nothing, so drags stay inside the enabled block.
        callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(6));
        assertEquals(first, screen.displayList.get(1).getType());
        assertTrue(serviceActions().isEmpty());
        assertFalse(callback.isItemViewSwipeEnabled());
    }

    // Rows moved by a drag are not bound again: remove must still take the row tapped.
    @Test
    public void removeAfterADragRemovesTheRowTapped() {
        // Adding type 1021 first gives five enabled rows, so a removal afterwards is allowed and
        // leaves four.
        ControllCenterSettingActivity_CCI screen = openShortcuts();
        tapAddIcon(screen, positionOf(screen, 1021));
        RecyclerView list = layOutList(screen);
        int first = screen.displayList.get(0).getType();
        int second = screen.displayList.get(1).getType();
        // After the swap row 0 shows the item that was second, while its view holder keeps the
        // binding it had before the move.
        new ItemTouchCallback(screen.adapter).onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        serviceActions();

        // The tap must remove the item now at row 0, the former second, leaving the former first
        // at the head and the former second nowhere in the saved list.
        tapAddIcon(screen, 0);
        assertEquals(4, screen.countEnabled());
        app.loadActions();
        assertEquals(first, app.getSelectedActions().get(0).getType());
        for (ControlItem item : app.getSelectedActions()) {
            assertNotEquals(second, item.getType());
        }
    }

    // Job 6
    @Test
    public void barSettingsAreStoredAndPushedWhileSetupModeIsOn() {
        // Setting up the screen sends the setup-on action, and the right-hand bar icon starts
        // selected because no position has been stored.
        ActivityController<PosSizeSettingActivity_CCI> controller = Robolectric.buildActivity(PosSizeSettingActivity_CCI.class).setup();
        PosSizeSettingActivity_CCI screen = controller.get();
        assertEquals(List.of("com.controlcenter.action.setup.mode.on"), serviceActions());
        assertEquals(R.drawable.ic_right_select_c, shadowOf(((ImageView) screen.findViewById(R.id.imgright)).getDrawable()).getCreatedFromResId());

        // Choosing left stores bar_position 1, swaps the selected icon and restarts the foreground
        // service with startforeground.
        screen.findViewById(R.id.linleft).performClick();
        assertEquals(1, prefs().getInt("bar_position", -1));
        assertEquals(R.drawable.ic_left_select_c, shadowOf(((ImageView) screen.findViewById(R.id.imgleft)).getDrawable()).getCreatedFromResId());
        assertEquals(List.of("com.cc.foregroundservice.action.startforeground"), serviceActions());

        // The test calls onStopTrackingTouch itself, as the end of a real drag would; progress 12
        // comes out as 60 in preferences and as "60%" on screen.
        screen.widthSeekBar.setProgress(12);
        screen.seekBarListener.onStopTrackingTouch(screen.widthSeekBar);
        assertEquals(60, prefs().getInt("floatingview_width", -1));
        assertEquals("60%", ((TextView) screen.findViewById(R.id.main_setting_tv_second_width)).getText().toString());
        assertEquals(List.of("com.cc.foregroundservice.action.startforeground"), serviceActions());

        // Leaving the screen through pause and stop sends the setup-off action, ending the setup
        // mode started at creation.
        controller.pause().stop();
        assertEquals(List.of("com.controlcenter.action.setup.mod.off"), serviceActions());
    }

    @Test
    public void colourPickerOpensOnTheStoredColourAndStoresOnlyOnOk() {
        // A stored colour of rgb(10, 20, 30) is the one the picker must open on.
        prefs().putInt("color", Color.rgb(10, 20, 30));
        PosSizeSettingActivity_CCI screen = Robolectric.buildActivity(PosSizeSettingActivity_CCI.class).setup().get();
        serviceActions();
        screen.findViewById(R.id.linsb_color_c).performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Color.rgb(10, 20, 30), picker.getColor());

        // Moving channel 0 to 200 and then cancelling must leave the stored colour unchanged.
        picker.channels[0].setProgress(200);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.rgb(10, 20, 30), prefs().getInt("color", 0));

        // Reopening the picker starts again from the stored colour, so the channel 0 change from
        // the cancelled dialog is gone.
        screen.findViewById(R.id.linsb_color_c).performClick();
        picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // Channel 1 at 255 with OK stores rgb(10, 255, 30): only the green part changes, and the
        // bar is restarted with startforeground.
        picker.channels[1].setProgress(255);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.rgb(10, 255, 30), prefs().getInt("color", 0));
        assertEquals(List.of("com.cc.foregroundservice.action.startforeground"), serviceActions());
    }

    // Job 7
    @Test
    public void musicAppPickStoresItsMediaButtonReceiver() {
        // Two apps registering media-button receivers; the picker lists exactly these two.
        ComponentName player = new ComponentName("com.example.player", "com.example.player.MediaReceiver");
        ComponentName radio = new ComponentName("com.example.radio", "com.example.radio.ButtonReceiver");
        for (ComponentName receiver : new ComponentName[]{player, radio}) {
            shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
            shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        }
        prefs().putString("music_app_package", "com.example.radio");
        MusicAppActivity_CCI screen = Robolectric.buildActivity(MusicAppActivity_CCI.class).setup().get();
        idle();
        assertEquals(2, screen.appList.size());
        // The list order is not fixed by the test, so the radio row is found by its summary, the
        // package; the adapter's preselected row must be the one matching the stored
        // "music_app_package".
        int radioRow = screen.appList.get(0).getSummary().equals("com.example.radio") ? 0 : 1;
        assertEquals(radioRow, screen.adapter.selectedPosition);

        ListView list = screen.findViewById(R.id.app_app_gv_icon);
        // Tapping the other row stores its package, its receiver class under "music_app_activity"
        // and its title, then closes the screen.
        list.performItemClick(null, 1 - radioRow, 0);
        assertEquals("com.example.player", prefs().getString("music_app_package", ""));
        assertEquals("com.example.player.MediaReceiver", prefs().getString("music_app_activity", ""));
        assertEquals(screen.appList.get(1 - radioRow).getTitle(), prefs().getString("music_app_name", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void slotAppPickSetsTheSlotsPackageAndClassAndSaves() {
        installLauncherApp("com.example.clock", "com.example.clock.ClockActivity");

        // The extras give the picker's title ("Clock", shown as "Choose Clock app") and the slot
        // index to fill, here 1.
        AllAppActivity_CCI screen = Robolectric.buildActivity(AllAppActivity_CCI.class,
                new Intent(app, AllAppActivity_CCI.class).putExtra("all_app_title", "Clock").putExtra("index_click", 1)).setup().get();
        idle();
        assertEquals("Choose Clock app", ((TextView) screen.findViewById(R.id.tv_app_title)).getText().toString());
        int row = -1;
        for (int i = 0; i < screen.apps.size(); i++) {
            if (screen.apps.get(i).getSummary().equals("com.example.clock")) {
                row = i;
            }
        }
        AdapterView<?> grid = screen.findViewById(R.id.app_app_gv_icon);
        // The row number doubles as the item id passed to the click.
        grid.performItemClick(null, row, row);

        // Slot 1 of the selected actions now holds the package as its tag and the activity class
        // as its subtitle; the list is saved and the service gets updatedata.
        ControlItem slot = app.getSelectedActions().get(1);
        assertEquals("com.example.clock", slot.getTag());
        assertEquals("com.example.clock.ClockActivity", slot.getSubtitle());
        assertTrue(saved().contains("com.example.clock.ClockActivity"));
        assertEquals(List.of("com.cc.foregroundservice.action.updatedata"), serviceActions());
        assertTrue(screen.isFinishing());
    }

    // Job 9
    @Test
    public void notificationActionsShowAndHideTheBar() {
        // create() alone is enough: the activity starts the service and finishes within onCreate.
        ShowIconActivity_CCI show = Robolectric.buildActivity(ShowIconActivity_CCI.class).create().get();
        // Read straight from the queue instead of through serviceActions, because the
        // "is_show_icon" extra must be checked too.
        Intent intent = shadowOf((Application) app).getNextStartedService();
        assertEquals("com.cc.foregroundservice.action.startforeground", intent.getAction());
        assertTrue(intent.getBooleanExtra("is_show_icon", false));
        assertTrue(show.isFinishing());

        HideIconActivity_CCI hide = Robolectric.buildActivity(HideIconActivity_CCI.class).create().get();
        intent = shadowOf((Application) app).getNextStartedService();
        assertEquals("com.cc.foregroundservice.action.startforeground", intent.getAction());
        assertFalse(intent.getBooleanExtra("is_show_icon", true));
        assertTrue(hide.isFinishing());

        // Without the overlay permission neither starts the service.
        ShadowSettings.setCanDrawOverlays(false);
        // With overlay permission withdrawn both activities still finish at once, and the null
        // below shows no service start was queued.
        assertTrue(Robolectric.buildActivity(ShowIconActivity_CCI.class).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(HideIconActivity_CCI.class).create().get().isFinishing());
        assertNull(shadowOf((Application) app).getNextStartedService());
    }

    // The capture consent (wallpaper type 4) and the permission screen the panel opens
    @Test
    public void captureConsentIsKeptAndNotAskedForAgain() {
        // ScreenCapture is a singleton holding the consent result; it is cleared before and after
        // so this test neither sees nor leaves a stored result.
        ScreenCapture.instance = null;
        ScreenShotWallpaperActivity_CCI consent = Robolectric.buildActivity(ScreenShotWallpaperActivity_CCI.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(consent).getNextStartedActivityForResult();
        // The consent is requested with request code 100.
        assertEquals(100, ask.requestCode);
        // Feeding back RESULT_OK with an intent whose action is "granted" lets the test recognise
        // the exact data stored in ScreenCapture.
        shadowOf(consent).receiveResult(ask.intent, Activity.RESULT_OK, new Intent("granted"));
        assertEquals("granted", ScreenCapture.getInstance(app).getResultData().getAction());
        assertTrue(consent.isFinishing());

        // With the result kept, a second open finishes without requesting consent again.
        ScreenShotWallpaperActivity_CCI again = Robolectric.buildActivity(ScreenShotWallpaperActivity_CCI.class).setup().get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        ScreenCapture.instance = null;
    }

    @Test
    public void storageGrantOpensTheScreenshotThenTheIconComesBack() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        RequestPermissionActivity_CCI request = Robolectric.buildActivity(RequestPermissionActivity_CCI.class,
                new Intent(app, RequestPermissionActivity_CCI.class).putExtra("permission_extra", storage)).setup().get();
        // The storage permission is requested with request code 15.
        assertEquals(15, shadowOf(request).getLastRequestedPermission().requestCode);
        // Drops the activity started while the screen was set up, so the reads below see only what
        // the grant starts.
        shadowOf(request).getNextStartedActivity();

        // The result is delivered by calling the callback directly with a grant.
        request.onRequestPermissionsResult(15, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Most recent first: finish() brings the icon back after the screenshot screen starts.
        assertEquals(ShowIconActivity_CCI.class.getName(), shadowOf(request).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ScreenShotActivity_CCI.class.getName(), shadowOf(request).getNextStartedActivity().getComponent().getClassName());
        assertTrue(request.isFinishing());
    }

    // Job 10
    @Test
    public void mainScreenSwitchOptionsAndRows() {
        // On a first launch the switch is on, the service gets one plain start, the tutorial is
        // shown and "lauch_time" is set false so it does not show again.
        CenterControllMainActivity_CCI main = Robolectric.buildActivity(CenterControllMainActivity_CCI.class).setup().get();
        SwitchCompat mainSwitch = main.findViewById(R.id.main_switch_sw_onoff);
        assertTrue(mainSwitch.isChecked());
        assertEquals(List.of("start"), serviceActions());
        assertTrue(main.findViewById(R.id.tutor_container).isShown());
        assertFalse(prefs().getBoolean("lauch_time", true));

        // Each option flip is stored and, while the switch is on, restarts the service with a
        // plain start: two flips, two starts.
        main.findViewById(R.id.main_vibration_container).performClick();
        assertFalse(((CheckBox) main.findViewById(R.id.main_vibration_cb)).isChecked());
        assertFalse(prefs().getBoolean("vibration", true));
        main.findViewById(R.id.main_hide_fullscreen_cb_container).performClick();
        assertTrue(prefs().getBoolean("hide_in_full_screen", false));
        assertEquals(List.of("start", "start"), serviceActions());

        // Parallel arrays of each row id and the activity its tap must start; the position and
        // size rows both open PosSizeSettingActivity_CCI.
        int[] rows = {R.id.cc_action_setting_container, R.id.cc_position_setting_container, R.id.cc_size_setting_container, R.id.cc_music_setting_container};
        Class<?>[] screens = {ControllCenterSettingActivity_CCI.class, PosSizeSettingActivity_CCI.class, PosSizeSettingActivity_CCI.class, MusicAppActivity_CCI.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The more row starts a chooser intent.
        main.findViewById(R.id.main_iv_more_container).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // Turning the main switch off stores "is_enable" false and stops the foreground service.
        main.findViewById(R.id.main_switch_container).performClick();
        assertFalse(mainSwitch.isChecked());
        assertFalse(prefs().getBoolean("is_enable", true));
        assertEquals(List.of("com.cc.foregroundservice.action.stopforeground"), serviceActions());
        // With the switch off, option changes no longer restart the service.
        main.findViewById(R.id.main_vibration_cb_container).performClick();
        assertTrue(prefs().getBoolean("vibration", false));
        assertTrue(serviceActions().isEmpty());
        // Nor does answering the storage request of the screen recording row.
        main.findViewById(R.id.cc_screen_recording_setting_container).performClick();
        serviceActions();
        // The screen-recording row asks for storage with request code 1000; a grant while the
        // switch is off starts no service.
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(serviceActions().isEmpty());
    }

    @Test
    public void mainScreenWallpaperDialogStoresTheChosenType() {
        CenterControllMainActivity_CCI main = Robolectric.buildActivity(CenterControllMainActivity_CCI.class).setup().get();
        serviceActions();
        // The wallpaper dialog offers five types, with type 0 checked when nothing is stored.
        main.findViewById(R.id.cc_bg_setting_container).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, items.getCount());
        assertEquals(0, items.getCheckedItemPosition());
        // Picking 3 stores it and sends the updatewallapper.type action.
        items.performItemClick(null, 3, 3);
        assertEquals(3, prefs().getInt("wallpaper_type", -1));
        assertEquals(List.of("com.cc.foregroundservice.action.updatewallapper.type"), serviceActions());

        main.findViewById(R.id.cc_bg_setting_container).performClick();
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog reopens on the stored type.
        assertEquals(3, items.getCheckedItemPosition());
        // Picking 2 opens BackgroundActivity_CCI and leaves the stored type at 3.
        items.performItemClick(null, 2, 2);
        assertEquals(BackgroundActivity_CCI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, prefs().getInt("wallpaper_type", -1));
    }

    @Test
    public void mainScreenGestureButtonStoresItsAction() {
        // A stored long-click action of 1023 must show as the checked row.
        prefs().putInt("action_long_click", 1023);
        CenterControllMainActivity_CCI main = Robolectric.buildActivity(CenterControllMainActivity_CCI.class).setup().get();
        serviceActions();
        main.findViewById(R.id.action_long_container).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog rows follow the key order of ShortcutRegistry.getActionLabels(), so a key's
        // index in that set is its row.
        List<Integer> keys = new ArrayList<>(com.example.Aspi.app.Centercontrollpack.prefs.ShortcutRegistry.getActionLabels().keySet());
        assertEquals(keys.indexOf(1023), items.getCheckedItemPosition());
        // Choosing 1021 stores it, shows its label "Screenshot" and restarts the service with a
        // plain start.
        items.performItemClick(null, keys.indexOf(1021), 0);
        assertEquals(1021, prefs().getInt("action_long_click", -1));
        assertEquals("Screenshot", ((TextView) main.findViewById(R.id.action_long_tv_second)).getText().toString());
        assertEquals(List.of("start"), serviceActions());
    }

    @Test
    public void secondBackPressSaysGoodbye() {
        CenterControllMainActivity_CCI main = Robolectric.buildActivity(CenterControllMainActivity_CCI.class).setup().get();
        // The first back press does not finish the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The second one finishes it and starts GoodbyeActivity_CCI.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent goodbye = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodbyeActivity_CCI.class.getName(), goodbye.getComponent().getClassName());

        GoodbyeActivity_CCI screen = Robolectric.buildActivity(GoodbyeActivity_CCI.class, goodbye).setup().get();
        // The goodbye screen is finishing once the main looper has advanced 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(screen.isFinishing());
    }
}
