/*
 * Lists the encoders for a MIME type, either directly or on a worker thread, and turns codec int
 * constants into readable names by reflection. findEncodersAsync wraps findEncoders and posts its
 * result to the main thread; both naming helpers go through constantName.
 */
package com.example.Aspi.app.Centercontrollpack.screenrecording;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's encoders for a MIME type and names codec constants for the log.
 */
public class CodecUtils {

    public interface Callback {
        void onEncodersFound(MediaCodecInfo[] encoders);
    }

    /** Every encoder that supports the MIME type, in the order the codec list gives them. */
    public static MediaCodecInfo[] findEncoders(String mimeType) {
        List<MediaCodecInfo> encoders = new ArrayList<>();
        // REGULAR_CODECS leaves out codecs meant only for tunneled or secure use; decoders are
        // skipped next.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // MIME types compare without regard to case; the break keeps a codec that lists
                // the type twice from being added twice.
                if (type.equalsIgnoreCase(mimeType)) {
                    encoders.add(info);
                    break;
                }
            }
        }
        // An empty array, never null, when nothing matches.
        return encoders.toArray(new MediaCodecInfo[0]);
    }

    /** Looks the encoders up on a worker thread and hands them to the callback on the main thread. */
    public static void findEncodersAsync(String mimeType, Callback callback) {
        // Bound to the main looper whatever thread calls this, so the callback always runs on the
        // main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            MediaCodecInfo[] encoders = findEncoders(mimeType);
            main.post(() -> callback.onEncodersFound(encoders));
        }, "CodecUtils").start();
    }

    /** The AVC profile and level names, e.g. "AVCProfileHigh-AVCLevel41". */
    public static String profileLevelToString(MediaCodecInfo.CodecProfileLevel profileLevel) {
        return constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCProfile", profileLevel.profile)
                + "-" + constantName(MediaCodecInfo.CodecProfileLevel.class, "AVCLevel", profileLevel.level);
    }

    /** The COLOR_* constant name of a color format, e.g. "COLOR_FormatSurface". */
    public static String colorFormatToString(int colorFormat) {
        return constantName(MediaCodecInfo.CodecCapabilities.class, "COLOR_", colorFormat);
    }

    /** The name of the class's int constant with the prefix and value, or the prefix and the value in hex. */
    private static String constantName(Class<?> owner, String prefix, int value) {
        // getFields returns public fields, inherited ones too; if two constants with the prefix
        // share a value, whichever getFields lists first wins, and that order is not specified.
        for (Field field : owner.getFields()) {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())
                    && field.getName().startsWith(prefix)) {
                try {
                    // getInt(null) reads a static field, and the static check above makes the null
                    // receiver valid.
                    if (field.getInt(null) == value) {
                        return field.getName();
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        // Fallback, e.g. value 255 with prefix AVCLevel gives AVCLevel0xff.
        return prefix + "0x" + Integer.toHexString(value);
    }
}
