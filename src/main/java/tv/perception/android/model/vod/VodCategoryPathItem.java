/*
 * Describes one step of a VOD category path, read from JSON, which VodCategory's path-item
 * constructor can turn into a category. getCategoryNameTextSpannable renders the step's name as
 * styled text by attaching a span built from the context, the whole path and this item. imageId
 * has no JSON key and is set only through setImageId.
 */
package tv.perception.android.model.vod;

import app.util.StringUtils;

import app.text.CategoryPathStyles;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class VodCategoryPathItem implements Serializable {
    private static final long serialVersionUID = 210146163877182676L;
    @JsonProperty("categoryId")
    private String categoryId;
    @JsonProperty("categoryName")
    private String categoryName;
    @JsonProperty("hasSubcategories")
    private boolean hasSubcategories;
    @JsonProperty("categoryType")
    private VodCategory.Type categoryType;
    private Integer imageId;

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    /**
     * Makes a new Spannable on each call; StringUtils.createCategoryItem builds the span object
     * from the context, style, path and this item.
     */
    public Spannable getCategoryNameTextSpannable(Context context, CategoryPath categoryPath, CategoryPathStyles.CategoryStyle categoryStyle) {
        Spannable newSpannable = Spannable.Factory.getInstance().newSpannable(getCategoryName());
        // The span covers the whole name, and text
        // inserted at either edge is not included in it.
        newSpannable.setSpan(StringUtils.createCategoryItem(context, categoryStyle, categoryPath, this), 0, newSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return newSpannable;
    }

    public VodCategory.Type getCategoryType() {
        return this.categoryType;
    }

    public Integer getImageId() {
        return this.imageId;
    }

    /**
     * Read by VodCategory's path-item constructor to fill its hasSubcategories flag.
     */
    public boolean isHasSubcategories() {
        return this.hasSubcategories;
    }

    public void setHasSubcategories(boolean hasSubcategories) {
        this.hasSubcategories = hasSubcategories;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }
}
