package app.control;

import com.example.Aspi.app.Inotifypack.View.LockHomeView.LockState;

/**
 * Callbacks for lock-state selection, path toggling and mode switching.
 */
public interface SelectionListener {
    void onSelected(LockState newValue);

    void onPathToggled(String newValue, boolean existing);

    void onModeChanged(boolean isEnabled);
}
