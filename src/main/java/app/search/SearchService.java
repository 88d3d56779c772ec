package app.search;

import app.content.Feature;
import app.content.SortOrder;
import app.ids.DimenRes;
import app.recentsearch.RecentSearchDatabase;
import app.state.Session;
import app.state.SessionState;
import app.util.CalendarUtils;
import app.util.FileLogger;
import app.util.ViewUtils;

import O7.b_2;
import O7.d_2;

import android.util.Pair;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.EpgResponse;
import tv.perception.android.net.ListRecentSearchesResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.SuggestionsResponse;
import tv.perception.android.net.VodResponse;

public class SearchService {
    /**
     * epgLevel selects the time window in searchEpg and becomes the type of the SearchResults.
     */
    public d_2 epgObservable(String query, int epgLevel, b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            searchEpg(epgLevel, query, emitter);
        }, listener);
        return q;
    }

    public d_2 recordingsObservable(String query, b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            searchRecordings(query, emitter);
        }, listener);
        return q;
    }

    public d_2 radioChannelsObservable(String query, b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            searchRadioChannels(query, emitter);
        }, listener);
        return q;
    }

    public d_2 clearSearchObservable(String term, b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            clearRecentSearch(term, emitter);
        }, listener);
        return q;
    }

    public d_2 saveSearchObservable(String term, b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            saveRecentSearch(term, emitter);
        }, listener);
        return q;
    }

    public d_2 recentSearchesObservable(b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            loadRecentSearches(emitter);
        }, listener);
        return q;
    }

    public d_2 searchAllObservable(String query, b_2.a_2 listener) {
        // Runs all seven searches for one query. Each SearchResults carries a distinct type (TV 1,
        // EPG 32/128/64, recordings 8, VOD 16, radio 256), which tells the results apart.
        return d_2.c(
                tvChannelsObservable(query, listener).F(c8.a_2.b()),
                epgObservable(query, 32, listener).F(c8.a_2.b()),
                epgObservable(query, 128, listener).F(c8.a_2.b()),
                epgObservable(query, 64, listener).F(c8.a_2.b()),
                recordingsObservable(query, listener).F(c8.a_2.b()),
                vodObservable(query, listener).F(c8.a_2.b()),
                radioChannelsObservable(query, listener).F(c8.a_2.b())
        );
    }

    public d_2 suggestionsObservable(String query, b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            fetchSuggestions(query, emitter);
        }, listener);
        return q;
    }

    public d_2 tvChannelsObservable(String query, b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            searchTvChannels(query, emitter);
        }, listener);
        return q;
    }

    public d_2 vodObservable(String query, b_2.a_2 listener) {
        final d_2 q = d_2.j((b_2 emitter) -> {
            searchVod(query, emitter);
        }, listener);
        return q;
    }

    /**
     * On success the term is passed on and b is called. A failure is only logged: the emitter gets
     * neither a value nor an error.
     */
    private static void saveRecentSearch(String term, b_2 emitter) {
        ApiResponse response = ApiClient.saveRecentSearch(term);
        int errorType = response.getErrorType();
        if (errorType == 0) {
            emitter.f(term);
            emitter.b();
        } else {
            FileLogger.logException(new ApiException(errorType, response.getError()));
        }
    }

    private static void loadRecentSearches(b_2 emitter) {
        // The server list is used only with the PROFILES feature and a logged-in session.
        // Otherwise terms come from the local database, and trending is null.
        final ListRecentSearchesResponse response = SessionState.hasFeature(Feature.PROFILES)
                && Session.isLoggedIn() ? ApiClient.listRecentSearches() : null;
        if (response == null) {
            List terms;
            // try-with-resources closes the database even if reading fails.
            try (RecentSearchDatabase db = new RecentSearchDatabase(App.getContext())) {
                terms = db.getAllSearchTerms();
            }
            emitter.f(new Pair(terms, null));
            emitter.b();
        } else {
            int errorType = response.getErrorType();
            if (errorType == 0) {
                List terms = response.getTerms();
                List trendingTerms = response.getTrendingSearches();
                emitter.f(new Pair(terms, trendingTerms));
                emitter.b();
            } else {
                emitter.onError(new ApiException(errorType, response.getError()));
            }
        }
    }

    private static void fetchSuggestions(String query, b_2 emitter) {
        SuggestionsResponse response = ApiClient.getSuggestions(query);
        int errorType = response.getErrorType();
        if (errorType == 0) {
            emitter.f(response.getSuggestions());
            emitter.b();
        } else {
            emitter.onError(new ApiException(errorType, response.getError()));
        }
    }

    private static void doNothing() {
    }

    private static void searchTvChannels(String query, b_2 emitter) {
        List results = SearchLogHelper.searchChannels(query, SearchLogHelper.ChannelType.TV_CHANNELS);
        emitter.f(new SearchResults(results, 1));
        emitter.b();
        emitter.e(() -> {
            doNothing();
        });
    }

    private static void searchVod(String query, b_2 emitter) {
        if (SessionState.hasFeature(Feature.VOD)) {
            // Asks for the first page, 0 to 300, sorted by relevance. Without the VOD feature, b
            // is called with no value.
            VodResponse response = ApiClient.searchForVod(query, SortOrder.BY_RELEVANCE, 0, 300);
            int errorType = response.getErrorType();
            if (errorType == 0) {
                emitter.f(new SearchResults(response.getContents(), 16));
                emitter.b();
            } else {
                emitter.onError(new ApiException(errorType, response.getError()));
            }
        } else {
            emitter.b();
        }
    }

    /**
     * Windows, all in milliseconds from now: 32 is the instant now; 64 runs to now + recording
     * end; 128 starts at now − recording start. Other levels run from now − recording start to
     * CalendarUtils.startOfDay of 7 × 24 = 168 hours ahead.
     */
    private static void searchEpg(int epgLevel, String query, b_2 emitter) {
        List results = null;
        if (SessionState.hasFeature(Feature.EPG)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, 7 * 24);
            final long now = System.currentTimeMillis();
            Long startPosition = null;
            Long endPosition = null;
            // Levels 1, 8, 16 and 256 get no time window and therefore no EPG search.
            if (epgLevel != 1 &&
                    epgLevel != 8 &&
                    epgLevel != 16) {
                if (epgLevel == 32) {
                    startPosition = now;
                    endPosition = now;
                } else if (epgLevel == 64) {
                    startPosition = now;
                    endPosition = now + SessionState.getRecordingEnd();
                } else if (epgLevel == 128) {
                    startPosition = now - SessionState.getRecordingStart();
                    endPosition = now;
                } else if (epgLevel != 256) {
                    startPosition = System.currentTimeMillis() - SessionState.getRecordingStart();
                    endPosition = CalendarUtils.startOfDay(calendar.getTimeInMillis());
                }
            }

            // A level with no window skips the request and passes on SearchResults with null
            // items.
            if (startPosition != null && endPosition != null) {
                EpgResponse response = ApiClient.searchForEpg(
                        query, startPosition, endPosition,
                        0, 300, true, true, epgLevel);
                int errorType = response.getErrorType();
                if (errorType == 0) {
                    results = response.getEpgs();
                } else {
                    emitter.onError(new ApiException(errorType, response.getError()));
                }
            }
            emitter.f(new SearchResults(results, epgLevel));
            emitter.b();
        } else {
            emitter.b();
        }
    }

    private static void searchRecordings(String query, b_2 emitter) {
        // Needs both the PVR feature and a login; otherwise b is called with no value.
        if (SessionState.hasFeature(Feature.PVR) && Session.isLoggedIn()) {
            PvrRecordingsResponse response =
                    ApiClient.searchRecordings(query,
                            ViewUtils.getInteger(DimenRes.searchRecordingsStart),
                            ViewUtils.getInteger(DimenRes.searchRecordingsEnd));
            int errorType = response.getErrorType();
            if (errorType == 0) {
                emitter.f(new SearchResults(response.getRecordings(), 8));
                emitter.b();
            } else {
                emitter.onError(new ApiException(errorType, response.getError()));
            }
        } else {
            emitter.b();
        }
    }

    private static void doNothingRadio() {
    }

    private static void searchRadioChannels(String query, b_2 emitter) {
        List results = SearchLogHelper.searchChannels(query, SearchLogHelper.ChannelType.RADIO_CHANNELS);
        emitter.f(new SearchResults(results, 256));
        emitter.b();
        emitter.e(() -> doNothingRadio());
    }

    /**
     * As in saveRecentSearch, a failure is only logged and never reaches the emitter.
     */
    private static void clearRecentSearch(String term, b_2 emitter) {
        ApiResponse response = ApiClient.clearRecentSearch(term);
        int errorType = response.getErrorType();
        if (errorType == 0) {
            emitter.f(term);
            emitter.b();
        } else {
            FileLogger.logException(new ApiException(errorType, response.getError()));
        }
    }

    /**
     * Result list tagged with the search type that produced it.
     */
    public static class SearchResults implements Serializable {
        private final List items;
        private final int type;

        SearchResults(List items, int type) {
            this.items = items;
            this.type = type;
        }

        public List getItems() {
            return items;
        }

        public int getType() {
            return type;
        }
    }
}
