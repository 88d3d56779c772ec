/*
 * Contract for the in-memory content cache; it extends Serializable so an instance can be handed
 * to setState as saved state.
 */
package co.cytero.common.cache

import androidx.annotation.WorkerThread
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.Moment
import co.cytero.core.api.model.VideoItem
import io.reactivex.Observable
import java.io.Serializable

interface ICacheRepository : Serializable {

    /**
     * Lookups return null when nothing is cached under the key.
     */
    @WorkerThread
    fun getItemByUid(uid: String): VideoItem?

    @WorkerThread
    fun getChannelsByDirectoryId(directoryId: String): List<Channel>?

    @WorkerThread
    fun getChannelByUid(uid: String): Channel?

    @WorkerThread
    fun putItem(videoItem: VideoItem)

    @WorkerThread
    fun putItem(channel: Channel)

    @WorkerThread
    fun putSeriesEpisodes(seriesUid: String, episodes: Array<Array<VideoItem>>)

    @WorkerThread
    fun putDirectoryChannels(directoryId: String, channels: List<Channel>)

    /**
     * The HashSet return type lets callers mutate it, and CacheRepository returns its own set
     * rather than a copy.
     */
    fun getAllItems(): HashSet<VideoItem>

    fun onPutItem(): Observable<VideoItem>

    fun getMoments(videoUid: String): List<Moment>?

    fun putMoments(videoUid: String, moments: List<Moment>)

    fun onMoments(videoUid: String): Observable<List<Moment>>

    fun insertNewMoment(videoUid: String, newMoment: Moment)

    /**
     * Returns null when nothing has been added for that channel yet.
     */
    fun getChannelsItems(channelId: String): ArrayList<VideoItem>?

    fun getSeriesEpisodes(seriesUid: String): Array<Array<VideoItem>>?

    fun addChannelsItems(channelId: String, items: ArrayList<out VideoItem>)

    @WorkerThread
    fun putChannels(channels: List<Channel>)

    @WorkerThread
    fun getChannels(): List<Channel>

    /**
     * Implementations may ignore states of another type, and CacheRepository does.
     */
    fun setState(state: Serializable)

}
