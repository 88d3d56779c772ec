/*
 * Playback position sent as JSON. The "type" property comes from getType() rather than from the
 * field, and activelyWatched can be set after construction.
 */
package tv.perception.android.model;

import app.content.PlaybackType;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

public class ApiSavePosition implements Serializable
{
	@Setter
	@JsonProperty("activelyWatched")
	private boolean activelyWatched;
	
	@Getter
	@JsonProperty("position")
	private long position;
	
	/**
	 * Not annotated itself; its JSON value is produced by getType().
	 */
	private PlaybackType type;
	
	@JsonProperty("contentId")
    private int contentId;

	public ApiSavePosition(long pPosition, PlaybackType type, int pContentId)
	{
		this.position = pPosition;
		this.type = type;
		this.contentId = pContentId;
	}

	@JsonProperty("type")
	public String getType()
	{
		// LIVE and PLTV are both reported as "TV". Any other type uses its enum name, and a null
		// type stays null.
		if (type == PlaybackType.LIVE || type == PlaybackType.PLTV)
			return "TV";
		
		return type != null? type.toString() : null;
	}
}
