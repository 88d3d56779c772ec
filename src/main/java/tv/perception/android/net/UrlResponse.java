/*
 * Carries the playback answer that Jackson fills from JSON: the stream URL, its timing values, the
 * current EPG or recording, blackouts, restrictions, thumbnails, and audio and subtitle tracks
 * with how each is to be handled. It also holds protocol info, ads and preview settings. Each
 * field is read through a plain getter, and the URL is the one value a caller can replace after
 * parsing. Fields absent from the JSON keep Java defaults: 0 for the long timings, false for the
 * flags and null for every object and list.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.library.model.SubtitleTrackModel;
import tv.perception.android.model.ApiProtocolInfo;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.model.ApiVideoAdGracePeriod;
import tv.perception.android.model.AudioLanguageForStream;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.Subtitle;

/**
 * Answer of channels/linear/getUrl, channels/vod/getUrl, vod/getUrl and pvr/getUrl: the stream
 * and what goes with it.
 */
public class UrlResponse extends ApiResponse {
	/**
	 * Jackson reads and writes these constants by their names unless its configuration says
	 * otherwise.
	 */
	public enum TracksHandlingType {
		PARSE_FROM_STREAM,
		USE_LISTED_SELECT_ON_CLIENT,
		USE_LISTED_SELECT_WITH_NEW_PLAYBACK
	}

	@JsonProperty("url")
	private String url;
	@JsonProperty("duration")
	private long duration;
	@JsonProperty("startOffset")
	private long startOffset;
	@JsonProperty("lastPlayedPosition")
	private long lastPlayedPosition;
	@JsonProperty("currentServerTime")
	private long currentServerTime;
	@JsonProperty("nextShowTimestamp")
	private long nextShowTimestamp;
	@JsonProperty("currentEpg")
	private ArrayList<Epg> currentEpg;
	@JsonProperty("currentRecording")
	private PvrRecording currentRecording;
	@JsonProperty("blackouts")
	private ArrayList<Blackout> blackouts;
	@JsonProperty("contentRestrictions")
	private ArrayList<ContentRestriction> contentRestrictions;
	@JsonProperty("thumbnails")
	private ApiThumbnail thumbnails;
	@JsonProperty("audioStreams")
	private List<AudioLanguageForStream> audioStreams;
	/**
	 * The declared element type is SubtitleTrackModel; contentAs makes Jackson build each element
	 * as a Subtitle, so callers get Subtitle instances behind the wider type.
	 */
	@JsonProperty("subtitles")
	@JsonDeserialize(contentAs = Subtitle.class)
	private List<SubtitleTrackModel> subtitles;
	@JsonProperty("audioTracksHandlingType")
	private TracksHandlingType audioTracksHandlingType;
	@JsonProperty("subtitlesTracksHandlingType")
	private TracksHandlingType subtitlesTracksHandlingType;
	@JsonProperty("protocolInfo")
	private ApiProtocolInfo protocolInfo;
	@JsonProperty("ads")
	private List<ApiVideoAd> ads;
	@JsonProperty("dppUrl")
	private String dppUrl;
	@JsonProperty("dppGracePeriod")
	private ApiVideoAdGracePeriod dppGracePeriod;
	/**
	 * Boxed so that a missing value stays null and can be told apart from a zero duration.
	 */
	@JsonProperty("previewDuration")
	private Long previewDuration;
	@JsonProperty("previewConfirmationRequired")
	private boolean previewConfirmationRequired;

	public String getUrl() {
		return url;
	}

	/**
	 * Lets a caller overwrite the parsed URL; no other field has a setter.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public long getDuration() {
		return duration;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public long getLastPlayedPosition() {
		return lastPlayedPosition;
	}

	public long getCurrentServerTime() {
		return currentServerTime;
	}

	public long getNextShowTimestamp() {
		return nextShowTimestamp;
	}

	/**
	 * Returns the parsed list itself, not a copy, so changes by a caller alter this response.
	 */
	public ArrayList<Epg> getCurrentEpg() {
		return currentEpg;
	}

	public PvrRecording getCurrentRecording() {
		return currentRecording;
	}

	public ArrayList<Blackout> getBlackouts() {
		return blackouts;
	}

	public ArrayList<ContentRestriction> getContentRestrictions() {
		return contentRestrictions;
	}

	public ApiThumbnail getThumbnails() {
		return thumbnails;
	}

	public List<AudioLanguageForStream> getAudioStreams() {
		return audioStreams;
	}

	/**
	 * Null when the JSON has no subtitles field, as with every list here.
	 */
	public List<SubtitleTrackModel> getSubtitles() {
		return subtitles;
	}

	public TracksHandlingType getAudioTracksHandlingType() {
		return audioTracksHandlingType;
	}

	public TracksHandlingType getSubtitlesTracksHandlingType() {
		return subtitlesTracksHandlingType;
	}

	public ApiProtocolInfo getProtocolInfo() {
		return protocolInfo;
	}

	public List<ApiVideoAd> getAds() {
		return ads;
	}

	public String getDppUrl() {
		return dppUrl;
	}

	public ApiVideoAdGracePeriod getDppGracePeriod() {
		return dppGracePeriod;
	}

	public Long getPreviewDuration() {
		return previewDuration;
	}

	public boolean isPreviewConfirmationRequired() {
		return previewConfirmationRequired;
	}
}
