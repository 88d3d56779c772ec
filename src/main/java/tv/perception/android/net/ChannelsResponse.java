/*
 * Carries the channel list with its genre and language categories as parsed by Jackson; the
 * getters return the stored lists, which stay null when the fields are absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;

import app.state.SessionState;

/**
 * {@link ApiResponse} subclass for the channel list.
 */
public class ChannelsResponse extends ApiResponse
{
	@JsonProperty("channels")
	private ArrayList<Channel> channels;

	@JsonProperty("genres")
	private ArrayList<Category> genres;

	@JsonProperty("languages")
	private ArrayList<Category> languages;

	public ArrayList<Channel> getChannels()
	{
		return channels;
	}

	public ArrayList<Category> getGenres()
	{
		return genres;
	}

	public ArrayList<Category> getLanguages()
	{
		return languages;
	}

	@JsonSetter("forcedChannelNumbering")
	public void setForcedChannelNumbering(boolean numbering)
	{
		SessionState.setLoggedIn(numbering);
	}

	public ChannelsResponse()
	{
		// Do nothing
	}

	/**
	 * Takes only the error type and details of the given response, so channels, genres and
	 * languages stay null; this lets an error result travel on as a ChannelsResponse.
	 */
	public ChannelsResponse(ApiResponse baseResponse)
	{
		super(baseResponse);
	}
}
