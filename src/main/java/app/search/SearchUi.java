/*
 * Views a search screen must provide: query, hint, title, results, items, errors and teardown.
 */
package app.search;

import java.util.ArrayList;

public interface SearchUi {
    void showQuery(String query);

    void showHint(String hint);

    void showResults(String query, boolean isPartialResult);

    void showError(String errorMsg);

    void showTitle(String title);

    void showItems(String query, ArrayList items);

    void onDestroy();
}
