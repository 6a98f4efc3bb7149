package app.control;

/**
 * Contract for a control with active and running states and a float level.
 */
public interface PlaybackControls {
    boolean isActive();

    void reset();

    void setActive(boolean active);

    void setLevel(float level);

    boolean isRunning();

    void start2();

    void stop();
}
