/*
 * Start ignores its consent data, result code and activity, and no setting takes effect, so no
 * video file is ever written, unlike the library.
 */
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the HBRecorder library (not served by any registry). Recording the screen needs a
 * device's media projection, so this plain stand-in only keeps the recorder's state and settings,
 * names the output file in the output folder, and reports completion to its listener when a running
 * recording is stopped. Only the members the app calls are here.
 */
public class HBRecorder {
    private final HBRecorderListener listener;
    private String outputPath;
    private String filePath;
    private int audioBitrate;
    private int audioSamplingRate;
    private boolean audioEnabled;
    private boolean hdVideo;
    private boolean busy;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.listener = listener;
    }

    /** Starts recording with the capture consent; the file gets a timestamped name in the output folder. */
    public void startScreenRecording(Intent data, int resultCode, Activity activity) {
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".mp4";
        filePath = new File(outputPath, name).getPath();
        busy = true;
    }

    public boolean isBusyRecording() {
        return busy;
    }

    /** A running recording ends and the listener is told. */
    public void stopScreenRecording() {
        if (busy) {
            busy = false;
            listener.HBRecorderOnComplete();
        }
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setAudioBitrate(int bitrate) {
        audioBitrate = bitrate;
    }

    public void setAudioSamplingRate(int rate) {
        audioSamplingRate = rate;
    }

    /** Records the microphone. */
    public void isAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    /** Records in HD. */
    public void recordHDVideo(boolean enabled) {
        hdVideo = enabled;
    }

    /** The file of the last recording. */
    public String getFilePath() {
        return filePath;
    }
}
