/*
 * JSON response for playing a stream. It keeps protocols, ads, an error message, audio streams and
 * blackouts, and the listed incoming properties are ignored. Blackouts go through setBlackouts,
 * which patches each one as soon as the list is set.
 */
package tv.perception.android.model;

import app.content.StreamProtocol;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@JsonIgnoreProperties({"timeRecorded", "currentRecording", "hasTeletext", "scrollingMessages", "currentEpg", "parseSubtitlesFromStream", "parseAudioTracksFromStream", "url", "validUntil", "playbackParameters", "subtitles", "lastPlayedPosition", "pictureType" })
public class ApiStreamPlay implements Serializable
{
	private static final long serialVersionUID = -1336478836870215119L;

	@Getter @JsonProperty("availableProtocols")
	private List<StreamProtocol> availableProtocols;
	
	@Getter @JsonProperty("dpp")
	private List<ApiVideoAd> dpp;
	
	@Getter @JsonProperty("errorMessage")
	private String errorMessage;
	
	@Getter @JsonSetter("audioStreams")
	private ArrayList<AudioLanguageForStream> audioStreams;
	
	@Getter private ArrayList<Blackout> blackouts;

	@JsonSetter("blackouts")
	public void setBlackouts(ArrayList<Blackout> blackouts) {
		this.blackouts = blackouts;
		// The loop dereferences the list, so a null blackouts value cannot be handled here.
		for(Blackout b : blackouts) {
			// Each blackout is patched with 0L at deserialization time, before any getter can
			// return it.
			b.patchDelaysWithCurrentTime(0L);
		}
	}
}
