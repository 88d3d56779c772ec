package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The consumer's paywall funnel: the bundle it sells and whether content is locked behind it.
 */
public class Funnel implements Serializable {

    @SerializedName("bundleId")
    private String bundleId;

    @SerializedName("lock")
    private boolean lock;

    public String getBundleId() {
        return bundleId;
    }

    public boolean getLock() {
        return lock;
    }
}
