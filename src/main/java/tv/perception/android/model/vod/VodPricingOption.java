/*
 * Represents one way of getting a VOD item (price, package, pricing type, lease time, clips),
 * filled by Jackson. Whether it can be bought or has been bought is worked out from its own fields
 * together with session package and feature lookups. availableUntil does not come from JSON;
 * VodContent.getPricingOptions pushes it in. getPricingText chooses a button label from these
 * states.
 */
package tv.perception.android.model.vod;

import app.content.Feature;
import app.content.ProductType;

import app.util.CalendarSettings;
import app.util.NumberUtils;
import app.util.TextUtil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.material.button.MaterialButton;

import app.ids.DrawableRes;
import app.ids.ResourceIds2;

import java.io.Serializable;
import java.util.Currency;
import java.util.List;

import tv.perception.android.model.Campaign;
import tv.perception.android.model.PricingType;
import tv.perception.android.model.PromoClip;

import app.state.SessionState;

public class VodPricingOption implements Serializable {

    public static final String EXTRA_PRICING_OPTION = "extra_pricing_option";

    @JsonProperty("packageId")
    private String packageId;

    /**
     * Nullable server flag; isPurchasable blocks the option only when it is explicitly false.
     */
    @JsonProperty("packageActive")
    private Boolean isPackageActive;

    @JsonProperty("campaign")
    private Campaign campaign;

    @JsonProperty("type")
    private PricingType type;

    @JsonProperty("priceValue")
    private double priceValue;

    @JsonProperty("priceLabel")
    private String priceLabel;

    @JsonProperty("priceCurrency")
    private Currency currency;

    @JsonProperty("leaseTime")
    private long leaseTime;

    @JsonProperty("authenticationRequired")
    private boolean authenticationRequired;

    @JsonProperty("bitrates")
    private List<Long> bitrates;

    @JsonProperty("promoClips")
    private List<PromoClip> promoClips;

    /**
     * Copied from the owning VodContent; any positive value makes isPurchased true on its own.
     */
    private long availableUntil;

    public long getAvailableUntil() {
        return availableUntil;
    }

    public List<Long> getBitrates() {
        return bitrates;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public Currency getCurrency() {
        return currency;
    }

    public long getLeaseTime() {
        return leaseTime;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getPriceText() {
        // null when no currency is known; whether the value is whole (3.0 against 2.99) is passed
        // on to the formatter.
        if (currency != null) {
            return TextUtil.formatPrice(currency, priceValue, NumberUtils.isWhole(priceValue));
        }
        return null;
    }

    public double getPriceValue() {
        return priceValue;
    }

    /**
     * Purchased options get the plain "watch" text and, unless the acronym is requested, a visible
     * button with an icon. Purchasable options get "<price> – <watch>", or just the watch text
     * without a price. All others get the included-in-package text for bypass options, or else the
     * price-or-package text, with missing names or prices filled as "". A purchased option that
     * asks for the acronym ends up in the purchasable branch. The button may be null and is
     * touched only in the first branch.
     */
    public String getPricingText(Context context, MaterialButton button, boolean shouldShowWatchAcronym) {
        String text;
        if (isPurchased() && !shouldShowWatchAcronym) {
            if (button != null) {
                button.setVisibility(View.VISIBLE);
                button.setIconResource(DrawableRes.icon);
            }
            text = context.getString(ResourceIds2.pricingWatch);
        } else if (isPurchasable()) {
            text = (getPriceText() != null ? getPriceText() + " " + "–" + " " : "") + context.getString(shouldShowWatchAcronym ? ResourceIds2.pricingWatchAcronym : ResourceIds2.pricingWatch);
        } else {
            tv.perception.android.model.Package apiPackage = SessionState.getPackage(packageId);
            if (type == PricingType.BYPASS_PURCHASE) {
                text = context.getString(ResourceIds2.includedInPackage).replace("${package}", apiPackage != null && apiPackage.getShortName() != null ? apiPackage.getShortName() : "");
            } else {
                text = context.getString(ResourceIds2.priceOrPackage).replace("${price}", getPriceText() != null ? getPriceText() : "").replace("${package}", apiPackage != null && apiPackage.getShortName() != null ? apiPackage.getShortName() : "");
            }
        }
        return text;
    }

    public List<PromoClip> getPromoClips() {
        return promoClips;
    }

    public PricingType getType() {
        return type;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    public boolean isBypassPurchase() {
        return type == PricingType.BYPASS_PURCHASE;
    }

    public boolean isEnabled() {
        // Enabled when VOD purchase is on and the option can be bought, or when its SVOD package
        // is active.
        tv.perception.android.model.Package aPackage = SessionState.getPackage(packageId, ProductType.SVOD);
        return (SessionState.hasFeature(Feature.VOD_PURCHASE) && isPurchasable()) || (aPackage != null && aPackage.isActive());
    }

    public Boolean isPackageActive() {
        return isPackageActive;
    }

    public boolean isPurchasable() {
        // Options without a package id can always be bought. Otherwise the SVOD package must exist
        // and be active, and the server flag must not be false.
        if (!TextUtils.isEmpty(packageId)) {
            tv.perception.android.model.Package apiPackage = SessionState.getPackage(packageId, ProductType.SVOD);
            return apiPackage != null && apiPackage.isActive() && (isPackageActive == null || isPackageActive);
        }
        return true;
    }

    public boolean isPurchased() {
        // A bypass option in an active package counts as purchased even when availableUntil is 0,
        // as does any purchasable option when content is free. A positive availableUntil counts
        // alone.
        return (isPurchasable() && (SessionState.hasFeature(Feature.VOD_CONTENT_IS_FREE) || type == PricingType.BYPASS_PURCHASE)) || availableUntil > 0;
    }

    public void setAvailableUntil(long availableUntil) {
        this.availableUntil = availableUntil;
    }
}
