/*
 * Holds a language name mapped by Jackson. toString returns that name, so the object prints as its
 * name and prints null when the name is absent.
 */
package tv.perception.android.model.apiShow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A show's language; shown by its name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiLanguage implements Serializable {
    @JsonProperty("name")
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
