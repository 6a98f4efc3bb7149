/*
 * Drives the four gesture rows (up, left, right, long) on the main activity. Each row's action
 * code is loaded from AppPreferences and shown as a label from ShortcutRegistry. Tapping a row
 * opens a single-choice dialog that writes the new code back and asks the activity to restart its
 * service. A row opens the dialog only for premium users or when that gesture's on/off preference
 * is set, and setActionsEnabled greys out the text and icon tint of gestures that are off. The
 * view fields are filled in initViews, so it must run after the activity's layout exists and
 * before updateLabels or setActionsEnabled.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.model.ParcelItem;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.ShortcutRegistry;
import com.example.Aspi.app.Centercontrollpack.util.DeviceInfoUtils;

/**
 * Row state lives in public fields shared by the click listener, the dialog callback and the label
 * and tint methods.
 */
public class ActionButtonsController {

    /**
     * One ParcelItem per row (down, left, long, up), whose name and summary are loaded from the
     * app_activity_* and app_* preferences in initViews.
     */
    public ParcelItem downAppItem = new ParcelItem();
    /**
     * Action code for the left container: it is read from and saved to the "action_down" key and
     * shown in leftSecondText.
     */
    public int downAction;

    public ParcelItem leftAppItem = new ParcelItem();
    /**
     * Action code for the right container: it is stored under "action_left" and shown in
     * rightSecondText.
     */
    public int leftAction;

    public ParcelItem longAppItem = new ParcelItem();
    /**
     * Action code for the long container, stored under "action_long_click".
     */
    public int longAction;
    public CenterControllMainActivity_CCI mainActivity;

    public ParcelItem upAppItem = new ParcelItem();
    /**
     * Second-line TextViews show each row's action label, and first-line TextViews are switched on
     * or off by setActionsEnabled. All of them are null until initViews runs.
     */
    public TextView rightFirstText;
    public TextView rightSecondText;


    /**
     * Action code for the up container, stored under "action_up".
     */
    public int upAction;

    public TextView longFirstText;
    public TextView longSecondText;
    public TextView leftFirstText;
    public TextView leftSecondText;
    public TextView upFirstText;
    public TextView upSecondText;

    // Opens the action chooser only when the user is premium or the gesture is enabled
    public View.OnClickListener actionClickListener = view -> {
        // Dispatches on the clicked container's id. The left row opens with downAction and is
        // gated by is_one_click, and the right row opens with leftAction and is gated by
        // is_double_click. isPremium is checked first, so for premium users the per-gesture flag
        // is never read. Any other id is ignored.
        switch (view.getId())
        {
            case R.id.action_up_container:
                if (AppPreferences.getInstance(mainActivity).isPremium(mainActivity)
                        || AppPreferences.getInstance(mainActivity).getBoolean("is_swipe_up", false)) {
                    showActionDialog(view, this.upAction);
                    return;
                }
                return;
            case R.id.action_left_container:
                if (AppPreferences.getInstance(mainActivity).isPremium(mainActivity)
                        || (AppPreferences.getInstance(mainActivity).getBoolean("is_one_click", false))) {
                    showActionDialog(view, this.downAction);
                    return;
                }
                return;
            case R.id.action_right_container:
                if (AppPreferences.getInstance(mainActivity).isPremium(mainActivity)
                        || AppPreferences.getInstance(mainActivity).getBoolean("is_double_click", false)) {
                   showActionDialog(view, this.leftAction);
                    return;
                }
                return;
            case R.id.action_long_container:
                if (AppPreferences.getInstance(mainActivity).isPremium(mainActivity)
                        || AppPreferences.getInstance(mainActivity).getBoolean("is_long_press", false)) {
                    showActionDialog(view, this.longAction);
                    return;
                }
                return;
            default:
                return;
        }
    };

    /**
     * Only stores the activity and looks up no views, so the view fields stay null until
     * initViews.
     */
    public ActionButtonsController(CenterControllMainActivity_CCI centerControllMainActivity) {
        this.mainActivity = centerControllMainActivity;
    }

    /**
     * All four containers share actionClickListener, which tells them apart by view id.
     * findViewById needs the activity's layout already set; otherwise it returns null and
     * setOnClickListener throws.
     */
    public void bindClickListeners() {

        mainActivity.findViewById(R.id.action_up_container).setOnClickListener(actionClickListener);
        mainActivity.findViewById(R.id.action_left_container).setOnClickListener(actionClickListener);
        mainActivity.findViewById(R.id.action_right_container).setOnClickListener(actionClickListener);
        mainActivity.findViewById(R.id.action_long_container).setOnClickListener(actionClickListener);

    }

    /**
     * Binds the listeners, caches the row TextViews, loads action codes and app items from
     * preferences, and fills the labels last. updateLabels must come last because it reads both
     * the TextViews and the codes.
     */
    public void initViews() {
        bindClickListeners();

        this.upSecondText = mainActivity.findViewById(R.id.action_up_tv_second);
        this.leftSecondText = mainActivity.findViewById(R.id.action_left_tv_second);
        this.rightSecondText = mainActivity.findViewById(R.id.action_right_tv_second);
        this.longSecondText = mainActivity.findViewById(R.id.action_long_tv_second);

        ImageView up_app_icon = mainActivity.findViewById(R.id.action_up_app_icon);
        ImageView left_app_icon = mainActivity.findViewById(R.id.action_left_app_icon);
        ImageView right_app_icon = mainActivity.findViewById(R.id.action_right_app_icon);
        ImageView long_app_icon = mainActivity.findViewById(R.id.action_long_app_icon);

        this.upFirstText = mainActivity.findViewById(R.id.action_up_tv_first);
        this.leftFirstText = mainActivity.findViewById(R.id.action_left_tv_first);
        this.rightFirstText = mainActivity.findViewById(R.id.action_right_tv_first);
        this.longFirstText = mainActivity.findViewById(R.id.action_long_tv_first);

        LinearLayout up_select_app_container = mainActivity.findViewById(R.id.action_up_select_app_container);
        LinearLayout left_select_app_container = mainActivity.findViewById(R.id.action_left_select_app_container);
        LinearLayout right_select_app_container = mainActivity.findViewById(R.id.action_right_select_app_container);
        LinearLayout long_select_app_container = mainActivity.findViewById(R.id.action_long_select_app_container);


        // Defaults apply when a key was never written: 1026 for up and 1029 for the other three
        // rows. The left row reads "action_down" and the right row reads "action_left", matching
        // the keys showActionDialog writes.
        this.upAction = AppPreferences.getInstance(mainActivity).getInt("action_up", 1026);
        this.downAction = AppPreferences.getInstance(mainActivity).getInt("action_down", 1029);
        this.leftAction = AppPreferences.getInstance(mainActivity).getInt("action_left", 1029);
        this.longAction = AppPreferences.getInstance(mainActivity).getInt("action_long_click", 1029);


        this.longAppItem.setName(AppPreferences.getInstance(mainActivity).getString("app_activity_long", ""));
        this.downAppItem.setName(AppPreferences.getInstance(mainActivity).getString("app_activity_down", ""));
        this.leftAppItem.setName(AppPreferences.getInstance(mainActivity).getString("app_activity_left", ""));
        this.upAppItem.setName(AppPreferences.getInstance(mainActivity).getString("app_activity_up", ""));

        this.longAppItem.setSummary(AppPreferences.getInstance(mainActivity).getString("app_long", ""));
        this.downAppItem.setSummary(AppPreferences.getInstance(mainActivity).getString("app_down", ""));
        this.leftAppItem.setSummary(AppPreferences.getInstance(mainActivity).getString("app_left", ""));
        this.upAppItem.setSummary(AppPreferences.getInstance(mainActivity).getString("app_up", ""));
        updateLabels();

    }


    /**
     * Each label is looked up by action code in ShortcutRegistry's map. A code missing from the
     * map gives a null label, which is passed to setText.
     */
    public void updateLabels() {
        upSecondText.setText(ShortcutRegistry.getActionLabels().get(this.upAction));
        leftSecondText.setText(ShortcutRegistry.getActionLabels().get(this.downAction));
        rightSecondText.setText(ShortcutRegistry.getActionLabels().get(this.leftAction));
        longSecondText.setText(ShortcutRegistry.getActionLabels().get(this.longAction));
    }

    /**
     * With enable true, every first-line text is enabled, all icons get their colour tints, and
     * the four preference flags are not read. With enable false, each row follows its own flag.
     * For example, is_swipe_up true with the rest false leaves only the up text enabled and the up
     * icon coloured, while the other three icons get text_disable.
     */
    public void setActionsEnabled(boolean enable) {
        if (enable) {
            upFirstText.setEnabled(enable);
            leftFirstText.setEnabled(enable);
            rightFirstText.setEnabled(enable);
            longFirstText.setEnabled(enable);
            // updateIconTints ignores these four flags when enabled is true.
            updateIconTints(enable, false, false, false, false);
            return;
        }
        boolean swipeUp = AppPreferences.getInstance(mainActivity).getBoolean("is_swipe_up", false);
        boolean oneClick = AppPreferences.getInstance(mainActivity).getBoolean("is_one_click", false);
        boolean doubleClick = AppPreferences.getInstance(mainActivity).getBoolean("is_double_click", false);
        boolean longPress = AppPreferences.getInstance(mainActivity).getBoolean("is_long_press", false);

        upFirstText.setEnabled(swipeUp);
        leftFirstText.setEnabled(oneClick);
        rightFirstText.setEnabled(doubleClick);
        longFirstText.setEnabled(longPress);
        updateIconTints(enable, swipeUp, oneClick, doubleClick, longPress);
    }

    /**
     * Builds a single-choice list from ShortcutRegistry's labels. On a pick, it updates the row
     * that view identifies: its label, its in-memory code and its preference. currentAction only
     * chooses the preselected item.
     */
    public void showActionDialog(View view, int currentAction) {
        // keys fixes one iteration order of the map. values is filled in that same order, so list
        // position i always maps back to keys[i].
        Integer[] keys = ShortcutRegistry.getActionLabels().keySet()
                .toArray(new Integer[ShortcutRegistry.getActionLabels().size()]);

        String[] values = new String[keys.length];
        for (int position = 0; position < keys.length; position++) {
            String label = ShortcutRegistry.getActionLabels().get(keys[position]);
            // A null label leaves values[position] null instead of shifting later entries, which
            // keeps the two arrays aligned.
            if (label != null) {
                values[position] = label;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
        builder.setTitle("Choose action");
        // The preselected index is what DeviceInfoUtils.indexOf returns for currentAction within
        // keys.
        builder.setSingleChoiceItems(values, DeviceInfoUtils.indexOf(keys, currentAction), (dialog, which) -> {

            // The checked list position indexes keys, which turns it back into an action code.
            int selected = keys[((AlertDialog) dialog).getListView().getCheckedItemPosition()];
            String selectedLabel = ShortcutRegistry.getActionLabels().get(selected);

            // Uses the same id-to-field pairing as the click listener: the left container writes
            // downAction and "action_down", and the right container writes leftAction and
            // "action_left".
            switch (view.getId())
            {
                case R.id.action_up_container:
                    this.upSecondText.setText(selectedLabel);
                    this.upAction = selected;
                    AppPreferences.getInstance(mainActivity).putInt("action_up", selected);
                    break;
                case R.id.action_left_container:
                    this.leftSecondText.setText(selectedLabel);
                    this.downAction = selected;
                    AppPreferences.getInstance(mainActivity).putInt("action_down", selected);
                    break;
                case R.id.action_right_container:
                    this.rightSecondText.setText(selectedLabel);
                    this.leftAction = selected;
                    AppPreferences.getInstance(mainActivity).putInt("action_left", selected);
                    break;
                case R.id.action_long_container:
                    this.longSecondText.setText(selectedLabel);
                    this.longAction = selected;
                    AppPreferences.getInstance(mainActivity).putInt("action_long_click", selected);
                    break;
            }
            // Runs after the preference write, so anything the restart reads from AppPreferences
            // sees the new code. It also runs when the id matches none of the four cases.
            mainActivity.restartServiceIfEnabled();
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Tints use PorterDuff MULTIPLY, so each icon's pixels are multiplied by the colour. Each icon
     * has one fixed colour: up color_setting_icon_8, left color_setting_icon_3, right
     * color_setting_icon_1, long color_setting_icon_2.
     */
    public void updateIconTints(boolean enabled, boolean swipeUp, boolean oneClick, boolean doubleClick, boolean longPress) {
        // When enabled, all four icons get their own colour and the four flags are ignored.
        if(enabled)
        {
            ((ImageView) mainActivity.findViewById(R.id.action_up_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_8), PorterDuff.Mode.MULTIPLY);
            ((ImageView) mainActivity.findViewById(R.id.action_left_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);
            ((ImageView) mainActivity.findViewById(R.id.action_right_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);
            ((ImageView) mainActivity.findViewById(R.id.action_long_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);
        }
        else
        {
            // Otherwise each icon keeps its colour only if its flag is set and is tinted
            // text_disable if not. These flags are the same ones the click listener checks for
            // each row.
            if(swipeUp) {
                ((ImageView) mainActivity.findViewById(R.id.action_up_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_8), PorterDuff.Mode.MULTIPLY);
            }
            else {
                ((ImageView) mainActivity.findViewById(R.id.action_up_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
            }
            if(oneClick) {
                ((ImageView) mainActivity.findViewById(R.id.action_left_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_3), PorterDuff.Mode.MULTIPLY);
            }
            else {
                ((ImageView) mainActivity.findViewById(R.id.action_left_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
            }
            if(doubleClick) {
                ((ImageView) mainActivity.findViewById(R.id.action_right_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_1), PorterDuff.Mode.MULTIPLY);
            }
            else {
                ((ImageView) mainActivity.findViewById(R.id.action_right_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
            }
            if(longPress) {
                ((ImageView) mainActivity.findViewById(R.id.action_long_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.color_setting_icon_2), PorterDuff.Mode.MULTIPLY);
            }
            else {
                ((ImageView) mainActivity.findViewById(R.id.action_long_icon)).setColorFilter(mainActivity.getResources().getColor(R.color.text_disable), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
