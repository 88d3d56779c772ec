package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A group of live channels in the guide; channels name the groups they belong to by uid.
 */
public class LiveChannelCategory implements Serializable {

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
