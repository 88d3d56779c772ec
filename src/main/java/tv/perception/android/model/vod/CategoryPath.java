package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The path of categories from the top down to a title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryPath implements Serializable {
    @JsonProperty("categoryPath")
    private List<VodCategoryPathItem> categoryPath = new ArrayList<>();

    public List<VodCategoryPathItem> getCategoryPath() {
        return categoryPath;
    }
}
