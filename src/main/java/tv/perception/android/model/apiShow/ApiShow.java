/*
 * Aggregates show metadata returned as JSON, with an optional episode and season beneath it, and
 * merges the three levels for display. Ratings, rating URLs, links and descriptions are resolved
 * episode first, then season, then show. Each provider id is matched against the DataProvider list
 * from SessionState to get a name, maximum and internal id. Ratings keep only providers found
 * there, and links also drop providers that have a show-level rating. Text outputs join items with
 * the listSeparator string plus a space, and the span offsets in getLinksSpannable depend on
 * exactly that layout.
 */
package tv.perception.android.model.apiShow;

import app.util.StringUtils;
import app.util.Formats;

import app.text.RatingStyles;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.perception.android.App;
import tv.perception.android.model.DataProvider;
import tv.perception.android.model.MprRating;

import app.state.SessionState;

public class ApiShow implements Serializable {

    public static final int MAX_SHOW_ITEMS = 3;
    public static final int MAX_VOD_SHOW_ITEMS = 5;
    private static final long serialVersionUID = 7803493223394911139L;

    @JsonProperty("awards")
    private ArrayList<ApiAward> awards;

    @JsonProperty("boxOffice")
    private String boxOffice;

    /**
     * Boxed so an absent age stays null rather than 0.
     */
    @JsonProperty("contentRestrictionAge")
    private Integer contentRestrictionAge;

    @JsonProperty("countries")
    private ArrayList<ApiCountry> countries;

    @JsonProperty("episode")
    private ApiEpisode episode;

    @JsonProperty("genres")
    private ArrayList<ApiGenre> genres;

    @JsonProperty("hashTags")
    private ArrayList<String> hashTags;

    @JsonProperty("id")
    private int id;

    @JsonProperty("infoUrls")
    private ArrayList<ApiUrl> infoUrls;

    @JsonProperty("languages")
    private ArrayList<ApiLanguage> languages;

    @JsonProperty("longDescription")
    private String longDescription;

    @JsonProperty("mprRatings")
    private ArrayList<MprRating> mprRatings;

    @JsonProperty("originalTitle")
    private String originalTitle;

    @JsonProperty("people")
    private ArrayList<ApiPerson> people;

    /**
     * Timestamps passed to Formats.formatYear; null makes the matching year getter return null.
     */
    @JsonProperty("productionFrom")
    private Long productionFrom;

    @JsonProperty("productionTo")
    private Long productionTo;

    @JsonProperty("ratings")
    private ArrayList<ApiRating> ratings;

    @JsonProperty("season")
    private ApiSeason season;

    @JsonProperty("shortDescription")
    private String shortDescription;

    @JsonProperty("tags")
    private ArrayList<ApiTag> tags;

    @JsonProperty("title")
    private String title;

    @JsonProperty("translatedTitle")
    private String translatedTitle;

    @JsonProperty("type")
    private ApiShowType type;

    public enum ContentShowType {
        VOD, EPG
    }

    public ApiShow() {
    }

    /**
     * Joins each item's toString with separator plus a space and no trailing separator, e.g. [A,
     * B, C] with "," gives "A, B, C"; a null or empty list gives null, not "".
     */
    public static String getContentAsString(List<?> list, String separator) {
        String result = null;
        if ((list != null) && !list.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                boolean isLastItem = (i == (size - 1));
                builder.append(list.get(i).toString());
                builder.append(isLastItem ? "" : (separator + " "));
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Linear search by id in SessionState.getSubtitleStreams(); returns null when that list is
     * null or no entry matches, and callers then drop the provider.
     */
    private DataProvider getDataProvider(int id) {
        ArrayList<DataProvider> subs = SessionState.getSubtitleStreams();
        if (subs != null) {
            for (DataProvider s : subs) {
                if (s.getId() == id) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Takes URLs from only the first level that has any: episode, else season, else show infoUrls.
     * Providers with an entry in the show-level ratings list are skipped, and providers unknown to
     * getDataProvider are dropped. Keys are provider names, so two URLs whose providers share a
     * name keep the later one. Returns null when no level has URLs, but an empty map when every
     * URL is filtered out.
     */
    private HashMap<String, String> getLinksArray() {
        ArrayList<ApiUrl> urls = new ArrayList<>();

        if (episode != null && episode.getUrls() != null) {
            urls.addAll(episode.getUrls());
        }

        if (urls.isEmpty() && season != null && season.getUrls() != null) {
            urls.addAll(season.getUrls());
        }

        if (urls.isEmpty() && infoUrls != null) {
            urls.addAll(infoUrls);
        }

        if (!urls.isEmpty()) {
            HashMap<String, String> links = new HashMap<>();

            for (ApiUrl url : urls) {
                if (ratingExists(url.getProviderId())) {
                    continue;
                }
                DataProvider dataProvider = getDataProvider(url.getProviderId());
                if (dataProvider != null) {
                    links.put(dataProvider.getName(), url.getUrl());
                }
            }

            return links;
        }

        return null;
    }

    /**
     * Unlike getLinksArray this searches level by level for the given provider, so an episode list
     * lacking it falls through to the season and then infoUrls; null when none has it.
     */
    private String getRatingUrl(int providerId) {
        String ratingUrl = null;

        if (episode != null) {
            ratingUrl = getUrl(episode.getUrls(), providerId);
        }

        if (TextUtils.isEmpty(ratingUrl) && season != null) {
            ratingUrl = getUrl(season.getUrls(), providerId);
        }

        if (TextUtils.isEmpty(ratingUrl) && infoUrls != null) {
            ratingUrl = getUrl(infoUrls, providerId);
        }

        return ratingUrl;
    }

    /**
     * Checks only the show's own ratings list, not episode or season ratings.
     */
    private boolean ratingExists(int providerId) {
        if (ratings != null) {
            for (ApiRating rating : ratings) {
                if (rating.getProviderId() == providerId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Priority is by level: an episode rating blocks season and show ratings of the same provider,
     * and a season rating blocks the show's. The LinkedHashMap keeps first-insertion order, so
     * episode providers come first. Within the episode list a repeated provider id replaces the
     * earlier value in its original position, while in season and show lists the first one stays.
     */
    public ArrayList<ApiRating> getAllRatings() {
        ArrayList<ApiRating> allRatings = new ArrayList<>();
        LinkedHashMap<Integer, ApiRating> allRatingsMap = new LinkedHashMap<>();

        if (getEpisode() != null && getEpisode().getRatings() != null) {
            for (ApiRating epRating : getEpisode().getRatings()) {
                allRatingsMap.put(epRating.getProviderId(), epRating);
            }
        }

        if (getSeason() != null && getSeason().getRatings() != null) {
            for (ApiRating seasonRating : getSeason().getRatings()) {
                if (allRatingsMap.get(seasonRating.getProviderId()) == null) {
                    allRatingsMap.put(seasonRating.getProviderId(), seasonRating);
                }
            }
        }

        if (ratings != null) {
            for (ApiRating rating : ratings) {
                if (allRatingsMap.get(rating.getProviderId()) == null) {
                    allRatingsMap.put(rating.getProviderId(), rating);
                }
            }
        }

        // Each kept rating is rebuilt with the provider's name, maximum and internal id plus the
        // URL from getRatingUrl, which derives its percentages; ratings whose provider is not in
        // the session list are left out.
        for (ApiRating allRating : allRatingsMap.values()) {
            DataProvider dataProvider = getDataProvider(allRating.getProviderId());

            if (dataProvider != null) {
                allRatings.add(new ApiRating(allRating.getProviderId(), allRating.getRating(),
                        dataProvider.getName(), getRatingUrl(allRating.getProviderId()),
                        dataProvider.getMaxRating(), dataProvider.getInternalId()));
            }
        }

        return allRatings;
    }

    public ArrayList<ApiAward> getAwards() {
        return awards;
    }

    /**
     * Joins the toString of each award of the given type with the separator and a space; no match
     * or null awards gives "".
     */
    public String getAwardsString(ApiAward.AwardType type) {
        StringBuilder builder = new StringBuilder();
        if (awards != null) {
            for (ApiAward award : awards) {
                if (award.isType(type)) {
                    if (builder.length() != 0) {
                        builder.append(App.getContext().getString(ResourceIds.listSeparator) + " ");
                    }
                    builder.append(award);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Order is episode short, episode long, season, show short, show long, each of the first four
     * followed by a blank line; trim removes the trailing delimiter, and all parts null gives "".
     */
    public String getCompleteDescription() {
        String completeDescription = "";
        String newLineDelimiter = System.getProperty("line.separator");
        String itemDelimiter = newLineDelimiter + newLineDelimiter;
        if (episode != null) {
            if (episode.getShortDescription() != null) {
                completeDescription += episode.getShortDescription();
                completeDescription += itemDelimiter;
            }
            if (episode.getLongDescription() != null) {
                completeDescription += episode.getLongDescription();
                completeDescription += itemDelimiter;
            }
        }
        if (season != null) {
            if (season.getDescription() != null) {
                completeDescription += season.getDescription();
                completeDescription += itemDelimiter;
            }
        }
        if (shortDescription != null) {
            completeDescription += shortDescription;
            completeDescription += itemDelimiter;
        }
        if (longDescription != null) {
            completeDescription += longDescription;
        }
        return completeDescription.trim();
    }

    public Integer getContentRestrictionAge() {
        return this.contentRestrictionAge;
    }

    public ArrayList<ApiCountry> getCountries() {
        return countries;
    }

    public ApiEpisode getEpisode() {
        return episode;
    }

    public ArrayList<ApiGenre> getGenres() {
        return genres;
    }

    public ArrayList<ApiLanguage> getLanguages() {
        return languages;
    }

    /**
     * Lays out provider names with getContentAsString and then links each name; both loops walk
     * the same unmodified HashMap, so their orders agree. Offsets step by name length plus
     * separator and space: names "A" and "BB" with "," give "A, BB" with spans 0 to 1 and 3 to 5.
     * Returns null when there are no links.
     */
    public Spannable getLinksSpannable(Context ctx, RatingStyles.RatingStyle style) {
        HashMap<String, String> links = getLinksArray();

        if (links != null && !links.isEmpty()) {
            Context context = App.getContext();
            final String separator = context.getString(ResourceIds.listSeparator);
            ArrayList<String> labels = new ArrayList<>();
            for (Map.Entry<String, String> entry : links.entrySet()) {
                labels.add(entry.getKey());
            }
            String spannableString = getContentAsString(labels, separator);

            if (spannableString != null && !spannableString.isEmpty()) {
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(spannableString);

                int urlOffsetStart = 0;
                for (Map.Entry<String, String> entry : links.entrySet()) {
                    int urlOffsetEnd = urlOffsetStart + entry.getKey().length();
                    spannable.setSpan(StringUtils.createTextItem(ctx, style, entry.getValue()), urlOffsetStart, urlOffsetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    urlOffsetStart = urlOffsetEnd + (separator + " ").length();
                }

                return spannable;
            }
        }
        return null;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public ArrayList<ApiPerson> getPeople() {
        return people;
    }

    public Long getProductionFrom() {
        return productionFrom;
    }

    public Long getProductionTo() {
        return productionTo;
    }

    public String getProductionYearFrom(Context ctx) {
        String res = null;
        if (getProductionFrom() != null) {
            res = Formats.formatYear(ctx, getProductionFrom()).toString();
        }
        return res;
    }

    public String getProductionYearTo(Context ctx) {
        String res = null;
        if (getProductionTo() != null) {
            res = Formats.formatYear(ctx, getProductionTo()).toString();
        }
        return res;
    }

    public ApiSeason getSeason() {
        return season;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Falls back from title to originalTitle to "", so the result is never null.
     */
    public String getTitle() {
        String res = (title == null) ? (getOriginalTitle() == null) ? "" : getOriginalTitle() : title;
        return res;
    }

    public String getTranslatedTitle() {
        return translatedTitle;
    }

    /**
     * Returns the first URL whose provider id matches; null for a null or empty list or when
     * nothing matches.
     */
    public String getUrl(List<ApiUrl> urls, int providerId) {
        if (urls != null && !urls.isEmpty()) {
            for (ApiUrl url : urls) {
                if (url.getProviderId() == providerId) {
                    return url.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Episode air year wins, then production start year, then production end year; null when none
     * is set. Each chosen year is formatted once for the check and again for the result.
     */
    public String getYearOfProduction(Context ctx) {
        String yearOfProduction = null;
        if (getEpisode() != null && getEpisode().getDateAiredYear(ctx) != null) {
            yearOfProduction = getEpisode().getDateAiredYear(ctx);
        } else if (getProductionYearFrom(ctx) != null) {
            yearOfProduction = getProductionYearFrom(ctx);
        } else if (getProductionYearTo(ctx) != null) {
            yearOfProduction = getProductionYearTo(ctx);
        }
        return yearOfProduction;
    }

    public boolean hasEpisode() {
        return episode != null;
    }

    public boolean hasSeason() {
        return season != null;
    }

    /**
     * True only when both an episode and a season are present.
     */
    public boolean hasSeasonEpisodes() {
        return hasSeason() && hasEpisode();
    }

}
