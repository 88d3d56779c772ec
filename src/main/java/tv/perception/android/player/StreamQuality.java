package tv.perception.android.player;

import java.util.List;
import app.content.NetworkType;
import app.content.SettingsCategory;
import app.media.MediaCapabilities;
import app.state.PlayerSettings;
import app.state.SessionState;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.util.FileLogger;

import tv.perception.android.App;
import tv.perception.android.model.QualityLevel;

/**
 * Network-aware quality level computation for streams.
 *
 * <p>Encapsulates:
 * <ul>
 *   <li>Bitrate selection per current {@code OpenMode} (minimized, hidden)</li>
 *   <li>Network-type classification (WIFI / MOBILE / ROAMING) and per-network
 *       preference stored in {@link PlayerSettings}</li>
 *   <li>Resolution cap (stored preference, subscription, device/screen)</li>
 *   <li>Per-network stream size cap when not on WiFi</li>
 *   <li>Override — bitrate value set with {@link #setBitrateOverride(long)}</li>
 * </ul>
 *
 * <p>Consults {@link PlayerManager#getOpenMode()} for the mode signal.
 */
public abstract class StreamQuality {

    /** Sentinel value indicating quality could not be determined. */
    public static final QualityLevel UNKNOWN_QUALITY = new QualityLevel(-1, -1);

    /** Sentinel for "no ceiling" — the maximum representable quality. */
    public static final QualityLevel MAX_QUALITY = new QualityLevel(Long.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * Shared by all callers. It holds the last non-null network type, so a later null from
     * DeviceUtil reuses it.
     */
    private static NetworkType cachedNetworkType;

    /**
     * Bitrate cap for non-active modes (minimized, hidden).
     *
     * <p>Returns a flat 1&nbsp;000&nbsp;000 bps for the {@link PlayerManager.OpenMode#MINIMIZED}
     * mode, and the maximum audio bitrate for {@link PlayerManager.OpenMode#HIDDEN}
     * (or the lowest bitrate of all streams when there is no audio stream).
     * Returns 0 (no cap) for any other mode.
     */
    public static long getCurrentModeBitrate() {
        PlayerManager tvPlayerManager = PlayerManager.getInstance();
        // Minimized playback gets a fixed cap of 1,000,000 bps, whatever streams exist.
        if (tvPlayerManager.getOpenMode() == PlayerManager.OpenMode.MINIMIZED) {
            FileLogger.logInfo("[PlatformInfo] getCurrentModeBitrate MINIMIZED:" + 1_000_000);
            return 1_000_000;
        } else if (tvPlayerManager.getOpenMode() == PlayerManager.OpenMode.HIDDEN) {
            // Hidden playback caps at the highest audio bitrate. For example, audio levels of
            // 64,000 and 128,000 give 128,000.
            long maxBitrateAudio = 0;
            for (QualityLevel qualityLevel : (List<QualityLevel>) SessionState.getStreamQualities()) {
                if (qualityLevel.getStreamType() == SettingsCategory.SOUND) {
                    maxBitrateAudio = Math.max(maxBitrateAudio, qualityLevel.getBitrate());
                }
            }
            // With no audio level, or only audio levels at 0, the lowest bitrate of any stream is
            // used instead. An empty list leaves Long.MAX_VALUE.
            if (maxBitrateAudio == 0) {
                maxBitrateAudio = Long.MAX_VALUE;
                for (QualityLevel qualityLevel : (List<QualityLevel>) SessionState.getStreamQualities()) {
                    maxBitrateAudio = Math.min(maxBitrateAudio, qualityLevel.getBitrate());
                }
            }
            FileLogger.logInfo("[PlatformInfo] getCurrentModeBitrate HIDDEN:" + maxBitrateAudio);
            return maxBitrateAudio;
        }
        // 0 means no mode-based cap.
        return 0;
    }

    /**
     * Resolves the current network type, falling back to the last-known cached value
     * (or WIFI if no value has been observed yet) when DeviceUtil returns null.
     *
     * <p>The cache survives across queries to bridge transient null returns — once a
     * non-null value has been seen, subsequent nulls reuse it.
     */
    private static NetworkType resolveNetworkType() {
        NetworkType networkType = DeviceUtil.getNetworkType();
        if (networkType == null) {
            if (cachedNetworkType == null) {
                // Before any non-null value has been seen, a null counts as WIFI.
                cachedNetworkType = NetworkType.WIFI;
            }
            networkType = cachedNetworkType;
        }
        if (networkType != null) {
            cachedNetworkType = networkType;
        }
        return networkType;
    }

    /**
     * Bitrate preference for the current network type.
     *
     * <p>Selects the appropriate {@link PlayerSettings} key based on
     * {@link DeviceUtil#getNetworkType()}:
     * <ul>
     *   <li>{@link NetworkType#MOBILE} → {@code stream_quality_3g_2}</li>
     *   <li>{@link NetworkType#ROAMING} → {@code stream_quality_roaming_2}</li>
     *   <li>otherwise (incl. WIFI / unknown) → {@code stream_quality_2}</li>
     * </ul>
     */
    public static long getQualityForNetwork() {
        // Unknown network types fall through to the stream_quality_2 key, the same key WIFI uses.
        NetworkType networkType = resolveNetworkType();
        long currentNetworkBitrate;
        if (networkType == NetworkType.MOBILE) {
            currentNetworkBitrate = PlayerSettings.getQualityBitrate("stream_quality_3g_2");
        } else if (networkType == NetworkType.ROAMING) {
            currentNetworkBitrate = PlayerSettings.getQualityBitrate("stream_quality_roaming_2");
        } else {
            currentNetworkBitrate = PlayerSettings.getQualityBitrate("stream_quality_2");
        }
        // -1 is returned as-is. Callers such as isQualityUnknown compare against it.
        if (currentNetworkBitrate == -1) {
            return -1;
        }
        return currentNetworkBitrate;
    }

    /**
     * Bitrate preference stored under {@code stream_quality_2}, regardless of the network type.
     */
    public static long getDefaultStreamQuality() {
        return PlayerSettings.getQualityBitrate("stream_quality_2");
    }

    /**
     * Returns the bitrate override (0 if none set).
     */
    public static long getBitrateOverride() {
        return bitrateOverride;
    }

    /**
     * Per-network max-resolution cap, in pixels (vertical).
     *
     * <p>The stored height for the current network type is used; when it is 0 or -2,
     * {@link SessionState#getMobileMaxHeight()} (mobile/roaming) or
     * {@link SessionState#getStreamMaxHeight()} (WiFi) is used instead. The result is
     * capped by {@link MediaCapabilities#findMaxVideoResolution()}, or by the screen
     * height from {@link DisplayUtils#getScreenHeight} when that is unknown.
     *
     * <p>Returns -1 when the stored height is -1.
     */
    public static int getQualityLimit() {
        int chosenResolution;
        int subscriptionMaxResolution;
        NetworkType networkType = resolveNetworkType();
        if (networkType == NetworkType.MOBILE) {
            chosenResolution = PlayerSettings.getStoredHeight("stream_quality_3g_2");
            subscriptionMaxResolution = SessionState.getMobileMaxHeight();
        } else if (networkType == NetworkType.ROAMING) {
            chosenResolution = PlayerSettings.getStoredHeight("stream_quality_roaming_2");
            subscriptionMaxResolution = SessionState.getMobileMaxHeight();
        } else {
            chosenResolution = PlayerSettings.getStoredHeight("stream_quality_2");
            subscriptionMaxResolution = SessionState.getStreamMaxHeight();
        }
        // -1 returns at once and skips the screen and decoder cap below.
        if (chosenResolution == -1) {
            return -1;
        }
        // 0 and -2 both mean "use the subscription limit" for this network type.
        if (chosenResolution == 0 || chosenResolution == -2) {
            chosenResolution = subscriptionMaxResolution;
        }
        // If the decoder reports -1, the screen height is the ceiling. For example, a subscription
        // limit of 1080 and a decoder maximum of 720 give 720.
        int maxScreenResolution = (Integer) MediaCapabilities.findMaxVideoResolution().second;
        maxScreenResolution = maxScreenResolution == -1 ? DisplayUtils.getScreenHeight(App.getContext(), true) : maxScreenResolution;
        int finalMaxResolution = Math.min(maxScreenResolution, chosenResolution);
        return finalMaxResolution;
    }

    /** Bitrate preference for the current network, capped when not on WiFi. */
    public static int getMaxStreamSize() {
        // This reads DeviceUtil directly, so a null network type counts as not WIFI and gets
        // capped. The caps are 2,097,152 on a fast network and 524,288 on a slow one.
        int maxStreamSize = DeviceUtil.getNetworkType() == NetworkType.WIFI ?
                Integer.MAX_VALUE : (DeviceUtil.isFastNetwork() ? 2 * 1024 * 1024 : 512 * 1024);
        // The minimum with an int bound keeps the result in int range. A -1 preference stays -1.
        return (int) Math.min(StreamQuality.getQualityForNetwork(), maxStreamSize);
    }

    /**
     * Returns 20% of the given bitrate.
     */
    public static long getBitrateHeadroom(long requestedBitrate) {
        // 5,000,000 gives 1,000,000. The fraction is truncated toward zero.
        return (long) (requestedBitrate * 2 / 10.0);
    }

    /** True if no non-audio stream is at or below the bitrate preference for the current network. */
    public static boolean isLowQualityOnly() {
        long bitrateToSampleAgainst = getQualityForNetwork();
        // With a preference of 0 or -1 there is nothing to compare against, so the answer is
        // false.
        if (bitrateToSampleAgainst <= 0) {
            return false;
        }
        for (QualityLevel qualityLevel : (List<QualityLevel>) SessionState.getStreamQualities()) {
            // Audio levels never count. An empty stream list gives true.
            if (qualityLevel.getBitrate() <= bitrateToSampleAgainst &&
                    qualityLevel.getStreamType() != SettingsCategory.SOUND) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if both the bitrate preference and the resolution cap are -1.
     */
    public static boolean isQualityUnknown() {
        // Both must be -1. One of them alone does not count as unknown.
        return getQualityForNetwork() == -1 && getQualityLimit() == -1;
    }

    /**
     * 0 until setBitrateOverride is called.
     */
    private static long bitrateOverride;

    public static void setBitrateOverride(long bitrateOverride) {
        StreamQuality.bitrateOverride = bitrateOverride;
    }
}
