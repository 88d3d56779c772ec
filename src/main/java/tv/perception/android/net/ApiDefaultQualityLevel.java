package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One default quality: a quality group, or no limit, or no playback at all.
 */
public class ApiDefaultQualityLevel implements Serializable {
	@JsonProperty("groupId")
	private int groupId;

	@JsonProperty("noLimit")
	private boolean noLimit;

	@JsonProperty("doNotAllowPlayback")
	private boolean doNotAllowPlayback;

	public int getGroupId() {
		return groupId;
	}

	public boolean isNoLimit() {
		return noLimit;
	}

	public boolean isDoNotAllowPlayback() {
		return doNotAllowPlayback;
	}
}
