package telrato;

import tv.perception.android.model.vod.VodCategory;

/**
 * Told which VOD category to open, e.g. once a restricted category is unlocked in MessageDialog.
 */
public interface CategoryListener {
    void onCategorySelected(VodCategory category);
}
