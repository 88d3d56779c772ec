/*
 * Holds the description of an API error that Jackson fills from JSON. Message, description,
 * argument reference and latest version have setters, so code can change them after parsing. The
 * minimum version and the free-preview duration are read-only, and unknown JSON properties are
 * ignored.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The details of an API error: texts, the argument it concerns and API versions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorDetails implements Serializable {
    @JsonProperty("message")
    private String message;

    @JsonProperty("description")
    private String description;

    @JsonProperty("argumentReference")
    private String argumentReference;

    /**
     * Both version fields are kept as strings exactly as received; nothing here parses or compares
     * them.
     */
    @JsonProperty("latestApiVersion")
    private String latestApiVersion;

    @JsonProperty("minApiVersion")
    private String minApiVersion;

    /**
     * A boxed Long, so when the JSON omits it this stays null rather than 0, and callers must
     * check for null before unboxing.
     */
    @JsonProperty("freePreviewDuration")
    private Long freePreviewDuration;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArgumentReference() {
        return argumentReference;
    }

    public void setArgumentReference(String argumentReference) {
        this.argumentReference = argumentReference;
    }

    public String getLatestApiVersion() {
        return latestApiVersion;
    }

    public void setLatestApiVersion(String latestApiVersion) {
        this.latestApiVersion = latestApiVersion;
    }

    public String getMinApiVersion() {
        return minApiVersion;
    }

    public Long getFreePreviewDuration() {
        return freePreviewDuration;
    }

    @Override
    public String toString() {
        // Prints only message, description and argumentReference, leaving out the versions and the
        // preview duration. A null field appears as "null".
        return "ErrorDetails{message=" + message + ", description=" + description + ", argumentReference=" + argumentReference + "}";
    }
}
