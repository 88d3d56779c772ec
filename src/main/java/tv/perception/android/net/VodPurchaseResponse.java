/*
 * Carries the purchase type returned for a purchase request, parsed by Jackson as a
 * PlaybackSource.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.purchase.PlaybackSource;

/**
 * {@link ApiResponse} implementation for purchase request.
 */
public class VodPurchaseResponse extends ApiResponse
{
	@JsonProperty("purchaseType")
	private PlaybackSource purchaseType;

	public PlaybackSource getPurchaseType()
	{
		return purchaseType;
	}
}
