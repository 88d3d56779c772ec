package app.listitems;

/**
 * How an EPG card shows its time line: the default, or one of the search result tenses.
 */
public final class EpgListItems {

    public enum EpgDisplayMode {
        DEFAULT, SEARCH_PAST, SEARCH_CURRENT, SEARCH_FUTURE
    }
}
