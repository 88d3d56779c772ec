/*
 * Holds a package subscription's state as Jackson maps it, skipping unknown keys. Its three flags
 * default to false when absent.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The user's subscription to a package: active, billed until when, changeable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Subscription implements Serializable {
    @JsonProperty("active")
    private boolean active;

    @JsonProperty("billed")
    private boolean billed;

    /**
     * Boxed, so a missing billedUntil stays null instead of becoming 0.
     */
    @JsonProperty("billedUntil")
    private Long billedUntil;

    /**
     * Read through canModify rather than a get or is prefix.
     */
    @JsonProperty("canModify")
    private boolean canModify;

    public boolean isActive() {
        return active;
    }

    public boolean isBilled() {
        return billed;
    }

    public Long getBilledUntil() {
        return billedUntil;
    }

    public boolean canModify() {
        return canModify;
    }
}
