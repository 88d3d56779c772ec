/*
 * Represents one ad slot: its start and end times in milliseconds, its skip type, its URL, and the
 * playback state that callers set during the ad. getUrl() fills the ${...} macros of the stored
 * URL with screen size, app and device values, and with timing read from PlayerManager. isVast()
 * and getVastAdForPlayer() both go through getUrl(), so each call does every substitution again
 * and reads live player state. isSkippable() combines type, state, VAST-ness and duration into one
 * decision.
 */
package tv.perception.android.model;

import app.content.PlaybackType;

import app.util.DisplayUtils;

import app.util.DeviceInfo;


import app.ads.VastAd;



import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds2;


import java.io.Serializable;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.random.Random;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import tv.perception.android.App;
import tv.perception.android.player.PlayerManager;

public final class ApiVideoAd implements Serializable {
    private     Long                    contentResumeTimestamp;
    @JsonProperty("endTime")
    private     long                    endTime;
    private     PlaybackState           playbackState;
    @JsonProperty("startTime")
    private     long                    startTime;
    @JsonProperty("type")
    private     Type                    type;
    @JsonProperty("url")
    private     String                  url;
    /**
     * Returns null until setContentResumeTimestamp is called.
     */
    public final Long getContentResumeTimestamp() {
        return contentResumeTimestamp;
    }
    /**
     * For example, startTime 10,000 and endTime 40,000 give 30,000 ms. If endTime is below
     * startTime the result is negative.
     */
    public final long getDuration() {
        return endTime - startTime;
    }
    public final long getEndTime() {
        return endTime;
    }
    public final PlaybackState getPlaybackState() {
        return playbackState;
    }
    public final long getStartTime() {
        return startTime;
    }
    public final Type getType() {
        return type;
    }
    // Fills the ${...} macros of the ad URL with screen, app and playback values
    public final String getUrl()
    {
        // Wraps the whole substitution so that the checked exception URLEncoder.encode may throw
        // goes out through sneakyThrow.
        try
        {
        PlayerManager       playerManager;
        String              url;

        playerManager = PlayerManager.getInstance();
        url = this.url;

        if ( url == null )
            return null;

        // Each replace is case-sensitive because ignoreCase is false, and it replaces every
        // occurrence of the macro.
        url = StringsKt.replace(url, "${WIDTH}", String.valueOf(DisplayUtils.getAppScreenWidth(true)), false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${HEIGHT}", String.valueOf(DisplayUtils.getAppScreenHeight(true)), false);
        if ( url == null )
            return null;
        
        // A new random int is drawn on each call, so two calls to getUrl() return different
        // strings whenever this macro is present.
        url = StringsKt.replace(url, "${CACHEBUSTER}", String.valueOf(Random.Default.nextInt()), false);
        if ( url == null )
            return null;
        
        // These macros are removed by replacing them with an empty string, not filled with a
        // value.
        url = StringsKt.replace(url, "${ENCODED_URL}", "", false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${USER_AGENT}", "", false);
        if ( url == null )
            return null;
        
        String ipAddress = DeviceInfo.getIpAddress();
        // When no IP address is available, the macro becomes empty instead of the text "null".
        url = StringsKt.replace(url, "${IP}", ipAddress == null ? "" : ipAddress, false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${APP_BUNDLE}", "com.example.tvplayer", false);
        if ( url == null )
            return null;
        
        // Percent-encodes the app name as UTF-8 so that spaces and symbols do not break the query
        // string.
        url = StringsKt.replace(url, "${APP_NAME}", URLEncoder.encode(App.getContext().getString(ResourceIds2.appName), Charsets.UTF_8.name()), false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${APP_STORE_URL}", URLEncoder.encode("market://details?id=com.example.tvplayer", Charsets.UTF_8.name()), false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${DEVICE_ID}", "", false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${CHANNEL_NAME}", "", false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${CONTENT_CUSTOM_1_PARAM}", "", false);
        if ( url == null )
            return null;
        
        // Uses this ad's own length in whole seconds, with the fraction dropped. For example,
        // 30,500 ms becomes 30.
        url = StringsKt.replace(url, "${MAX_POD_DURATION}", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.getDuration())), false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${CONSENT}", "", false);
        if ( url == null )
            return null;
        
        url = StringsKt.replace(url, "${US_PRIVACY}", "", false);
        if ( url == null )
            return null;
        
        // Uses the length of the content being played, not the ad, read from PlayerManager at the
        // moment of the call.
        url = StringsKt.replace(
                        url,
                        "${DURATION}",
                        String.valueOf(TimeUnit.MILLISECONDS.toSeconds(playerManager.getTotalDuration())),
                        false);
        if ( url == null )
            return null;
        
        // If no current EPG entry exists, START_TS and END_TS are left empty. Otherwise they take
        // the entry's start and end converted from milliseconds to seconds.
        Epg completionEPG = playerManager.getCurrentEpg();
        url = StringsKt.replace(
                url,
                "${START_TS}",
                completionEPG != null ? String.valueOf(TimeUnit.MILLISECONDS.toSeconds(completionEPG.getStart())) : "",
                false);
        if ( url == null )
            return null;
        
        completionEPG = playerManager.getCurrentEpg();
        url = StringsKt.replace(
                url,
                "${END_TS}",
                completionEPG != null ? String.valueOf(TimeUnit.MILLISECONDS.toSeconds(completionEPG.getEnd())) : "",
                false);
        if ( url == null )
            return null;
        
        long timeOffest;
        // For linear playback the offset counts from the start of the current programme. For
        // example, current time 3,725,000 and EPG start 3,600,000 give 125,000 ms, so the macro
        // becomes 125. Without an EPG entry the full current time is used. For other playback the
        // player position is used as it is.
        if ( playerManager.isLinearPlayback() )
        {
            long currentTime = playerManager.getCurrentTime();
            completionEPG = playerManager.getCurrentEpg();
            timeOffest = currentTime - (completionEPG != null ? completionEPG.getStart() : 0);
        }
        else
            timeOffest = playerManager.getCurrentTime();
        
        url = StringsKt.replace(
                url,
                "${TIME_OFFSET}",
                String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeOffest)),
                false);
        
        return url;
        }
        catch ( Throwable thrown )
        {
            throw sneakyThrow( thrown );
        }

    }
    /**
     * Returns null when the ad is not VAST, meaning its filled URL is null or empty. Otherwise it
     * wraps the filled URL and the start and end times in a VastAd.
     */
    public final VastAd getVastAdForPlayer(PlaybackType contentType)
    {
        VastAd.Source adPlayMode;

        // PVR maps to the PVR source, and the other four listed types map to CHANNEL. A null
        // contentType throws a NullPointerException at the switch.
        switch(contentType)
        {
            case VOD:
                adPlayMode = VastAd.Source.CHANNEL;
                break;
            case PVR:
                adPlayMode = VastAd.Source.PVR;
                break;
            case LIVE:
                adPlayMode = VastAd.Source.CHANNEL;
                break;
            case PLTV:
                adPlayMode = VastAd.Source.CHANNEL;
                break;
            case RADIO:
                adPlayMode = VastAd.Source.CHANNEL;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        VastAd videoAd = null;
        if (this.isVast()) {
            String adUrl = this.getUrl();
            videoAd = new VastAd(adPlayMode, adUrl, this.startTime, this.endTime);

            return videoAd;
        } else {
            return videoAd;
        }

    }

    public final boolean isSkippable()
    {
        // Three conditions must all hold. First, the ad is of the skippable type or is in its
        // grace period. Second, it is not a VAST ad in the STARTED state. Third, its duration is
        // positive. For example, a SKIPPABLE VAST ad that is STARTED returns false, and the same
        // ad in GRACE_PERIOD returns true.
        return (this.type == Type.SKIPPABLE || this.playbackState == PlaybackState.GRACE_PERIOD) && (!this.isVast() || this.playbackState != PlaybackState.STARTED) && this.getDuration() > 0L;
    }
    public final boolean isVast() {

        // Calling getUrl() here runs every substitution and player query just to test whether a
        // URL exists.
        String localUrl = getUrl();
        boolean isUrlNotEmpty = localUrl != null && localUrl.length() != 0;

        return isUrlNotEmpty;
    }
    public final void setContentResumeTimestamp(Long contentResumeTimestamp) {
        this.contentResumeTimestamp = contentResumeTimestamp;
    }
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public final void setPlaybackState( PlaybackState playbackState) {
        this.playbackState = playbackState;
    }
    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public final void setType( Type type) {
        this.type = type;
    }
    public final void setUrl( String url) {
        this.url = url;
    }
    /**
     * Stretches an ad with no length by defaultDuration. For example, start and end both 5,000
     * with a default of 30,000 return 35,000. A negative duration counts as non-zero, so endTime
     * is returned unchanged.
     */
    public final long getEndTime(long defaultDuration) {

        if (getDuration() == 0L) {
            return endTime + defaultDuration;
        } else {
            return this.endTime;
        }
    }

    // Rethrows checked exceptions (e.g. from URLEncoder) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public enum PlaybackState  {
        STARTED,
        GRACE_PERIOD,
        FINISHED,
        SKIPPED,
        ERROR;

        private final static EnumEntries entries = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return entries;
        }

        /**
         * FINISHED, SKIPPED and ERROR count as finished. STARTED and GRACE_PERIOD do not.
         */
        public final boolean isFinished() {

            return this == PlaybackState.FINISHED || this == PlaybackState.SKIPPED || this == PlaybackState.ERROR;
        }

    }

    public enum Type {
        NON_SKIPPABLE,
        SKIPPABLE;

        private final static EnumEntries entries = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return entries;
        }

    }
}
