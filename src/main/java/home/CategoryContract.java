/*
 * Presenter operations the home screen calls: paged category loads, a full refresh, loading a
 * single category and teardown on destroy.
 */
package home;

import tv.perception.android.model.ApiContentCategory;

public interface CategoryContract {

    void loadContent(int categoryId, int responseSize, int itemCount, int position, CategoryPresenter.RequestAction requestAction);

    void refresh();

    void loadCategory(ApiContentCategory category);

    void onDestroy();
}
