package app.control;

/**
 * Receives state changes for a settings item. setFlag and setLocked take a boxed Boolean, so null
 * can be passed.
 */
public interface SettingsListener {
    void setChecked(boolean active);

    void setEnabled(boolean enabled);

    void setExpanded(boolean active);

    void setFocused(boolean active);

    void setHighlighted(boolean active);

    void setMuted(boolean muted);

    void setSelected(boolean active);

    void setVisible(boolean visible);

    void setFlag(Boolean flag);

    void setMessage(String message);

    void setName(String name);

    void setPath(String path);

    void setLocked(Boolean flag);

    void setTitle(String message);

    void setTitleWithFlag(String message, boolean flag);

}
