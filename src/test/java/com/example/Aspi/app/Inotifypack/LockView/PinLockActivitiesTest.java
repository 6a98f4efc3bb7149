/*
 * Tests the PIN screens by building each activity, clicking its keypad buttons digit by digit, and
 * then reading the hint text, the latest toast and the lockscreen_setting preferences.
 * PinLockActivity_CCI takes a code and then its confirmation, and stores pass_code.
 * ChangePinLockActivity_CCI first checks the stored code, then refuses a new code equal to the old
 * one, then asks for confirmation. Each entry here is four digits and is judged as soon as its
 * fourth digit is pressed.
 */
package com.example.Aspi.app.Inotifypack.LockView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.brain.controlcenterios.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The PIN screens: setting a PIN (enter, confirm) and changing it (old, new, confirm), with the
 * keypad's digit buttons as the user presses them.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockActivitiesTest {
    /**
     * Indexed by digit value, so DIGITS[7] is the id of the 7 button.
     */
    private static final int[] DIGITS = {R.id.btnNumber0, R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3,
            R.id.btnNumber4, R.id.btnNumber5, R.id.btnNumber6, R.id.btnNumber7, R.id.btnNumber8, R.id.btnNumber9};

    /**
     * The same preferences file the activities keep pass_code in; mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences settings;

    @Before
    public void setUp() {
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("lockscreen_setting", 0);
    }

    private static void enter(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns a character into its index: '5' minus '0' is 5, which selects
            // R.id.btnNumber5.
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtHintTextPassword)).getText().toString();
    }

    // Job 8: a PIN is entered, confirmed and stored; a mismatching confirmation is refused.
    @Test
    public void setPinEnterConfirmStore() {
        PinLockActivity_CCI activity = Robolectric.buildActivity(PinLockActivity_CCI.class).setup().get();

        // The fourth digit completes the first entry and moves the hint to the confirm step.
        enter(activity, "0509");
        assertEquals("Confirm PassCode.", hint(activity));
        // A mismatching confirmation shows a toast and keeps the screen open; the next four digits
        // still count as the confirmation of 0509, not as a new first entry.
        enter(activity, "0508");
        assertEquals("No match PassCode.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        enter(activity, "0509");
        assertEquals("0509", settings.getString("pass_code", null));
        assertTrue(activity.isFinishing());
    }

    // The delete key takes back the last digit.
    @Test
    public void clearRemovesTheLastDigit() {
        PinLockActivity_CCI activity = Robolectric.buildActivity(PinLockActivity_CCI.class).setup().get();
        // 123 followed by delete leaves 12, and 45 then completes 1245, so the confirmation must
        // also be 1245.
        enter(activity, "123");
        activity.findViewById(R.id.btnClearNumber).performClick();
        enter(activity, "45");
        assertEquals("Confirm PassCode.", hint(activity));
        enter(activity, "1245");
        assertEquals("1245", settings.getString("pass_code", null));
    }

    // Job 8: the old PIN, then a new one, then its confirmation; each error is said.
    @Test
    public void changePinOldNewConfirm() {
        // commit writes the code synchronously, so the activity sees 1234 when it is created.
        settings.edit().putString("pass_code", "1234").commit();
        ChangePinLockActivity_CCI activity = Robolectric.buildActivity(ChangePinLockActivity_CCI.class).setup().get();
        assertEquals("Enter Old PassCode.", hint(activity));

        // A wrong old code is refused with a toast, and the next entry is still taken as the old
        // code.
        enter(activity, "1111");
        assertEquals("Incorrect PassCode.", ShadowToast.getTextOfLatestToast());

        enter(activity, "1234");
        assertEquals("Enter New PassCode.", hint(activity));
        // Reusing the old code as the new one is refused.
        enter(activity, "1234");
        assertEquals("try Different PassCode.", ShadowToast.getTextOfLatestToast());

        enter(activity, "5678");
        assertEquals("Confirm PassCode.", hint(activity));
        enter(activity, "5679");
        assertEquals("No match PassCode.", ShadowToast.getTextOfLatestToast());
        // A mismatching confirmation leaves the stored code unchanged.
        assertEquals("1234", settings.getString("pass_code", null));

        enter(activity, "5678");
        assertEquals("5678", settings.getString("pass_code", null));
        assertTrue(activity.isFinishing());
    }
}
