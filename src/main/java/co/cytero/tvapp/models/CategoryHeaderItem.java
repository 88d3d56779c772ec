package co.cytero.tvapp.models;

import androidx.leanback.widget.HeaderItem;

/**
 * The header of a category page in the TV browse screen, carrying the category's id.
 */
public class CategoryHeaderItem extends HeaderItem {

    private final String categoryId;

    public CategoryHeaderItem(long id, String name, String categoryId) {
        super(id, name);
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
