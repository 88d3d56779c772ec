/*
 * JSON-mapped content entry that can carry an EPG entry, a VOD item, a promotion or a radio
 * channel id. getContentObjects turns a list of these into adapter items. It checks the fields in
 * a fixed priority and adds at most one item per entry.
 */
package tv.perception.android.model;

import app.content.ChannelKind;
import app.content.ListingCategory;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItem;

import lombok.Getter;
import lombok.NoArgsConstructor;

import tv.perception.android.model.vod.VodContent;

import app.state.ChannelCache;
import app.state.TvChannelCache;

@Getter
@NoArgsConstructor
public class ApiContent implements Serializable 
{
	private static final long serialVersionUID = 2168764958916201860L;

	@JsonProperty("promotion")
	private Promotion promotion;
	
	@JsonProperty("vodContent")
	private VodContent vod;

	@JsonProperty("epgContent")
	private Epg epg;
	
	@JsonProperty("type")
	private ChannelKind type;

	@JsonProperty("radioChannelId")
	private Integer radioChannelId;

	public ApiContent (ChannelKind type, VodContent vod)
	{
		this.type = type;
		this.vod = vod;
	}

	public static ArrayList<AdapterItem> getContentObjects(List<ApiContent> contents)
	{
    	ArrayList<AdapterItem> ret = new ArrayList<>();

		for(ApiContent content : contents)
		{
			// The EPG entry wins over every other field. An entry with none of the four set is
			// skipped.
			if (content.getEpg() != null)
			{
				if (content.getType() == ChannelKind.CHANNEL) {
					// For CHANNEL entries the cached channel for the EPG's channel id is added
					// instead of the EPG entry itself, exactly as the cache returns it.
					ret.add(TvChannelCache.getChannelById(content.getEpg().getChannelId()));
				}
				else
					ret.add(content.getEpg());
			}
			else if (content.getVod() != null)
			{	
				ret.add(content.getVod());
			}
			else if (content.getPromotion() != null)
			{
				// Promotions whose type is not in the list below are dropped. A null type makes
				// the enum switch throw NullPointerException.
				switch(content.getPromotion().getType())
				{
				case GENERIC:
				case EPG_ENTRY:
				case TV_CHANNEL:
				case VOD_CONTENT:
				case RADIO_CHANNEL:
				case VOD_CATEGORY:
				case SUBSCRIPTION_PACKAGE:
					ret.add(content.getPromotion());
					break;
				}
			}
			else if (content.getRadioChannelId() != null)
			{
				// setType is called on the object the cache returns, so it is marked RADIO before
				// it is added.
				Channel channel = ChannelCache.getChannelById(content.getRadioChannelId());
				channel.setType(ListingCategory.RADIO);
				ret.add(channel);
			}
		}
		
		return ret;
	}
}
