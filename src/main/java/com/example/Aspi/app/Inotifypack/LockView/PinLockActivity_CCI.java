/*
 * Collects a new four-digit PIN on a keypad screen and stores it under pass_code once two entries
 * agree. Presses reach addDigit, which fills one dot per digit and acts on the fourth. In the
 * first step it keeps a copy, and resetDots moves the screen to confirmation. In the second step
 * it compares the entry with that copy, then either writes and closes or clears for another try.
 * Unlike the change screen, it never reads the current pass_code, so any existing value is simply
 * replaced.
 */
package com.example.Aspi.app.Inotifypack.LockView;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Commons.BaseActivity;

import java.util.ArrayList;

/**
 * Sets a PIN in two steps: enter four digits, then enter them again to confirm before writing
 * pass_code. confirmingPin false means the first entry is expected. True means the confirmation
 * is expected.
 */
public class PinLockActivity_CCI extends BaseActivity implements View.OnClickListener {
    /**
     * Digits of the current entry in press order. The list is cleared after the fourth digit in
     * each step, except when the screen closes.
     */
    public ArrayList<String> enteredPin;
    /**
     * The first entry, kept so the confirmation can be matched against it.
     */
    public ArrayList<String> savedPin;
    public ImageView pinDot1;
    public ImageView pinDot2;
    public ImageView pinDot3;
    public ImageView pinDot4;

    public ImageView clearButton, backButton;


    public TextView hintText;

    /**
     * Set to true only by resetDots.
     */
    public boolean confirmingPin = false;
    /**
     * Holds the last string written to pass_code. It stays empty until a confirmation succeeds.
     */
    public String passCode = "";

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Appends a digit and lights the dot at the new count. The fourth press triggers the step
     * logic.
     */
    public void addDigit(String number) {
        enteredPin.add(number);

        if (enteredPin.size() == 1) {
            pinDot1.setImageResource(R.drawable.ic_pincode_c);
        } else if (enteredPin.size() == 2) {
            pinDot2.setImageResource(R.drawable.ic_pincode_c);
        } else if (enteredPin.size() == 3) {
            pinDot3.setImageResource(R.drawable.ic_pincode_c);
        } else if (enteredPin.size() == 4) {
            pinDot4.setImageResource(R.drawable.ic_pincode_c);
            if (confirmingPin) {
                Log.e("PinLockActivity", " oldPassord check PassCode : " + enteredPin.size());
                // ArrayList.equals compares both lists element by element in order, so 1,2,3,4
                // matches only 1,2,3,4.
                if (enteredPin.equals(savedPin)) {
                    // Save new PIN from the 4 digits
                    passCode = enteredPin.get(0) + enteredPin.get(1) + enteredPin.get(2) + enteredPin.get(3);
                    prefsEditor.putString("pass_code", passCode);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    prefsEditor.apply();

                    finish();
                    // Passing zero for both animations closes the screen without a transition.
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(this, "No match PassCode.", Toast.LENGTH_SHORT).show();
                    hintText.setText("Confirm PassCode.");

                    // savedPin is kept, so the next four digits are again compared with the first
                    // entry.
                    enteredPin.clear();
                    pinDot1.setImageResource(R.drawable.ic_pincode_black_c);
                    pinDot2.setImageResource(R.drawable.ic_pincode_black_c);
                    pinDot3.setImageResource(R.drawable.ic_pincode_black_c);
                    pinDot4.setImageResource(R.drawable.ic_pincode_black_c);

                    // Nothing sets confirmingPin back to false. After a mismatch the user must
                    // repeat the first entry, and picking a different PIN needs the screen to be
                    // restarted.
                    confirmingPin = true;
                }
            } else {
                Log.e("PinLockActivity", "save PassCode: " + enteredPin.size());
                // The copy stays valid after enteredPin is cleared on the next line.
                savedPin = new ArrayList<String>(enteredPin);
                enteredPin.clear();
                hintText.setText("Confirm PassCode.");
                // resetDots is what moves to the confirmation step by setting confirmingPin.
                // Plain dot resets here would repeat the first step forever.
                resetDots();
            }
        }
    }

    /**
     * Removes the last digit and greys the dot at the count before removal. For example, with
     * three digits dot three goes grey and two remain. The step flag is untouched.
     */
    public void deleteDigit() {
        if (enteredPin.size() == 0) {
            // With nothing to delete, only the hint changes, to the generic prompt.
            hintText.setText("Enter PassCode.");
            enteredPin.clear();
        } else if (enteredPin.size() == 1) {
            pinDot1.setImageResource(R.drawable.ic_pincode_black_c);
            enteredPin.remove(enteredPin.size() - 1);
        } else if (enteredPin.size() == 2) {
            pinDot2.setImageResource(R.drawable.ic_pincode_black_c);
            enteredPin.remove(enteredPin.size() - 1);
        } else if (enteredPin.size() == 3) {
            pinDot3.setImageResource(R.drawable.ic_pincode_black_c);
            enteredPin.remove(enteredPin.size() - 1);
        } else if (enteredPin.size() == 4) {
            pinDot4.setImageResource(R.drawable.ic_pincode_black_c);
            enteredPin.remove(enteredPin.size() - 1);
        }
    }

    /**
     * Greys all four dots and switches to the confirmation step. In this class it is called only
     * from the first-step branch of addDigit.
     */
    public void resetDots() {
        pinDot1.setImageResource(R.drawable.ic_pincode_black_c);
        pinDot2.setImageResource(R.drawable.ic_pincode_black_c);
        pinDot3.setImageResource(R.drawable.ic_pincode_black_c);
        pinDot4.setImageResource(R.drawable.ic_pincode_black_c);
        confirmingPin = true;
    }

    /**
     * Binds the dots, the hint and the back and clear buttons. The hint text is left as the layout
     * sets it.
     */
    public void initViews() {

        boolean fromHomeActivity = getIntent().getBooleanExtra("isfromhomeact", false);
        backButton = findViewById(R.id.imgback);
        LinearLayout layoutShakeAnimation = findViewById(R.id.layoutShakeAnimation);
        LinearLayout subView = findViewById(R.id.subView);
        hintText = findViewById(R.id.txtHintTextPassword);
        pinDot1 = findViewById(R.id.hidePin1);
        pinDot2 = findViewById(R.id.hidePin2);
        pinDot3 = findViewById(R.id.hidePin3);
        pinDot4 = findViewById(R.id.hidePin4);
        TextView btnNumber1 = findViewById(R.id.btnNumber1);
        TextView btnNumber2 = findViewById(R.id.btnNumber2);
        TextView btnNumber3 = findViewById(R.id.btnNumber3);
        TextView btnNumber4 = findViewById(R.id.btnNumber4);
        TextView btnNumber5 = findViewById(R.id.btnNumber5);
        TextView btnNumber6 = findViewById(R.id.btnNumber6);
        TextView btnNumber7 = findViewById(R.id.btnNumber7);
        TextView btnNumber8 = findViewById(R.id.btnNumber8);
        TextView btnNumber9 = findViewById(R.id.btnNumber9);
        TextView btnNumber0 = findViewById(R.id.btnNumber0);
        clearButton = findViewById(R.id.btnClearNumber);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDigit();
            }
        });


    }


    /**
     * Back closes the screen directly without writing. pass_code changes only after a matched
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Maps each digit view id to its digit. Other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNumber0:
                addDigit("0");
                break;

            case R.id.btnNumber1:
                addDigit("1");
                break;

            case R.id.btnNumber2:
                addDigit("2");
                break;

            case R.id.btnNumber3:
                addDigit("3");
                break;

            case R.id.btnNumber4:
                addDigit("4");
                break;

            case R.id.btnNumber5:
                addDigit("5");
                break;

            case R.id.btnNumber6:
                addDigit("6");
                break;

            case R.id.btnNumber7:
                addDigit("7");
                break;

            case R.id.btnNumber8:
                addDigit("8");
                break;

            case R.id.btnNumber9:
                addDigit("9");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar while this screen is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pinlock_activityddd_cci);

        // Both lists must exist before any key press reaches addDigit or deleteDigit.
        enteredPin = new ArrayList<String>();
        savedPin = new ArrayList<String>();

        // The file name must match the one ChangePinLockActivity_CCI reads.
        prefs = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        // A single editor is kept for the life of the screen and used only by the final write in
        // addDigit.
        prefsEditor = prefs.edit();
        initViews();
    }

}
