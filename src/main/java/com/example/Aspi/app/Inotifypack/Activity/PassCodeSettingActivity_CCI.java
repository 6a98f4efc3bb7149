/*
 * Sets or changes the lock-screen passcode kept under "pass_code" in the "lockscreen_setting"
 * preferences. A TextWatcher on a single input drives a small state machine made of
 * isNewPasscodeMode and isConfirming. If a passcode is already saved, it must be typed correctly
 * first. A new passcode is then entered and typed again to confirm, and the activity saves it and
 * closes only when the two entries match. Each state change clears the input, and the watcher
 * checks the length on every edit.
 */
package com.example.Aspi.app.Inotifypack.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Commons.BaseActivity;

public class PassCodeSettingActivity_CCI extends BaseActivity {

    /**
     * isNewPasscodeMode is false while the old passcode is being checked. isConfirming is true
     * while the second entry of a new passcode is awaited.
     */
    public boolean isNewPasscodeMode, isConfirming;
    public EditText passcodeInput;
    public String savedPasscode, newPasscode;
    public TextView nextButton, cancelButton, hintView, failedHintView;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_setting_cci);

        preferences = getSharedPreferences("lockscreen_setting", Activity.MODE_PRIVATE);
        editor = preferences.edit();

        passcodeInput = findViewById(R.id.passcode_settings_input);

        // After 300 ms, a synthetic down and up touch at the field's local point (0,0) is sent to
        // the input, so it gets a tap as if the user touched it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passcodeInput.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        0, 0, 0
                ));
                passcodeInput.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        0, 0, 0
                ));
            }
        }, 300);

        hintView = findViewById(R.id.passcode_settings_hint);
        failedHintView = findViewById(R.id.passcode_settings_failed_hint);

        cancelButton = findViewById(R.id.passcode_settings_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isConfirming = false;
        nextButton = findViewById(R.id.passcode_settings_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToConfirm();
            }
        });

        // An empty stored value means no passcode exists, so the old-passcode check is skipped.
        savedPasscode = preferences.getString("pass_code", "");
        if (!savedPasscode.equals("")) {
            hintView.setText(getString(R.string.passcode_settings_old_hint));
            isNewPasscodeMode = false;
            nextButton.setVisibility(View.GONE);
        } else {
            hintView.setText(getString(R.string.passcode_settings_new_hint));
            isNewPasscodeMode = true;
            nextButton.setVisibility(View.GONE);
        }

        passcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // In new mode, Next appears from 4 characters, and reaching 6 moves to
                // confirmation automatically. Confirmation and the old-passcode check compare only
                // once the length equals the stored code's length. For example, with a saved
                // "1234", the fourth digit triggers the comparison.
                int text_length = s.length();
                if (isNewPasscodeMode) {
                    if (!isConfirming) {
                        if (text_length >= 4) {
                            nextButton.setVisibility(View.VISIBLE);
                        } else {
                            nextButton.setVisibility(View.GONE);
                        }
                        if (text_length == 6) {
                            switchToConfirm();
                        }
                    } else {
                        // A mismatch leaves isConfirming true and newPasscode unchanged, so the
                        // user retries the confirmation instead of starting over.
                        if (text_length == newPasscode.length()) {
                            if (s.toString().equals(newPasscode)) {
                                editor.putString("pass_code", newPasscode);
                                editor.apply();
                                finish();
                            } else {
                                showConfirmMismatch();
                            }
                        }
                    }
                } else {
                    if (text_length == savedPasscode.length()) {
                        if (s.toString().equals(savedPasscode)) {
                            resetNewPasscode();
                        } else {
                            showOldPasscodeError();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * newPasscode is captured before setText(""). Clearing the field calls onTextChanged again
     * with length 0, and isConfirming is set only afterwards, so that nested call runs the entry
     * branch and just hides Next.
     */
    public void switchToConfirm() {
        hintView.setText(getString(R.string.passcode_settings_re_new_hint));
        newPasscode = passcodeInput.getText().toString();
        failedHintView.setText("");
        passcodeInput.setText("");
        isConfirming = true;
        nextButton.setVisibility(View.GONE);
    }

    /**
     * Clearing the field here calls the watcher with length 0. That never equals the non-empty
     * saved code's length, so no comparison runs.
     */
    public void showOldPasscodeError() {
        hintView.setText(getString(R.string.passcode_settings_old_hint));
        failedHintView.setText(getString(R.string.passcode_settings_old_failed_hint));
        passcodeInput.setText("");
        isConfirming = false;
        nextButton.setVisibility(View.GONE);
    }

    /**
     * setText("") runs while isNewPasscodeMode is still false. Its nested watcher call then does
     * the harmless old-code length check instead of entering new-passcode logic halfway through
     * the state change.
     */
    public void resetNewPasscode() {
        hintView.setText(getString(R.string.passcode_settings_new_hint));
        passcodeInput.setText("");
        failedHintView.setText("");
        isNewPasscodeMode = true;
        isConfirming = false;
        nextButton.setVisibility(View.GONE);
    }

    public void showConfirmMismatch() {
        hintView.setText(getString(R.string.passcode_settings_new_hint));
        failedHintView.setText(getString(R.string.passcode_settings_new_failed_hint));
        passcodeInput.setText("");
    }
}
