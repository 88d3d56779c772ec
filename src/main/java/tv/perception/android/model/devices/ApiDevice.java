/*
 * Holds one device entry read from JSON, with fields bound by their JsonProperty keys, and exposes
 * it as an adapter item through plain getters and setters. Only getPriceText derives a value: it
 * combines the currency and the numeric price into a display string, and only when both are
 * present. The id starts at 0, not null, so a device that was never filled in still returns a
 * number.
 */
package tv.perception.android.model.devices;

import app.util.CalendarSettings;
import app.util.NumberUtils;
import app.util.TextUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Currency;

import app.listeners.AdapterItem;

/**
 * Fields stay null when their key is missing from the JSON, except id, which keeps its initial 0.
 */
public final class ApiDevice implements AdapterItem {

    @JsonProperty("authenticationType")
    private AuthenticationType authenticationType;
    /**
     * Starts at 0 so getId returns a number before deserialization or setId, though a JSON null or
     * setId(null) can still make it null.
     */
    @JsonProperty("id")
    private Integer id = 0;
    @JsonProperty("lastActiveTime")
    private Long lastActiveTime;
    @JsonProperty("lastIp")
    private String lastIp;
    @JsonProperty("lastProfileGuid")
    private Long lastProfileGuid;
    @JsonProperty("name")
    private String name;
    @JsonProperty("priceCurrency")
    private Currency priceCurrency;
    @JsonProperty("priceValue")
    private Double priceValue;
    @JsonProperty("termsId")
    private Integer termsId;
    @JsonProperty("type")
    private DeviceType type;

    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public Integer getId() {
        return id;
    }

    public Long getLastActiveTime() {
        return lastActiveTime;
    }

    public String getLastIp() {
        return lastIp;
    }

    public Long getLastProfileGuid() {
        return lastProfileGuid;
    }

    public String getName() {
        return name;
    }

    public Currency getPriceCurrency() {
        return priceCurrency;
    }

    /**
     * Returns null unless both currency and value are set. The third argument tells formatPrice
     * whether the value is whole, so 5.0 passes true and 4.99 passes false, letting the formatter
     * treat the two cases differently.
     */
    public String getPriceText() {
        return priceCurrency != null && priceValue != null ? TextUtil.formatPrice(priceCurrency, priceValue, NumberUtils.isWhole(priceValue)) : null;
    }

    public Double getPriceValue() {
        return priceValue;
    }

    public Integer getTermsId() {
        return termsId;
    }

    public DeviceType getType() {
        return type;
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastActiveTime(Long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setLastIp(String lastIp) {
        this.lastIp = lastIp;
    }

    public void setLastProfileGuid(Long lastProfileGuid) {
        this.lastProfileGuid = lastProfileGuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the same field the priceCurrency JSON key fills, so getPriceText sees it at once.
     */
    public void setPriceCurrency(Currency currency) {
        this.priceCurrency = currency;
    }

    public void setPriceValue(Double priceValue) {
        this.priceValue = priceValue;
    }

    public void setTermsId(Integer termsId) {
        this.termsId = termsId;
    }

    public void setType(DeviceType deviceType) {
        this.type = deviceType;
    }
}
