/*
 * Holds a genre or language entry mapped by Jackson. The id can't change after parsing, but name
 * and tag have setters, so code can replace either one.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A channel genre or language of channels/list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Serializable {
    /**
     * Stays 0 when the JSON omits it, because it is a primitive int.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("tag")
    private String tag;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
