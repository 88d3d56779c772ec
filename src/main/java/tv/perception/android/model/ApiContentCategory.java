/*
 * JSON-mapped content category holding its entries and server-supplied paging and refresh values.
 * It also carries client-side state (request action, loaded adapter items, list position, next
 * refresh time) that is set through setters. Equality and hashing use only categoryId, type and
 * contentsType, so instances with different contents can still be equal. The two refresh helpers
 * compute the earliest expiry across PVR schedules or VODs.
 */
package tv.perception.android.model;

import app.content.ChannelKind;
import app.content.HomeSection;
import app.content.ShelfType;

import home.CategoryPresenter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItem;

import lombok.Getter;
import lombok.Setter;

import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;

import androidx.core.util.Pair;

public class ApiContentCategory implements Serializable
{
	private static final long serialVersionUID = 4295651177871257297L;

	@Getter @JsonProperty("contents")
	private List<ApiContent> contents;

	@Getter @JsonProperty("requiresContentId")
	private boolean requiresContentId;
	
	@Getter @Setter
	private ArrayList<VodCategory> vodCategories;
	
	@Getter @Setter @JsonProperty("type")
	private HomeSection type;
	
	@Getter @Setter @JsonProperty("categoryId")
	private int categoryId;
	
	@Getter @Setter @JsonProperty("name")
	private String name;

	@Getter @Setter @JsonProperty("totalContents")
	private int totalContents;
	
	@Getter @Setter @JsonProperty("refreshInterval")
	private long refreshInterval;

	@Getter @Setter
	private long refreshAtTimestamp;
	
	@Getter @Setter
	private CategoryPresenter.RequestAction requestAction;
	
	@Getter @Setter
	private List<AdapterItem> responseData;

	@Getter @Setter
	private boolean isIgnoreError;

	@Getter @Setter
	private int positionedAt;
	
	@JsonProperty("contentsType")
	@Getter private ShelfType contentsType;
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ApiContentCategory that = (ApiContentCategory) o;

		// This compares the raw field, not getCategoryId(). A category with id 0 and a type is
		// therefore not equal to one whose id was set to that type's hash.
		if (categoryId != that.categoryId) return false;
		if (type != that.type) return false;
		return contentsType == that.contentsType;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal instances hash alike.
		int result = categoryId;
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (contentsType != null ? contentsType.hashCode() : 0);
		return result;
	}

	public int getCategoryId()
	{
		// Zero counts as unset, and the type's hash stands in as the id.
		if(this.categoryId == 0 && this.type != null)
			return this.type.getHash();
		
		return categoryId;
	}

	public int getTotalContents()
	{
		// Raises the stored total when more items are loaded than reported, and never lowers it.
		// With totalContents 10 and 12 loaded items, the method returns and stores 12.
		if(responseData != null && totalContents < responseData.size())
			return totalContents = responseData.size();
		
		return totalContents;
	}
	
	public ArrayList<VodContent> getVod()
	{
		// A null contents list gives an empty result. Only VOD-typed entries are taken, and their
		// vod is added even if it is null.
		ArrayList<VodContent> ret = new ArrayList<>();

		if (contents != null)
		{
			for(ApiContent content : contents)
			{
				if ( content.getType() == ChannelKind.VOD )
					ret.add(content.getVod());            
			}
		}

		return ret;
	}

	/**
	 * Returns the refresh timestamp for the given PVR schedules.
	 * @param pvrSchedules list of PVR schedules to use
	 * @return earliest end time plus processing delay, or 0 if there is none
	 */
	public long getPvrScheduleRefreshAtTimestamp(List<PvrSchedule> pvrSchedules) {
		// Long.MAX_VALUE marks "none seen", so a null or empty list returns 0. End 1000 with delay
		// 60 and end 900 with delay 200 give min(1060, 1100) = 1060.
		long earliestEndTimeAfterProcessingDelay = Long.MAX_VALUE;
		if (pvrSchedules != null) {
			for (PvrSchedule pvrSchedule : pvrSchedules) {
				earliestEndTimeAfterProcessingDelay = Math.min(pvrSchedule.getEndTime() + pvrSchedule.getProcessingDelay(), earliestEndTimeAfterProcessingDelay);
			}
		}
		return earliestEndTimeAfterProcessingDelay == Long.MAX_VALUE ? 0 : earliestEndTimeAfterProcessingDelay;
	}

	/**
	 * Keeps the given VODs that are still available and returns them with the refresh timestamp.
	 * @param vods list of VODs to use
	 * @return still available VODs and the earliest end of availability, or 0 if there is none
	 */
	public Pair<List<VodContent>, Long> getVodsWithRefreshAtTimestamp(List<VodContent> vods) {
		List<VodContent> available = new ArrayList<>();
		long earliestUnavailable = Long.MAX_VALUE;
		if (vods != null) {
			for (VodContent vod : vods) {
				// The current time is read on every pass. Expired VODs are left out of the list
				// but still count toward the minimum, so the timestamp can lie in the past. With
				// now at 1000 and untils 500 and 2000, only the second VOD is kept and 500 is
				// returned.
				if (vod.getAvailableUntil() > System.currentTimeMillis()) {
					available.add(vod);
				}
				earliestUnavailable = Math.min(vod.getAvailableUntil(), earliestUnavailable);
			}
		}
		return new Pair<>(available, (earliestUnavailable == Long.MAX_VALUE ? 0 : earliestUnavailable));
	}

	public void setCategoryId(int pCategoryId) 
	{
		this.categoryId = pCategoryId;
	}
	
	@Override
	public String toString()
	{
		// Uses getCategoryId() for the fallback id but the raw totalContents field, so printing
		// never changes the stored total.
		StringBuilder str = new StringBuilder()
				.append("ContentCategory :").append(name)
				.append(" type:").append(type)
				.append(" categoryId:").append(getCategoryId())
				.append(" positionedAt:").append(positionedAt)
				.append(" refreshInterval:").append(refreshInterval)
				.append(" refreshAtTimestamp:").append(refreshAtTimestamp)
				.append(" totalContents:").append(totalContents)
				.append(" hasResponseData:").append(responseData != null)
				.append(" requestAction:").append(requestAction);

		return str.toString();
	}
}
