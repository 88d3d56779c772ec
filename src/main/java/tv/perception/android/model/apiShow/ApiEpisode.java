/*
 * Carries one episode's details deserialized from JSON by Jackson: titles, descriptions, air date,
 * ratings and provider URLs. ApiShow reads its descriptions, ratings and URLs ahead of the
 * season's and the show's own. Its air year likewise comes ahead of the show's production years.
 */
package tv.perception.android.model.apiShow;

import app.util.Formats;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiEpisode implements Serializable {
    private static final long serialVersionUID = -8761507359926067605L;
    /**
     * Boxed so an absent air date stays null; getDateAiredYear relies on that to return null.
     */
    @JsonProperty("dateAired")
    private Long dateAired;

    @JsonProperty("longDescription")
    private String longDescription;

    @JsonProperty("number")
    private int number;

    @JsonProperty("originalTitle")
    private String originalTitle;

    /**
     * Ratings per provider; in ApiShow.getAllRatings these win over season and show ratings of the
     * same provider.
     */
    @JsonProperty("ratings")
    private ArrayList<ApiRating> ratings;

    @JsonProperty("seasonTitle")
    private String seasonTitle;

    @JsonProperty("shortDescription")
    private String shortDescription;

    @JsonProperty("title")
    private String title;

    @JsonProperty("translatedTitle")
    private String translatedTitle;

    @JsonProperty("urls")
    private ArrayList<ApiUrl> urls;

    public Long getDateAired() {
        return dateAired;
    }

    /**
     * Formats the air date through Formats.formatYear only when it is present;
     * ApiShow.getYearOfProduction uses a non-null result here in preference to the production
     * years.
     */
    public String getDateAiredYear(Context ctx) {
        String res = null;
        if (getDateAired() != null) {
            res = Formats.formatYear(ctx, getDateAired()).toString();
        }
        return res;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public int getNumber() {
        return number;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public ArrayList<ApiRating> getRatings() {
        return ratings;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslatedTitle() {
        return translatedTitle;
    }

    public ArrayList<ApiUrl> getUrls() {
        return urls;
    }
}
