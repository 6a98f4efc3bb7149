package toast.styled.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the styled-toast library (not served by any registry): hands on to the platform
 * Toast, which has the same shape.
 */
public class StyledToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
