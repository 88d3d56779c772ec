// Stand-in for androidx.media3.common.C (media3 is not served): the constants the project reads, handed on from ExoPlayer 2's C.
package androidx.media3.common;

import java.util.UUID;

public final class C {
    public static final long TIME_UNSET = com.google.android.exoplayer2.C.TIME_UNSET;
    public static final String LANGUAGE_UNDETERMINED = com.google.android.exoplayer2.C.LANGUAGE_UNDETERMINED;
    public static final int FORMAT_HANDLED = com.google.android.exoplayer2.C.FORMAT_HANDLED;
    public static final int TYPE_DASH = com.google.android.exoplayer2.C.CONTENT_TYPE_DASH;
    public static final int TYPE_SS = com.google.android.exoplayer2.C.CONTENT_TYPE_SS;
    public static final int TYPE_HLS = com.google.android.exoplayer2.C.CONTENT_TYPE_HLS;
    public static final int TYPE_RTSP = com.google.android.exoplayer2.C.CONTENT_TYPE_RTSP;
    public static final int TRACK_TYPE_NONE = com.google.android.exoplayer2.C.TRACK_TYPE_NONE;
    public static final int TRACK_TYPE_UNKNOWN = com.google.android.exoplayer2.C.TRACK_TYPE_UNKNOWN;
    public static final int TRACK_TYPE_DEFAULT = com.google.android.exoplayer2.C.TRACK_TYPE_DEFAULT;
    public static final int TRACK_TYPE_AUDIO = com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO;
    public static final int TRACK_TYPE_VIDEO = com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO;
    public static final int TRACK_TYPE_TEXT = com.google.android.exoplayer2.C.TRACK_TYPE_TEXT;
    public static final int TRACK_TYPE_IMAGE = com.google.android.exoplayer2.C.TRACK_TYPE_IMAGE;
    public static final int TRACK_TYPE_METADATA = com.google.android.exoplayer2.C.TRACK_TYPE_METADATA;
    public static final int TRACK_TYPE_CAMERA_MOTION = com.google.android.exoplayer2.C.TRACK_TYPE_CAMERA_MOTION;
    public static final UUID CLEARKEY_UUID = com.google.android.exoplayer2.C.CLEARKEY_UUID;
    public static final UUID WIDEVINE_UUID = com.google.android.exoplayer2.C.WIDEVINE_UUID;
    public static final UUID PLAYREADY_UUID = com.google.android.exoplayer2.C.PLAYREADY_UUID;

    private C() {
    }
}
