package tv.perception.android.net;

import app.content.Feature;

import app.state.PlaybackPositions;
import app.state.ProfileState;
import app.state.SessionState;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;

/**
 * Wraps a VOD listing reply: contents, subcategories and content categories, with a total count
 * for paging.
 */
public class VodResponse extends ApiResponse {

    @JsonProperty("contentCategories")
    private ArrayList<ApiContentCategory> contentCategories;

    @JsonProperty("contents")
    private ArrayList<VodContent> contents;

    @JsonProperty("subcategories")
    private ArrayList<VodCategory> subcategories;

    @JsonProperty("totalContents")
    private int totalContents;

    private String vodCategoryId;

    @Override
    public void afterProcess() {
        // Runs the parent's processing before this class changes its own lists.
        super.afterProcess();

        // Save playback position
        if (contents != null) {
            for (final VodContent vodContent : contents) {
                // A position is stored only when the feature is on, the profile is not a guest and
                // the item has a non-zero last position.
                if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS) && !ProfileState.isGuest() && vodContent.getLastPlayedPosition() != 0) {
                    PlaybackPositions.savePosition(vodContent, false);
                }
            }
        }

        if (contentCategories != null) {
            // Iterates over a copy so that removing from the live list does not break the loop
            // with a ConcurrentModificationException.
            for (final ApiContentCategory contentCategory : new ArrayList<>(contentCategories)) {
                if (contentCategory.getType() == null) {
                    contentCategories.remove(contentCategory);
                }
            }
        }
    }

    /**
     * Returns content categories.
     *
     * @return array of categories
     */
    public ArrayList<ApiContentCategory> getContentCategories() {
        return contentCategories;
    }

    /**
     * Returns content.
     *
     * @return array of content
     */
    public ArrayList<VodContent> getContents() {
        return this.contents;
    }

    /**
     * Returns array of sub categories.
     *
     * @return array of categories
     */
    public ArrayList<VodCategory> getSubcategories() {
        return this.subcategories;
    }

    /**
     * Returns total content amount.
     *
     * @return total amount of content
     */
    public int getTotalContents() {
        // A zero total counts as absent and falls back to the list size. For example, with no
        // total and 12 items this returns 12.
        if (this.totalContents == 0 && this.contents != null) {
            return contents.size();
        }

        return totalContents;
    }

    /**
     * Returns VOD category ID.
     *
     * @return category ID
     */
    public String getVodCategoryId() {
        return vodCategoryId;
    }

    /**
     * Checks if there are any sub categories in current category.
     *
     * @return true if has sub categories otherwise false
     */
    public boolean hasSubcategories() {
        return (subcategories != null && !subcategories.isEmpty());
    }

    /**
     * Sets contents.
     *
     * @param contents array of content
     */
    public void setContents(ArrayList<VodContent> contents) {
        this.contents = contents;
    }

    /**
     * A "favorites" array in the JSON fills the same field as "contents".
     */
    @JsonSetter("favorites")
    public void setFavorites(ArrayList<VodContent> contents) {
        this.contents = contents;
    }

    /**
     * Sets array of categories.
     *
     * @param subcategories array of categories
     */
    public void setSubcategories(ArrayList<VodCategory> subcategories) {
        this.subcategories = subcategories;
    }

    /**
     * Sets VOD category ID.
     *
     * @param vodCategoryId VOD category ID
     */
    public void setVodCategoryId(String vodCategoryId) {
        this.vodCategoryId = vodCategoryId;
    }

}
