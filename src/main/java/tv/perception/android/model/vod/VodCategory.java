/*
 * Represents a node in the VOD category tree, read from JSON, built from a path item, or copied
 * from another category. getAdapterItems shows either child categories or content, depending on
 * isSeriesListCategory. Image getters always use the first entry of their list. Restriction checks
 * pass contentRestrictionAge to ProfileState, and some also require the inherited
 * hasPasswordExpired. content, subcategories and totalContents have no JSON key and are filled by
 * callers through setters.
 */
package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.DrawableRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItem;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;

import app.profile.ProfileTag;

import app.state.ProfileState;

public class VodCategory extends ProfileTag implements Serializable, AdapterItem {
    /**
     * Fixed ids that getImageFromResources matches to choose a bundled drawable for the category.
     */
    public static final String CATEGORY_ID_MY_CONTENT = "fAvORITe_caTegoRY_7337_kr/jd=_k62h7j";
    public static final String CONTENT_ID_SELECTED = "seLecTeD_CoNTenT_9119_af#ABB*_c3l3rY";
    private static final long serialVersionUID = -8476707870881268878L;
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;
    @JsonProperty("hasSubcategories")
    private boolean hasSubcategories;
    @JsonProperty("imageUrls")
    private ArrayList<String> imageUrls;
    @JsonProperty("type")
    private Type type;
    private ArrayList<VodContent> content;
    @JsonProperty("coverImages")
    private List<ApiImage> coverImages;
    @JsonProperty("seasonNumber")
    private int seasonNumber;
    private ArrayList<VodCategory> subcategories;
    @JsonProperty("latestEpisode")
    private EpisodeBasic latestEpisode;
    private int totalContents;

    public enum Type {
        SERIES_LIST,
        SERIES,
        SEASON,
        TOP_RATED,
        RECENTLY_ADDED,
        ALL_CONTENT,
        GENRES_LIST,
        GENRE
    }

    public VodCategory() {
    }

    /**
     * Copies only id, name, subcategory flag and type; images, restriction age (0), content and
     * subcategories keep their defaults.
     */
    public VodCategory(VodCategoryPathItem vodCategoryPathItem) {
        this.id = vodCategoryPathItem.getCategoryId();
        this.name = vodCategoryPathItem.getCategoryName();
        this.hasSubcategories = vodCategoryPathItem.isHasSubcategories();
        this.type = vodCategoryPathItem.getCategoryType();
    }

    /**
     * A series-list category with subcategories loaded lists those subcategories. Any other case
     * lists the content, including a series list whose subcategories are still null. Builds a new
     * list on each call, which is empty when nothing is loaded.
     */
    public List<AdapterItem> getAdapterItems() {
        ArrayList<AdapterItem> arrayList = new ArrayList<>();
        if (isSeriesListCategory() && this.subcategories != null) {
            arrayList.addAll(this.subcategories);
        } else {
            ArrayList<VodContent> arrayList2 = this.content;
            if (arrayList2 != null) {
                arrayList.addAll(arrayList2);
            }
        }
        return arrayList;
    }

    public ArrayList<VodContent> getContentList() {
        return this.content;
    }

    public ApiImage getCoverImage() {
        List<ApiImage> list = this.coverImages;
        if (list == null || list.isEmpty()) {
            return null;
        }
        return this.coverImages.get(0);
    }

    /**
     * Returns 0 when there is no cover image.
     */
    public int getCoverImageAverageColor() {
        ApiImage coverImage = getCoverImage();
        return coverImage != null ? coverImage.getResolvedAverageColor() : 0;
    }

    public String getCoverImageUrl() {
        ApiImage coverImage = getCoverImage();
        if (coverImage != null) {
            return coverImage.getUrl();
        }
        return null;
    }

    public List<ApiImage> getCoverImages() {
        return this.coverImages;
    }

    public String getId() {
        return this.id;
    }

    /**
     * The id must not be null, or equals throws. Returns 0 when the id matches neither fixed id.
     */
    public int getImageFromResources() {
        String categoryId = getId();
        if (categoryId.equals(CATEGORY_ID_MY_CONTENT)) {
            return DrawableRes.FAVORITES_ICON;
        }
        if (categoryId.equals(CONTENT_ID_SELECTED)) {
            return DrawableRes.SELECTED_ICON;
        }
        return 0;
    }

    /**
     * Prefixes the server URL to the first relative URL; returns null when the list is null or
     * empty or its first entry is null.
     */
    public String getImageUrl() {
        String imageUrl;
        ArrayList<String> urls = this.imageUrls;
        if (urls == null || urls.size() <= 0) {
            imageUrl = null;
        } else {
            imageUrl = this.imageUrls.get(0);
        }
        if (imageUrl != null) {
            return App.getServerUrl() + imageUrl;
        }
        return null;
    }

    public EpisodeBasic getLatestEpisode() {
        return this.latestEpisode;
    }

    public String getName() {
        return this.name;
    }

    public int getSeasonNumber() {
        return this.seasonNumber;
    }

    public ArrayList<VodCategory> getSubcategories() {
        return this.subcategories;
    }

    public int getTotalContents() {
        return this.totalContents;
    }

    public Type getType() {
        return this.type;
    }

    public boolean hasSubcategories() {
        return this.hasSubcategories;
    }

    /**
     * True whenever ProfileState restricts this age, whatever the password state; isRestricted and
     * needsPassword also require hasPasswordExpired.
     */
    @Override
    public boolean isProtected() {
        return ProfileState.isContentRestricted(this.contentRestrictionAge);
    }

    @Override
    public boolean isRestricted() {
        return super.hasPasswordExpired() && ProfileState.isContentRestricted(this.contentRestrictionAge);
    }

    /**
     * Both the subcategory flag and the SERIES_LIST type are required.
     */
    public boolean isSeriesListCategory() {
        return hasSubcategories() && getType() == Type.SERIES_LIST;
    }

    public boolean needsPassword() {
        return super.hasPasswordExpired() && ProfileState.isContentRestricted(this.contentRestrictionAge);
    }

    public void setContentList(ArrayList<VodContent> content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The JSON isProtected flag overwrites the stored age: true sets 18, false sets 0.
     */
    @JsonProperty("isProtected")
    public void setProtected(boolean isProtected) {
        this.contentRestrictionAge = isProtected ? 18 : 0;
    }

    public void setSubcategories(ArrayList<VodCategory> subcategories) {
        this.subcategories = subcategories;
    }

    public void setTotalContents(int totalContents) {
        this.totalContents = totalContents;
    }

    /**
     * The lists and latestEpisode are shared by reference, so a change to one of those lists shows
     * in both categories.
     */
    public VodCategory(VodCategory vodCategory) {
        this.id = vodCategory.id;
        this.name = vodCategory.name;
        this.contentRestrictionAge = vodCategory.contentRestrictionAge;
        this.hasSubcategories = vodCategory.hasSubcategories;
        this.imageUrls = vodCategory.imageUrls;
        this.type = vodCategory.type;
        this.coverImages = vodCategory.coverImages;
        this.seasonNumber = vodCategory.seasonNumber;
        this.latestEpisode = vodCategory.latestEpisode;
        this.totalContents = vodCategory.totalContents;
        this.content = vodCategory.content;
        this.subcategories = vodCategory.subcategories;
    }
}
