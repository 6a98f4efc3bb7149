package app.control;

/**
 * What the lock views ask of the lock service: the torch, moving the lock view and unlocking.
 */
public interface PlaybackControls {
    boolean getTorchState();

    void turnTorchOff();

    void endMove(boolean shouldUnlock);

    void moveBy(float offset);

    boolean isTorchOn();

    void turnTorchOn();

    void unlockScreen();
}
