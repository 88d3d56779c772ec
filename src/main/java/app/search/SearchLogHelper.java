/*
 * Keeps at most one search log at a time in static state, and ranks channels against a typed
 * query. setLogSearch starts a log whose CONTENT stage is already marked consumed. getApiLogSearch
 * hands the log out once for each stage that is not yet consumed, and removeLogged, removeAll and
 * setAllLogged reopen or close stages. searchChannels scores channels from the TV or radio cache
 * word by word, sorts them, and requests EPG data for matches that have none at the current time.
 */
package app.search;

import app.content.ListingCategory;
import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.EpgCache;
import app.util.FileLogger;
import app.util.StringUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.perception.android.model.ApiLogSearch;
import tv.perception.android.model.Channel;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;

public abstract class SearchLogHelper {
    /**
     * Null when no search is being logged; every method that touches it checks for that first,
     * directly or through isSearchLogged.
     */
    private static SearchLog searchLog;

    public static void setLogSearch(String term) {
        FileLogger.logInfo("[SEARCH] setLogSearch: " + term);
        searchLog = new SearchLog(term);
    }

    public static void clearLogSearch() {
        FileLogger.logInfo("[SEARCH] clearLogSearch");
        searchLog = null;
    }

    /**
     * Returns the log only when a log exists and the stage is not yet consumed, and marks the
     * stage so the next call for it returns null. Example: right after setLogSearch, PLAY yields
     * the log once, while CONTENT yields null.
     */
    public static ApiLogSearch getApiLogSearch(SearchLog.LogStage stage) {
        Boolean logged = isSearchLogged(stage);

        if (logged != null && !logged) {
            searchLog.markConsumed(stage);
            FileLogger.logInfo("[SEARCH] getApiLogSearch: " + stage + " not yet consumed");
            return searchLog.getLog();
        }

        FileLogger.logInfo("[SEARCH] getApiLogSearch: " + stage + " already consumed");
        return null;
    }

    private static List getChannelSearchStrings(Object obj) {
        if (obj instanceof Channel) {
            Channel ch = (Channel) obj;
            return ch.getSearchStrings();
        }
        return null;
    }

    /**
     * Lowercases with the default locale after optional accent stripping, then splits on single
     * spaces, so double spaces give empty tokens; a null or empty term gives an empty list.
     */
    public static List tokenize(String term, boolean stripAccents) {
        if (!TextUtils.isEmpty(term)) {
            String filtered = stripAccents ? StringUtils.stripAccents(term) : term;
            String[] words = filtered.toLowerCase(Locale.getDefault()).split(" ");
            return Arrays.asList(words);
        }
        return Collections.emptyList();
    }

    /**
     * Three-way result: null when no log is active, otherwise whether the stage is consumed.
     */
    public static Boolean isSearchLogged(SearchLog.LogStage stage) {
        if (searchLog == null) {
            return null;
        }

        FileLogger.logInfo("[SEARCH] isSearchLogged: " + stage + " : " + searchLog.isConsumed(stage));
        return searchLog.isConsumed(stage);
    }

    /**
     * Clears every stage and then re-marks CONTENT, which leaves only PLAY open, the same state a
     * new log starts in.
     */
    public static void removeAll() {
        if (searchLog != null) {
            FileLogger.logInfo("[SEARCH] removeAll");
            searchLog.reset();
            searchLog.markConsumed(SearchLog.LogStage.CONTENT);
        }
    }

    /**
     * Reopens one stage so getApiLogSearch can return the log for it again.
     */
    public static void removeLogged(SearchLog.LogStage stage) {
        if (searchLog != null) {
            FileLogger.logInfo("[SEARCH] removeLogged " + searchLog.removeStage(stage) + " : " + stage);
        }
    }

    /**
     * Returns matching channels best first; a null or empty query, or one with no nonblank words,
     * gives an empty list.
     */
    public static List searchChannels(String query, ChannelType type) {
        List résultat = new ArrayList<>();

        if (query != null && !query.isEmpty()) {
            List channels = new ArrayList<>();

            if (type == ChannelType.TV_CHANNELS) {
                channels = TvChannelCache.getChannelsCopy();
            } else if (type == ChannelType.RADIO_CHANNELS) {
                channels = ChannelCache.getChannelClones();
                // Radio channels are retyped as RADIO before matching, so the results carry that
                // category.
                for (Channel ch : (List<Channel>) channels) {
                    ch.setType(ListingCategory.RADIO);
                }
            }

            String queryLower = query.toLowerCase(Locale.getDefault());
            String[] words = queryLower.split(" ");
            ArrayList queryWords = new ArrayList<>();

            // Empty strings from repeated spaces are dropped so that they cannot prefix-match
            // every word.
            for (String word : words) {
                if (word.equals("")) continue;
                queryWords.add(word);
            }

            ArrayList channelRatings = new ArrayList<>();

            // A channel matches when every query word prefixes one of its search words;
            // earlier search words and earlier query words rate higher, channel order breaks ties.
            for (int i = 0; i < channels.size(); i++) {
                // Each search-strings entry is itself a list of words; the lists are tried in
                // order, and the first list that matches every query word decides the rating.
                List searchStrings = getChannelSearchStrings(channels.get(i));
                if (searchStrings == null) continue;

                Integer ratingTotal = null;
                for (int j = 0; j < searchStrings.size(); j++) {

                    for (int k = 0; k < queryWords.size(); k++) {
                        Integer rating = null;

                        // Only the earliest word position that starts with the query word counts.
                        for (int m = 0; m < ((List)searchStrings.get(j)).size(); m++) {
                            if (((String)((List)searchStrings.get(j)).get(m)).indexOf((String)queryWords.get(k)) == 0) {
                                // Example: the query 'bbc one' gives two words. For a word list
                                // ['bbc','one'], 'bbc' matches at m=0 for 10*1000000+2*10000, and
                                // 'one' matches at m=1 for 9*1000000+1*10000, a total of 19030000.
                                rating = (10 - m) * 1000000 + (queryWords.size() - k) * 10000;
                                break;
                            }
                        }

                        // One unmatched query word discards this list's partial total and moves on
                        // to the next list.
                        if (rating == null) {
                            ratingTotal = null;
                            break;
                        }

                        if (ratingTotal == null) {
                            ratingTotal = rating;
                        } else {
                            ratingTotal = ratingTotal + rating;
                        }
                    }

                    if (ratingTotal != null) {
                        // Channel position adds 1000 - i, so the example channel at index 3 ends
                        // at 19030997.
                        int finalRating = ratingTotal + (1000 - i);
                        channelRatings.add(new ChannelRating(i, finalRating));
                        break;
                    }
                }
            }

            if (channelRatings.size() > 1) {
                Collections.sort(channelRatings, new RatingComparator());
            }

            ArrayList missingEpgIds = new ArrayList<>();

            for (int i = 0; i < channelRatings.size(); i++) {
                int idx = ((ChannelRating)channelRatings.get(i)).getIndex();
                résultat.add((Channel)channels.get(idx));

                if (channels.get(idx) != null) {
                    Channel ch2 = (Channel)channels.get(idx);
                    // Channels with no EPG entry for the current time are gathered so that one
                    // request covers all of them.
                    if (EpgCache.getEpg(ch2.getId(), System.currentTimeMillis()) == null) {
                        missingEpgIds.add(ch2.getId());
                    }
                }
            }

            if (!missingEpgIds.isEmpty()) {
                // The return value of this EPG request is not used here; the matched channels are
                // returned either way.
                ApiClient.getEpg(
                        EpgPosition.get(missingEpgIds, System.currentTimeMillis()), 0);
            }
        }

        return résultat;
    }

    /**
     * Marks every stage consumed, so getApiLogSearch returns null for all of them until a stage is
     * reopened or a new log is set.
     */
    public static void setAllLogged() {
        if (searchLog != null) {
            FileLogger.logInfo("[SEARCH] setAllLogged");
            for (SearchLog.LogStage stage : SearchLog.LogStage.values()) {
                searchLog.markConsumed(stage);
            }
        }
    }

    public enum ChannelType {
        TV_CHANNELS,
        RADIO_CHANNELS
    }

    /**
     * One search term's API log plus the stages for which it has already been handed out.
     */
    public static class SearchLog {
        private final ApiLogSearch log;
        private final List consumed;

        public enum LogStage {
            CONTENT,
            PLAY
        }

        public SearchLog(String term) {
            log = new ApiLogSearch(term);
            // A copy-on-write list lets other threads read and check the stages while they change;
            // CONTENT starts out consumed.
            consumed = new CopyOnWriteArrayList();
            consumed.add(LogStage.CONTENT);
        }

        public void markConsumed(LogStage stage) {
            if (!consumed.contains(stage)) {
                consumed.add(stage);
            }
        }

        public ApiLogSearch getLog() {
            return log;
        }

        public boolean isConsumed(LogStage stage) {
            return consumed.contains(stage);
        }

        public void reset() {
            consumed.clear();
        }

        /**
         * Returns whether the stage had been consumed, which removeLogged writes to the log.
         */
        public boolean removeStage(LogStage stage) {
            return consumed.remove(stage);
        }
    }

    /**
     * Pairs a channel's index in the searched list with its total score.
     */
    private static class ChannelRating {
        private final int index;
        private final int rating;

        ChannelRating(int index, int rating) {
            this.index = index;
            this.rating = rating;
        }

        public int getIndex() {
            return index;
        }

        public int getRating() {
            return rating;
        }

        @Override
        public String toString() {
            return "Idx:" + getIndex() + " rating:" + getRating();
        }
    }

    /**
     * Orders ratings highest first by subtracting them.
     */
    private static class RatingComparator implements Comparator {
        public int compareRating(ChannelRating r1, ChannelRating r2) {
            return r2.getRating() - r1.getRating();
        }

        @Override
        public int compare(Object o, Object o2) {
            return compareRating((ChannelRating)o, (ChannelRating)o2);
        }
    }
}
