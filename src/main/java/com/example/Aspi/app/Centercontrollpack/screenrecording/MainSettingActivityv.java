/*
 * Screen-recording settings screen: the user picks AVC video resolution, bitrate and frame rate
 * from resource arrays and turns audio on or off, and each pick is checked against the chosen
 * encoder's capabilities before being shown and stored in AppPreferences as an index and a value.
 * On a first visit it finds AVC and AAC encoders asynchronously, keeps the first of each and
 * stores defaults; later visits reload the stored encoder and replay stored indices through the
 * setters. The setters do nothing until videoEncoderName is set and then read videoCapabilities,
 * so both are set together.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Ads.manage.AdsHelper;
import com.example.Aspi.app.Ads.manage.BackPressAdHelper;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;
import com.example.Aspi.app.Centercontrollpack.service.ControlCenterService_CCI;
import com.example.Aspi.app.Commons.BaseActivity;

import java.util.Arrays;
import java.util.Locale;

/**
 * The fields hold the choices accepted so far; each setter updates its field, label and
 * preferences together, so a rejected choice changes none of them.
 */
public class MainSettingActivityv extends BaseActivity {

    /**
     * videoEncoders is filled once by findVideoCodec and reused for later name lookups;
     * audioEncoders is set from the asynchronous AAC lookup.
     */
    public MediaCodecInfo[] videoEncoders, audioEncoders;
    /**
     * Capabilities of the encoder named by videoEncoderName; all three video setters test each
     * choice against it.
     */
    public MediaCodecInfo.VideoCapabilities videoCapabilities;

    public ViewGroup withAudioContainer;

    public TextView resolutionText, qualityText, fpsText;
    public CheckBox withAudioCheckBox;

    /**
     * Each value array is read at the same index as its display array (video_resolutions,
     * video_bitrateArray, video_framerates), so each pair must keep the same length and order.
     */
    public String[] resolutionValues, bitrateValues, frameRateValues;
    /**
     * Indices of the last accepted choices; they start at 0 and preselect the item when a choice
     * dialog opens.
     */
    public int resolutionIndex, bitrateIndex, fpsIndex;
    public String resolution, audioEncoderName = null, videoEncoderName = null;
    /**
     * Start as the first entries of the value arrays in onCreate; setResolution checks against the
     * current frameRate and setFrameRate against the current resolution.
     */
    public int bitrateValue, frameRate;

    /**
     * Stores the checkbox state under "audio_on_off" on every change, including changes made in
     * code by the click handler, initViews and the permission result.
     */
    public CompoundButton.OnCheckedChangeListener withAudioListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.with_audio_cb) {
                AppPreferences.getInstance(MainSettingActivityv.this).putBoolean("audio_on_off", isChecked);
            }
        }
    };


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Each choice dialog opens with the current index selected; a pick goes to the
            // matching setter, which may reject it with a toast, and the dialog closes either way.
            switch (view.getId()) {
                case R.id.fps_container:

                    AlertDialog.Builder fpsBuilder = new AlertDialog.Builder(MainSettingActivityv.this);
                    fpsBuilder.setTitle(getString(R.string.frame_rate));
                    fpsBuilder.setSingleChoiceItems(MainSettingActivityv.this.getResources().getStringArray(R.array.video_framerates), fpsIndex, this::onFrameRateSelected);
                    AlertDialog fpsDialog = fpsBuilder.create();
                    fpsDialog.show();
                    break;

                case R.id.quality_container:
                    AlertDialog.Builder bitrateBuilder = new AlertDialog.Builder(MainSettingActivityv.this);
                    bitrateBuilder.setTitle(R.string.bitrate);
                    bitrateBuilder.setSingleChoiceItems(MainSettingActivityv.this.getResources().getStringArray(R.array.video_bitrateArray), bitrateIndex, this::onBitrateSelected);
                    AlertDialog bitrateDialog = bitrateBuilder.create();
                    bitrateDialog.show();
                    break;

                case R.id.resolution_container:
                    AlertDialog.Builder resolutionBuilder = new AlertDialog.Builder(MainSettingActivityv.this);
                    resolutionBuilder.setTitle(R.string.resolution);
                    resolutionBuilder.setSingleChoiceItems(MainSettingActivityv.this.getResources().getStringArray(R.array.video_resolutions), resolutionIndex, this::onResolutionSelected);
                    AlertDialog resolutionDialog = resolutionBuilder.create();
                    resolutionDialog.show();

                    break;

                // Tapping the row toggles the checkbox; turning audio on without RECORD_AUDIO asks
                // for the permission instead, and onRequestPermissionsResult then sets the box
                // from the answer.
                case R.id.with_audio_container:
                    if (withAudioCheckBox.isChecked())
                        withAudioCheckBox.setChecked(false);
                    else {
                        if (!hasAudioPermission())
                            requestAudioPermission();
                        else
                            withAudioCheckBox.setChecked(true);
                    }
                    break;
            }
        }

        public void onResolutionSelected(DialogInterface dialog, int which) {
            setResolution(which);
            dialog.dismiss();
        }

        public void onBitrateSelected(DialogInterface dialog, int which) {
            setBitrate(which);
            dialog.dismiss();
        }

        public void onFrameRateSelected(DialogInterface dialog, int which) {
            setFrameRate(which);
            dialog.dismiss();
        }
    };


    /**
     * Takes the first AVC encoder found, stores its name and capabilities, then replays the stored
     * indices (0 when none) through the setters so each is checked against this encoder. The array
     * must hold at least one encoder, since index 0 is read.
     */
    public static void applyVideoEncoders(MainSettingActivityv activity, MediaCodecInfo[] encoders) {
        final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
        logCodecInfo(encoders, MIME_TYPE);
        activity.videoEncoderName = encoders[0].getName();
        // The capabilities come from findVideoCodec's own cached list, matched by name, not from
        // the array passed in.
        MediaCodecInfo videoCodec = activity.findVideoCodec(activity.videoEncoderName);
        if (videoCodec != null) {
            activity.videoCapabilities = videoCodec.getCapabilitiesForType(MIME_TYPE).getVideoCapabilities();
        }
        AppPreferences.getInstance(activity).putString("video_encoder", encoders[0].getName());
        activity.setResolution(AppPreferences.getInstance(activity).getInt("index_video_res", 0));
        activity.setBitrate(AppPreferences.getInstance(activity).getInt("index_video_bitrate", 0));
        activity.setFrameRate(AppPreferences.getInstance(activity).getInt("index_video_frame", 0));
    }

    /**
     * Uses the first AAC encoder to choose and store the default audio bitrate and sample rate;
     * like the video path it reads index 0.
     */
    public static void applyAudioEncoders(MainSettingActivityv activity, MediaCodecInfo[] encoders) {
        final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
        logCodecInfo(encoders, MIME_TYPE);
        activity.audioEncoders = encoders;
        activity.audioEncoderName = encoders[0].getName();
        AppPreferences.getInstance(activity).putString("audio_encoder", encoders[0].getName());
        AppPreferences.getInstance(activity).putString("audio_encoder", activity.audioEncoderName);
        MediaCodecInfo.CodecCapabilities codecCapabilities = encoders[0].getCapabilitiesForType(MIME_TYPE);
        activity.setAudioBitrate(codecCapabilities);
        activity.setAudioSampleRate(codecCapabilities);
    }


    /**
     * Parses the value at index as width and height, e.g. "1280x720" gives 1280 and 720, and
     * accepts it only if the encoder supports that size and also that size at the current
     * frameRate.
     */
    public void setResolution(int index) {
        if (videoEncoderName != null) {
            String res = resolutionValues[index];
            String[] size = res.split("x");
            // A value without exactly one "x" separator ends here with an exception instead of a
            // toast.
            if (size.length != 2)
                throw new IllegalArgumentException();

            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);

            Log.d("XXXXXXX","isSizeSupported "+width+" "+height+" "+videoCapabilities.getSupportedWidths()+" "+videoCapabilities.getSupportedHeights());
            // Rejection comes in two steps with different toasts, first for the size alone, then
            // for the size at frameRate; either way the stored resolution and index stay
            // unchanged.
            if (!videoCapabilities.isSizeSupported(width, height)) {
                showToast(getString(R.string.codec_unsupported_size), width, height);
                Log.w("@@", videoEncoderName + " height range: " + videoCapabilities.getSupportedHeights() + "\n width range: " + videoCapabilities.getSupportedWidths());
            } else if (!videoCapabilities.areSizeAndRateSupported(width, height, frameRate)) {
                showToast(getString(R.string.codec_unsupported_size_with_framerate), width, height, frameRate);
            } else {
                resolutionIndex = index;
                resolution = res;
                // The label comes from the display array at the same index as the accepted value.
                String[] options = getResources().getStringArray(R.array.video_resolutions);
                resolutionText.setText(options[index]);

                AppPreferences.getInstance(MainSettingActivityv.this).putString("value_video_res", resolution);
                AppPreferences.getInstance(MainSettingActivityv.this).putInt("index_video_res", resolutionIndex);
            }
        }
    }


    /**
     * Must run before any setter, since the setters write into the TextViews found here.
     */
    public void initViews() {

        withAudioContainer = findViewById(R.id.with_audio_container);
        withAudioContainer.setOnClickListener(clickListener);

        withAudioCheckBox = findViewById(R.id.with_audio_cb);
        withAudioCheckBox.setOnCheckedChangeListener(withAudioListener);

        // The change listener is already attached, so this call writes the stored value back to
        // preferences unchanged.
        withAudioCheckBox.setChecked(AppPreferences.getInstance(MainSettingActivityv.this).getBoolean("audio_on_off", false));

        resolutionText = findViewById(R.id.tv_resolution);
        qualityText = findViewById(R.id.tv_quality);
        fpsText = findViewById(R.id.tv_fps);

        findViewById(R.id.resolution_container).setOnClickListener(clickListener);
        findViewById(R.id.quality_container).setOnClickListener(clickListener);
        findViewById(R.id.fps_container).setOnClickListener(clickListener);

        // The save location is shown as the public Movies directory plus "/Screen Recorder"; here
        // it is only displayed.
        TextView folderPath = findViewById(R.id.save_tv_second);
        folderPath.setText(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES) + "/" + "Screen Recorder");
    }


    public boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The stop action goes to the service before the system dialog, and onRequestPermissionsResult
     * sends the start action once any answer arrives.
     */
    public void requestAudioPermission() {
        stopRecordingService();
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
    }


    /**
     * Starting and stopping differ only in the action string on the Intent; both go through
     * startService.
     */
    public void startRecordingService() {
        Intent service = new Intent(this, ControlCenterService_CCI.class);
        service.setAction("com.cc.foregroundservice.action.startforeground");
        startService(service);
    }

    public void stopRecordingService() {
        Intent service = new Intent(this, ControlCenterService_CCI.class);
        service.setAction("com.cc.foregroundservice.action.stopforeground");
        startService(service);
    }


    @Override
    public void onBackPressed() {

        BackPressAdHelper.handleBackPress(MainSettingActivityv.this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_screenrecorder_cci);

        AdsHelper.showAdWithCallback(this,false);

        ImageView backBtn = findViewById(R.id.action_bar_iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainSettingActivityv.this.onBackPressed();
            }
        });

        // Defaults are the first entry of each value array, so while the setters skip for lack of
        // an encoder these fields keep those values.
        Resources resources = this.getResources();
        resolutionValues = resources.getStringArray(R.array.video_resolutions_value);
        bitrateValues = resources.getStringArray(R.array.video_bitratesValue);
        frameRateValues = resources.getStringArray(R.array.video_framerates);
        resolution = resolutionValues[0];
        bitrateValue = Integer.parseInt(bitrateValues[0]);
        frameRate = Integer.parseInt(frameRateValues[0]);
        initViews();
        // A stored encoder name together with the setup flag means an earlier visit already chose
        // encoders; only then are the stored indices replayed at once.
        videoEncoderName = AppPreferences.getInstance(MainSettingActivityv.this).getString("video_encoder", null);
        if (AppPreferences.getInstance(MainSettingActivityv.this).getBoolean("setup_screen_record", false) && videoEncoderName != null) {
            Log.d("@@", "codecName " + videoEncoderName);
            MediaCodecInfo videoCodec = findVideoCodec(videoEncoderName);
            if (videoCodec != null) {
                videoCapabilities = videoCodec.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
            } else {
                // The saved encoder is gone: the setters wait for the first one found now.
                videoEncoderName = null;
                // While this lookup is pending, the setter calls below skip because
                // videoEncoderName is null; applyVideoEncoders replays the indices once it has an
                // encoder.
                CodecUtils.findEncodersAsync(MediaFormat.MIMETYPE_VIDEO_AVC, infos -> applyVideoEncoders(this, infos));
            }
            setResolution(AppPreferences.getInstance(MainSettingActivityv.this).getInt("index_video_res", 0));
            setBitrate(AppPreferences.getInstance(MainSettingActivityv.this).getInt("index_video_bitrate", 0));
            setFrameRate(AppPreferences.getInstance(MainSettingActivityv.this).getInt("index_video_frame", 0));
        } else {
            // First run: look up the available encoders and store their defaults
            AppPreferences.getInstance(MainSettingActivityv.this).putBoolean("setup_screen_record", true);
            // Audio defaults are looked up only on this path; a later visit that finds its video
            // encoder missing looks up video alone.
            CodecUtils.findEncodersAsync(MediaFormat.MIMETYPE_VIDEO_AVC, infos -> applyVideoEncoders(this, infos));
            CodecUtils.findEncodersAsync(MediaFormat.MIMETYPE_AUDIO_AAC, infos -> applyAudioEncoders(this, infos));
        }

    }


    /**
     * Request code 1001 matches requestAudioPermission. The service is started whatever the
     * answer, and an empty grantResults, as when the request is cancelled, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            startRecordingService();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("SCREENRECORDER_LOG", "Record audio permission granted.");
                // Through withAudioListener this also stores the answer under "audio_on_off".
                withAudioCheckBox.setChecked(true);
            } else {
                Log.d("SCREENRECORDER_LOG", "Record audio permission denied");
                withAudioCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Accepts the bitrate at index only if it lies in the encoder's bitrate range; e.g. with a
     * range of 64000 to 20000000, a value of 40000000 gets a toast and the previous bitrate stays.
     * Skips while no video encoder is known.
     */
    public void setBitrate(int index) {
        if (videoEncoderName != null) {
            int bitrate = Integer.parseInt(bitrateValues[index]);
            if (!videoCapabilities.getBitrateRange().contains(bitrate)) {
                showToast(getString(R.string.codec_unsupported_bitrate), bitrate);
                Log.w("@@", videoEncoderName + " bitrate range: " + videoCapabilities.getBitrateRange());
            } else {
                bitrateIndex = index;
                bitrateValue = bitrate;
                String[] options = getResources().getStringArray(R.array.video_bitrateArray);
                qualityText.setText(options[index]);
                AppPreferences.getInstance(MainSettingActivityv.this).putInt("value_video_bitrate", bitrateValue);
                AppPreferences.getInstance(MainSettingActivityv.this).putInt("index_video_bitrate", bitrateIndex);
            }
        }
    }


    /**
     * Checks the frame rate alone against the supported rates, then together with the current
     * resolution, which is why the resolution is parsed here too; a failure leaves frameRate and
     * fpsIndex as they were.
     */
    public void setFrameRate(int index) {
        if (videoEncoderName != null) {
            int fps = Integer.parseInt(frameRateValues[index]);
            String res = resolution;
            String[] size = res.split("x");
            if (size.length != 2)
                throw new IllegalArgumentException();

            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);

            if (!videoCapabilities.getSupportedFrameRates().contains(fps)) {
                showToast(getString(R.string.codec_unsupported_with_framerate), fps);
            } else if (!videoCapabilities.areSizeAndRateSupported(width, height, fps)) {
                showToast(getString(R.string.codec_unsupported_size_with_framerate), width, height, fps);
            } else {
                fpsIndex = index;
                frameRate = fps;
                // The label is the number itself rather than an entry of the display array.
                fpsText.setText("" + fps);
                AppPreferences.getInstance(MainSettingActivityv.this).putInt("value_video_frame", frameRate);
                AppPreferences.getInstance(MainSettingActivityv.this).putInt("index_video_frame", fpsIndex);
            }
        }
    }


    /**
     * Prefers 128000 when the encoder's audio bitrate range contains it; otherwise stores half the
     * upper bound, e.g. an upper bound of 96000 gives 48000.
     */
    public void setAudioBitrate(MediaCodecInfo.CodecCapabilities capabilities) {
        Range<Integer> range = capabilities.getAudioCapabilities().getBitrateRange();
        if (range.contains(128000))
            AppPreferences.getInstance(MainSettingActivityv.this).putInt("value_audio_bit_rate", 128000);
        else
            AppPreferences.getInstance(MainSettingActivityv.this).putInt("value_audio_bit_rate", range.getUpper() / 2);
    }

    /**
     * Loads the AVC encoder list on the first call only, then returns the first encoder whose name
     * matches exactly, or null for a null or unknown name.
     */
    public MediaCodecInfo findVideoCodec(String name) {
        if (name == null) {
            return null;
        }

        if (videoEncoders == null) {
            videoEncoders = CodecUtils.findEncoders(MediaFormat.MIMETYPE_VIDEO_AVC);
        }

        MediaCodecInfo info = null;
        for (int i = 0; i < videoEncoders.length; i++) {
            MediaCodecInfo codecInfo = videoEncoders[i];
            if (codecInfo.getName().equals(name)) {
                info = codecInfo;
                break;
            }
        }

        if (info == null) {
            return null;
        }

        return info;
    }


    /**
     * Stores 44100 if the encoder lists it, otherwise the last listed rate; e.g. [8000, 16000,
     * 48000] gives 48000.
     */
    public void setAudioSampleRate(MediaCodecInfo.CodecCapabilities capabilities) {
        MediaCodecInfo.AudioCapabilities audioCapabilities = capabilities.getAudioCapabilities();
        int[] values = audioCapabilities.getSupportedSampleRates();
        int rate = 0;
        for (int sampleRate : values) {
            if (sampleRate == 44100)
                rate = sampleRate;
        }
        if (rate > 0) {
            AppPreferences.getInstance(MainSettingActivityv.this).putInt("value_audio_rate", 44100);
        } else
            AppPreferences.getInstance(MainSettingActivityv.this).putInt("value_audio_rate", values[values.length - 1]);
    }


    /**
     * With no args the message is shown as is; otherwise it is a format string filled in with
     * Locale.US, so sizes and rates format the same whatever the device locale.
     */
    public void showToast(String msg, Object... args) {

        int duration = Toast.LENGTH_SHORT;
        // The toast stays longer when the default locale's country is BR.
        if (Locale.getDefault().getCountry().equals("BR")) {
            duration = Toast.LENGTH_LONG;
        }

        Toast toast = Toast.makeText(this, args.length == 0 ? msg : String.format(Locale.US, msg, args), duration);

        // Toasts are shown on the main thread; a call from any other thread posts the show there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(toast::show);
        } else {
            toast.show();
        }
    }

    /**
     * Logs one entry per encoder for the given MIME type under the "MediaCodecInfo" tag; the video
     * section appears only with video capabilities, profile levels only for AVC, and the audio
     * section only with audio capabilities.
     */
    public static void logCodecInfo(MediaCodecInfo[] encoders, String mimeType) {
        for (MediaCodecInfo info : encoders) {
            StringBuilder sb = new StringBuilder(512);
            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
            sb.append("Encoder '").append(info.getName()).append('\'');
            sb.append("\n  supported : ").append(Arrays.toString(info.getSupportedTypes()));
            MediaCodecInfo.VideoCapabilities videoCap = capabilities.getVideoCapabilities();
            if (videoCap != null) {
                sb.append("\n  Video capabilities:")
                        .append("\n  Widths: ").append(videoCap.getSupportedWidths())
                        .append("\n  Heights: ").append(videoCap.getSupportedHeights())
                        .append("\n  Frame Rates: ").append(videoCap.getSupportedFrameRates())
                        .append("\n  Bitrate: ").append(videoCap.getBitrateRange());
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mimeType)) {
                    MediaCodecInfo.CodecProfileLevel[] levels = capabilities.profileLevels;
                    sb.append("\n  Profile-levels: ");
                    for (MediaCodecInfo.CodecProfileLevel lvl : levels) {
                        sb.append("\n  ").append(CodecUtils.profileLevelToString(lvl));
                    }
                }
                sb.append("\n  Color-formats: ");
                for (int c : capabilities.colorFormats) {
                    sb.append("\n  ").append(CodecUtils.colorFormatToString(c));
                }
            }
            MediaCodecInfo.AudioCapabilities audioCap = capabilities.getAudioCapabilities();
            if (audioCap != null) {
                sb.append("\n Audio capabilities:")
                        .append("\n Sample Rates: ").append(Arrays.toString(audioCap.getSupportedSampleRates()))
                        .append("\n Bit Rates: ").append(audioCap.getBitrateRange())
                        .append("\n Max channels: ").append(audioCap.getMaxInputChannelCount());
            }
            Log.i("MediaCodecInfo", sb.toString());
        }
    }

}
