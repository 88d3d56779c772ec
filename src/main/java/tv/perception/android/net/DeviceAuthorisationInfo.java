package tv.perception.android.net;

import app.util.NumberUtils;
import app.util.TextUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Currency;

/**
 * {@link ApiResponse} derivative for device authorisation info.
 *
 */
public final class DeviceAuthorisationInfo extends ApiResponse
{
	/** Currency used for price in this info. */
	@JsonProperty("priceCurrency")
	private Currency priceCurrency;

	/** Price value. */
	@JsonProperty("priceValue")
	private Double priceValue;

	/** Id of terms. */
	@JsonProperty("termsId")
	private Integer termsId;

	/** @return currency object used for price. */
	public final Currency getPriceCurrency()
	{
		return priceCurrency;
	}

	/** @return price amount with currency formatted as text, or null if currency or value is missing. */
	public final String getPriceText()
	{
		// Both parts are needed. A missing currency or amount returns null instead of a text.
		if (priceCurrency != null && priceValue != null)
		{
			// The number of fraction digits comes from the value itself through
			// ObjectUtil.fractionDigits, not from the currency.
			return TextUtil.formatPrice(priceCurrency, priceValue, NumberUtils.isWhole(priceValue));
		}
		return null;
	}

	/** @return price value. */
	public final Double getPriceValue()
	{
		return priceValue;
	}

	/** @return id of terms. */
	public final Integer getTermsId()
	{
		// This is a boxed Integer, so null means the JSON had no termsId.
		return termsId;
	}

	/** Setter for {@link #priceCurrency} field. */
	public final void setPriceCurrency(Currency priceCurrency)
	{
		this.priceCurrency = priceCurrency;
	}

	/** Setter for {@link #priceValue} property. */
	public final void setPriceValue(Double priceValue)
	{
		this.priceValue = priceValue;
	}

	/** Setter for {@link #termsId} field. */
	public final void setTermsId(Integer termsId)
	{
		this.termsId = termsId;
	}
}
