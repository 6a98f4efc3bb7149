/*
 * Settings screen for four lock-screen toggles and a button to change the passcode, all backed by
 * the "lockscreen_setting" preferences. onCreate reads each stored flag to pick its switch image.
 * Each row's click handler then flips the flag and the image together and writes with apply(). The
 * simple-passcode toggle can turn on only once "pass_code" holds a non-empty string; if none
 * exists, it opens PinLockActivity_CCI with request code 111, and onActivityResult turns the flag
 * on if a code was saved there. The other three toggles change only while both notification
 * listener services have access; otherwise a dialog points the user to the system settings.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Commons.BaseActivity;
import com.example.Aspi.app.Inotifypack.LockView.ChangePinLockActivity_CCI;
import com.example.Aspi.app.Inotifypack.LockView.PinLockActivity_CCI;
import com.example.Aspi.app.Inotifypack.serviece.MusicControlService_CCI;
import com.example.Aspi.app.Inotifypack.serviece.NotificationLisenerIOSService_CCI;

public class SecurityActivity_CCI extends BaseActivity {
    /**
     * Raised only around programmatic changes to the simple-passcode switch image; while it is
     * true, that row's click handler returns without changing anything.
     */
    public boolean isSwitching = false;

    public LinearLayout changePasscodeLayout;
    public LinearLayout hideContentLayout;
    public ImageView backButton;
    public LinearLayout musicControlLayout;
    public LinearLayout simplePasscodeLayout;
    public ImageView simplePasscodeSwitch;
    /**
     * One editor, created in onCreate, is shared by every handler on this screen; each change is
     * followed by apply(), which writes asynchronously.
     */
    public SharedPreferences.Editor prefsEditor;
    public LinearLayout unlockPasscodeLayout;
    public ImageView hideContentSwitch;
    public ImageView musicControlSwitch;
    public ImageView unlockPasscodeSwitch;
    /**
     * Every click handler reads its flag from here on each tap, so toggling follows the stored
     * value, not the image currently shown.
     */
    public SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        // Back is handed to BackPressAdHelper instead of calling super, so the activity closes
        // only if that helper finishes it.
        BackPressAdHelper.handleBackPress(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used by the simple-passcode row. The result code is not checked;
        // what matters is whether a non-empty "pass_code" is now stored. Leaving the PIN screen
        // without saving therefore leaves the switch off.
        if (requestCode == 111 && !prefs.getString("pass_code", "").equals(""))
        {
            prefsEditor.putBoolean("sb_simple_passcode", true);
            prefsEditor.apply();
            // The guard wraps the image change so the row's click handler treats this as a
            // programmatic update.
            isSwitching = true;
            simplePasscodeSwitch.setImageResource(R.drawable.ic_switch_on_c);
            isSwitching = false;
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_cci);
        AdsHelper.showAdWithCallback(this, false);
        backButton = findViewById(R.id.imgback);

        unlockPasscodeLayout = findViewById(R.id.linsb_unlock_passcode);
        simplePasscodeLayout = findViewById(R.id.linsb_simple_passcode);
        hideContentLayout = findViewById(R.id.linsb_hide_content);
        musicControlLayout = findViewById(R.id.linsb_music_control);
        changePasscodeLayout = findViewById(R.id.linchange_passcode);

        simplePasscodeSwitch = findViewById(R.id.imgsb_simple_passcode);
        unlockPasscodeSwitch = findViewById(R.id.imgsb_unlock_passcode);
        hideContentSwitch = findViewById(R.id.imgsb_hide_content);
        musicControlSwitch = findViewById(R.id.imgsb_music_control);

        // Same file name that ThemeActivity_CCI opens, so both screens read and write one shared
        // store; edit() is called once and the editor is reused.
        prefs = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        changePasscodeLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // An empty stored string counts as "no passcode", and the user gets a toast
                // instead of the change-passcode screen.
                if (prefs.getString("pass_code", "").equals(""))
                    Toast.makeText(SecurityActivity_CCI.this, "Please Set passcode First", Toast.LENGTH_SHORT).show();
                else
                {
                    Intent passcodeStart = new Intent(SecurityActivity_CCI.this, ChangePinLockActivity_CCI.class);
                    AdsHelper.startWithAd(SecurityActivity_CCI.this, passcodeStart);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // A missing key reads as false, so the switch starts off until the flag has been stored.
        if (prefs.getBoolean("sb_simple_passcode", false))
            simplePasscodeSwitch.setImageResource(R.drawable.ic_switch_on_c);
        else
            simplePasscodeSwitch.setImageResource(R.drawable.ic_switch_off_c);

        simplePasscodeLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(isSwitching)
                    return;
                // Turning the flag off needs no check: the image goes to off and false is stored.
                if (prefs.getBoolean("sb_simple_passcode", false))
                {
                    simplePasscodeSwitch.setImageResource(R.drawable.ic_switch_off_c);
                    prefsEditor.putBoolean("sb_simple_passcode", false);

                    prefsEditor.apply();
                }
                else {
                    if (prefs.getString("pass_code", "").equals("")) {
                        // No passcode yet: ask for one first, the result enables the switch
                        isSwitching = true;
                        // On this path the stored flag is already false; the image is set off
                        // again with the guard raised before the PIN screen opens.
                        simplePasscodeSwitch.setImageResource(R.drawable.ic_switch_off_c);
                        isSwitching = false;
                        Intent intent = new Intent(SecurityActivity_CCI.this, PinLockActivity_CCI.class);
                        startActivityForResult(intent, 111);

                    } else {
                        // With a passcode already stored, enabling is immediate and the PIN screen
                        // is not shown again.
                        prefsEditor.putBoolean("sb_simple_passcode", true);

                        simplePasscodeSwitch.setImageResource(R.drawable.ic_switch_on_c);
                        prefsEditor.apply();
                    }
                }
            }
        });

if(prefs.getBoolean("sb_unlock_passcode", false))
    unlockPasscodeSwitch.setImageResource(R.drawable.ic_switch_on_c);
else
    unlockPasscodeSwitch.setImageResource(R.drawable.ic_switch_off_c);

unlockPasscodeLayout.setOnClickListener(new View.OnClickListener()
{
    public void onClick(View v)
    {

        // This row and the two below it are gated the same way: the flag flips only while
        // isNotificationAccessEnabled() returns true, and otherwise nothing is stored and the
        // access dialog is shown. For example, if only one of the two listener services has
        // access, a tap shows the dialog and the switch keeps its image.
        if(isNotificationAccessEnabled()) {
            if (prefs.getBoolean("sb_unlock_passcode", false)) {

                unlockPasscodeSwitch.setImageResource(R.drawable.ic_switch_off_c);
                prefsEditor.putBoolean("sb_unlock_passcode", false);
                prefsEditor.apply();
            } else {
                prefsEditor.putBoolean("sb_unlock_passcode", true);
                unlockPasscodeSwitch.setImageResource(R.drawable.ic_switch_on_c);
                prefsEditor.apply();
            }
        }
        else
            showNotificationAccessDialog();
    }
});

        // Defaults to false when the key is missing, like the other toggles here.
        if(prefs.getBoolean("sb_hide_content", false))
            hideContentSwitch.setImageResource(R.drawable.ic_switch_on_c);
        else
            hideContentSwitch.setImageResource(R.drawable.ic_switch_off_c);

        hideContentLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                if(isNotificationAccessEnabled()) {
                    if (prefs.getBoolean("sb_hide_content", false)) {

                        hideContentSwitch.setImageResource(R.drawable.ic_switch_off_c);
                        prefsEditor.putBoolean("sb_hide_content", false);
                        prefsEditor.apply();
                    } else {
                        prefsEditor.putBoolean("sb_hide_content", true);
                        hideContentSwitch.setImageResource(R.drawable.ic_switch_on_c);
                        prefsEditor.apply();
                    }
                }
                else
                    showNotificationAccessDialog();
            }
        });

        // Defaults to false when the key is missing.
        if(prefs.getBoolean("sb_music_control", false))
            musicControlSwitch.setImageResource(R.drawable.ic_switch_on_c);
        else
            musicControlSwitch.setImageResource(R.drawable.ic_switch_off_c);

        musicControlLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                if(isNotificationAccessEnabled()) {
                    if (prefs.getBoolean("sb_music_control", false)) {

                        musicControlSwitch.setImageResource(R.drawable.ic_switch_off_c);
                        prefsEditor.putBoolean("sb_music_control", false);
                        prefsEditor.apply();
                    } else {
                        prefsEditor.putBoolean("sb_music_control", true);
                        musicControlSwitch.setImageResource(R.drawable.ic_switch_on_c);
                        prefsEditor.apply();
                    }
                }
                else
                    showNotificationAccessDialog();
            }
        });

    }

    public void showNotificationAccessDialog() {
        // The dialog can't be closed by back or an outside touch, so its one button (id
        // draw_over_other_app) is the only way out, and it dismisses the dialog.
        final Dialog dialog = new Dialog(SecurityActivity_CCI.this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_notificationaccess);
        dialog.findViewById(R.id.draw_over_other_app).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                // Two activities start in sequence: first the system notification-listener
                // settings, then PopupNotificationPermissionActivity_CCI.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                startActivity(new Intent(SecurityActivity_CCI.this, PopupNotificationPermissionActivity_CCI.class));

            }
        });
        dialog.show();
    }

    // Both listener services must be granted notification access
    public boolean isNotificationAccessEnabled() {

        // Access is found by searching the secure setting "enabled_notification_listeners" for the
        // service's flattened component name; a null setting means no listener is enabled.
        ComponentName cn = new ComponentName(SecurityActivity_CCI.this, NotificationLisenerIOSService_CCI.class);
        String flat = Settings.Secure.getString(SecurityActivity_CCI.this.getContentResolver(), "enabled_notification_listeners");
        final boolean enabled = (flat != null) && (flat.contains(cn.flattenToString()));

        // The same setting is read again and searched for the music control service.
        ComponentName cn2 = new ComponentName(SecurityActivity_CCI.this, MusicControlService_CCI.class);
        String flat2 = Settings.Secure.getString(SecurityActivity_CCI.this.getContentResolver(), "enabled_notification_listeners");
        final boolean enabled2 = (flat2 != null) && (flat2.contains(cn2.flattenToString()));


        // Both must be found. For example, if the setting lists only the notification service,
        // enabled is true, enabled2 is false and the result is false.
        return enabled && enabled2;
    }
}
