/*
 * Receives the presenter's callbacks on the main thread: loading state, each category's content or
 * emptiness, each category's arrival, API errors and completion of a load.
 */
package home;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiException;

/**
 * Presenter-facing surface for category updates.
 */

public interface CategoryView {

    void showError(ApiException e);

    void onCompleted();

    void onLoading(boolean loading);

    void showCategoryContent(ApiContentCategory category, CategoryPresenter.RequestAction requestAction);

    void onCategoryLoaded(ApiContentCategory category);

    void onEmptyCategory(ApiContentCategory category);
}
