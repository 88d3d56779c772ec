/*
 * Keeps fetched videos, channels, series episodes and moments in in-memory maps. Lookups of single
 * items and channels by uid ignore case, while the other maps match keys exactly. putItem and
 * putMoments also push to Rx subjects, so onPutItem and onMoments subscribers see new data.
 * addChannelsItems and insertNewMoment go through those put methods, so their changes fire the
 * same events. setState copies every map and list from another CacheRepository in place, without
 * emitting anything.
 */
package co.cytero.common.cache

import androidx.annotation.WorkerThread
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.Moment
import co.cytero.core.api.model.VideoItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.Serializable
import javax.inject.Inject

class CacheRepository @Inject constructor() : ICacheRepository {

    private val items = mutableMapOf<String, VideoItem>()
    private val channels = mutableMapOf<String, Channel>()
    private val directoryChannels = mutableMapOf<String, List<Channel>>()
    private val channelsItems = mutableMapOf<String, MutableList<VideoItem>>()
    private val seriesEpisodesItems = mutableMapOf<String, List<List<VideoItem>>>()
    private val moments = mutableMapOf<String, List<Moment>>()
    /**
     * Marked transient so serialization skips it; setState never copies it, so existing
     * subscribers survive a restore.
     */
    @Transient
    private val momentsChangedSubject: PublishSubject<Pair<String, List<Moment>>> = PublishSubject.create()
    private var allChannels: List<Channel> = emptyList()
    /**
     * As a BehaviorSubject, it hands a new onPutItem subscriber the most recently put item first.
     */
    @Transient
    private val putItemSubject: BehaviorSubject<VideoItem> = BehaviorSubject.create()
    /**
     * Grows on every putItem and is never pruned by it, unlike items, which replaces entries by
     * uid.
     */
    private val allItems = hashSetOf<VideoItem>()

    @WorkerThread
    override fun getItemByUid(uid: String): VideoItem? = items[uid.lowercase()]

    @WorkerThread
    override fun getChannelsByDirectoryId(directoryId: String): List<Channel>? =
            directoryChannels[directoryId]

    @WorkerThread
    override fun getChannelByUid(uid: String): Channel? = channels[uid.lowercase()]

    @WorkerThread
    override fun putItem(videoItem: VideoItem) {
        items[videoItem.uid.lowercase()] = videoItem
        allItems.add(videoItem)
        putItemSubject.onNext(videoItem)
    }

    @WorkerThread
    override fun putItem(channel: Channel) {
        channels[channel.channelId.lowercase()] = channel
    }

    @WorkerThread
    override fun putSeriesEpisodes(seriesUid: String, episodes: Array<Array<VideoItem>>) {
        // Stores list copies, so later writes to the caller's arrays don't change the cache.
        seriesEpisodesItems[seriesUid] = episodes.map { it.toList() }.toList()
    }

    @WorkerThread
    override fun putDirectoryChannels(directoryId: String, channels: List<Channel>) {
        directoryChannels[directoryId] = channels
    }

    @WorkerThread
    override fun putMoments(videoUid: String, moments: List<Moment>) {
        this.moments[videoUid] = moments
        momentsChangedSubject.onNext(videoUid to moments)
    }

    override fun getAllItems(): HashSet<VideoItem> = allItems

    override fun onPutItem(): Observable<VideoItem> = putItemSubject

    override fun getMoments(videoUid: String): List<Moment>? = moments[videoUid]

    // Re-emits the cached moments on subscribe, then only changes for this video.
    override fun onMoments(videoUid: String): Observable<List<Moment>> =
            momentsChangedSubject.filter { pair -> pair.first == videoUid }.map { pair -> pair.second }
                    .startWith(Observable.defer { Observable.fromIterable(listOfNotNull(getMoments(videoUid))) })

    // Inserts the moment keeping the list ordered by time marker.
    @WorkerThread
    override fun insertNewMoment(videoUid: String, newMoment: Moment) {
        // Works on a copy, so the stored list is replaced rather than mutated, and putMoments
        // notifies subscribers.
        val newList = arrayListOf<Moment>()
        moments[videoUid]?.let { newList.addAll(it) }
        var i = 0
        // Scanning stops only after existing equal markers, so ties keep arrival order; with
        // markers 10, 20, 30 and a new 20, i ends at 2 and the moment goes before 30.
        while (i < newList.size && newList[i].timeMarker <= newMoment.timeMarker) {
            i++
        }
        if (i < newList.size) {
            newList.add(i, newMoment)
        } else {
            newList.add(newMoment)
        }
        putMoments(videoUid, newList)
    }

    /**
     * Returns a fresh copy, so callers can't alter the cached list.
     */
    @WorkerThread
    override fun getChannelsItems(channelId: String): ArrayList<VideoItem>? =
            channelsItems[channelId]?.let { ArrayList(it) }

    @WorkerThread
    override fun getSeriesEpisodes(seriesUid: String): Array<Array<VideoItem>>? =
            seriesEpisodesItems[seriesUid]?.map { it.toTypedArray() }?.toTypedArray()

    @WorkerThread
    override fun addChannelsItems(channelId: String, items: ArrayList<out VideoItem>) {
        // Appends to any list already cached for the channel without removing duplicates, and
        // putItem then registers each item by uid and emits it.
        val loadedItems = channelsItems[channelId] ?: mutableListOf()
        channelsItems[channelId] = loadedItems.apply { addAll(items) }
        items.forEach { putItem(it) }
    }

    @WorkerThread
    override fun putChannels(channels: List<Channel>) {
        allChannels = channels
    }

    @WorkerThread
    override fun getChannels(): List<Channel> = allChannels

    /**
     * Ignored unless state is a CacheRepository; the val maps are cleared and refilled in place,
     * and no subject emits, so subscribers don't learn of restored data.
     */
    @WorkerThread
    override fun setState(state: Serializable) {
        (state as? CacheRepository)?.let {
            replace(items, it.items)
            replace(channels, it.channels)
            replace(directoryChannels, it.directoryChannels)
            replace(channelsItems, it.channelsItems)
            replace(seriesEpisodesItems, it.seriesEpisodesItems)
            replace(moments, it.moments)
            allChannels = it.allChannels
            allItems.clear()
            allItems.addAll(it.allItems)
        }
    }

    private fun <K, V> replace(target: MutableMap<K, V>, items: Map<K, V>) {
        target.clear()
        target.putAll(items)
    }
}
