/*
 * Holds the TV channel list in memory, with indexes derived from it: channel id to list position,
 * playable ids in list order, and id sets for HD, 4K, PVR and PLTV channels, plus the genre and
 * language lists. load rebuilds everything under one lock from a server response or a plain
 * channel list. Readers then look channels up by id or position, build the category menu, filter
 * ids by a category tag, and step to the next or previous playable channel that is not skipped.
 * Rebuilds swap in new collections, and several getters read the fields without taking the lock.
 */
package app.state;

import android.content.Intent;

import app.content.Feature;
import app.content.ScreenType;
import app.ids.ResourceIds2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.perception.android.App;
import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ChannelsResponse;

public abstract class TvChannelCache extends CategoryHelper {

    /**
     * True when no loaded channel is unskipped, including an empty list, so that next/previous
     * navigation returns 0 at once instead of scanning.
     */
    private static boolean allSkipped;

    private static ArrayList channels;
    /**
     * The four id maps have channel ids as keys and list positions as values; LinkedHashMap keeps
     * insertion order, so each keySet lists ids in channel-list order.
     */
    private static Map fourKIds;
    private static Map hdIds;
    private static Map indexById;

    /**
     * Time of the last load in milliseconds; 0 marks the cache as expired.
     */
    private static long lastUpdate;
    /**
     * Guards the rebuilds in load and clear and the id-list copies; plain getters such as
     * getChannelCount read the fields without it.
     */
    private static final Object lock;

    private static ArrayList languages;
    private static Map plTvIds;
    private static Map pvrIds;

    private static ArrayList genres = new ArrayList();

    private static ArrayList playableIds = new ArrayList();

    static {
        channels = new ArrayList();
        lastUpdate = 0L;
        languages = new ArrayList();
        allSkipped = false;
        indexById = new LinkedHashMap();
        hdIds = new LinkedHashMap();
        fourKIds = new LinkedHashMap();
        pvrIds = new LinkedHashMap();
        plTvIds = new LinkedHashMap();
        lock = new Object();
    }

    public static List getLanguages() {
        return languages;
    }

    /**
     * Scans forward from the current channel's playable position and then wraps around from the
     * start, returning the first channel that is not skipped. With playable ids [5, 7, 9], channel
     * 9 current and 5 skipped, the forward scan finds nothing and the wrap returns 7. Returns 0
     * when every other playable channel is skipped.
     */
    public static int getNextChannelId(int channelId) {
        if (allSkipped) {
            return 0;
        }
        // An id that is not in playableIds resolves to position 0, so the scan starts as if the
        // first playable channel were current.
        int position = indexOfPlayable(channelId);
        for (int i = position + 1; i < playableIds.size(); i++) {
            // getChannelById returns a new Channel for ids missing from the index, so this lookup
            // does not throw for an id that was dropped from the list.
            if (!getChannelById(((Integer) playableIds.get(i)).intValue()).isSkipped()) {
                return ((Integer) playableIds.get(i)).intValue();
            }
        }
        for (int i2 = 0; i2 < position; i2++) {
            if (!getChannelById(((Integer) playableIds.get(i2)).intValue()).isSkipped()) {
                return ((Integer) playableIds.get(i2)).intValue();
            }
        }
        return 0;
    }

    /**
     * All and Favorites are always listed; the other categories appear only when their has-check
     * passes.
     */
    public static List getCategories() {
        List result = new ArrayList();
        CategoryHelper.addNamedCategory(result, App.getContext().getString(ResourceIds2.categoryAll), "EXTRA_CATEGORY_ALL");
        if (hasPlayable()) {
            CategoryHelper.addNamedCategory(result, App.getContext().getString(ResourceIds2.categoryPlayable), "EXTRA_CATEGORY_PLAYABLE");
        }
        CategoryHelper.addNamedCategory(result, App.getContext().getString(ResourceIds2.categoryFavorites), "EXTRA_CATEGORY_FAVORITES");
        if (hasHd()) {
            CategoryHelper.addNamedCategory(result, "HD", "EXTRA_CATEGORY_HD");
        }
        if (has4K()) {
            CategoryHelper.addNamedCategory(result, "4K", "EXTRA_CATEGORY_4K");
        }
        if (hasPlTv()) {
            CategoryHelper.addNamedCategory(result, App.getContext().getString(ResourceIds2.categoryPltv), "EXTRA_CATEGORY_PLTV");
        }
        if (hasPvr()) {
            CategoryHelper.addNamedCategory(result, App.getContext().getString(ResourceIds2.categoryPvr), "EXTRA_CATEGORY_PVR");
        }
        return result;
    }

    public static ArrayList getPlayableIds() {
        return playableIds;
    }

    public static int getPlayableId(int position) {
        // Returns -1 for a position past the end; a negative position is not checked and makes get
        // throw.
        if (playableIds.size() > position) {
            return ((Integer) playableIds.get(position)).intValue();
        }
        return -1;
    }

    /**
     * Linear search that returns 0, not -1, when the id is absent, which the navigation methods
     * rely on to get a usable start position.
     */
    public static int indexOfPlayable(int channelId) {
        for (int i = 0; i < playableIds.size(); i++) {
            if (((Integer) playableIds.get(i)).intValue() == channelId) {
                return i;
            }
        }
        return 0;
    }

    public static int getPlayableCount() {
        return playableIds.size();
    }

    /**
     * Copies the keys under the lock, so the caller gets a list that a later load does not change.
     */
    public static List getPlTvChannelIds() {
        ArrayList arrayList;
        synchronized (lock) {
            arrayList = new ArrayList(plTvIds.keySet());
        }
        return arrayList;
    }

    public static int getChannelIndex(int channelId) {
        Integer i = (Integer) indexById.get(Integer.valueOf(channelId));
        if (i != null) {
            return i.intValue();
        }
        // An unknown id maps to 0, which is also the position of the first channel.
        return 0;
    }

    /**
     * Mirror of getNextChannelId: scans backward from the current position and then wraps from the
     * end down to just after it. With [5, 7, 9], channel 5 current and 9 skipped, the backward
     * scan is empty and the wrap returns 7.
     */
    public static int getPreviousChannelId(int channelId) {
        if (allSkipped) {
            return 0;
        }
        int position = indexOfPlayable(channelId);
        for (int i = position - 1; i >= 0; i--) {
            if (!getChannelById(((Integer) playableIds.get(i)).intValue()).isSkipped()) {
                return ((Integer) playableIds.get(i)).intValue();
            }
        }
        for (int i2 = playableIds.size() - 1; i2 > position; i2--) {
            if (!getChannelById(((Integer) playableIds.get(i2)).intValue()).isSkipped()) {
                return ((Integer) playableIds.get(i2)).intValue();
            }
        }
        return 0;
    }

    public static List getPvrChannelIds() {
        ArrayList arrayList;
        synchronized (lock) {
            arrayList = new ArrayList(pvrIds.keySet());
        }
        return arrayList;
    }

    public static int getChannelIdAt(int position) {
        synchronized (lock) {
            // Positions past the end return 0 in place of an id.
            if (channels.size() <= position) {
                return 0;
            }
            return ((Channel) channels.get(position)).getId();
        }
    }

    /**
     * Same reset as load with no channels, except that lastUpdate becomes 0 so the cache reads as
     * expired; allSkipped keeps its previous value.
     */
    public static void clear() {
        synchronized (lock) {
            lastUpdate = 0L;
            channels = new ArrayList();
            indexById = new LinkedHashMap();
            playableIds = new ArrayList();
            genres = new ArrayList();
            languages = new ArrayList();
            hdIds = new LinkedHashMap();
            fourKIds = new LinkedHashMap();
            pvrIds = new LinkedHashMap();
            plTvIds = new LinkedHashMap();
        }
    }

    /**
     * The 4K category is offered only when the feature is on and some, but not all, channels have
     * 4K; with 10 channels and 10 in 4K the filter would equal All, so it is hidden.
     */
    public static boolean has4K() {
        int count = getFourKCount();
        return SessionState.hasFeature(Feature.CHANNEL_CATEGORY_4K) && count > 0 && channels.size() > count;
    }

    public static boolean hasHd() {
        int count = getHdCount();
        return SessionState.hasFeature(Feature.CHANNEL_CATEGORY_HD) && count > 0 && channels.size() > count;
    }

    /**
     * Playable is shown only when it is a proper, non-empty subset of all channels.
     */
    public static boolean hasPlayable() {
        return playableIds.size() != channels.size() && playableIds.size() > 0;
    }

    public static boolean hasPlTv() {
        int count = getPlTvCount();
        return SessionState.hasFeature(Feature.CHANNEL_CATEGORY_PLTV) && count > 0 && channels.size() > count;
    }

    public static boolean hasPvr() {
        int count = getPvrCount();
        return SessionState.hasFeature(Feature.CHANNEL_CATEGORY_PVR) && count > 0 && channels.size() > count;
    }

    private static void setFavoriteRemote(boolean fav, int channelId) {
        ApiClient.setFavoriteChannel(ScreenType.TV, fav, channelId);
    }

    public static Category getLanguage(int position) {
        if (languages.size() > position) {
            return (Category) languages.get(position);
        }
        // A position past the end yields a new empty Category instead of null.
        return new Category();
    }

    public static Category getLanguageById(int id) {
        for (Category category : (ArrayList<Category>) languages) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * Matches by exact name and returns the position in the language list, or -1 for null or no
     * match.
     */
    public static int indexOfLanguage(String name) {
        if (name != null) {
            int i = 0;
            Iterator it = languages.iterator();
            while (it.hasNext()) {
                if (name.equals(((Category) it.next()).getName())) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    public static int getLanguageCount() {
        return languages.size();
    }

    /**
     * Rebuilds every index in a single pass over the received channels. Fresh collections are
     * assigned instead of clearing the old ones, so references that callers obtained earlier keep
     * the previous data.
     */
    private static void load(List receivedChannels, List genres2, List languages2) {
        synchronized (lock) {
            lastUpdate = System.currentTimeMillis();
            channels = new ArrayList();
            indexById = new LinkedHashMap();
            playableIds = new ArrayList();
            genres = new ArrayList();
            languages = new ArrayList();
            hdIds = new LinkedHashMap();
            fourKIds = new LinkedHashMap();
            pvrIds = new LinkedHashMap();
            plTvIds = new LinkedHashMap();
            // Starts true and is cleared by the first channel that is not skipped; an empty or
            // null list leaves it true.
            allSkipped = true;
            if (receivedChannels != null) {
                for (Channel channel : (List<Channel>) receivedChannels) {
                    channels.add(channel);
                    // The position stored in every map comes from channels.indexOf, the first
                    // element equal to this channel.
                    int index = channels.indexOf(channel);
                    indexById.put(Integer.valueOf(channel.getId()), Integer.valueOf(index));
                    // Only playable channels enter playableIds, which next/previous navigation and
                    // getPlayableId index into.
                    if (channel.isPlayable()) {
                        playableIds.add(Integer.valueOf(channel.getId()));
                    }
                    if (!channel.isSkipped()) {
                        allSkipped = false;
                    }
                    if (channel.getStreamResolutions().contains("HD")) {
                        hdIds.put(Integer.valueOf(channel.getId()), Integer.valueOf(index));
                    }
                    if (channel.getStreamResolutions().contains("_4K")) {
                        fourKIds.put(Integer.valueOf(channel.getId()), Integer.valueOf(index));
                    }
                    if (channel.isPvrEnabled()) {
                        pvrIds.put(Integer.valueOf(channel.getId()), Integer.valueOf(index));
                    }
                    if (channel.getPltvTimespan() > 0) {
                        plTvIds.put(Integer.valueOf(channel.getId()), Integer.valueOf(index));
                    }
                }
            }
            if (ProfileState.isGuest()) {
                // Locally stored favorites: mark them, then drop ids of channels that no longer exist
                Iterator it = Favorites.getTvFavorites().iterator();
                while (it.hasNext()) {
                    // Favorites of channels that no longer exist resolve to a new placeholder
                    // Channel, so marking them has no effect on the cache.
                    Channel c = getChannelById(((Integer) it.next()).intValue());
                    c.setFavorite(true);
                }
                Iterator<Integer> iterator2 = Favorites.getTvFavorites().iterator();
                while (iterator2.hasNext()) {
                    if (indexById.get(iterator2.next()) == null) {
                        iterator2.remove();
                    }
                }
            }
            // Null genre or language lists leave the freshly created empty lists in place.
            if (genres2 != null) {
                genres.addAll(genres2);
            }
            if (languages2 != null) {
                languages.addAll(languages2);
            }
        }
    }

    public static void loadFromResponse(ChannelsResponse response) {
        load(response.getChannels(), response.getGenres(), response.getLanguages());
    }

    /**
     * The current genre and language lists are passed as arguments before load replaces the
     * fields, so their contents are copied into the new lists and survive the reload.
     */
    public static void loadChannels(List channels2) {
        load(channels2, genres, languages);
    }

    /**
     * Updates the cached channel first, then stores the change locally for guests or sends it to
     * the server on a background thread, and finally broadcasts the change to local listeners.
     */
    public static void setChannelFavorite(int channelId, boolean favorite) {
        getChannelById(channelId).setFavorite(favorite);
        if (ProfileState.isGuest()) {
            Favorites.setTvFavorite(channelId, favorite);
        } else {
            new Thread(() -> setFavoriteRemote(favorite, channelId)).start();
        }
        Intent intent = new Intent("update_channel_favorites");
        intent.putExtra("extra_is_vod_content_favorited", favorite);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(tv.perception.android.App.getContext()).sendBroadcast(intent);
    }

    // The cache is considered stale after four hours
    public static boolean isCacheExpired() {
        // 14400000 ms is 4 × 60 × 60 × 1000; after expire or clear, lastUpdate is 0, so this
        // returns true.
        return lastUpdate + 14400000 < System.currentTimeMillis();
    }

    public static int getChannelCount() {
        return channels.size();
    }

    public static boolean canPlay(int channelId) {
        // A channel that is protected or locked cannot be played; every other channel can.
        return (getChannelById(channelId).isProtected() || getChannelById(channelId).isLocked()) ? false : true;
    }

    public static Channel getChannel(int position) {
        if (channels.size() > position) {
            return (Channel) channels.get(position);
        }
        // Out-of-range positions return a new empty Channel, so callers never get null here.
        return new Channel();
    }

    public static int getFourKCount() {
        return fourKIds.size();
    }

    public static int getHdCount() {
        return hdIds.size();
    }

    public static int getPlTvCount() {
        return plTvIds.size();
    }

    public static int getPvrCount() {
        return pvrIds.size();
    }

    public static void expire() {
        lastUpdate = 0L;
    }

    public static Category getGenre(int position) {
        if (genres.size() > position) {
            return (Category) genres.get(position);
        }
        return new Category();
    }

    public static Category getGenreById(int id) {
        for (Category category : (ArrayList<Category>) genres) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    public static int indexOfGenre(String name) {
        if (name != null) {
            int i = 0;
            Iterator it = genres.iterator();
            while (it.hasNext()) {
                if (name.equals(((Category) it.next()).getName())) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    public static int getGenreCount() {
        return genres.size();
    }

    public static List getFourKChannelIds() {
        ArrayList arrayList;
        synchronized (lock) {
            arrayList = new ArrayList(fourKIds.keySet());
        }
        return arrayList;
    }

    public static List getAllChannelIds() {
        ArrayList arrayList;
        synchronized (lock) {
            arrayList = new ArrayList(indexById.keySet());
        }
        return arrayList;
    }

    /**
     * Unknown ids produce a new Channel that is not stored in the cache; use findChannelById to
     * get null instead.
     */
    public static Channel getChannelById(int channelId) {
        Channel channel;
        synchronized (lock) {
            Integer i = (Integer) indexById.get(Integer.valueOf(channelId));
            if (i != null) {
                channel = (Channel) channels.get(i.intValue());
            } else {
                channel = new Channel();
            }
        }
        return channel;
    }

    public static Channel findChannelById(int channelId) {
        Channel channel;
        synchronized (lock) {
            Integer i = (Integer) indexById.get(Integer.valueOf(channelId));
            if (i == null) {
                return null;
            }
            channel = (Channel) channels.get(i.intValue());
        }
        return channel;
    }

    /**
     * Clones each channel under the lock, so callers can change the copies without touching cached
     * channels.
     */
    public static ArrayList<Channel> getChannelsCopy() {
        ArrayList<Channel> arrayList = new ArrayList<>();
        synchronized (lock) {
            Iterator it = channels.iterator();
            while (it.hasNext()) {
                Channel clone = ((Channel) it.next()).getClone();
                arrayList.add(clone);
            }
        }
        return arrayList;
    }

    /**
     * Returns the live index map, which a later load or clear replaces rather than updates.
     */
    public static Map getIndexMap() {
        return indexById;
    }

    /**
     * Reads each channel's favorite flag in list order without taking the lock.
     */
    public static ArrayList getFavoriteIds() {
        ArrayList favoriteIds = new ArrayList();
        for (int i = 0; i < getChannelCount(); i++) {
            if (getChannel(i).isFavorite()) {
                favoriteIds.add(Integer.valueOf(getChannel(i).getId()));
            }
        }
        return favoriteIds;
    }

    /**
     * Sets the tag on the cached genre Category objects themselves, so getChannelIdsForCategory
     * can tell genre entries apart from language entries.
     */
    public static List getGenreCategories() {
        List result = new ArrayList();
        for (Category category : (List<Category>) getGenres()) {
            category.setTag("EXTRA_CATEGORY_GENRES");
            CategoryHelper.addCategory(result, category);
        }
        return result;
    }

    public static List getGenres() {
        return genres;
    }

    public static List getHdChannelIds() {
        ArrayList arrayList;
        synchronized (lock) {
            arrayList = new ArrayList(hdIds.keySet());
        }
        return arrayList;
    }

    /**
     * Maps a category tag from getCategories, getGenreCategories or getLanguageCategories to the
     * channel ids in it. categoryId is used only by the genre and language branches; the fixed
     * categories ignore it. Throws if category is null.
     */
    public static List getChannelIdsForCategory(String category, int categoryId) {
        List channelIds = new ArrayList();
        if (category.equals("EXTRA_CATEGORY_ALL")) {
            channelIds.addAll(getAllChannelIds());
        } else if (category.equals("EXTRA_CATEGORY_PLAYABLE")) {
            channelIds.addAll(getPlayableIds());
        } else if (category.equals("EXTRA_CATEGORY_FAVORITES")) {
            channelIds.addAll(getFavoriteIds());
        } else if (category.equals("EXTRA_CATEGORY_HD")) {
            channelIds.addAll(getHdChannelIds());
        } else if (category.equals("EXTRA_CATEGORY_4K")) {
            channelIds.addAll(getFourKChannelIds());
        } else if (category.equals("EXTRA_CATEGORY_PLTV")) {
            channelIds.addAll(getPlTvChannelIds());
        } else if (category.equals("EXTRA_CATEGORY_PVR")) {
            channelIds.addAll(getPvrChannelIds());
        } else if (category.equals("EXTRA_CATEGORY_GENRES")) {
            // Reads the channel and its id in two separate calls without holding the lock, so a
            // concurrent load between them can mix data from two lists.
            for (int j = 0; j < getChannelCount(); j++) {
                if (getChannel(j).getGenreId() == categoryId) {
                    channelIds.add(Integer.valueOf(getChannelIdAt(j)));
                }
            }
        } else {
            // Any other tag is treated as a language category
            for (int j2 = 0; j2 < getChannelCount(); j2++) {
                if (getChannel(j2).getLanguageId() == categoryId) {
                    channelIds.add(Integer.valueOf(getChannelIdAt(j2)));
                }
            }
        }
        return channelIds;
    }

    public static List getLanguageCategories() {
        List result = new ArrayList();
        for (Category category : (List<Category>) getLanguages()) {
            // Tags the cached language Category objects in place, which sends them to the language
            // branch of getChannelIdsForCategory.
            category.setTag("EXTRA_CATEGORY_LANGUAGES");
            CategoryHelper.addCategory(result, category);
        }
        return result;
    }
}
