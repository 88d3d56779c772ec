/*
 * Holds one start-up message as Jackson maps it, skipping unknown keys, with its title, text, a
 * flag for showing it only once, and its list of buttons.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A message the platform shows at start, with its buttons.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartupMessage implements Serializable {
    @JsonProperty("id")
    private int id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("message")
    private String message;

    /**
     * Stays false unless the server sends true.
     */
    @JsonProperty("showOnce")
    private boolean showOnce;

    /**
     * Starts as an empty list, so getActions returns a list even when the key is absent.
     */
    @JsonProperty("actions")
    private ArrayList<StartupMessageAction> actions = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShowOnce() {
        return showOnce;
    }

    public ArrayList<StartupMessageAction> getActions() {
        return actions;
    }
}
