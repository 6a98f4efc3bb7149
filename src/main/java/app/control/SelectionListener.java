package app.control;

import com.example.Aspi.app.Inotifypack.View.LockHomeView.LockState;

/**
 * Callbacks for lock-state selection, a tapped notification and the passcode's outcome.
 */
public interface SelectionListener {
    void onSelected(LockState newValue);

    void onNotificationClicked(String key, boolean allowed);

    void onPasscodeResult(boolean enterPassWorkDone);
}
