/*
 * Drives the gesture settings screen: it reads four stored action codes, shows their labels, and
 * lets the user change each one through a single-choice dialog that saves the pick. The host
 * screen must call loadSettings first, because it binds the four row listeners and looks up the
 * label views that updateLabels and the dialog write to. Action codes are keys of
 * ShortcutRegistry.getActionLabels(), and both the label text and the dialog list come from that
 * map. After each pick the new code is written to AppPreferences and the screen's
 * checkAndStartService is called.
 */
package com.example.Aspi.app.Centercontrollpack.activity.activityadded;

import android.content.DialogInterface;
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

public class GestureActionsHelper {
    /**
     * Host activity, used as the Context for AppPreferences and the dialog and as the source of
     * every findViewById lookup.
     */
    public GeusturesScreen_CCI screen;

    /**
     * Filled in loadSettings with a name from the app_activity_* key and a summary from the app_*
     * key of each direction; the empty string is the default when nothing is stored.
     */
    public ParcelItem upApp = new ParcelItem();
    public ParcelItem downApp = new ParcelItem();
    public ParcelItem leftApp = new ParcelItem();
    public ParcelItem longApp = new ParcelItem();

    /**
     * Assigned only in loadSettings; updateLabels and the dialog callback dereference them, so
     * calling either before loadSettings fails on null.
     */
    public TextView upLabel;
    public TextView leftLabel;
    public TextView longLabel;
    public TextView rightLabel;

    public GestureActionsHelper(GeusturesScreen_CCI screen) {
        this.screen = screen;
    }

    /**
     * Each code is saved under its own key: upAction as action_up, downAction as action_down,
     * leftAction as action_left, longPressAction as action_long_click.
     */
    public int upAction;
    public int downAction;
    public int leftAction;
    public int longPressAction;

    /**
     * A row opens the picker only for premium users or when its unlock flag is set; otherwise the
     * click is ignored. The unlock flags are: swipeup is_one_click, oneclick is_long_press,
     * doubleclick is_double_click, presshold is_swipe_up. Each row preselects the action it writes:
     * swipeup upAction, oneclick downAction, doubleclick leftAction, presshold longPressAction.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linsb_swipeup: {
                    if (!AppPreferences.getInstance(screen).isPremium(screen) && !AppPreferences.getInstance(screen).getBoolean("is_one_click", false)) {
                        break;
                    }
                    // The current code is passed so the dialog opens with it preselected; the
                    // callback reads the row id from view again to know which field to write.
                    showActionPicker(view, upAction);
                }
                break;

                case R.id.linsb_oneclick: {
                    if (!AppPreferences.getInstance(screen).isPremium(screen) && !AppPreferences.getInstance(screen).getBoolean("is_long_press", false)) {
                        break;
                    }
                    showActionPicker(view, downAction);
                }
                break;

                case R.id.linsb_doubleclick:
                    if (!AppPreferences.getInstance(screen).isPremium(screen) && !AppPreferences.getInstance(screen).getBoolean("is_double_click", false)) {
                        break;
                    }
                    showActionPicker(view, leftAction);
                    break;

                case R.id.linsb_presshold: {
                    if (!AppPreferences.getInstance(screen).isPremium(screen) && !AppPreferences.getInstance(screen).getBoolean("is_swipe_up", false)) {
                        break;
                    }
                    showActionPicker(view, longPressAction);
                }
            }
        }
    };

    /**
     * One listener serves all four rows and tells them apart by view id.
     */
    public void bindClickListeners() {
        screen.findViewById(R.id.linsb_swipeup).setOnClickListener(actionClickListener);
        screen.findViewById(R.id.linsb_oneclick).setOnClickListener(actionClickListener);
        screen.findViewById(R.id.linsb_doubleclick).setOnClickListener(actionClickListener);
        screen.findViewById(R.id.linsb_presshold).setOnClickListener(actionClickListener);


    }


    /**
     * Must run before updateLabels or showActionPicker: it binds the rows, caches the four label
     * views, reads the stored codes and app entries, and only then paints the labels.
     */
    public void loadSettings() {
        bindClickListeners();

        upLabel = screen.findViewById(R.id.action_up_tv_second);
        leftLabel = screen.findViewById(R.id.action_left_tv_second);
        rightLabel = screen.findViewById(R.id.action_right_tv_second);
        longLabel = screen.findViewById(R.id.action_long_tv_second);

        ImageView ivUpApp = screen.findViewById(R.id.action_up_app_icon);
        ImageView ivLeftApp = screen.findViewById(R.id.action_left_app_icon);
        ImageView ivRightApp = screen.findViewById(R.id.action_right_app_icon);
        ImageView ivLongApp = screen.findViewById(R.id.action_long_app_icon);

        TextView tvUpApp = screen.findViewById(R.id.action_up_tv_first);
        TextView tvLeftApp = screen.findViewById(R.id.action_left_tv_first);
        TextView tvRightApp = screen.findViewById(R.id.action_right_tv_first);
        TextView tvLongApp = screen.findViewById(R.id.action_long_tv_first);

        LinearLayout linlayLeft = screen.findViewById(R.id.action_left_select_app_container);
        LinearLayout linlayUp = screen.findViewById(R.id.action_up_select_app_container);
        LinearLayout linlayRight = screen.findViewById(R.id.action_right_select_app_container);
        LinearLayout linlayLong = screen.findViewById(R.id.action_long_select_app_container);


        // When nothing is stored, up defaults to 1026 and the other three to 1029; these defaults
        // are used as map keys exactly like stored codes.
        upAction = AppPreferences.getInstance(screen).getInt("action_up", 1026);
        downAction = AppPreferences.getInstance(screen).getInt("action_down", 1029);
        leftAction = AppPreferences.getInstance(screen).getInt("action_left", 1029);
        longPressAction = AppPreferences.getInstance(screen).getInt("action_long_click", 1029);
        upApp.setName(AppPreferences.getInstance(screen).getString("app_activity_up", ""));
        downApp.setName(AppPreferences.getInstance(screen).getString("app_activity_down", ""));
        leftApp.setName(AppPreferences.getInstance(screen).getString("app_activity_left", ""));
        longApp.setName(AppPreferences.getInstance(screen).getString("app_activity_long", ""));
        upApp.setSummary(AppPreferences.getInstance(screen).getString("app_up", ""));
        downApp.setSummary(AppPreferences.getInstance(screen).getString("app_down", ""));
        leftApp.setSummary(AppPreferences.getInstance(screen).getString("app_left", ""));
        longApp.setSummary(AppPreferences.getInstance(screen).getString("app_long", ""));

        // Runs after the codes are read, so the labels show the stored values rather than the
        // fields' initial zeros.
        updateLabels();
    }


    /**
     * Label views pair with codes as upLabel with upAction, leftLabel with downAction, rightLabel
     * with leftAction and longLabel with longPressAction; the dialog callback writes the same
     * pairs.
     */
    public void updateLabels() {
        upLabel.setText(ShortcutRegistry.getActionLabels().get(upAction));
        leftLabel.setText(ShortcutRegistry.getActionLabels().get(downAction));
        rightLabel.setText(ShortcutRegistry.getActionLabels().get(leftAction));
        longLabel.setText(ShortcutRegistry.getActionLabels().get(longPressAction));
    }

    public void showActionPicker(final View view, int currentAction) {
        // Snapshots the map's keys in its iteration order, so labels[k] is the text for keys[k]
        // and list position k in the dialog means code keys[k]; a key whose label is null leaves
        // labels[k] null.
        final Integer[] keys = ShortcutRegistry.getActionLabels().keySet().toArray(new Integer[ShortcutRegistry.getActionLabels().size()]);
        String[] labels = new String[keys.length];
        for (int k = 0; k < keys.length; k++) {
            String label = ShortcutRegistry.getActionLabels().get(keys[k]);
            if (label != null) {
                labels[k] = label;
            }
        }


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(screen);
        dialogBuilder.setTitle("Choose action");
        // Preselects the row where currentAction sits in keys, as DeviceInfoUtils.indexOf finds
        // it.
        dialogBuilder.setSingleChoiceItems(labels, DeviceInfoUtils.indexOf(keys, currentAction), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the checked list position back through keys; with keys {1026, 1029},
                // tapping the second row gives position 1 and selectedAction 1029.
                int selectedAction = keys[((AlertDialog) dialog).getListView().getCheckedItemPosition()];
                String label = ShortcutRegistry.getActionLabels().get(selectedAction);
                // The row that opened the dialog, captured as view, decides which label, field and
                // preference key receive the pick.
                switch (view.getId()) {
                    case R.id.linsb_swipeup:
                        upLabel.setText(label);
                        upAction = selectedAction;
                        AppPreferences.getInstance(screen).putInt("action_up", upAction);
                        break;

                    case R.id.linsb_oneclick:
                        leftLabel.setText(label);
                        downAction = selectedAction;
                        AppPreferences.getInstance(screen).putInt("action_down", downAction);
                        break;
                    case R.id.linsb_doubleclick:

                        rightLabel.setText(label);
                        leftAction = selectedAction;
                        AppPreferences.getInstance(screen).putInt("action_left", leftAction);
                        break;

                    case R.id.linsb_presshold:

                        longLabel.setText(label);
                        longPressAction = selectedAction;
                        AppPreferences.getInstance(screen).putInt("action_long_click", longPressAction);

                        break;

                }
                // Called only after the new code has been written, so the screen acts on the saved
                // value.
                screen.checkAndStartService();


                // Closes on the first tap; there is no confirm button.
                dialog.dismiss();

            }
        });
        dialogBuilder.show();
    }
}
