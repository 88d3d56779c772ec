/*
 * Holds one season's number, title, description, ratings and provider URLs from JSON; ApiShow
 * consults its ratings, URLs and description after the episode's and before the show's own.
 */
package tv.perception.android.model.apiShow;

import app.util.CalendarSettings;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiSeason implements Serializable {
    private static final long serialVersionUID = -1526967336693913367L;
    public static int SEASON_EMPTY;

    @JsonProperty("description")
    private String description;

    @JsonProperty("number")
    private int number;

    @JsonProperty("ratings")
    private ArrayList<ApiRating> ratings;

    @JsonProperty("title")
    private String title;

    @JsonProperty("urls")
    private ArrayList<ApiUrl> urls;

    public String getDescription() {
        return description;
    }

    public int getNumber() {
        return number;
    }

    /**
     * A non-empty title wins; otherwise the number is passed through
     * CalendarSettings.formatDigits, so a season with title "" and number 2 yields the formatted
     * "2".
     */
    public String getNumberOrTitle() {
        if (!TextUtils.isEmpty(this.title)) {
            return this.title;
        }
        return CalendarSettings.formatDigits(String.valueOf(this.number));
    }

    public ArrayList<ApiRating> getRatings() {
        return ratings;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ApiUrl> getUrls() {
        return urls;
    }
}
