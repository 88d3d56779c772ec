/*
 * Holds the read-only id and display name of a supported locale, filled by Jackson. It shares its
 * simple name with java.util.Locale, so code using both must qualify one of them.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A locale the platform supports, e.g. id "en-GB".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Locale implements Serializable {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
