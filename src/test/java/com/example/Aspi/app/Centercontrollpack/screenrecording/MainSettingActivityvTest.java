/*
 * Tests the screen-recording settings screen against encoders faked with Robolectric's codec list.
 * On the first run the screen looks up a video and an audio encoder off the main thread and stores
 * them with default choices. Later runs replay the stored choices, and a stored encoder that no
 * longer exists is replaced by one found now. Each row opens a single-choice dialog and stores
 * only choices the video encoder reports it can handle; otherwise it shows a toast. The audio row
 * asks for the microphone and stores the answer.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording;

import static com.example.Aspi.app.Centercontrollpack.CcTestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The recorder settings: encoder discovery, the checked resolution/bitrate/fps rows, audio, back. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityvTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears shared singletons so stored choices from one test never reach the next.
        resetSingletons();
    }

    /** An AVC encoder of level 3.1 (720p at 30 fps at most) up to 10 Mbps, and an AAC encoder. */
    private static void addEncoders(String frameRates) {
        MediaFormat video = new MediaFormat();
        video.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        // Sizes up to 1920x1088 pass the size check alone, so 1080p is refused only because of the
        // level set below.
        video.setString("size-range", "16x16-1920x1088");
        // The frame-rate range is a parameter, so one test can make 60 fps fall outside it with
        // "1-30".
        video.setString("frame-rate-range", frameRates);
        // Bitrates from 1 bps to 10,000,000 bps; the 16 Mbps choice exceeds this.
        video.setString("bitrate-range", "1-10000000");
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(video)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // The audio encoder sets only its MIME type, enough for it to be found by name.
        MediaFormat audio = new MediaFormat();
        audio.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(audio)
                        .setIsEncoder(true).build())
                .build());
    }

    private AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    /** Opens the screen on its first run and waits for the encoder lookups to reach the main thread. */
    private MainSettingActivityv openFirstRun() throws InterruptedException {
        MainSettingActivityv activity = Robolectric.buildActivity(MainSettingActivityv.class).setup().get();
        // Polls for up to 500 rounds of 10 ms, about five seconds, running the main looper after
        // each sleep so posted lookup results land. If the names never arrive, the loop simply
        // ends and the test's later assertions fail.
        for (int i = 0; i < 500 && (activity.videoEncoderName == null || activity.audioEncoderName == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Picks item {@code index} in the single-choice dialog that the row opens. */
    private static void choose(MainSettingActivityv activity, int row, int index) {
        activity.findViewById(row).performClick();
        // Assumes the row opened an AlertDialog and that it is the latest dialog. The item is
        // picked by position, with the same number passed as the id.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, index, index);
        // Lets the handling of the pick finish before the caller asserts on text or preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message(int id, Object... args) {
        // Formats with Locale.US so the numbers in the expected toast text do not depend on the
        // default locale.
        return String.format(Locale.US, app.getString(id), args);
    }

    @Test
    public void firstRunFindsAndStoresTheEncoders() throws InterruptedException {
        addEncoders("1-60");
        MainSettingActivityv activity = openFirstRun();

        assertTrue(prefs().getBoolean("setup_screen_record", false));
        assertEquals("test.avc.encoder", prefs().getString("video_encoder", null));
        assertEquals("test.aac.encoder", prefs().getString("audio_encoder", null));
        // The first run also stores the audio defaults: 128000 bps and 44100 Hz.
        assertEquals(128000, prefs().getInt("value_audio_bit_rate", 0));
        assertEquals(44100, prefs().getInt("value_audio_rate", 0));
        // The first choice of each row is accepted and shown.
        String[] sizes = app.getResources().getStringArray(R.array.video_resolutions);
        assertEquals(sizes[0], activity.resolutionText.getText().toString());
        // The frame-rate row's first choice is 30; index 1 is 60.
        assertEquals("30", activity.fpsText.getText().toString());
    }

    @Test
    public void laterRunReplaysTheStoredChoices() {
        addEncoders("1-60");
        // The setup flag and a valid stored encoder mark a later run, so the screen applies these
        // indexes instead of looking things up again.
        prefs().putBoolean("setup_screen_record", true);
        prefs().putString("video_encoder", "test.avc.encoder");
        prefs().putInt("index_video_res", 2);
        prefs().putInt("index_video_bitrate", 3);

        MainSettingActivityv activity = Robolectric.buildActivity(MainSettingActivityv.class).setup().get();

        assertEquals(app.getResources().getStringArray(R.array.video_resolutions)[2], activity.resolutionText.getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.video_bitrateArray)[3], activity.qualityText.getText().toString());
        // No audio encoder has been stored by the time setup returns.
        assertNull(prefs().getString("audio_encoder", null));
    }

    @Test
    public void savedEncoderThatIsGoneGivesWayToOneFoundNow() throws InterruptedException {
        addEncoders("1-60");
        prefs().putBoolean("setup_screen_record", true);
        prefs().putString("video_encoder", "gone.avc.encoder");
        // Only the video name is polled, because only the stored video encoder is missing and has
        // to be found again.
        prefs().putInt("index_video_res", 2);

        MainSettingActivityv activity = Robolectric.buildActivity(MainSettingActivityv.class).setup().get();
        for (int i = 0; i < 500 && activity.videoEncoderName == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("test.avc.encoder", prefs().getString("video_encoder", null));
        // The stored resolution index survives the encoder swap.
        assertEquals(app.getResources().getStringArray(R.array.video_resolutions)[2], activity.resolutionText.getText().toString());
    }

    @Test
    public void rowsStoreAChoiceTheEncoderSupports() throws InterruptedException {
        addEncoders("1-60");
        MainSettingActivityv activity = openFirstRun();

        // Resolution indexes, as the messages in these tests show: 0 is 720p, 1 is 1080p and 2 is
        // 480p.
        choose(activity, R.id.resolution_container, 2);
        assertEquals(app.getResources().getStringArray(R.array.video_resolutions)[2], activity.resolutionText.getText().toString());
        // A pick stores three things: the shown label's value string, its index, and the updated
        // label.
        assertEquals(app.getResources().getStringArray(R.array.video_resolutions_value)[2], prefs().getString("value_video_res", null));
        assertEquals(2, prefs().getInt("index_video_res", 0));

        choose(activity, R.id.quality_container, 2);
        assertEquals(app.getResources().getStringArray(R.array.video_bitrateArray)[2], activity.qualityText.getText().toString());
        // Bitrate values are kept as strings in the resource array and stored as ints.
        assertEquals(Integer.parseInt(app.getResources().getStringArray(R.array.video_bitratesValue)[2]), prefs().getInt("value_video_bitrate", 0));
        assertEquals(2, prefs().getInt("index_video_bitrate", 0));

        // 60 fps fits the encoder at 480p.
        choose(activity, R.id.fps_container, 1);
        assertEquals("60", activity.fpsText.getText().toString());
        assertEquals(60, prefs().getInt("value_video_frame", 0));
        assertEquals(1, prefs().getInt("index_video_frame", 0));
    }

    @Test
    public void rowsRefuseWhatTheEncoderCannotDo() throws InterruptedException {
        addEncoders("1-60");
        MainSettingActivityv activity = openFirstRun();
        String shownSize = activity.resolutionText.getText().toString();

        // 1080p is beyond level 3.1.
        choose(activity, R.id.resolution_container, 1);
        // A refused pick leaves the label unchanged and stores nothing, so the index keeps its
        // default of 0.
        assertEquals(message(R.string.codec_unsupported_size, 1920, 1080), ShadowToast.getTextOfLatestToast());
        assertEquals(shownSize, activity.resolutionText.getText().toString());
        assertEquals(0, prefs().getInt("index_video_res", 0));

        // 16 Mbps is above the encoder's 10 Mbps.
        choose(activity, R.id.quality_container, 1);
        assertEquals(message(R.string.codec_unsupported_bitrate, 16000000), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("index_video_bitrate", 0));

        // 60 fps is in range, but not at 720p.
        choose(activity, R.id.fps_container, 1);
        // The frame rate is checked against the current resolution, so 60 fps fails at 720p even
        // though 60 is within "1-60".
        assertEquals(message(R.string.codec_unsupported_size_with_framerate, 1280, 720, 60), ShadowToast.getTextOfLatestToast());
        assertEquals("30", activity.fpsText.getText().toString());

        // At 480p 60 fps is accepted; going back to 720p is then refused for that rate.
        choose(activity, R.id.resolution_container, 2);
        choose(activity, R.id.fps_container, 1);
        // Changing the resolution also rechecks the stored frame rate. 720p with 60 fps is
        // refused, and index 2 (480p) stays stored.
        choose(activity, R.id.resolution_container, 0);
        assertEquals(message(R.string.codec_unsupported_size_with_framerate, 1280, 720, 60), ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs().getInt("index_video_res", 0));
    }

    @Test
    public void frameRateOutsideTheEncoderRangeIsRefused() throws InterruptedException {
        addEncoders("1-30");
        MainSettingActivityv activity = openFirstRun();

        choose(activity, R.id.fps_container, 1);

        // When the rate lies outside the encoder's range, a message without a size is used and the
        // stored rate stays at 30.
        assertEquals(message(R.string.codec_unsupported_with_framerate, 60), ShadowToast.getTextOfLatestToast());
        assertEquals(30, prefs().getInt("value_video_frame", 0));
    }

    @Test
    public void audioRowAsksForTheMicrophoneThenStoresTheAnswer() throws InterruptedException {
        addEncoders("1-60");
        MainSettingActivityv activity = openFirstRun();
        // Clears the services started during the first run so the next one read comes from this
        // tap.
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.with_audio_container).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code must match the one passed to onRequestPermissionsResult below.
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertFalse(activity.withAudioCheckBox.isChecked());
        // Asking for the microphone also sends the stop-foreground action, and the box stays
        // unchecked until the answer comes.
        assertEquals("com.cc.foregroundservice.action.stopforeground", shadowOf(app).getNextStartedService().getAction());

        // Grants the permission before the callback so any permission check inside the handler
        // agrees with the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.withAudioCheckBox.isChecked());
        assertTrue(prefs().getBoolean("audio_on_off", false));
        // A grant checks the box, stores audio on, and sends the start-foreground action.
        assertEquals("com.cc.foregroundservice.action.startforeground", shadowOf(app).getNextStartedService().getAction());

        // With the permission held, the next tap turns audio off and stores false.
        activity.findViewById(R.id.with_audio_container).performClick();
        assertFalse(prefs().getBoolean("audio_on_off", true));
    }

    @Test
    public void deniedMicrophoneLeavesAudioOff() throws InterruptedException {
        addEncoders("1-60");
        MainSettingActivityv activity = openFirstRun();

        activity.findViewById(R.id.with_audio_container).performClick();
        // A denial leaves both the box and the stored flag off.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});

        assertFalse(activity.withAudioCheckBox.isChecked());
        assertFalse(prefs().getBoolean("audio_on_off", false));
    }

    @Test
    public void backIconLeavesTheScreen() throws InterruptedException {
        addEncoders("1-60");
        MainSettingActivityv activity = openFirstRun();

        activity.findViewById(R.id.action_bar_iv_back).performClick();

        assertTrue(activity.isFinishing());
    }
}
