/*
 * Reads and writes the app's stored settings through static accessors: player tuning and
 * adaptive-streaming values, codec, DRM and playlist flags, timeline and theme choices, locale,
 * notification sound, stream quality caps and the active profile. Simple flags go through
 * PreferencesHelper. Most other values use the SharedPreferences returned by PreferencesProvider.
 * The profile goes through getPreferences(), which prefers an encrypted store.
 * getSecurePreferences() builds that store on first use, counts failures and switches to the
 * default store through stored fallback flags, and migrateProfile() moves a profile left in the
 * default store into the encrypted one.
 */
package app.state;

import app.content.AudioCodec;
import app.content.VideoCodec;
import app.content.VideoPlayerEngine;

import app.util.DeviceInfo;
import app.util.DeviceUtil;
import app.util.FileLogger;
import app.util.PreferencesHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import app.ids.ResourceIds2;
import app.ids.UrlConstants;

import app.prefs.PreferencesProvider;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.StringTokenizer;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.net.ApiDefaultQualityLevel;

/**
 * Declared abstract and holding only static members, it serves as a holder of settings accessors
 * and cannot be instantiated directly.
 */
public abstract class PlayerSettings {

    /**
     * Encrypted preferences, built on the first successful getSecurePreferences() call and reused
     * for the rest of the process; they stay null while creation keeps failing. setProfile()
     * compares against this instance to tell which store received the profile.
     */
    private static SharedPreferences securePrefs;
    /**
     * Copy of the stored pref_secured_prefs_fallback flag; null means it has not been read in this
     * process yet, so the repair step in getSecurePreferences() runs at most once per process.
     */
    private static Boolean secureFallback;
    /**
     * Copy of the stored pref_secured_prefs_fallback_retry flag; once true, getSecurePreferences()
     * returns null and profile data goes to the default store.
     */
    private static Boolean secureFallbackRetry;
    /**
     * Failed attempts to create the encrypted store in this process. The count lives only in
     * memory, but crossing the limit in getSecurePreferences() stores the retry flag, so the
     * fallback outlasts a restart.
     */
    private static int secureFailureCount = 0;

    /**
     * Snaps the bitrate resolved for key to the nearest offered level and saves that level's
     * bitrate and height, so later getQualityBitrate(key) calls return a bitrate the stream
     * actually has. Nothing is saved when the resolved bitrate is -1, the value resolveBitrate()
     * returns when playback is not allowed.
     */
    public static void selectQuality(List<QualityLevel> qualities, String key) {
        // Copies bitrates in list order, so the index found below addresses the same QualityLevel
        // in qualities.
        long[] streams = new long[qualities.size()];
        for (int i = 0; i < qualities.size(); i++) {
            streams[i] = qualities.get(i).getBitrate();
        }
        int selectedStream = SessionState.findClosestIndex(streams, getQualityBitrate(key));
        // The chosen index is read back from qualities, so the list must hold at least one level
        // whenever this check passes.
        if (getQualityBitrate(key) != -1) {
            storeQuality(key, qualities.get(selectedStream));
        }
    }

    /**
     * Chunkless preparation stays off until a value is stored.
     */
    public static boolean isHlsChunklessPreparationEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_hls_chunkless_preparation", false, App.getContext());
    }

    public static void setHlsChunklessPreparation(boolean hlsChunklessPreparation) {
        PreferencesHelper.putBoolean("setting_hls_chunkless_preparation", hlsChunklessPreparation, App.getContext());
    }

    /**
     * Audio codec flags default to whether AudioCodec lists a decoder for that codec on this
     * device. A stored value overrides that default, and resetAllSettings() drops it so the
     * device-based default applies again.
     */
    public static boolean isCodecAudioMpeg2Enabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_codec_audio_mpeg2", AudioCodec.getSupportedDecoders().contains(AudioCodec.MPEG2), App.getContext());
    }

    public static void setCodecAudioMpeg2Enabled(boolean codecAudioMpeg2) {
        PreferencesHelper.putBoolean("setting_codec_audio_mpeg2", codecAudioMpeg2, App.getContext());
    }

    public static boolean isCodecAudioAc3Enabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_codec_audio_ac3", AudioCodec.getSupportedDecoders().contains(AudioCodec.AC3), App.getContext());
    }

    public static void setCodecAudioAc3Enabled(boolean codecAudioAc3) {
        PreferencesHelper.putBoolean("setting_codec_audio_ac3", codecAudioAc3, App.getContext());
    }

    public static boolean isCodecAudioAACEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_codec_audio_aac", AudioCodec.getSupportedDecoders().contains(AudioCodec.AAC), App.getContext());
    }

    public static void setCodecAudioAacEnabled(boolean codecAudioAac) {
        PreferencesHelper.putBoolean("setting_codec_audio_aac", codecAudioAac, App.getContext());
    }

    public static void setMixedCodecsPlaylistEnabled(boolean mixedCodecsPlaylist) {
        PreferencesHelper.putBoolean("setting_mixed_codec_playlist", mixedCodecsPlaylist, App.getContext());
    }

    /**
     * Unlike the other flags, this uses getBoolean with no explicit default, so the result for an
     * unset key is whatever PreferencesHelper returns.
     */
    public static boolean isMixedCodecPlaylistEnabled() {
        return PreferencesHelper.getBoolean("setting_mixed_codec_playlist", App.getContext());
    }

    /**
     * DRM and playlist-format flags default to enabled until one is stored as off.
     */
    public static boolean isClearkeyEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_drm_clearkey", true, App.getContext());
    }

    public static void setClearKeyDrmEnabled(boolean clearKeyDrm) {
        PreferencesHelper.putBoolean("setting_drm_clearkey", clearKeyDrm, App.getContext());
    }

    public static boolean isPlayreadyDrmEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_drm_playready", true, App.getContext());
    }

    public static void setPlayreadyDrmEnabled(boolean playready) {
        PreferencesHelper.putBoolean("setting_drm_playready", playready, App.getContext());
    }

    public static boolean isPlaylistHlsEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_playlist_hls", true, App.getContext());
    }

    public static void setPlaylistHlsEnabled(boolean playready) {
        PreferencesHelper.putBoolean("setting_playlist_hls", playready, App.getContext());
    }

    public static boolean isPlaylistDashEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_playlist_dash", true, App.getContext());
    }

    public static void setPlaylistDashEnabled(boolean playready) {
        PreferencesHelper.putBoolean("setting_playlist_dash", playready, App.getContext());
    }

    /**
     * Video codec flags follow the same rule as the audio ones: the default is whether VideoCodec
     * lists a decoder for that codec.
     */
    public static boolean isH264Enabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_codec_video_h264", VideoCodec.getSupportedDecoders().contains(VideoCodec.H264), App.getContext());
    }

    public static void setCodecVideoH264Enabled(boolean enabled) {
        PreferencesHelper.putBoolean("setting_codec_video_h264", enabled, App.getContext());
    }

    public static boolean isH265Enabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_codec_video_h265", VideoCodec.getSupportedDecoders().contains(VideoCodec.H265), App.getContext());
    }

    public static void setCodecVideoH265Enabled(boolean enabled) {
        PreferencesHelper.putBoolean("setting_codec_video_h265", enabled, App.getContext());
    }

    public static boolean isMpeg2VideoEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_codec_video_mpeg2", VideoCodec.getSupportedDecoders().contains(VideoCodec.MPEG2), App.getContext());
    }

    public static void setCodecVideoMpeg2Enabled(boolean enabled) {
        PreferencesHelper.putBoolean("setting_codec_video_mpeg2", enabled, App.getContext());
    }

    public static boolean isWidevineEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_drm_widevine", true, App.getContext());
    }

    public static void setWidevineEnabled(boolean widevine) {
        PreferencesHelper.putBoolean("setting_drm_widevine", widevine, App.getContext());
    }

    public static boolean isWidevineCencEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_drm_widevine_cenc", true, App.getContext());
    }

    public static void setWidevineCencEnabled(boolean widevineCenc) {
        PreferencesHelper.putBoolean("setting_drm_widevine_cenc", widevineCenc, App.getContext());
    }

    /**
     * CBCS defaults to on only from API 26 (Android O) upward; on older releases it stays off
     * unless set explicitly.
     */
    public static boolean isWidevineCbcsEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_drm_widevine_cbcs", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O, App.getContext());
    }

    public static void setWidevineCbcsEnabled(boolean widevineCbcs) {
        PreferencesHelper.putBoolean("setting_drm_widevine_cbcs", widevineCbcs, App.getContext());
    }

    /**
     * Tunneling stays off until stored as enabled.
     */
    public static boolean isTunnelingEnabled() {
        return PreferencesHelper.getBooleanOrDefault("setting_tunneling_enabled", false, App.getContext());
    }

    public static void setTunnelingEnabled(boolean tunneling) {
        PreferencesHelper.putBoolean("setting_tunneling_enabled", tunneling, App.getContext());
    }

    /**
     * Falls back to the defaultTimelineGroup string resource when nothing is stored.
     */
    public static String getSelectedTimelineGroup() {
        return PreferencesHelper.getString("selected_timeline_group", App.getContext().getString(ResourceIds2.defaultTimelineGroup), App.getContext());
    }

    /**
     * @param group null to use the default group
     */
    public static void setSelectedTimelineGroup(String group) {
        // A null group is replaced by the resource default before storing, so this setter never
        // writes null.
        PreferencesHelper.putString("selected_timeline_group", group == null ? App.getContext().getString(ResourceIds2.defaultTimelineGroup) : group, App.getContext());
    }

    /**
     * The default depends on the passed context's layout: expanded when DeviceUtil.hasWideLayout
     * reports false, collapsed on wide layouts. The stored value itself is read through the
     * application context.
     */
    public static boolean isTimelineChannelsExpanded(Context context) {
        return PreferencesHelper.getBooleanOrDefault("timeline_channels_expanded", !DeviceUtil.hasWideLayout(context), App.getContext());
    }

    public static void setTimelineChannelsExpanded(boolean expanded) {
        PreferencesHelper.putBoolean("timeline_channels_expanded", expanded, App.getContext());
    }

    /**
     * Returns -1 when no live segment count is stored, leaving the choice to the caller.
     */
    public static int getNumberOfSegmentsForLive() {
        return PreferencesHelper.getIntOrDefault("number_of_segments_for_live", -1, App.getContext());
    }

    public static void setNumberOfSegmentsForLive(int numberOfSegments) {
        PreferencesHelper.putInt("number_of_segments_for_live", numberOfSegments, App.getContext());
    }

    /**
     * Uses the same -1 result for an unset value as the live segment count.
     */
    public static int getSegmentDuration() {
        return PreferencesHelper.getIntOrDefault("segment_duration", -1, App.getContext());
    }

    public static void setSegmentDuration(int segmentDuration) {
        PreferencesHelper.putInt("segment_duration", segmentDuration, App.getContext());
    }

    /**
     * Stored as an int so it can hold three states: 1 true, 0 false, -1 unset. When unset, the
     * EXO_PLAYER_2 engine gets a fixed default (true here) and other engines get null, so callers
     * must handle a null result. Example: nothing stored with EXO_PLAYER_2 selected yields true,
     * nothing stored with another engine yields null, and a stored 0 yields false for any engine.
     */
    public static Boolean getVideoMixedMimeTypeAdaptiveness() {
        int adaptiveness = PreferencesHelper.getIntOrDefault("setting_video_mixed_mime_type_adaptiveness", -1, App.getContext());
        if (adaptiveness == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2) {
            return true;
        }
        return adaptiveness == -1 ? null : adaptiveness == 1;
    }

    /**
     * Writes only 1 or 0. Going back to the unset state needs resetAllSettings(), which removes
     * the key.
     */
    public static void setVideoMixedMimeTypeAdaptiveness(boolean mixedMimeAdaptiveness) {
        PreferencesHelper.putInt("setting_video_mixed_mime_type_adaptiveness", mixedMimeAdaptiveness ? 1 : 0, App.getContext());
    }

    /**
     * Uses the same three-state encoding as the mime-type setting, with true as the unset
     * EXO_PLAYER_2 default.
     */
    public static Boolean getVideoNonSeamlessAdaptiveness() {
        int adaptiveness = PreferencesHelper.getIntOrDefault("setting_video_non_seamless_adaptiveness", -1, App.getContext());
        if (adaptiveness == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2) {
            return true;
        }
        return adaptiveness == -1 ? null : adaptiveness == 1;
    }

    public static void setVideoNonSeamlessAdaptiveness(boolean nonSeamlessAdaptiveness) {
        PreferencesHelper.putInt("setting_video_non_seamless_adaptiveness", nonSeamlessAdaptiveness ? 1 : 0, App.getContext());
    }

    /**
     * Unlike the other adaptiveness getters, the unset EXO_PLAYER_2 default here is false. The key
     * string must match exactly in the setter and in resetAllSettings().
     */
    public static Boolean getVideoMixedDecoderSupportAdaptiveness() {
        int adaptiveness = PreferencesHelper.getIntOrDefault("setting_video_mixed_decocer_support_adaptiveness", -1, App.getContext());
        if (adaptiveness == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2) {
            return false;
        }
        return adaptiveness == -1 ? null : adaptiveness == 1;
    }

    public static void setVideoMixedDecoderSupportAdaptiveness(boolean mixedDecoderAdaptiveness) {
        PreferencesHelper.putInt("setting_video_mixed_decocer_support_adaptiveness", mixedDecoderAdaptiveness ? 1 : 0, App.getContext());
    }

    /**
     * The audio counterparts use the same encoding, and all three default to true for an unset
     * value under EXO_PLAYER_2.
     */
    public static Boolean getAudioMixedMimeTypeAdaptiveness() {
        int adaptiveness = PreferencesHelper.getIntOrDefault("setting_audio_mixed_mime_type_adaptiveness", -1, App.getContext());
        if (adaptiveness == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2) {
            return true;
        }
        return adaptiveness == -1 ? null : adaptiveness == 1;
    }

    public static void setAudioMixedMimeTypeAdaptiveness(boolean mixedMimeAdaptiveness) {
        PreferencesHelper.putInt("setting_audio_mixed_mime_type_adaptiveness", mixedMimeAdaptiveness ? 1 : 0, App.getContext());
    }

    /**
     * The key string is shared verbatim with the setter and resetAllSettings(); changing it in
     * only one place would orphan stored values.
     */
    public static Boolean getAudioMixedSampleRateAdaptiveness() {
        int adaptiveness = PreferencesHelper.getIntOrDefault("setting_audio_mixed_sample_rata_adaptiveness", -1, App.getContext());
        if (adaptiveness == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2) {
            return true;
        }
        return adaptiveness == -1 ? null : adaptiveness == 1;
    }

    public static void setAudioMixedSampleRateAdaptiveness(boolean mixedSampleRateAdaptiveness) {
        PreferencesHelper.putInt("setting_audio_mixed_sample_rata_adaptiveness", mixedSampleRateAdaptiveness ? 1 : 0, App.getContext());
    }

    public static Boolean getAudioMixedChannelCountAdaptiveness() {
        int adaptiveness = PreferencesHelper.getIntOrDefault("setting_audio_mixed_channel_count_adaptiveness", -1, App.getContext());
        if (adaptiveness == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2) {
            return true;
        }
        return adaptiveness == -1 ? null : adaptiveness == 1;
    }

    public static void setAudioMixedChannelCountAdaptiveness(boolean mixedChannelCountAdaptiveness) {
        PreferencesHelper.putInt("setting_audio_mixed_channel_count_adaptiveness", mixedChannelCountAdaptiveness ? 1 : 0, App.getContext());
    }

    /**
     * A read of -1 means no value is set. Only EXO_PLAYER_2 then gets a built-in default (50000 ms
     * here), and other engines get -1 back unchanged. Example: unset with EXO_PLAYER_2 gives
     * 50000, and a stored 30000 gives 30000 for any engine.
     */
    public static int getBufferMinMs() {
        int minMs = PreferencesHelper.getInt("setting_buffer_min_ms", App.getContext());
        return minMs == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 50000 : minMs;
    }

    public static void setBufferMinMs(int bufferMinMs) {
        PreferencesHelper.putInt("setting_buffer_min_ms", bufferMinMs, App.getContext());
    }

    /**
     * Same rule as getBufferMinMs, also with 50000 ms for an unset value under EXO_PLAYER_2.
     */
    public static int getBufferMaxMs() {
        int maxMs = PreferencesHelper.getInt("setting_buffer_max_ms", App.getContext());
        return maxMs == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 50000 : maxMs;
    }

    public static void setBufferMaxMs(int bufferMaxMs) {
        PreferencesHelper.putInt("setting_buffer_max_ms", bufferMaxMs, App.getContext());
    }

    /**
     * An unset value under EXO_PLAYER_2 resolves to 2000 ms.
     */
    public static int getBufferForPlaybackMs() {
        int playbackMs = PreferencesHelper.getInt("setting_buffer_for_playback_ms", App.getContext());
        return playbackMs == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 2000 : playbackMs;
    }

    public static void setBufferForPlaybackMs(int bufferForPlaybackMs) {
        PreferencesHelper.putInt("setting_buffer_for_playback_ms", bufferForPlaybackMs, App.getContext());
    }

    /**
     * An unset value under EXO_PLAYER_2 resolves to 3000 ms.
     */
    public static int getBufferForPlaybackAfterRebufferMs() {
        int rebufferMs = PreferencesHelper.getInt("setting_buffer_for_playback_after_rebuffer_ms", App.getContext());
        return rebufferMs == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 3000 : rebufferMs;
    }

    public static void setBufferForPlaybackAfterRebufferMs(int bufferForPlaybackAfterRebufferMs) {
        PreferencesHelper.putInt("setting_buffer_for_playback_after_rebuffer_ms", bufferForPlaybackAfterRebufferMs, App.getContext());
    }

    /**
     * The three track-switch durations below share the -1 rule; unset EXO_PLAYER_2 values become
     * 14500, 9000 and 25000 ms respectively.
     */
    public static int getMinDurationForQualityIncrease() {
        int minDuration = PreferencesHelper.getInt("setting_min_duration_for_quality_increase", App.getContext());
        return minDuration == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 14500 : minDuration;
    }

    public static void setMinDurationForQualityIncrease(int minDurationForQualityIncrease) {
        PreferencesHelper.putInt("setting_min_duration_for_quality_increase", minDurationForQualityIncrease, App.getContext());
    }

    public static int getMaxDurationForQualityDecrease() {
        int maxDuration = PreferencesHelper.getInt("setting_max_duration_for_quality_decrease", App.getContext());
        return maxDuration == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 9000 : maxDuration;
    }

    public static void setMaxDurationForQualityDecrease(int maxDurationForQualityDecrease) {
        PreferencesHelper.putInt("setting_max_duration_for_quality_decrease", maxDurationForQualityDecrease, App.getContext());
    }

    public static int getMinDurationToRetainAfterDiscard() {
        int retainAfter = PreferencesHelper.getInt("setting_min_duration_to_retain_after_discard", App.getContext());
        return retainAfter == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 25000 : retainAfter;
    }

    public static void setMinDurationToRetainAfterDiscard(int minDurationToRetainAfterDiscard) {
        PreferencesHelper.putInt("setting_min_duration_to_retain_after_discard", minDurationToRetainAfterDiscard, App.getContext());
    }

    /**
     * The float read is compared with the int -1, which is promoted to -1.0f, so only an exact -1
     * counts as unset. That case yields 0.6 under EXO_PLAYER_2.
     */
    public static float getBandwidthFraction() {
        float bandwidthFraction = PreferencesHelper.getFloat("setting_bandwidth_fraction", App.getContext());
        return bandwidthFraction == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 0.6f : bandwidthFraction;
    }

    public static void setBandwidthFraction(float bandwidthFraction) {
        PreferencesHelper.putFloat("setting_bandwidth_fraction", bandwidthFraction, App.getContext());
    }

    /**
     * An unset value under EXO_PLAYER_2 resolves to 100.
     */
    public static int getSlidingWindowMaxWeight() {
        int slidingWindowMaxWeight = PreferencesHelper.getInt("setting_sliding_window_max_weight", App.getContext());
        return slidingWindowMaxWeight == -1 && VideoPlayerEngine.getSelected() == VideoPlayerEngine.EXO_PLAYER_2 ? 100 : slidingWindowMaxWeight;
    }

    public static void setSlidingWindowMaxWeight(int slidingWindowMaxWeight) {
        PreferencesHelper.putInt("setting_sliding_window_max_weight", slidingWindowMaxWeight, App.getContext());
    }

    /**
     * Removes every player-tuning, segment, adaptiveness, codec, DRM and playlist key read above,
     * so each getter returns to its device-based, engine-based or fixed default. Timeline, theme,
     * language, profile, permission and other keys in this class are left in place.
     */
    public static void resetAllSettings() {
        PreferencesHelper.remove("segment_duration");
        PreferencesHelper.remove("number_of_segments_for_live");

        PreferencesHelper.remove("setting_video_mixed_mime_type_adaptiveness");
        PreferencesHelper.remove("setting_video_non_seamless_adaptiveness");
        PreferencesHelper.remove("setting_video_mixed_decocer_support_adaptiveness");

        PreferencesHelper.remove("setting_audio_mixed_mime_type_adaptiveness");
        PreferencesHelper.remove("setting_audio_mixed_sample_rata_adaptiveness");
        PreferencesHelper.remove("setting_audio_mixed_channel_count_adaptiveness");

        PreferencesHelper.remove("setting_mixed_codec_playlist");
        PreferencesHelper.remove("setting_playlist_hls");
        PreferencesHelper.remove("setting_hls_chunkless_preparation");
        PreferencesHelper.remove("setting_playlist_dash");

        PreferencesHelper.remove("setting_drm_widevine");
        PreferencesHelper.remove("setting_drm_widevine_cenc");
        PreferencesHelper.remove("setting_drm_widevine_cbcs");
        PreferencesHelper.remove("setting_drm_clearkey");
        PreferencesHelper.remove("setting_drm_playready");

        PreferencesHelper.remove("setting_codec_video_h264");
        PreferencesHelper.remove("setting_codec_video_h265");
        PreferencesHelper.remove("setting_codec_video_mpeg2");

        PreferencesHelper.remove("setting_codec_audio_aac");
        PreferencesHelper.remove("setting_codec_audio_ac3");
        PreferencesHelper.remove("setting_codec_audio_mpeg2");

        PreferencesHelper.remove("setting_tunneling_enabled");

        PreferencesHelper.remove("setting_buffer_min_ms");
        PreferencesHelper.remove("setting_buffer_max_ms");
        PreferencesHelper.remove("setting_buffer_for_playback_ms");
        PreferencesHelper.remove("setting_buffer_for_playback_after_rebuffer_ms");
        PreferencesHelper.remove("setting_min_duration_for_quality_increase");
        PreferencesHelper.remove("setting_max_duration_for_quality_decrease");
        PreferencesHelper.remove("setting_min_duration_to_retain_after_discard");
        PreferencesHelper.remove("setting_bandwidth_fraction");
        PreferencesHelper.remove("setting_sliding_window_max_weight");
    }

    public static void setAppThemeMode(int value) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putInt("selected_app_theme_mode", value);
        editor.apply();
    }

    /**
     * When nothing is stored, the theme comes from getDefaultThemeMode().
     */
    public static int getAppThemeMode() {
        return PreferencesProvider.getPreferences(App.getContext()).getInt("selected_app_theme_mode", getDefaultThemeMode());
    }

    /**
     * The current and previous locales are kept under separate keys, and both read as null until
     * set.
     */
    public static String getSelectedLanguageLocale() {
        return PreferencesProvider.getPreferences(App.getContext()).getString("selected_language_locale_v1", null);
    }

    public static void setSelectedLanguageLocale(String language) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putString("selected_language_locale_v1", language);
        editor.apply();
    }

    public static String getSelectedLanguageOldLocale() {
        return PreferencesProvider.getPreferences(App.getContext()).getString("selected_language_old_locale_v1", null);
    }

    public static void setSelectedLanguageOldLocale(String language) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putString("selected_language_old_locale_v1", language);
        editor.apply();
    }

    /**
     * Background playback stays off until enabled, and isPlayerNotificationChannelEnabled() also
     * depends on it.
     */
    public static boolean isBackgroundPlayback() {
        return PreferencesProvider.getPreferences(App.getContext()).getBoolean("background_playback", false);
    }

    public static void setBackgroundPlayback(boolean value) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putBoolean("background_playback", value);
        editor.apply();
    }

    /**
     * The engine is stored under the name from VideoPlayerEngine.toName, and getPlayerType()
     * converts it back with fromName, passing null when nothing is stored. The two conversions
     * must stay in step.
     */
    public static void setPlayerType(VideoPlayerEngine playerType) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putString("player2", VideoPlayerEngine.toName(playerType));
        editor.apply();
    }

    public static VideoPlayerEngine getPlayerType() {
        return VideoPlayerEngine.fromName(PreferencesProvider.getPreferences(App.getContext()).getString("player2", null));
    }

    /**
     * Loads the "time" preference, which is stored as a string, into cachedTime on first use and
     * returns the memory copy afterwards. An unset key reads as "0" and gives 0. A non-numeric
     * stored string makes Long.parseLong throw NumberFormatException. A stored -1 equals the
     * not-loaded marker, so it is re-read on every call.
     */
    public static long getCachedTime() {
        return cachedTime != -1 ? cachedTime : (cachedTime = Long.parseLong(PreferencesProvider.getPreferences(App.getContext()).getString("time", "0")));
    }

    /**
     * Writes the preference and the memory copy together, so getCachedTime() sees the new value
     * without another read.
     */
    public static void setCachedTime(long time) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putString("time", String.valueOf(time));
        editor.apply();

        cachedTime = time;
    }

    /**
     * getNotificationSound() reads this back. A null argument removes the key and restores the
     * system default sound, while an empty string makes the getter return null.
     */
    public static void setSound(String sound) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putString("sound", sound);
        editor.apply();
    }

    /**
     * @return 0 means Default profile.
     */
    public static long getProfileGuid() {
        // Read from the store chosen by getPreferences(), which is the encrypted one when it is
        // available.
        return getPreferences().getLong("profile", 0);
    }

    /**
     * Use null for Default profile
     */
    public static void setProfile(Profile profile) {
        // The store is resolved once and reused, so both entries and the flag below refer to the
        // same store.
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null to putString removes the key, so a null profile clears the JSON and
        // getProfile() then returns null; the guid drops to 0.
        editor.putString("pref_profile_tag", profile != null ? profile.getJson() : null);
        editor.putLong("profile", profile != null ? profile.getGuid() : 0);
        editor.apply();

        // The profile is marked as secured only when it was written to the encrypted preferences.
        // This stops migrateProfile() from overwriting it later, while a profile written to the
        // default preferences is still migrated once the encrypted ones become available.
        SharedPreferences.Editor defaultEditor = getDefaultPreferences().edit();
        defaultEditor.putBoolean("profile_secured", preferences == securePrefs);
        defaultEditor.apply();
    }

    /**
     * @return null for Default profile.
     */
    public static Profile getProfile() {
        // Reads from whichever store getPreferences() picks now. A profile written to the default
        // store before encryption became available is found in the encrypted store only after
        // migrateProfile() has moved it.
        String profileString = getPreferences().getString("pref_profile_tag", null);
        if (profileString != null) {
            return Profile.fromJson(profileString);
        } else {
            return null;
        }
    }

    public static void setCustomUrl(String url) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        if (url != null && !url.isEmpty()) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                editor.putString("custom_url", url);
            } else {
                editor.putString("custom_url", "https://" + url);
            }
        } else {
            editor.putString("custom_url", null);
        }
        editor.apply();
    }

    public static String getCustomUrl() {
        return PreferencesProvider.getPreferences(App.getContext()).getString("custom_url", null);
    }

    /**
     * For each of the three quality keys handled in getQualityBitrate(), removes the base entry
     * plus the _bitrate and _height entries that storeQuality() writes. The next
     * getQualityBitrate() then falls back to the SessionState default.
     */
    public static void clearStreamQualities() {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.remove("stream_quality_2");
        editor.remove("stream_quality_2_bitrate");
        editor.remove("stream_quality_2_height");

        editor.remove("stream_quality_3g_2");
        editor.remove("stream_quality_3g_2_bitrate");
        editor.remove("stream_quality_3g_2_height");

        editor.remove("stream_quality_roaming_2");
        editor.remove("stream_quality_roaming_2_bitrate");
        editor.remove("stream_quality_roaming_2_height");

        editor.apply();
    }

    /**
     * Inverted flag: true until setSkipFlag() has stored skip as true.
     */
    public static boolean isNotSkipped() {
        return !PreferencesProvider.getPreferences(App.getContext()).getBoolean("skip", false);
    }

    /**
     * Writes only when the flag is not yet set, and nothing in this class clears it again.
     */
    public static void setSkipFlag() {
        if (isNotSkipped()) {
            SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
            editor.putBoolean("skip", true);
            editor.apply();
        }
    }

    /**
     * Returns -2 when no height is stored for this quality key.
     */
    public static int getStoredHeight(String quality) {
        return PreferencesProvider.getPreferences(App.getContext()).getInt(quality + "_height", -2);
    }

    private static void storeHeight(String quality, int height) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putInt(quality + "_height", height);
        editor.apply();
    }

    /**
     * The fallback comes from the caller; getQualityBitrate() passes the default derived from
     * SessionState.
     */
    private static long getStoredBitrate(String quality, long def) {
        return PreferencesProvider.getPreferences(App.getContext()).getLong(quality + "_bitrate", def);
    }

    private static void storeBitrate(String quality, long bitrate) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
        editor.putLong(quality + "_bitrate", bitrate);
        editor.apply();
    }

    /**
     * Saves the level's bitrate and maximum video height under the quality key plus _bitrate and
     * _height. The two writes use separate editors and are applied one after the other.
     */
    public static void storeQuality(String quality, QualityLevel level) {
        storeBitrate(quality, level.getBitrate());
        storeHeight(quality, level.getMaxVideoHeight());
    }

    /**
     * Resolves the bitrate for one of three quality keys. A stored bitrate wins; otherwise the
     * result is the resolveBitrate() default for the matching wifi, mobile or roaming entry in
     * SessionState. Any other key gets a default of 0, and a null key makes the string switch
     * throw NullPointerException.
     */
    public static long getQualityBitrate(String quality) {
        long defaultBitrate = 0;
        switch (quality) {
            case "stream_quality_2":
                defaultBitrate = resolveBitrate(SessionState.getWifiDefaultQuality(), SessionState.getWifiQuality());
                break;
            case "stream_quality_3g_2":
                defaultBitrate = resolveBitrate(SessionState.getMobileDefaultQuality(), SessionState.getMobileQuality());
                break;
            case "stream_quality_roaming_2":
                defaultBitrate = resolveBitrate(SessionState.getRoamingDefaultQuality(), SessionState.getRoamingQuality());
                break;
        }

        return getStoredBitrate(quality, defaultBitrate);
    }

    /**
     * Order matters. A no-limit server default is checked first and returns Integer.MAX_VALUE
     * without the device cap. A do-not-allow default then returns -1. Only after that does the
     * user's quality apply, capped by DeviceInfo.getMaxBitrate(). Example: a 3000000 quality with
     * a device maximum of 2000000 yields 2000000, and a null quality or a -1 bitrate yields the
     * device maximum.
     */
    private static long resolveBitrate(ApiDefaultQualityLevel defaultLevel, QualityLevel quality) {
        // A null defaultLevel gives null here and in the check below, and the null checks treat it
        // as false.
        Boolean noLimit = isNoLimit(defaultLevel);
        if (noLimit != null && noLimit) {
            return Integer.MAX_VALUE;
        }

        Boolean doNotAllowPlayback = isDoNotAllowPlayback(defaultLevel);
        if (doNotAllowPlayback != null && doNotAllowPlayback) {
            return -1;
        }

        long bitrate = -1;
        if (quality != null) {
            bitrate = quality.getBitrate();
        }
        if (bitrate == -1) {
            bitrate = Integer.MAX_VALUE;
        }
        return Math.min(bitrate, DeviceInfo.getMaxBitrate());
    }

    private static Boolean isNoLimit(ApiDefaultQualityLevel defaultLevel) {
        if (defaultLevel != null) {
            return defaultLevel.isNoLimit();
        } else {
            return null;
        }
    }

    private static Boolean isDoNotAllowPlayback(ApiDefaultQualityLevel defaultLevel) {
        if (defaultLevel != null) {
            return defaultLevel.isDoNotAllowPlayback();
        } else {
            return null;
        }
    }

    /**
     * Keeps message ids as one space-separated string. Example: addMessage(3) then addMessage(7)
     * stores "3 7". Ids are appended without a duplicate check, so adding 3 again gives "3 7 3".
     */
    public static void addMessage(int messageId) {
        SharedPreferences preferences = PreferencesProvider.getPreferences(App.getContext());
        String messages = preferences.getString("messages", null);
        if (messages == null) {
            messages = String.valueOf(messageId);
        } else {
            messages += " " + messageId;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("messages", messages);
        editor.apply();
    }

    /**
     * Splits the stored string on whitespace, parses each token as an int and returns on the first
     * match. Returns false when nothing is stored.
     */
    public static boolean hasMessage(int messageId) {
        SharedPreferences preferences = PreferencesProvider.getPreferences(App.getContext());
        String messages = preferences.getString("messages", null);
        if (messages != null) {
            StringTokenizer tokenizer = new StringTokenizer(messages);
            while (tokenizer.hasMoreElements()) {
                int message = Integer.parseInt(tokenizer.nextToken());
                if (messageId == message) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires offline support plus both video and audio mixed-mime adaptiveness. The nullable
     * results go through DeviceUtil.isTrue, which covers the null returned for an unset value
     * under other engines.
     */
    public static boolean isAdaptiveStreamingEnabled() {
        return SessionState.hasOfflineSupport() && DeviceUtil.isTrue(getVideoMixedMimeTypeAdaptiveness())
                && DeviceUtil.isTrue(getAudioMixedMimeTypeAdaptiveness());
    }

    /**
     * Three cases: with no stored key it returns the system default notification sound, an empty
     * string returns null, and anything else is parsed as a Uri.
     */
    public static Uri getNotificationSound() {
        String value = PreferencesProvider.getPreferences(App.getContext()).getString("sound", null);
        if (value != null) {
            return value.isEmpty() ? null : Uri.parse(value);
        } else {
            return Settings.System.DEFAULT_NOTIFICATION_URI;
        }
    }

    /**
     * Moves profile data from the default store into the encrypted one. It does nothing when the
     * encrypted store is unavailable or profile_secured is already true. It copies only when the
     * encrypted store lacks either the JSON or the guid.
     */
    public static void migrateProfile() {
        // This local shadows the static field and goes through getSecurePreferences(), which may
        // return null.
        SharedPreferences securePrefs = getSecurePreferences();
        SharedPreferences defaultPrefs = getDefaultPreferences();
        if (securePrefs == null) {
            return;
        }
        boolean profileSecured = defaultPrefs.getBoolean("profile_secured", false);
        if (!profileSecured) {
            String pref_profile_tag = securePrefs.getString("pref_profile_tag", null);
            long profile = securePrefs.getLong("profile", 0);

            if (pref_profile_tag == null || profile == 0) {
                SharedPreferences.Editor defaultPreferences = defaultPrefs.edit();

                String pref_profile_tag1 = defaultPrefs.getString("pref_profile_tag", null);
                long profile1 = defaultPrefs.getLong("profile", 0);
                boolean changed = false;

                // Each value found in the default store is copied to the encrypted store and
                // removed from the default store in the same pass.
                SharedPreferences.Editor encryptedPreferences = securePrefs.edit();
                if (pref_profile_tag1 != null) {
                    encryptedPreferences.putString("pref_profile_tag", pref_profile_tag1);
                    defaultPreferences.remove("pref_profile_tag");
                    changed = true;
                }

                if (profile1 != 0) {
                    encryptedPreferences.putLong("profile", profile1);
                    defaultPreferences.remove("profile");
                    changed = true;
                }

                // The secured flag is set only when something moved, so an empty default store
                // leaves migration to run again on a later call. The encrypted edits are applied
                // before the default-store removals.
                if (changed) {
                    encryptedPreferences.apply();

                    defaultPreferences.putBoolean("profile_secured", true);
                    defaultPreferences.apply();
                }
            }
        }
    }

    /**
     * Returns the encrypted store when getSecurePreferences() supplies one, otherwise the default
     * store. The choice can change within a process once secure creation succeeds or the fallback
     * takes over.
     */
    public static SharedPreferences getPreferences() {
        SharedPreferences securePrefs = getSecurePreferences();
        return securePrefs != null ? securePrefs : getDefaultPreferences();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void clearSecurePrefs() {
        // API 24 and later can delete the whole preferences file. Older releases clear its
        // contents with a synchronous commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            App.getContext().deleteSharedPreferences("secure_prefs");
        } else {
            App.getContext().getSharedPreferences("secure_prefs", Context.MODE_PRIVATE).edit().clear().commit();
            File file = new File(App.getContext().getApplicationInfo().dataDir, "SECURE_PREFS_NAME");
            File file_file = new File(file, "$name.xml");
            file_file.delete();
        }

        // Removing profile_secured makes the next migrateProfile() copy the profile from the
        // default store again.
        SharedPreferences defaultPrefs = getDefaultPreferences();
        defaultPrefs.edit().remove("profile_secured").commit();
    }

    public static SharedPreferences getDefaultPreferences() {
        return PreferencesProvider.getPreferences(App.getContext());
    }

    /**
     * @return the encrypted preferences, or null when they can't be used and the default ones apply.
     */
    public static SharedPreferences getSecurePreferences() {
        // Repair path, run at most once per process. When the stored fallback flag is set, the
        // flag is cleared, the encrypted file is removed and the profile is migrated again.
        // secureFallback is set to false before migrateProfile() runs; that method calls back into
        // this one, and the re-entry then skips this block.
        if (secureFallback == null) {
            secureFallback = PreferencesHelper.getBooleanOrDefault("pref_secured_prefs_fallback", false, App.getContext());
            FileLogger.logInfo("[PREFS] getSecurePreferences(): Should try to fix secure preferences = " + secureFallback);
            if (secureFallback) {
                FileLogger.logInfo("[PREFS] getSecurePreferences(): Old secured preferences fallback, delete existing file and retry");
                App.recordException(new StateException("SecurePreferences not working: Trying to fix this with deleting existing secure_prefs.xml file and migrating profile again."));
                secureFallback = false;
                PreferencesHelper.remove("pref_secured_prefs_fallback");
                clearSecurePrefs();

                migrateProfile();
            }
        }

        // The retry flag is also read once per process, and when it is true the encrypted store is
        // bypassed entirely.
        if (secureFallbackRetry == null) {
            secureFallbackRetry = PreferencesHelper.getBooleanOrDefault("pref_secured_prefs_fallback_retry", false, App.getContext());
            FileLogger.logInfo("[PREFS] getSecurePreferences(): Use secured preferences fallback = " + secureFallbackRetry);
        }

        if (secureFallbackRetry) {
            return null;
        }

        // Each failed creation below increments the count. After six failures (count 0 through 5),
        // the seventh call stores the retry flag and gives up, so later launches go straight to
        // the default store.
        if (secureFailureCount > 5) {
            FileLogger.logInfo("[PREFS] getSecurePreferences(): Secured preferences are failing, use fallback");
            PreferencesHelper.putBoolean("pref_secured_prefs_fallback_retry", true, App.getContext());
            secureFallbackRetry = true;
            return null;
        }

        if (securePrefs == null) {
            try {
                // The master key uses the AES256-GCM scheme. Preference keys are encrypted with
                // AES256-SIV and values with AES256-GCM.
                MasterKey masterKey = new MasterKey.Builder(App.getContext())
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();

                securePrefs = EncryptedSharedPreferences.create(
                        App.getContext(),
                        "secure_prefs",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (IOException | GeneralSecurityException e) {
                // Only the sixth failure, when the count is still 5, is reported through
                // App.recordException, so a run of failures produces one report per process.
                if (secureFailureCount == 5) {
                    App.recordException(e);
                }
                secureFailureCount++;
                e.printStackTrace();
            }
        }
        return securePrefs;
    }

    /**
     * UrlConstants.defaultTheme picks the fallback: DARK forces night mode, LIGHT forces day mode,
     * and anything else follows the system setting.
     */
    private static int getDefaultThemeMode() {
        if ("DARK".equals(UrlConstants.defaultTheme)) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }
        if ("LIGHT".equals(UrlConstants.defaultTheme)) {
            return AppCompatDelegate.MODE_NIGHT_NO;
        }
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    /**
     * True only when background playback is enabled and DeviceUtil reports the player notification
     * channel as enabled.
     */
    public static boolean isPlayerNotificationChannelEnabled() {
        return isBackgroundPlayback() && DeviceUtil.isNotificationChannelEnabled("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER");
    }

    /**
     * Memory copy for getCachedTime(); -1 marks it as not yet loaded.
     */
    private static long cachedTime = -1L;

    /**
     * This flag is kept apart from the player settings, and resetAllSettings() leaves it in place.
     */
    public static boolean hasAskedScheduleExactAlarm() {
        return PreferencesHelper.getBoolean("permission_asked_schedule_exact_alarm", App.getContext());
    }

    public static void setPermissionAskedScheduleExactAlarm(boolean asked) {
        PreferencesHelper.putBoolean("permission_asked_schedule_exact_alarm", asked, App.getContext());
    }

}
