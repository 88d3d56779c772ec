package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tab of a left-menu item: a discover category or an EPG group.
 */
public class Category implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("label")
    private String label;

    @SerializedName("template")
    private String template;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getTemplate() {
        return template;
    }
}
