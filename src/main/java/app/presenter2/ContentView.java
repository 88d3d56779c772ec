/*
 * Callbacks the presenter uses to update the content screen, plus the data for a category tile
 * built by the repository.
 */
package app.presenter2;

import androidx.fragment.app.FragmentManager;

import java.util.Collection;
import java.util.List;

import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodContent;

public interface ContentView {
    FragmentManager getHostFragmentManager();

    void showCategoryContents(List contents);

    void showRelatedContents(Collection items);

    void showRecordings(List recordings);

    void notifyFavoriteChanged(VodContent content);

    void showNextContent(Content content);

    /**
     * Recordings the view currently holds; the presenter scans this list to pick the next
     * recording to play.
     */
    List getRecordings();

    class CategoryItem {
        private String categoryId;
        private String categoryName;
        private String imageUrl;
        /**
         * Length of the full category path the item came from, not the item's own position in it.
         */
        private int depth;
        /**
         * Category path from the root down to this item, returned by getPath.
         */
        private List contents;

        CategoryItem(String categoryId, String categoryName, String imageUrl, List contents, int depth) {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.imageUrl = imageUrl;
            this.contents = contents;
            this.depth = depth;
        }

        public int getDepth() {
            return depth;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public List getPath() {
            return contents;
        }

        public String getName() {
            return categoryName;
        }
    }
}
