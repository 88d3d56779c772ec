/*
 * Wraps each search, recent-search and suggestion call in an RxJava Observable whose body runs the
 * blocking request on subscription and emits one value. searchAllObservable merges the TV channel,
 * three EPG, recordings, VOD and radio searches, each subscribed on the io scheduler. Their
 * SearchResults arrive in any order and are told apart by type: 1 for TV channels, 8 for
 * recordings, 16 for VOD, 256 for radio, and the EPG level 32, 64 or 128. A search whose feature
 * is off completes without emitting, so it simply adds nothing to the merge.
 */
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

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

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
     * Emits one SearchResults for the given EPG level, built when subscribed; the backpressure
     * mode goes straight to Observable.create.
     */
    public Observable epgObservable(String query, int epgLevel, Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            searchEpg(epgLevel, query, emitter);
        }, listener);
        return q;
    }

    public Observable recordingsObservable(String query, Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            searchRecordings(query, emitter);
        }, listener);
        return q;
    }

    public Observable radioChannelsObservable(String query, Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            searchRadioChannels(query, emitter);
        }, listener);
        return q;
    }

    public Observable clearSearchObservable(String term, Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            clearRecentSearch(term, emitter);
        }, listener);
        return q;
    }

    public Observable saveSearchObservable(String term, Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            saveRecentSearch(term, emitter);
        }, listener);
        return q;
    }

    public Observable recentSearchesObservable(Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            loadRecentSearches(emitter);
        }, listener);
        return q;
    }

    /**
     * merge ends the combined stream on the first onError, so one failing source stops the others
     * from delivering further results.
     */
    public Observable searchAllObservable(String query, Emitter.BackpressureMode listener) {
        return Observable.merge(
                tvChannelsObservable(query, listener).subscribeOn(Schedulers.io()),
                epgObservable(query, 32, listener).subscribeOn(Schedulers.io()),
                epgObservable(query, 128, listener).subscribeOn(Schedulers.io()),
                epgObservable(query, 64, listener).subscribeOn(Schedulers.io()),
                recordingsObservable(query, listener).subscribeOn(Schedulers.io()),
                vodObservable(query, listener).subscribeOn(Schedulers.io()),
                radioChannelsObservable(query, listener).subscribeOn(Schedulers.io())
        );
    }

    public Observable suggestionsObservable(String query, Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            fetchSuggestions(query, emitter);
        }, listener);
        return q;
    }

    public Observable tvChannelsObservable(String query, Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            searchTvChannels(query, emitter);
        }, listener);
        return q;
    }

    public Observable vodObservable(String query, Emitter.BackpressureMode listener) {
        final Observable q = Observable.create((Emitter<Object> emitter) -> {
            searchVod(query, emitter);
        }, listener);
        return q;
    }

    /**
     * Emits the saved term and completes on success; a failed response is only logged.
     */
    private static void saveRecentSearch(String term, Emitter<Object> emitter) {
        ApiResponse response = ApiClient.saveRecentSearch(term);
        int errorType = response.getErrorType();
        if (errorType == 0) {
            emitter.onNext(term);
            emitter.onCompleted();
        } else {
            FileLogger.logException(new ApiException(errorType, response.getError()));
        }
    }

    /**
     * With the profiles feature and a logged-in session the terms come from the server, otherwise
     * from the local database.
     */
    private static void loadRecentSearches(Emitter<Object> emitter) {
        final ListRecentSearchesResponse response = SessionState.hasFeature(Feature.PROFILES)
                && Session.isLoggedIn() ? ApiClient.listRecentSearches() : null;
        if (response == null) {
            List terms;
            // try-with-resources closes the database even if reading fails.
            try (RecentSearchDatabase db = new RecentSearchDatabase(App.getContext())) {
                terms = db.getAllSearchTerms();
            }
            // Local history has no trending list, so the second element of the pair is null.
            emitter.onNext(new Pair(terms, null));
            emitter.onCompleted();
        } else {
            int errorType = response.getErrorType();
            if (errorType == 0) {
                List terms = response.getTerms();
                List trendingTerms = response.getTrendingSearches();
                // Both lists come from one response: saved terms first, trending searches second.
                emitter.onNext(new Pair(terms, trendingTerms));
                emitter.onCompleted();
            } else {
                emitter.onError(new ApiException(errorType, response.getError()));
            }
        }
    }

    /**
     * Emits the server's suggestion list for the query, or fails with an ApiException that carries
     * the response's error type.
     */
    private static void fetchSuggestions(String query, Emitter<Object> emitter) {
        SuggestionsResponse response = ApiClient.getSuggestions(query);
        int errorType = response.getErrorType();
        if (errorType == 0) {
            emitter.onNext(response.getSuggestions());
            emitter.onCompleted();
        } else {
            emitter.onError(new ApiException(errorType, response.getError()));
        }
    }

    private static void doNothing() {
    }

    /**
     * Channel matching runs locally through SearchLogHelper, so this source emits without checking
     * any response; results are tagged type 1.
     */
    private static void searchTvChannels(String query, Emitter<Object> emitter) {
        List results = SearchLogHelper.searchChannels(query, SearchLogHelper.ChannelType.TV_CHANNELS);
        emitter.onNext(new SearchResults(results, 1));
        emitter.onCompleted();
        emitter.setCancellation(() -> {
            doNothing();
        });
    }

    private static void searchVod(String query, Emitter<Object> emitter) {
        // Runs only with the VOD feature; successful results are tagged 16.
        if (SessionState.hasFeature(Feature.VOD)) {
            VodResponse response = ApiClient.searchForVod(query, SortOrder.BY_RELEVANCE, 0, 300);
            int errorType = response.getErrorType();
            if (errorType == 0) {
                emitter.onNext(new SearchResults(response.getContents(), 16));
                emitter.onCompleted();
            } else {
                emitter.onError(new ApiException(errorType, response.getError()));
            }
        } else {
            emitter.onCompleted();
        }
    }

    /**
     * Picks a time window from the level, queries the EPG inside it and emits the results tagged
     * with that level. With no window, a SearchResults with null items is still emitted.
     */
    private static void searchEpg(int epgLevel, String query, Emitter<Object> emitter) {
        List results = null;
        if (SessionState.hasFeature(Feature.EPG)) {
            Calendar calendar = Calendar.getInstance();
            // Seven days ahead; used only by the fallback window, which ends at that day's start.
            calendar.add(Calendar.HOUR_OF_DAY, 7 * 24);
            final long now = System.currentTimeMillis();
            Long startPosition = null;
            Long endPosition = null;
            // Levels 1, 8, 16 and 256 get no time window and therefore no EPG search.
            if (epgLevel != 1 &&
                    epgLevel != 8 &&
                    epgLevel != 16) {
                // Level 32 uses a zero-length window at the current instant.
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

            if (startPosition != null && endPosition != null) {
                EpgResponse response = ApiClient.searchForEpg(
                        query, startPosition, endPosition,
                        0, 300, true, true, epgLevel);
                int errorType = response.getErrorType();
                if (errorType == 0) {
                    results = response.getEpgs();
                } else {
                    // Returns right after onError so that onNext and onCompleted are not also
                    // called.
                    emitter.onError(new ApiException(errorType, response.getError()));
                    return;
                }
            }
            emitter.onNext(new SearchResults(results, epgLevel));
            emitter.onCompleted();
        } else {
            emitter.onCompleted();
        }
    }

    private static void searchRecordings(String query, Emitter<Object> emitter) {
        // Needs the PVR feature and a logged-in session; the search range comes from integer
        // resources, and results are tagged 8.
        if (SessionState.hasFeature(Feature.PVR) && Session.isLoggedIn()) {
            PvrRecordingsResponse response =
                    ApiClient.searchRecordings(query,
                            ViewUtils.getInteger(DimenRes.searchRecordingsStart),
                            ViewUtils.getInteger(DimenRes.searchRecordingsEnd));
            int errorType = response.getErrorType();
            if (errorType == 0) {
                emitter.onNext(new SearchResults(response.getRecordings(), 8));
                emitter.onCompleted();
            } else {
                emitter.onError(new ApiException(errorType, response.getError()));
            }
        } else {
            emitter.onCompleted();
        }
    }

    private static void doNothingRadio() {
    }

    private static void searchRadioChannels(String query, Emitter<Object> emitter) {
        // Same local matching as the TV search, over radio channels, with results tagged 256.
        List results = SearchLogHelper.searchChannels(query, SearchLogHelper.ChannelType.RADIO_CHANNELS);
        emitter.onNext(new SearchResults(results, 256));
        emitter.onCompleted();
        emitter.setCancellation(() -> doNothingRadio());
    }

    /**
     * Mirrors saveRecentSearch: emits the term on success and only logs a failure.
     */
    private static void clearRecentSearch(String term, Emitter<Object> emitter) {
        ApiResponse response = ApiClient.clearRecentSearch(term);
        int errorType = response.getErrorType();
        if (errorType == 0) {
            emitter.onNext(term);
            emitter.onCompleted();
        } else {
            FileLogger.logException(new ApiException(errorType, response.getError()));
        }
    }

    /**
     * Serializable holder that pairs a result list with its source type; items can be null for EPG
     * levels that get no window.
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
