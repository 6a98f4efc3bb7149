/*
 * Lets the user edit lock screen appearance settings stored in the "lockscreen_setting"
 * preferences file, which GeneralSettingActivity_CCI also opens by the same name. onCreate binds
 * the views. It then wires one dialog that edits two unlock caption strings and three
 * tap-to-toggle rows. On every tap, each toggle reads its current boolean from prefs, flips it,
 * updates the switch icon and writes the new value back through the one shared editor. No switch
 * state is kept in fields, so the stored values are the only record of each switch.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Commons.BaseActivity;

public class AppearanceActivity_CCI extends BaseActivity {
    public ImageView backImage, vibrationSwitch, unlockSoundSwitch, time24hSwitch;
    public LinearLayout slideUnlockRow, vibrationRow, unlockSoundRow, time24hRow;
    /**
     * Both are assigned in onCreate before any listener is set. This single editor serves every
     * write on the screen, and each handler calls apply right after its puts.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onBackPressed() {
        // Back handling goes to BackPressAdHelper instead of the default. The header back arrow
        // also calls onBackPressed, so both paths behave the same.
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appearance_cci);
        AdsHelper.showAdWithCallback(this, false);

        // Keys written here are read by name from this file, so a different file name would leave
        // them at their defaults everywhere else.
        prefs = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        backImage = findViewById(R.id.imgback);
        vibrationSwitch = findViewById(R.id.imgsb_vibration);
        unlockSoundSwitch = findViewById(R.id.imgsb_unlock_sound);
        time24hSwitch = findViewById(R.id.imgsb_time_24h);
        slideUnlockRow = findViewById(R.id.lin_edit_slide_unlock);
        vibrationRow = findViewById(R.id.linsb_vibration);
        unlockSoundRow = findViewById(R.id.linsb_unlock_sound);
        time24hRow = findViewById(R.id.linsb_time_24h);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        slideUnlockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so it shows the values stored at that moment.
                // Back presses and outside touches are disabled, so only its OK or Cancel buttons
                // close it.
                final Dialog dialog = new Dialog(AppearanceActivity_CCI.this, R.style.ThemeWithCorners);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.edit_slide_to_unlock_dialog_cci);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                final EditText swipeUnlockEdit = dialog.findViewById(R.id.edt_themex);
                // With no saved text, each field starts from a string resource. Pressing OK
                // without typing therefore stores that resource text under the key.
                swipeUnlockEdit.setText(prefs.getString("swipe_unlock_text", getString(R.string.ios11x_lock_swipe_unlock)));
                final EditText slideUnlockEdit = dialog.findViewById(R.id.edt_theme8);
                slideUnlockEdit.setText(prefs.getString("slide_unlock_text", getString(R.string.ios11_lock_swipe_unlock)));

                dialog.findViewById(R.id.fl_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both keys are written together even if only one field changed. An
                        // emptied field is saved as an empty string and does not fall back to the
                        // default.
                        prefsEditor.putString("swipe_unlock_text", swipeUnlockEdit.getText().toString());
                        prefsEditor.putString("slide_unlock_text", slideUnlockEdit.getText().toString());
                        prefsEditor.apply();
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel discards the edits, since nothing reaches prefs before OK.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Vibration switch
        if (prefs.getBoolean("sb_vibration", false)) {
            // The initial icon uses the same default (false) as the click handler below. If the
            // two defaults differed, the first tap would seem to do nothing.
            vibrationSwitch.setImageResource(R.drawable.ic_switch_on_c);
        } else {
            vibrationSwitch.setImageResource(R.drawable.ic_switch_off_c);
        }
        vibrationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value, not the icon, decides the direction. apply updates the
                // in-memory prefs at once, so a quick second tap reads the new value.
                if (prefs.getBoolean("sb_vibration", false)) {
                    vibrationSwitch.setImageResource(R.drawable.ic_switch_off_c);
                    prefsEditor.putBoolean("sb_vibration", false);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("sb_vibration", true);
                    vibrationSwitch.setImageResource(R.drawable.ic_switch_on_c);
                    prefsEditor.apply();
                }
            }
        });

        // Unlock sound switch
        if (prefs.getBoolean("sb_unlock_sound", false)) {
            unlockSoundSwitch.setImageResource(R.drawable.ic_switch_on_c);
        } else {
            unlockSoundSwitch.setImageResource(R.drawable.ic_switch_off_c);
        }
        unlockSoundRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("sb_unlock_sound", false)) {
                    unlockSoundSwitch.setImageResource(R.drawable.ic_switch_off_c);
                    prefsEditor.putBoolean("sb_unlock_sound", false);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("sb_unlock_sound", true);
                    unlockSoundSwitch.setImageResource(R.drawable.ic_switch_on_c);
                    prefsEditor.apply();
                }
            }
        });

        // 24-hour time switch
        if (prefs.getBoolean("sb_time_24h", true)) {
            // Unlike the other two switches, 24-hour time defaults to true. With no stored value
            // it shows on, and the first tap stores false.
            time24hSwitch.setImageResource(R.drawable.ic_switch_on_c);
        } else {
            time24hSwitch.setImageResource(R.drawable.ic_switch_off_c);
        }
        time24hRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("sb_time_24h", true)) {
                    time24hSwitch.setImageResource(R.drawable.ic_switch_off_c);
                    prefsEditor.putBoolean("sb_time_24h", false);
                    prefsEditor.apply();
                } else {
                    prefsEditor.putBoolean("sb_time_24h", true);
                    time24hSwitch.setImageResource(R.drawable.ic_switch_on_c);
                    prefsEditor.apply();
                }
            }
        });
    }
}
