/*
 * Builds short readable strings for Media3 Format objects and names for stream-type and track-type
 * constants. Each describe helper returns an empty string when its field is unset. join drops
 * empty parts, so the comma-separated result never has empty slots. describe chooses which fields
 * to include from the MIME type category.
 */
package tv.perception.android.library.player.exo2;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;

import android.text.TextUtils;

import java.util.Locale;

abstract class FormatDescriptions {
    
    private static String describeChannelsAndRate(Format format) {
        // Both values are needed. Channels 2 and rate 48000 give "2ch, 48000Hz", and if either is
        // NO_VALUE the result is empty.
        return (format.channelCount == Format.NO_VALUE || format.sampleRate == Format.NO_VALUE) ? "" : format.channelCount + "ch, " + format.sampleRate + "Hz";
    }
    
    private static String describeBitrate(Format format) {
        // Locale.US keeps a dot as the decimal separator; a bitrate of 2500000 gives "2.50Mbit".
        return format.bitrate == Format.NO_VALUE ? "" : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
    }
    
    public static String describeLanguage(Format format) {
        // A null, empty or undetermined language counts as absent.
        return TextUtils.isEmpty(format.language) || C.LANGUAGE_UNDETERMINED.equals(format.language) ? "" : format.language;
    }
    
    private static String describeResolution(Format format) {
        return format.width != Format.NO_VALUE && format.height != Format.NO_VALUE ? format.width + "x" + format.height : "";
    }
    
    private static String describeMimeType(Format format) {
        return format.sampleMimeType == null ? "" : format.sampleMimeType;
    }
    
    private static String describeId(Format format) {
        return format.id == null ? "" : "id:" + format.id;
    }
    
    public static String describe(Format format) {
        String description;
        // A null MIME type, or one that is neither video nor audio, takes the last branch.
        if(MimeTypes.isVideo(format.sampleMimeType)) {
            // For example, 1920x1080, bitrate 5000000, id "1" and video/avc give "1920x1080,
            // 5.00Mbit, id:1, video/avc".
            description = join(join(join(describeResolution(format), describeBitrate(format)), describeId(format)), describeMimeType(format));
        } else if(MimeTypes.isAudio(format.sampleMimeType)) {
            description = join(join(join(join(describeLanguage(format), describeChannelsAndRate(format)), describeBitrate(format)), describeId(format)), describeMimeType(format));
        } else {
            description = join(join(join(describeLanguage(format), describeBitrate(format)), describeId(format)), describeMimeType(format));
        }
        // Only when every part was empty.
        return description.length() == 0 ? "unknown" : description;
    }
    
    /**
     * An empty side is dropped: join("", "x") is "x", join("a", "") is "a", and join("a", "b") is
     * "a, b".
     */
    private static String join(String s1, String s2) {
        if(s1.length() == 0) {
            return s2;
        } else {
            return s2.length() == 0 ? s1 : s1 + ", " + s2;
        }
    }
    
    public static String adaptiveTypeName(int type) {
        // Any unmatched constant, including C.TYPE_OTHER, yields "OTHER".
        String formatType = "OTHER";
        switch(type) {
            case C.TYPE_DASH:
                formatType = "DASH";
                break;
            case C.TYPE_RTSP:
                formatType = "RTSP";
                break;
            case C.TYPE_SS:
                formatType = "SS";
                break;
            case C.TYPE_HLS:
                formatType = "HLS";
                break;
        }
        return formatType;
    }
    
    public static String trackTypeName(int trackType) {
        // Unlike adaptiveTypeName, an unmatched value yields an empty string.
        String rendererName = "";
        switch(trackType) {
            case C.TRACK_TYPE_DEFAULT:
                rendererName = "default";
                break;
            case C.TRACK_TYPE_UNKNOWN:
                rendererName = "unknown";
                break;
            case C.TRACK_TYPE_VIDEO:
                rendererName = "video";
                break;
            case C.TRACK_TYPE_AUDIO:
                rendererName = "audio";
                break;
            case C.TRACK_TYPE_TEXT:
                rendererName = "text";
                break;
            case C.TRACK_TYPE_NONE:
                rendererName = "none";
                break;
            case C.TRACK_TYPE_METADATA:
                rendererName = "metadata";
                break;
            case C.TRACK_TYPE_CAMERA_MOTION:
                rendererName = "motion";
                break;
            case C.TRACK_TYPE_IMAGE:
                rendererName = "image";
                break;
        }
        return rendererName;
    }
    
}
