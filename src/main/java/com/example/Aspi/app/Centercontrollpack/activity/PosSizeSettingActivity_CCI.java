/*
 * Lets the user set the floating control bar's width, height and opacity with three seek bars, its
 * screen edge with three tappable layouts, and its color with a picker dialog. onCreate loads
 * stored values from AppPreferences into the views and marks the saved edge, and only after that
 * attaches the listeners. Each change is written to AppPreferences under a fixed key.
 * notifyServiceUpdate then sends ControlCenterService_CCI an intent with its start-foreground
 * action. onStart and onStop switch the service's setup mode on and off around the time the screen
 * is visible.
 */
package com.example.Aspi.app.Centercontrollpack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.prefs.Languages;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Centercontrollpack.util.AppSettingsUtils;
import com.example.Aspi.app.Centercontrollpack.view.colorpicker.ColorPickerDialog;
import com.example.Aspi.app.Commons.BaseActivity;

public class PosSizeSettingActivity_CCI extends BaseActivity {

    /**
     * Opacity in percent as loaded from preferences, default 70, so the seek bar starts at step
     * 14.
     */
    public int opacity;
    /**
     * Stored edge code, read once in initBarPosition with default 2; edge taps write preferences
     * but do not update this field.
     */
    public int barPosition;
    public SeekBar opacitySeekBar;
    /**
     * Width in percent, default 50, shown as seek bar step 10.
     */
    public int width;
    public SeekBar widthSeekBar;
    /**
     * Height in percent, default 30, shown as seek bar step 6.
     */
    public int heightSetting;
    public SeekBar heightSeekBar;

    public TextView opacityText;
    public TextView widthText;
    public TextView heightText;

    /**
     * Edge indicator icons that selectBarPosition swaps; they are found in initBarPosition, which
     * runs before setListeners, so no tap can reach selectBarPosition while they are null.
     */
    public ImageView bottomImage, leftImage, rightImage;

    /**
     * Dispatches taps by view id. An edge tap updates the icons, stores the edge code under
     * bar_position (1 left, 2 right, 0 bottom) and only then notifies the service, so the write
     * always comes before the notify call.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_bar_iv_back:
                    finish();
                    break;
                case R.id.linsb_color_c:
                    showColorPicker();
                    break;
                case R.id.linleft:
                    selectBarPosition(1);
                    AppPreferences.getInstance(PosSizeSettingActivity_CCI.this).putInt("bar_position", 1);
                    notifyServiceUpdate();
                    break;
                case R.id.linright:
                    selectBarPosition(2);
                    AppPreferences.getInstance(PosSizeSettingActivity_CCI.this).putInt("bar_position", 2);
                    notifyServiceUpdate();
                    break;
                case R.id.linbottom:
                    selectBarPosition(0);
                    AppPreferences.getInstance(PosSizeSettingActivity_CCI.this).putInt("bar_position", 0);
                    notifyServiceUpdate();
                    break;
            }
        }
    };

    // Each seek bar step stands for 5 percent
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While dragging, only the percent label changes; nothing is stored and the service is
            // not notified until the touch ends, e.g. progress 14 just shows 70%.
            switch (seekBar.getId()) {
                case R.id.main_seekbar_height:
                    heightText.setText((progress * 5) + "%");
                    return;
                case R.id.main_seekbar_transparent:
                    opacityText.setText((progress * 5) + "%");
                    return;
                case R.id.main_seekbar_width:
                    widthText.setText((progress * 5) + "%");
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release, the progress times 5 is stored as the percent (height step 6 is saved as
            // 30), the label is refreshed and the service is notified, once per drag.
            switch (seekBar.getId()) {
                case R.id.main_seekbar_height:
                    AppPreferences.getInstance(PosSizeSettingActivity_CCI.this).putInt("floatingview_height", seekBar.getProgress() * 5);
                    heightText.setText(seekBar.getProgress() * 5 + "%");
                    notifyServiceUpdate();
                    return;
                case R.id.main_seekbar_transparent:
                    AppPreferences.getInstance(PosSizeSettingActivity_CCI.this).putInt("floatingview_opacity", seekBar.getProgress() * 5);
                    opacityText.setText((seekBar.getProgress() * 5) + "%");
                    notifyServiceUpdate();
                    return;
                case R.id.main_seekbar_width:
                    AppPreferences.getInstance(PosSizeSettingActivity_CCI.this).putInt("floatingview_width", seekBar.getProgress() * 5);
                    widthText.setText(seekBar.getProgress() * 5 + "%");
                    notifyServiceUpdate();
            }
        }
    };

    /**
     * Sends the setup-mode on or off action to ControlCenterService_CCI only when both the overlay
     * permission and the system settings write permission are held; otherwise the call does
     * nothing.
     */
    public void setSetupMode(boolean enable) {
        if (CenterControllMainActivity_CCI.hasOverlayPermission(this) && AppSettingsUtils.canWriteSettings(this)) {
            if (enable) {
                startService(new Intent(this, ControlCenterService_CCI.class).setAction("com.controlcenter.action.setup.mode.on"));
            } else {
                startService(new Intent(this, ControlCenterService_CCI.class).setAction("com.controlcenter.action.setup.mod.off"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positon_size_cci);
        AdsHelper.showAdWithCallback(this, false);
        // Order matters: loadSettings and initBarPosition find the views that setListeners and
        // selectBarPosition use. Progress is set before the listeners exist, so loading triggers
        // no saves or service updates.
        loadSettings();
        initBarPosition();
        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setup mode stays on only while the activity is started; any onStop, such as moving to
        // another screen, turns it off again.
        setSetupMode(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setSetupMode(false);
    }

    /**
     * Finds the labels and seek bars, reads the three stored percents and maps each to a seek bar
     * step by integer division by 5. The labels show the raw stored value, so a stored 72 gives
     * step 14 with the label 72%.
     */
    public void loadSettings() {
        this.widthText = findViewById(R.id.main_setting_tv_second_width);
        this.heightText = findViewById(R.id.main_setting_tv_second_height);
        this.opacityText = findViewById(R.id.main_setting_tv_second_transparent);
        this.widthSeekBar = findViewById(R.id.main_seekbar_width);
        this.heightSeekBar = findViewById(R.id.main_seekbar_height);
        this.opacitySeekBar = findViewById(R.id.main_seekbar_transparent);
        this.width = AppPreferences.getInstance(this).getInt("floatingview_width", 50);
        this.heightSetting = AppPreferences.getInstance(this).getInt("floatingview_height", 30);
        AppPreferences.getInstance(this).getInt("color", Languages.Theme.accentColor);
        this.opacity = AppPreferences.getInstance(this).getInt("floatingview_opacity", 70);
        this.widthSeekBar.setProgress(this.width / 5);
        this.heightSeekBar.setProgress(this.heightSetting / 5);
        this.opacitySeekBar.setProgress(this.opacity / 5);
        this.widthText.setText(this.width + "%");
        this.heightText.setText(this.heightSetting + "%");
        StringBuilder sb = new StringBuilder();
        sb.append("%");
        this.opacityText.setText(this.opacity + "%");
    }

    /**
     * Uses the same two permission checks as setSetupMode; if either is missing, the preference
     * written just before is kept, but the service gets no intent.
     */
    public void notifyServiceUpdate() {
        if (CenterControllMainActivity_CCI.hasOverlayPermission(this) && AppSettingsUtils.canWriteSettings(this)) {
            startService(new Intent(this, ControlCenterService_CCI.class).setAction("com.cc.foregroundservice.action.startforeground"));
        }
    }

    public void setListeners() {
        findViewById(R.id.action_bar_iv_back).setOnClickListener(this.clickListener);
        findViewById(R.id.linsb_color_c).setOnClickListener(this.clickListener);
        findViewById(R.id.linleft).setOnClickListener(this.clickListener);
        findViewById(R.id.linright).setOnClickListener(this.clickListener);
        findViewById(R.id.linbottom).setOnClickListener(this.clickListener);
        this.widthSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.heightSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    /**
     * The default of 2 means that with no stored value the right edge is marked.
     */
    public void initBarPosition() {
        LinearLayout leftLayout = findViewById(R.id.linleft);
        LinearLayout rightLayout = findViewById(R.id.linright);
        LinearLayout bottomLayout = findViewById(R.id.linbottom);
        this.bottomImage = findViewById(R.id.imgbottom);
        this.leftImage = findViewById(R.id.imgleft);
        this.rightImage = findViewById(R.id.imgright);
        this.barPosition = AppPreferences.getInstance(this).getInt("bar_position", 2);
        selectBarPosition(this.barPosition);
    }

    public void showColorPicker() {
        // The picker opens at the stored color, or the theme accent color when none is stored; a
        // chosen color is stored under color and the service is notified.
        new ColorPickerDialog(this, AppPreferences.getInstance(this).getInt("color", Languages.Theme.accentColor), new ColorPickerDialog.ColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                AppPreferences.getInstance(PosSizeSettingActivity_CCI.this).putInt("color", color);
                notifyServiceUpdate();
            }
        }).show();
    }

    // 0 = bottom, 1 = left, 2 = right
    public void selectBarPosition(int position) {
        // All three icons are reset to unselected first, so a code other than 0, 1 or 2 leaves
        // every edge unselected.
        this.leftImage.setImageResource(R.drawable.ic_unselect_left_c);
        this.rightImage.setImageResource(R.drawable.ic_unselect_right_c);
        this.bottomImage.setImageResource(R.drawable.ic_unselect_bottom_c);
        if (position == 0) {
            this.bottomImage.setImageResource(R.drawable.ic_bottom_select_c);
        } else if (position != 1) {
            if (position == 2) {
                this.rightImage.setImageResource(R.drawable.ic_right_select_c);
            }
        } else {
            this.leftImage.setImageResource(R.drawable.ic_left_select_c);
        }
    }

    @Override
    public void onBackPressed() {
        BackPressAdHelper.handleBackPress(this);
    }
}
