/*
 * Response carrying three counts of what a profile owns: recordings, scheduled recordings and
 * purchased titles. Each count stays 0 when its key is absent, so zeros can also mean the server
 * sent nothing.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of profiles/validateDelete: what the profile owns and would move or lose.
 */
public class ProfileDeleteResponse extends ApiResponse {
	@JsonProperty("pvrRecordedContentCount")
	private int pvrRecordedContentCount;

	@JsonProperty("pvrScheduleCount")
	private int pvrScheduleCount;

	@JsonProperty("vodPurchasedTitleCount")
	private int vodPurchasedTitleCount;

	public int getPvrRecordedContentCount() {
		return pvrRecordedContentCount;
	}

	public int getPvrScheduleCount() {
		return pvrScheduleCount;
	}

	public int getVodPurchasedTitleCount() {
		return vodPurchasedTitleCount;
	}
}
