package com.hbisoft.hbrecorder;

/**
 * Stand-in for the HBRecorder library's listener (not served by any registry): the recorder reports
 * the end of a recording, or an error, through it.
 */
public interface HBRecorderListener {
    void HBRecorderOnComplete();

    void HBRecorderOnError(int errorCode, String reason);
}
