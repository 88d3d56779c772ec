/*
 * Holds one process-wide, in-memory snapshot of the channel list, its genre and language
 * categories and the derived lookup maps. It answers lookups, category filters and next/previous
 * zapping over that snapshot. A server response or a bare channel list goes through loadChannels,
 * which rebuilds every list, map and flag under one lock, and clearCache empties them the same
 * way. Both assign fresh collections instead of clearing the existing ones, so a caller that
 * already holds a list reference keeps the old contents. Favourite changes update the cached
 * channel, are stored locally for guests or sent to the server on a background thread, and are
 * announced with a local broadcast.
 */
package app.state;

import app.content.ScreenType;
import app.ids.ResourceIds2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.perception.android.App;
import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ChannelsResponse;

public abstract class ChannelCache extends CategoryHelper {

    /**
     * Wall-clock millis of the last loadChannels; clearCache and resetTimestamp set it to 0, which
     * makes isCacheStale true.
     */
    private static long lastUpdated;
    /**
     * Channels in the order they were loaded; the positions in this list are the values stored in
     * channelIndex.
     */
    private static ArrayList<Channel> channels = new ArrayList<>();
    /**
     * Ids of playable channels only, in the same relative order as channels; next/previous
     * navigation walks this list, not channels.
     */
    private static ArrayList<Integer> playableIds = new ArrayList<>();
    private static ArrayList<Category> genres = new ArrayList<>();
    private static ArrayList<Category> languages = new ArrayList<>();

    /**
     * Maps a channel id to its position in channels. As a LinkedHashMap its key set keeps
     * insertion order, so getChannelIds returns ids in list order.
     */
    private static Map<Integer, Integer> channelIndex = new LinkedHashMap<>();
    /**
     * Map a genre id (and, on the next line, a language id) to its position in the matching list.
     */
    private static SparseIntArray genreIndex = new SparseIntArray();
    private static SparseIntArray languageIndex = new SparseIntArray();

    /**
     * Guards rebuilds and the id-based lookups; the position-based getters and the counts read
     * without it.
     */
    private static final Object lock = new Object();

    /**
     * True when every loaded channel is skipped, and also after loading an empty list;
     * next/previous then return 0 at once. clearCache leaves it unchanged.
     */
    private static boolean allSkipped = false;
    /**
     * Whether at least one loaded channel reports images.
     */
    private static boolean anyImages;

    /**
     * Returns 0 for a position past the end instead of throwing; with 5 channels, position 5 gives
     * 0.
     */
    public static int getChannelIdAt(int position) {
        if (channels.size() <= position) {
            return 0;
        }
        return channels.get(position).getId();
    }

    /**
     * Zeroing the timestamp makes the cache read as stale right away.
     */
    public static void clearCache() {
        synchronized (lock) {
            lastUpdated = 0;
            channels = new ArrayList<>();
            playableIds = new ArrayList<>();
            genres = new ArrayList<>();
            languages = new ArrayList<>();

            channelIndex = new LinkedHashMap<>();
            genreIndex = new SparseIntArray();
            languageIndex = new SparseIntArray();

            anyImages = false;
        }
    }

    /**
     * Server call for a favourite change; setChannelFavorite runs it on a new thread.
     */
    private static void syncFavorite(boolean favorite, int channelId) {
        ApiClient.setFavoriteChannel(ScreenType.RADIO, favorite, channelId);
    }

    public static Category getLanguage(int position) {
        return languages.get(position);
    }

    /**
     * Rebuilds all cached state from the given lists; a null list leaves that part empty. The
     * parameters shadow the fields, so the fields are written through the class name.
     */
    private static void loadChannels(ArrayList<Channel> channels, ArrayList<Category> genres, ArrayList<Category> languages) {
        synchronized (lock) {
            lastUpdated = System.currentTimeMillis();
            ChannelCache.channels = new ArrayList<>();
            playableIds = new ArrayList<>();
            ChannelCache.genres = new ArrayList<>();
            ChannelCache.languages = new ArrayList<>();

            channelIndex = new LinkedHashMap<>();
            genreIndex = new SparseIntArray();
            languageIndex = new SparseIntArray();

            // Starts true and is cleared by the first channel that is not skipped.
            allSkipped = true;
            anyImages = false;

            if (channels != null) {
                for (Channel channel : channels) {
                    ChannelCache.channels.add(channel);
                    // Stores the position the channel just received; with three channels the third
                    // maps to 2. indexOf compares with equals, so equal entries map to the first
                    // one's position.
                    channelIndex.put(channel.getId(), ChannelCache.channels.indexOf(channel));
                    if (channel.isPlayable()) {
                        playableIds.add(channel.getId());
                    }
                    if (!channel.isSkipped()) {
                        allSkipped = false;
                    }
                    if (!anyImages && channel.hasImages()) {
                        anyImages = true;
                    }
                }
            }

            ChannelCache.genres = new ArrayList<>();
            genreIndex = new SparseIntArray();
            // storeChannels passes the current genre and language lists in as arguments; because
            // fresh field lists were assigned above before copying, the old entries are copied
            // across and survive the rebuild.
            if (genres != null) {
                for (Category genre : genres) {
                    ChannelCache.genres.add(genre);
                    genreIndex.put(genre.getId(), ChannelCache.genres.indexOf(genre));
                }
            }

            ChannelCache.languages = new ArrayList<>();
            languageIndex = new SparseIntArray();
            if (languages != null) {
                for (Category language : languages) {
                    ChannelCache.languages.add(language);
                    languageIndex.put(language.getId(), ChannelCache.languages.indexOf(language));
                }
            }
        }
    }

    /**
     * Replaces channels, genres and languages from one response in a single rebuild and restamps
     * lastUpdated.
     */
    public static void storeResponse(ChannelsResponse response) {
        loadChannels(response.getChannels(), response.getGenres(), response.getLanguages());
    }

    /**
     * Replaces only the channels; the current genres and languages are carried over by
     * loadChannels.
     */
    public static void storeChannels(ArrayList<Channel> channels) {
        loadChannels(channels, genres, languages);
    }

    /**
     * For an id that is not cached, getChannelById returns a new Channel, so the flag is set on an
     * object outside the cache. Guests keep favourites locally, other profiles sync to the server
     * on a new thread, and the broadcast carries the channel id.
     */
    public static void setChannelFavorite(final int channelId, boolean favorite) {
        getChannelById(channelId).setFavorite(favorite);

        if (ProfileState.isGuest()) {
            Favorites.setRadioFavorite(channelId, favorite);
        } else {
            new Thread(() -> syncFavorite(favorite, channelId)).start();
        }
        Intent intent = new Intent("update_channel_favorites");
        intent.putExtra("EXTRA_FAVORITED", channelId);
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }

    /**
     * 1000 * 60 * 60 * 4 is 14,400,000 ms, well inside int range before it is widened to long for
     * the sum.
     */
    public static boolean isCacheStale() {
        // Stale four hours after the last update, or when no channels are cached.
        return lastUpdated + (1000 * 60 * 60 * 4) < System.currentTimeMillis() || getChannelCount() == 0;
    }

    public static Channel getChannelAt(int position) {
        return channels.get(position);
    }

    public static int getChannelCount() {
        return channels.size();
    }

    /**
     * Makes the next isCacheStale return true without dropping the cached data.
     */
    public static void resetTimestamp() {
        lastUpdated = 0;
    }

    public static Category getGenreAt(int position) {
        return genres.get(position);
    }

    public static int getGenreCount() {
        return genres.size();
    }

    /**
     * Copies the ids in list order under the lock, so a concurrent rebuild cannot swap the map
     * during the copy.
     */
    public static List getChannelIds() {
        synchronized (lock) {
            return new ArrayList<>(channelIndex.keySet());
        }
    }

    /**
     * Never returns null: an unknown id yields a new empty Channel. Use findChannel when absence
     * must be detected.
     */
    public static Channel getChannelById(int channelId) {
        synchronized (lock) {
            Integer index = getChannelIndex(channelId);
            if (index != null) {
                return channels.get(index);
            }
        }
        return new Channel();
    }

    public static Channel findChannel(int channelId) {
        synchronized (lock) {
            Integer index = getChannelIndex(channelId);

            if (index == null) {
                return null;
            }
            return channels.get(index);
        }
    }

    /**
     * Each channel is cloned under the lock, so callers can change the copies without touching the
     * cache.
     */
    public static ArrayList<Channel> getChannelClones() {
        ArrayList<Channel> channels = new ArrayList<>();
        synchronized (lock) {
            for (Channel channel : ChannelCache.channels) {
                channels.add(channel.getClone());
            }
        }
        return channels;
    }

    /**
     * Reads without the lock and returns ids in list order.
     */
    public static ArrayList getFavoriteChannelIds() {
        ArrayList idList = new ArrayList<Integer>();
        for (int i = 0; i < getChannelCount(); i++) {
            if (getChannelAt(i).isFavorite()) {
                idList.add(getChannelAt(i).getId());
            }
        }
        return idList;
    }

    /**
     * The tag is set on the cached Category objects themselves, so it stays on them in the cache.
     */
    public static List getGenreCategories() {
        ArrayList categories = new ArrayList<Category>();
        for (Category category : getGenres()) {
            category.setTag("EXTRA_CATEGORY_GENRES");
            addCategory(categories, category);
        }
        return categories;
    }

    public static ArrayList<Category> getGenres() {
        return genres;
    }

    /**
     * Any category other than all, favourites or genres is treated as a language filter with id as
     * the language id; for all and favourites id is ignored. ("EXTRA_CATEGORY_GENRES", 7) returns
     * the ids of channels with genre id 7, in list order. A null category throws from the string
     * switch.
     */
    public static List getChannelIdsFor(String category, int id) {
        List list = new ArrayList<Integer>();
        switch (category) {
            case "EXTRA_CATEGORY_ALL":
                list.addAll(getChannelIds());
                break;

            case "EXTRA_CATEGORY_FAVORITES":
                list.addAll(getFavoriteChannelIds());
                break;

            case "EXTRA_CATEGORY_GENRES":
                for (int i = 0; i < getChannelCount(); i++) {
                    if (getChannelAt(i).getGenreId() == id) {
                        list.add(getChannelIdAt(i));
                    }
                }
                break;

            default:
                for (int i = 0; i < getChannelCount(); i++) {
                    if (getChannelAt(i).getLanguageId() == id) {
                        list.add(getChannelIdAt(i));
                    }
                }
                break;

        }
        return list;
    }

    public static List getLanguageCategories() {
        ArrayList categories = new ArrayList<Category>();
        for (Category category : getLanguages()) {
            category.setTag("EXTRA_CATEGORY_LANGUAGES");
            addCategory(categories, category);
        }
        return categories;
    }

    public static ArrayList<Category> getLanguages() {
        return languages;
    }

    /**
     * Returns only the two fixed filters, all and favourites, with localized names.
     */
    public static List getCategoryFilters() {
        ArrayList list = new ArrayList<>();
        addNamedCategory(list, App.getContext().getString(ResourceIds2.all), "EXTRA_CATEGORY_ALL");
        addNamedCategory(list, App.getContext().getString(ResourceIds2.favorites), "EXTRA_CATEGORY_FAVORITES");
        return list;
    }

    /**
     * Walks playableIds forward from the entry after id, then wraps from the start up to the entry
     * before id, and returns the first id that is not skipped, or 0. With playable [10,20,30] and
     * id 30, the forward loop starts at 3 and finds nothing, and the wrap checks 10 and then 20.
     * The current channel itself is never returned, and an id not in the list is treated as
     * position 0.
     */
    public static int getNextChannelId(int id) {
        if (allSkipped) {
            return 0;
        }
        int nextIndex = indexOfPlayable(id) + 1;
        for (int i = nextIndex; i < playableIds.size(); i++) {
            if (!getChannelById(playableIds.get(i)).isSkipped()) {
                return playableIds.get(i);
            }
        }
        for (int i = 0; i < nextIndex - 1; i++) {
            if (!getChannelById(playableIds.get(i)).isSkipped()) {
                return playableIds.get(i);
            }
        }
        return 0;
    }

    /**
     * Returns -1 past the end, unlike getChannelIdAt, which returns 0.
     */
    public static int getPlayableIdAt(int position) {
        if (playableIds.size() > position) {
            return playableIds.get(position);
        }
        return -1;
    }

    /**
     * Clamps a missing id (-1) to 0, so callers cannot tell an absent id from the first entry.
     */
    public static int indexOfPlayable(int channelId) {
        return Math.max(playableIds.indexOf(channelId), 0);
    }

    public static int getPlayableCount() {
        return playableIds.size();
    }

    /**
     * Returns null when the id is not cached; it reads without the lock, and callers in this class
     * hold it.
     */
    public static Integer getChannelIndex(int channelId) {
        return channelIndex.get(channelId);
    }

    /**
     * Mirrors getNextChannelId: walks back from the entry before id, then wraps from the end down
     * to the entry after id. With playable [10,20,30] and id 10, nextIndex is -1, so the first
     * loop is skipped and the wrap checks 30 and then 20, stopping above index 0.
     */
    public static int getPreviousChannelId(int id) {
        if (allSkipped) {
            return 0;
        }
        int nextIndex = indexOfPlayable(id) - 1;
        for (int i = nextIndex; i >= 0; i--) {
            if (!getChannelById(playableIds.get(i)).isSkipped()) {
                return playableIds.get(i);
            }
        }
        for (int i = playableIds.size() - 1; i > nextIndex + 1; i--) {
            if (!getChannelById(playableIds.get(i)).isSkipped()) {
                return playableIds.get(i);
            }
        }
        return 0;
    }

    public static boolean hasImages() {
        return anyImages;
    }

}
