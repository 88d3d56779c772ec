/*
 * Holds a short episode summary read from JSON and turns it into display text. Episode and season
 * numbers get a leading zero, and the episode title is built from localized resource templates
 * with ${...} placeholders. getEpisodeTitle relies on getEpisodeNumber and falls back to
 * showTitle. showTitle is never read from JSON, so callers must call setShowTitle before that
 * fallback can return anything but null.
 */
package tv.perception.android.model.vod;

import app.util.CalendarSettings;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.ResourceIds2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.apiShow.ApiSeason;

public class EpisodeBasic implements Serializable {
    private static final long serialVersionUID = 6038972514822870042L;
    @JsonProperty("contentId")
    private int contentId;
    @JsonProperty("date")
    private Long date;
    @JsonProperty("episodeNumber")
    private Integer episodeNumber;
    @JsonProperty("episodeTitle")
    private String episodeTitle;
    @JsonProperty("images")
    private ArrayList<ApiImage> images;
    @JsonProperty("playProgress")
    private double playProgress;
    @JsonProperty("seasonNumber")
    private Integer seasonNumber;
    @JsonProperty("seasonTitle")
    private String seasonTitle;
    /**
     * Has no JsonProperty key, so it is set only through setShowTitle.
     */
    private String showTitle;

    public int getContentId() {
        return this.contentId;
    }

    public Long getDate() {
        return this.date;
    }

    /**
     * Returns null when the episode number is missing; otherwise its decimal text, padded by
     * CalendarSettings.addLeadingZero when withLeadingZero is true.
     */
    public String getEpisodeNumber(boolean withLeadingZero) {
        Integer num = this.episodeNumber;
        if (num == null) {
            return null;
        }
        return withLeadingZero ? CalendarSettings.addLeadingZero(String.valueOf(num)) : String.valueOf(num);
    }

    /**
     * Picks one of four outcomes. A number with no title fills ${episode} in EPISODE_NUMBER_TITLE.
     * A title and a number fill ${episodeKey} in EPISODE_TITLE_FORMAT (built from
     * EPISODE_KEY_FORMAT) and ${episodeTitle}. A title alone is returned as it is. With neither,
     * showTitle is returned, which may be null.
     */
    public String getEpisodeTitle() {
        String string;
        String episodeNumber = getEpisodeNumber(true);
        String title = this.episodeTitle;
        if (title == null && episodeNumber != null) {
            string = App.getContext().getString(ResourceIds2.EPISODE_NUMBER_TITLE).replace("${episode}", episodeNumber);
        } else {
            string = (title == null || episodeNumber == null) ? title != null ? title : getShowTitle() : App.getContext().getString(ResourceIds2.EPISODE_TITLE_FORMAT).replace("${episodeKey}", App.getContext().getString(ResourceIds2.EPISODE_KEY_FORMAT).replace("${episode}", episodeNumber)).replace("${episodeTitle}", this.episodeTitle);
        }
        return string;
    }

    /**
     * Treats the first image as the main one; returns null for a null or empty list.
     */
    public ApiImage getImage() {
        List<ApiImage> images = getImages();
        if (images != null && images.size() > 0) {
            return images.get(0);
        }
        return null;
    }

    public ArrayList<ApiImage> getImages() {
        return this.images;
    }

    public double getPlayProgress() {
        return this.playProgress;
    }

    public Integer getSeasonNumber() {
        return this.seasonNumber;
    }

    /**
     * A non-empty season title wins. Otherwise the padded season number is used, and when that is
     * missing, the text of ApiSeason.SEASON_EMPTY.
     */
    public String getSeasonNumberOrTitle() {
        if (!TextUtils.isEmpty(getSeasonTitle())) {
            return getSeasonTitle();
        }
        Integer num = this.seasonNumber;
        return num == null ? String.valueOf(ApiSeason.SEASON_EMPTY) : CalendarSettings.addLeadingZero(String.valueOf(num));
    }

    public String getSeasonTitle() {
        return this.seasonTitle;
    }

    public String getShowTitle() {
        return this.showTitle;
    }

    public void setPlayProgress(double playProgress) {
        this.playProgress = playProgress;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
