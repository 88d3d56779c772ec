/*
 * Serializable row model for one stored search: a database id, the term, and a timestamp that the
 * database sorts newest first. The two-argument constructor leaves id at 0, so the database's save
 * looks up any existing id by term before it updates.
 */
package app.recentsearch;

import java.io.Serializable;

/**
 * The model object representing row in recent searches table.
 * Timestamp is used to update recency and sort.
 *
 * @see RecentSearchDatabase
 */
public class RecentSearch implements Serializable {

    private int id;
    private long timestamp;
    private String searchTerm;

    public RecentSearch() {}

    public RecentSearch(long timestamp, String searchTerm) {
        super();
        this.timestamp = timestamp;
        this.searchTerm = searchTerm;
    }

    public int getId() {
        return id;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "RecentSearch [id=" + id + ", timestamp=" + timestamp + ", searchTerm=" + searchTerm + "]";
    }
}
