/*
 * Holds a read-only age rating parsed by Jackson, pairing an age with its display name; an age
 * that the JSON omits stays 0.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An age rating of the platform's rating system.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MprRating implements Serializable {
    @JsonProperty("age")
    private int age;

    @JsonProperty("name")
    private String name;

    public int getAge() {
        return age;
    }

    public String getName() {
        return name;
    }
}
