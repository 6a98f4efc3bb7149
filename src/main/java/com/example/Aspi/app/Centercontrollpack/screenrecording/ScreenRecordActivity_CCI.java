/*
 * Runs one screen recording from consent to saved file. onCreate reads audio settings, prepares
 * the Movies output folder and an HBRecorder, then asks the system for capture consent. An
 * accepted result in onActivityResult runs a three-step countdown, starts the recorder, wraps it
 * in a RecordingSession and registers stopReceiver. A STOP broadcast, the projection's onStop
 * while a session exists, or onDestroy lead to stopRecording, which broadcasts the stop action,
 * clears notifications, stops the recorder and finishes. The recorder's completion callback then
 * has the file scanned into the media store.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.VirtualDisplay;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.screenrecording.countdown.CountdownAnimator;
import com.example.Aspi.app.Inotifypack.View.BooleanPrefsStore;
import com.hbisoft.hbrecorder.HBRecorder;
import com.hbisoft.hbrecorder.HBRecorderListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordActivity_CCI extends Activity implements HBRecorderListener {

    private static final String TAG = "ScreenRecordActivity";
    public NotificationHelper notificationHelper;
    public PermissionResultListener permissionListener;
    File outputFile;
    File outputDir;
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    /**
     * Holds the "audio_on_off" setting and picks which permissions checkAndRequestPermissions asks
     * for.
     */
    public boolean audioEnabled;
    public MediaProjectionManager projectionManager;
    public ImageView countdownView;
    /**
     * Created once in onCreate; the countdown, session, completion callback and file scan all use
     * this one recorder.
     */
    public HBRecorder screenRecorder;
    /**
     * Non-null only between a recorder start and stopRecording; projectionCallback and onCreate
     * test it to decide whether a stop is due.
     */
    public RecordingSession recordingSession;
    boolean micEnabled = true;
    boolean hdVideoEnabled = true;
    /**
     * Public Movies folder plus a "Screen Recorder" subfolder; onCreate creates it when missing
     * and hands its path to the recorder.
     */
    public static File getOutputDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Screen Recorder");
    }
    public MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // Without a live session there is nothing to stop, so a projection that ends before
            // recording leaves the activity open.
            if (recordingSession != null) {
                stopRecording();
            }
        }
    };


    /**
     * Called with the consent intent and RESULT_OK; both are captured by the countdown listener
     * and used only once the countdown ends.
     */
    public void startRecording(Intent data, int resultCode) {

        // Counts 3 on countdownView; the recorder starts only in the finish listener.
        CountdownAnimator countdown = new CountdownAnimator(countdownView, 3);
        countdown.setOnFinishListener(new CountdownAnimator.OnFinishListener(){
            @Override
            public final void onCountdownFinished(CountdownAnimator animator){
                // If the recorder already runs, the finished countdown stops it instead of
                // starting a second recording.
                if (screenRecorder.isBusyRecording()) {
                    screenRecorder.stopScreenRecording();
                } else {
                    // The audio and HD flags are set before startScreenRecording so that they
                    // apply to this recording.
                    configureRecorder();
                    screenRecorder.startScreenRecording(data, resultCode, ScreenRecordActivity_CCI.this);
                    // The session exists only after the start call, so stop paths that check it do
                    // nothing before this point.
                    recordingSession = new RecordingSession(screenRecorder);
                    // The control center's STOP action ends this session, and the service shows
                    // the recording in progress.
                    IntentFilter stopFilter = new IntentFilter("com.assistivetouch.controlcenter.action.STOP");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // From API 33 the receiver is flagged not exported, so broadcasts from
                        // other apps cannot reach it.
                        registerReceiver(stopReceiver, stopFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(stopReceiver, stopFilter);
                    }
                    sendBroadcast(new Intent("com.assistivetouch.screenrecorder.services.action.startrecording"));
                    // Stores true under "recordingstartnish" through BooleanPrefsStore so other
                    // parts of the app can read that a recording started.
                    new BooleanPrefsStore(ScreenRecordActivity_CCI.this).saveBoolean("recordingstartnish", true);
                    Toast.makeText(ScreenRecordActivity_CCI.this, "recording started...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // onCreate hid the view with GONE until the countdown is needed.
        countdownView.setVisibility(View.VISIBLE);
        countdown.start();

    }
    /**
     * micEnabled follows the "audio_on_off" setting; hdVideoEnabled stays true.
     */
    public void configureRecorder() {
        screenRecorder.isAudioEnabled(this.micEnabled);
        screenRecorder.recordHDVideo(hdVideoEnabled);

    }

    /**
     * Every stop path ends here, and it can run more than once, from the STOP broadcast and again
     * from onDestroy, so each step copes with a missing session.
     */
    public void stopRecording() {
        // Tells the service to stop, pairing with the start broadcast sent when recording began.
        Intent stopIntent = new Intent("com.assistivetouch.screenrecorder.services.action.stoprecording");
        sendBroadcast(stopIntent);
        notificationHelper.cancelNotifications();
        if (recordingSession != null) {
            // Stops the recorder if it still runs, which leads to HBRecorderOnComplete.
            recordingSession.release();
        }
        // Cleared so that a second call or a later projection onStop does not release again.
        recordingSession = null;
        // unregisterReceiver throws for a receiver that is not registered, as when no recording
        // started or it was already stopped. The exception is swallowed so that finish() is still
        // reached.
        try {
            unregisterReceiver(this.stopReceiver);
        } catch (Exception e) {
        }
        finish();
    }

    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this one.
            if ("com.assistivetouch.controlcenter.action.STOP".equals(intent.getAction())) {
                stopFromBroadcast(context);
            }
        }
    };

    public void stopFromBroadcast(Context applicationContext) {
        // Logs the current status, such as RECORDING while the recorder runs, before stopping.
        Log.d(TAG, "stop requested, session " + this.recordingSession.getStatus());
        stopRecording();
    }

    public void scanRecordedFile() {
        // Adds the recorder's output file to the media store so galleries list it; the completion
        // listener only logs the path and the content URI.
        MediaScannerConnection.scanFile(this, new String[]{screenRecorder.getFilePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }

    public boolean isRecordingSupported() {
        // Returns true, so onCreate goes straight to the capture request.
        return true;
    }

    public void startScreenCapture(MediaProjection mediaProjection) {
        // Builds the system consent intent; its result comes back to onActivityResult under
        // request code 11777.
        MediaProjectionManager manager = (MediaProjectionManager)getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = null;
        if (manager != null) {
            intent = manager.createScreenCaptureIntent();
        }
        startActivityForResult(intent, 11777);
    }

    /**
     * Request code 11777 with RESULT_OK (-1) starts the countdown. Request code 1 builds a
     * MediaProjection, registers projectionCallback on the calling thread's looper, then asks for
     * consent again. A denied consent closes the activity; any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1) {
            if (requestCode == 11777 && resultCode == RESULT_OK) {
                startRecording(data, resultCode);
            } else if (requestCode == 11777) {
                finish();
            }
        } else {
            // Turns the consent result into a MediaProjection; on null the method returns without
            // closing the activity.
            MediaProjection projection = this.projectionManager.getMediaProjection(resultCode, data);
            if (projection == null) {
                Log.e("@@", "media projection is null");
                return;
            }

            mediaProjection = projection;
            mediaProjection.registerCallback(this.projectionCallback, new Handler());
            startScreenCapture(projection);
        }
    }

    /**
     * Left empty, so the back key cannot close the activity during the countdown or recording; it
     * ends only through stopRecording or other lifecycle events.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_recording_cci);
        countdownView = findViewById(R.id.tv_count);
        countdownView.setVisibility(View.GONE);

        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        notificationHelper = new NotificationHelper(getApplicationContext());
        // Audio stays off unless the "audio_on_off" setting is true; micEnabled copies it for
        // configureRecorder.
        audioEnabled = AppPreferences.getInstance(ScreenRecordActivity_CCI.this).getBoolean("audio_on_off", false);
        micEnabled = audioEnabled;
        outputDir = getOutputDirectory();
        // mkdirs runs only when the folder is missing; if it cannot be created, outputFile stays
        // unset and the log is skipped.
        if (outputDir.exists() || outputDir.mkdirs()) {
            String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            // The name is "Screenshots-", eight date digits, a dash, six time digits, then
            // "-720x1280.mp4".
            outputFile = new File(outputDir, "Screenshots-" + timestamp + "-720x1280.mp4");

            Log.d("@@", "Create recorder with : \n \n " + outputFile);
        }

        // This activity is the listener, so completion and errors come back to
        // HBRecorderOnComplete and HBRecorderOnError.
        screenRecorder = new HBRecorder(ScreenRecordActivity_CCI.this, this);
        // The recorder gets only the folder; the file path it produces is read back later with
        // getFilePath.
        screenRecorder.setOutputPath(outputDir.getPath());
        // The audio values the recorder settings found for the AAC encoder.
        screenRecorder.setAudioBitrate(AppPreferences.getInstance(this).getInt("value_audio_bit_rate", 128000));
        // Falls back to 44100 Hz, as the bit rate above falls back to 128000, when no value is
        // stored.
        screenRecorder.setAudioSamplingRate(AppPreferences.getInstance(this).getInt("value_audio_rate", 44100));

        // recordingSession is assigned only when a recording starts, so a fresh onCreate goes to
        // the capture branch. Both mediaProjection branches make the same call.
        if (recordingSession != null) {
            stopFromBroadcast(this);
        } else if (isRecordingSupported()) {
            if (mediaProjection == null) {
                startScreenCapture(mediaProjection);
            } else {
                startScreenCapture(mediaProjection);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            Toast.makeText(this, getString(R.string.no_permission_to_write_sd_ard), Toast.LENGTH_SHORT).show();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkAndRequestPermissions() {
        boolean showRationale = false;
        // With audio on, the request covers both storage and microphone; with audio off, it covers
        // storage only.
        String[] permissions = this.audioEnabled ? new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"} : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        for (String permission : permissions) {
            // The |= keeps the flag true once any permission needs a rationale, so one such
            // permission is enough to show the dialog.
            showRationale |= shouldShowRequestPermissionRationale(permission);
        }
        AlertDialog.Builder aBuilder;
        if (showRationale) {
            aBuilder = new AlertDialog.Builder(this);
            aBuilder.setMessage(getString(R.string.using_your_mic_to_record_audio));
            aBuilder.setCancelable(false);
            aBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Request code 2; the outcome arrives in onRequestPermissionsResult.
                    requestPermissions(permissions, 2);
                }
            });
            // Cancel closes the dialog without requesting anything.
            aBuilder.setNegativeButton(android.R.string.cancel, null);
            aBuilder.create().show();
            return;
        }
        requestPermissions(permissions, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Stops the recorder and unregisters the receiver if still needed; the swallowed
        // unregister error lets a repeated stop pass without throwing.
        stopRecording();
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // Unregistered before stop so that ending the projection does not run
            // projectionCallback and stopRecording again.
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only while permissionListener is set; otherwise only the
        // superclass sees them.
        if (permissionListener != null) {
            permissionListener.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void HBRecorderOnComplete() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanRecordedFile();
        }
        screenRecorder.stopScreenRecording();

        // Wraps getFilePath so the toast shows the saved file's path after the stored message.
        File file = new File(screenRecorder.getFilePath());
        Toast.makeText(this, getString(R.string.recorder_stopped_saved_file) + " " + file, Toast.LENGTH_LONG).show();
    }

    @Override
    public void HBRecorderOnError(int errorCode, String reason) {
        // Code 38 gets its own short message and returns without logging; any other code shows a
        // generic toast and logs the reason.
        if (errorCode == 38) {
            Toast.makeText(this, "Some settings are not supported by your device", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "HBRecorderOnError - See Log", Toast.LENGTH_SHORT).show();
        Log.e("HBRecorderOnError", reason);
    }

}
