/*
 * A Jackson-mapped product package: JSON fields are bound straight to private fields, and getters
 * derive display values from them. Price, currency, pricing option id and interval text read the
 * first entry of pricingOptions, and price and currency fall back to the deprecated userPrice and
 * currency fields when that list is null or empty. getPricePerIntervalString builds on
 * getPriceString, which in turn calls getCurrency and getUserPrice, so all of them agree on which
 * price is shown. Subscription-state checks (active, billed, canceled, modifiable) delegate to the
 * Subscription object and need it to be non-null. allowsSubscriptions and hasCampaign also require
 * the SUBSCRIPTIONS feature in SessionState.
 */
package tv.perception.android.model;

import app.content.Feature;
import app.content.ProductType;

import app.util.CalendarSettings;
import app.collections.CollectionUtils;
import app.util.NumberUtils;
import app.util.TextUtil;
import app.util.StringUtils;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.ids.ResourceIds2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.listeners.AdapterItem;

import tv.perception.android.App;

import app.state.SessionState;

public class Package implements Serializable, AdapterItem  {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled; changing it
	 * makes earlier serialized packages fail to deserialize.
	 */
	private static final long serialVersionUID = 123714660864705309L;
	public static final String TAG = Package.class.getSimpleName();

	@JsonProperty("campaign")
	private Campaign campaign;

	@JsonProperty("channelLockedMessage")
	private String channelLockedMessage;

	@JsonProperty("channelsPlayableWithoutSubscription")
	private boolean channelsPlayableWithoutSubscription;

	@JsonProperty("channelsVisibleToAll")
	private boolean channelsVisibleToAll;

	@JsonProperty("description")
	private String description;

	@JsonProperty("endTime")
	private long endTime;

	@JsonProperty("packageId")
	private String id;

	@JsonProperty("images")
	private ArrayList<ApiImage> images;

	@JsonProperty("included")
	private PackageIncludedInfo included;

	@JsonProperty("mediumName")
	private String mediumName;

	@JsonProperty("name")
	private String name;

	// duration of free preview
	@JsonProperty("previewDuration")
	private long previewDuration;

	@JsonProperty("freePreviewEnabled")
	private boolean previewEnabled;

	@JsonProperty("provider")
	private String provider;

	@JsonProperty("shortName")
	private String shortName;

	@JsonProperty("startTime")
	private long startTime;

	@JsonProperty("subscribeButton")
	private SubscribeButton subscribeButton;

	@JsonProperty("vastAdBreakInterval")
	private long vastAdBreakInterval;

	private boolean visible;

	@JsonProperty("svodLabel")
	private String svodLabel;

	@JsonProperty("svodLockedMessage")
	private String svodLockedMessage;

	@JsonProperty("subscription")
	private Subscription subscription;

	@JsonProperty("termsId")
	private Integer termsId;

	@JsonProperty("types")
	private HashSet<ProductType> types;

	@JsonProperty("pricingOptions")
	private List<PackagePricingOption> pricingOptions;

	/**
	 * Read only by getUserPrice, and only when pricingOptions is null or empty.
	 */
	@JsonProperty("userPriceValue")
	@Deprecated
	private double userPrice;

	/**
	 * Not bound directly; setPriceCurrency fills it from the "priceCurrency" JSON key, and
	 * getCurrency uses it only when there are no pricing options.
	 */
	@Deprecated
	private Currency currency;

	public Package() {

	}

	/**
	 * Needs types to be non-null, which only happens when the JSON carried a "types" array.
	 */
	public void addType(ProductType productType) {
		this.types.add(productType);
	}

	/**
	 * Whether the subscriptions feature is enabled and the {@link #canModifySubscription()} of this Package.
	 */
	public boolean allowsSubscriptions() {
		// Because of short-circuit evaluation, the subscription is only queried when the feature
		// is on.
		return SessionState.hasFeature(Feature.SUBSCRIPTIONS) && canModifySubscription();
	}

	public boolean canModifySubscription() {
		return getSubscription().canModify();
	}

	public Campaign getCampaign() {
		return campaign;
	}

	/**
	 * 0 stands for "no campaign", the same value hasCampaign treats as absent.
	 */
	public int getCampaignId() {
		if (campaign != null) {
			return campaign.getId();
		}
		return 0;
	}

	public String getChannelLockedMessage() {
		return channelLockedMessage;
	}

	public Currency getCurrency() {
		// the first pricing option takes precedence over the deprecated currency field
		if (!CollectionUtils.isEmpty(pricingOptions)) {
			return this.pricingOptions.get(0).getCurrency();
		}

		return this.currency;
	}

	public String getDescription() {
		return description;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getId() {
		return id;
	}

	public int getImageAverageColor() {
		// Only the first image counts; with no images the colour is 0.
		if (this.images != null && this.images.size() > 0) {
			return images.get(0).getResolvedAverageColor();
		}
		return 0;
	}

	public String getImageUrl() {
		// Null, not an empty string, when the package has no images.
		if (this.images == null || this.images.isEmpty()) {
			return null;
		} else {
			return this.images.get(0).getUrl();
		}
	}

	public PackageIncludedInfo getIncluded() {
		return included;
	}

	/**
	 * Returns null when there are no pricing options or the first option has no interval.
	 * Otherwise daily, weekly and monthly text is pluralized by the option's interval count. For
	 * example, MONTHLY with count 3 calls pluralize("monthlyPricingOptionDesc", 3, false).
	 */
	public String getIntervalStringDescription() {
		String strDescription = null;

		if (!CollectionUtils.isEmpty(pricingOptions)) {

			PackagePricingOption pricingOption = pricingOptions.get(0);
			PackagePricingOption.Interval interval = pricingOption.getInterval();

			if (interval != null) {
				switch (interval) {
					case DAILY: strDescription = StringUtils.pluralize("dailyPricingOptionDesc", pricingOption.getIntervalCount(), false);
						break;
					case WEEKLY: strDescription = StringUtils.pluralize("weeklyPricingOptionDesc", pricingOption.getIntervalCount(), false);
						break;
					case MONTHLY: strDescription = StringUtils.pluralize("monthlyPricingOptionDesc", pricingOption.getIntervalCount(), false);
						break;
					// Yearly uses one fixed string and ignores the interval count.
					case YEARLY: strDescription =  App.getContext().getString(ResourceIds2.yearlyPricingOptionDesc);
						break;
				}
			}
		}

		return strDescription;
	}

	public String getMediumName() {
		return mediumName;
	}

	public String getName() {
		return name;
	}

	public long getPreviewDuration() {
		return previewDuration;
	}

	/**
	 * Fills the "${price}" placeholder of the interval's template with getPriceString(false), so
	 * whole prices are never rounded here. If there is no currency, the placeholder is replaced
	 * with an empty string. Returns null under the same conditions as
	 * getIntervalStringDescription.
	 */
	public String getPricePerIntervalString() {

		String strPricePerInterval = null;

		if (!CollectionUtils.isEmpty(pricingOptions)) {

			PackagePricingOption.Interval interval = this.pricingOptions.get(0).getInterval();

			if (interval != null) {
				switch (interval) {
					case DAILY: strPricePerInterval = App.getContext().getString(ResourceIds2.pricePerDay).replace("${price}", getPriceString(false));
						break;
					case WEEKLY: strPricePerInterval = App.getContext().getString(ResourceIds2.pricePerWeek).replace("${price}", getPriceString(false));
						break;
					case MONTHLY: strPricePerInterval = App.getContext().getString(ResourceIds2.pricePerMonth).replace("${price}", getPriceString(false));
						break;
					case YEARLY: strPricePerInterval = App.getContext().getString(ResourceIds2.pricePerYear).replace("${price}", getPriceString(false));
						break;
				}
			}
		}

		return strPricePerInterval;
	}

	public String getPriceString(boolean roundWholePrice) {
		// Stays empty when no currency can be resolved, so callers get "" rather than null.
		String priceString = "";
		Currency currency = getCurrency();
		double price = getUserPrice();
		if (currency != null)
			priceString = TextUtil.formatPrice(currency, price, roundWholePrice && NumberUtils.isWhole(price));
		return priceString;
	}

	public Integer getPricingOptionId() {
		// Null means there is no pricing option, as distinct from a real id.
		if (this.pricingOptions == null || this.pricingOptions.isEmpty()) {
			return null;
		}

		return this.pricingOptions.get(0).getId();
	}

	public String getProvider() {
		return provider;
	}

	public String getShortName() {
		return shortName;
	}

	public long getStartTime() {
		return startTime;
	}

	public SubscribeButton getSubscribeButton() {
		return subscribeButton;
	}

	public Subscription getSubscription() {
		return subscription;
	}

	public String getSvodLabel() {
		return svodLabel;
	}

	public String getSvodLockedMessage() {
		return svodLockedMessage;
	}

	public Integer getTermsId() {
		return termsId;
	}

	public HashSet<ProductType> getTypes() {
		return types;
	}

	public double getUserPrice() {
		// the first pricing option takes precedence over the deprecated user price field
		if (!CollectionUtils.isEmpty(pricingOptions)) {
			return this.pricingOptions.get(0).getUserPriceValue();
		}

		return this.userPrice;
	}

	public long getVastAdBreakInterval() {
		return vastAdBreakInterval;
	}

	/**
	 * Returns true in the case that the subscriptions feature is enabled and
	 * this package has a non-zero campaignId.
	 */
	public boolean hasCampaign() {
		return SessionState.hasFeature(Feature.SUBSCRIPTIONS) && campaign != null && campaign.getId() != 0;
	}

	/**
	 * Returns false if the value of nextBillDate is in the past, otherwise, returns true.
	 */
	public boolean hasValidBilling() {
		// A null billed-until date counts as valid with no end. Otherwise the date is unboxed and
		// must lie after the current time.
		Long nextBillDate = getSubscription().getBilledUntil();
		return nextBillDate == null ? true : System.currentTimeMillis() < nextBillDate;
	}

	/**
	 * Returns true if the subscription is active, false otherwise.
	 */
	public boolean isActive() {
		return getSubscription().isActive();
	}

	/**
	 * @return true if the package is billed and its billing is valid
	 */
	public boolean isBilled() {
		// Billed also requires valid billing, so a subscription billed until a past time reports
		// false.
		return getSubscription().isBilled() && hasValidBilling();
	}

	/**
	 * Returns true if the subscription is active, not billed and its billing is still valid.
	 */
	public boolean isCanceled() {
		// Canceled here means still active and not billed, while the billed-until time is absent
		// or still ahead.
		return isActive() && !getSubscription().isBilled() && hasValidBilling();
	}

	public boolean isChannelsPlayableWithoutSubscription() {
		return channelsPlayableWithoutSubscription;
	}

	public boolean isChannelsVisibleToAll() {
		return channelsVisibleToAll;
	}

	public boolean isEnabled() {
		// Reports disabled only when all three hold: no description, subscriptions not allowed and
		// no subscribe URL. allowsSubscriptions is only evaluated when the description is empty.
		if (TextUtils.isEmpty(description)
				&& !allowsSubscriptions()
				&& (subscribeButton == null || TextUtils.isEmpty(subscribeButton.getUrl()))) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isFreePreviewEnabled() {
		return previewEnabled;
	}

	/**
	 * Checks if the current package is of a given product type.
	 */
	public boolean isType(ProductType type) {
		return this.types.contains(type);
	}

	public boolean isValid() {
		// Both ends are inclusive, and each end reads the clock separately. With the default
		// endTime of 0, the package is never valid.
		return System.currentTimeMillis() >= startTime
				&& System.currentTimeMillis() <= endTime;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonSetter("priceCurrency")
	public void setPriceCurrency(String currencyCode) {
		// A null code falls back to the default locale's currency. Currency.getInstance throws
		// IllegalArgumentException for an unknown code or an unsupported locale.
		if (currencyCode != null)
			this.currency = Currency.getInstance(currencyCode);
		else
			this.currency = Currency.getInstance(Locale.getDefault());
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	@JsonSetter("visible")
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
