/*
 * Runs a PIN change through three steps on one four-dot keypad. Each digit press goes through
 * onClick to addDigit, which fills one dot per digit and acts only when the fourth digit arrives.
 * At that point addDigit compares the four digits with the stored pass_code and uses newPinMode
 * and oldPinAccepted to decide whether to advance, stay on the step, or write the new PIN. Within
 * this class those flags change only in addDigit and resetDots, so the step is kept between
 * presses. deleteDigit undoes the latest digit, and onCreate must load the preferences and views
 * before any key is handled.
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
 * Three-step PIN change screen: check the stored pass_code, take a new four-digit PIN, then
 * confirm it before writing. newPinMode and oldPinAccepted hold the step. Both start false, which
 * means the old PIN is expected.
 */
public class ChangePinLockActivity_CCI extends BaseActivity implements View.OnClickListener {
    /**
     * Digits typed in the current step, one string per digit in press order. Every path that
     * reaches four digits clears it, except the one that closes the screen.
     */
    public ArrayList<String> enteredPin;
    /**
     * Copy of the last four digits accepted: the old PIN after the first step, then the new PIN
     * that the confirmation step must equal.
     */
    public ArrayList<String> savedPin;
    public ImageView pinDot1;
    public ImageView pinDot2;
    public ImageView pinDot3;
    public ImageView pinDot4;

    public ImageView clearButton,backButton;

    /**
     * True from the first resetDots call onward. When newPinMode is false, it selects the
     * confirmation step instead of the old-PIN check.
     */
    public boolean oldPinAccepted = false;
    /**
     * True only between accepting the old PIN and receiving a different new one.
     */
    public boolean newPinMode = false;

    public TextView hintText;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Appends one digit and fills the dot at the new count. For example, the fourth press of
     * 1,2,3,4 lights dot four and runs the step logic on "1234".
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

            // Check entered PIN against the stored one
            String passwordTemp = enteredPin.get(0) + enteredPin.get(1) + enteredPin.get(2) + enteredPin.get(3);

            // The four strings are joined in order, so 4,0,1,9 gives "4019". Every step compares
            // against pass_code. During confirmation, entering the stored PIN also lands here, and
            // with newPinMode false it is taken as the old PIN again, which sends the user back to
            // the new-PIN step.
            if (prefs.getString("pass_code", null).equals(passwordTemp)) {
                if (!newPinMode) {
                    // Save password temporary
                    savedPin = new ArrayList<String>(enteredPin);
                    // Clearing here means the new PIN's first digit brings the count back to one,
                    // so it lands on dot one.
                    enteredPin.clear();

                    // Current On NewPin mode
                    newPinMode = true;

                    hintText.setText("Enter New PassCode.");
                    // resetDots also sets oldPinAccepted to true, so a later wrong entry is no
                    // longer treated as a wrong old PIN.
                    resetDots();

                    // Returning skips the same-as-old handling below, which would otherwise also
                    // run for this match.
                    return;
                }

                // New PIN is the same as the old one
                pinDot1.setImageResource(R.drawable.ic_pincode_black_c);
                pinDot2.setImageResource(R.drawable.ic_pincode_black_c);
                pinDot3.setImageResource(R.drawable.ic_pincode_black_c);
                pinDot4.setImageResource(R.drawable.ic_pincode_black_c);
                hintText.setText("Enter New PassCode.");
                enteredPin.clear();
                // newPinMode stays true, so the next four digits are still taken as a new PIN
                // candidate.
                Toast.makeText(this, "try Different PassCode.", Toast.LENGTH_SHORT).show();
            } else { // Entered PIN differs from the stored one
                // When New PIN change mode
                if (newPinMode) {

                    Log.e("PinLockActivity", "save password: " + enteredPin.size());
                    // Save new Password
                    savedPin = new ArrayList<String>(enteredPin);
                    // The list copied above does not depend on enteredPin, so this clear leaves
                    // the candidate PIN intact for the confirmation step.
                    enteredPin.clear();

                    // New PIN will be authorized next
                    hintText.setText("Confirm PassCode.");
                    // Together, newPinMode false and oldPinAccepted true mark the confirmation step
                    // that follows.
                    resetDots();
                    // Current NOT On NewPin mode
                    newPinMode = false;

                    // Let's next enter authentication phase
                    oldPinAccepted = true;
                }
                else {
                        // oldPinAccepted is false here only while the old PIN has not been accepted.
                        // The dots below are greyed one by one rather than through resetDots so
                        // that oldPinAccepted stays false.
                        if(!oldPinAccepted)
                        {

                        // Reached only with a wrong old PIN. The screen stays on the first step
                        // and nothing is written.
                        Toast.makeText(this, "Incorrect PassCode.", Toast.LENGTH_SHORT).show();
                        enteredPin.clear();
                        hintText.setText("Enter Old PassCode.");
                        pinDot1.setImageResource(R.drawable.ic_pincode_black_c);
                        pinDot2.setImageResource(R.drawable.ic_pincode_black_c);
                        pinDot3.setImageResource(R.drawable.ic_pincode_black_c);
                        pinDot4.setImageResource(R.drawable.ic_pincode_black_c);
                        oldPinAccepted = false;
                      }
                        else
                        {
                            // Authorize new password
                            if (enteredPin.equals(savedPin)) {
                                // Save new password
                                passwordTemp = enteredPin.get(0) + enteredPin.get(1) + enteredPin.get(2) + enteredPin.get(3);
                                // ArrayList.equals compares digit by digit in order, so 1,2,3,4
                                // confirms 1,2,3,4 but not 1,2,4,3. Only after a match is the
                                // joined string written over pass_code.
                                prefsEditor.putString("pass_code", passwordTemp);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background.
                                prefsEditor.apply();

                                finish();
                                // Passing zero for both animations closes the screen without a
                                // transition.
                                overridePendingTransition(0, 0);
                            }
                            else {
                                // savedPin is kept, so the next try is checked against the same
                                // new PIN instead of starting a new choice.
                                Toast.makeText(this, "No match PassCode.", Toast.LENGTH_SHORT).show();
                                hintText.setText("Confirm PassCode.");
                                enteredPin.clear();
                                pinDot1.setImageResource(R.drawable.ic_pincode_black_c);
                                pinDot2.setImageResource(R.drawable.ic_pincode_black_c);
                                pinDot3.setImageResource(R.drawable.ic_pincode_black_c);
                                pinDot4.setImageResource(R.drawable.ic_pincode_black_c);
                                // New PIN will be authorized next
                                // Let's next enter authentication phase
                                oldPinAccepted = true;
                            }
                        }

                }
            }

        }
    }

    /**
     * Removes the last digit and greys the dot at the count before removal. For example, with
     * three digits dot three goes grey and two digits remain. Neither flag is touched, so the step
     * is kept.
     */
    public void deleteDigit() {
        if (enteredPin.size() == 0) {
            // With nothing to delete, the hint changes to the generic "Enter PassCode." in any
            // step, replacing that step's own prompt.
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
     * Greys all four dots and, as a side effect, sets oldPinAccepted. Call it only where the
     * confirmation step may follow.
     */
    public void resetDots() {
        pinDot1.setImageResource(R.drawable.ic_pincode_black_c);
        pinDot2.setImageResource(R.drawable.ic_pincode_black_c);
        pinDot3.setImageResource(R.drawable.ic_pincode_black_c);
        pinDot4.setImageResource(R.drawable.ic_pincode_black_c);
        oldPinAccepted = true;
    }

    /**
     * Binds the dots, the hint and the back and clear buttons, and connects back and clear to
     * their handlers.
     */
    public void initViews() {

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
        TextView easyLockTitle = findViewById(R.id.TopTitle);


        // This prompt matches the starting state, where both flags are false.
        hintText.setText("Enter Old PassCode.");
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
     * Back closes the screen without writing, so a change left halfway leaves pass_code as it was.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Maps each digit view id to its digit string. Any other id is ignored.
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

        // The "lockscreen_setting" file and the "pass_code" key are shared with
        // PinLockActivity_CCI.
        prefs = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        // A single editor is kept for the life of the screen and reused by the final write in
        // addDigit.
        prefsEditor = prefs.edit();

        // Runs after the lists and preferences are ready, because the clear button it wires calls
        // deleteDigit.
        initViews();
    }

}
