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
 * recording is stopped. Only the members the app calls are here, under the one-letter names it uses.
 */
public class HBRecorder {
    private final HBRecorderListener listener;
    private String outputPath;
    private String filePath;
    private int audioBitrate;
    private int audioSamplingRate;
    private boolean audioEnabled;
    private boolean secondAudioFlag;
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

    /** isBusyRecording. */
    public boolean c() {
        return busy;
    }

    /** stopScreenRecording: a running recording ends and the listener is told. */
    public void d() {
        if (busy) {
            busy = false;
            listener.HBRecorderOnComplete();
        }
    }

    /** setOutputPath. */
    public void a(String path) {
        outputPath = path;
    }

    /** setAudioBitrate. */
    public void a(int bitrate) {
        audioBitrate = bitrate;
    }

    /** setAudioSamplingRate. */
    public void b(int rate) {
        audioSamplingRate = rate;
    }

    /** isAudioEnabled: records the microphone. */
    public void b(boolean enabled) {
        audioEnabled = enabled;
    }

    /** The app's second audio flag. */
    public void a(boolean enabled) {
        secondAudioFlag = enabled;
    }

    /** getFilePath: the file of the last recording. */
    public String b() {
        return filePath;
    }
}
