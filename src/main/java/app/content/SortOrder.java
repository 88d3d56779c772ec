/*
 * Enumerates six sort orders with no fields or behaviour attached.
 */
package app.content;

public enum SortOrder {
    BY_ADDED_TO_FAVORITES,
    BY_RELEVANCE,
    BY_TITLE_ASCENDING,
    BY_TITLE_DESCENDING,
    BY_DATE_ADDED,
    BY_YEAR;
}
