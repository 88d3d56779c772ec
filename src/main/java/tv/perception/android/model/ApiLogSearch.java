package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The search that led to a request, sent with it once for the server's search statistics.
 */
public class ApiLogSearch {
    @JsonProperty("term")
    private final String term;

    public ApiLogSearch(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }
}
