/*
 * Keeps watch progress in a map keyed by content uid. The map is filled from the server's history
 * and updated on each save before that save is sent. While the history is not yet loaded,
 * getProgressState starts a background load and answers from whatever the map holds at that
 * moment, so early calls can return null. Network failures are only logged, and nothing is retried
 * here.
 */
package co.cytero.videoapp.repositories.progress

import android.content.Context
import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.progress.IProgressState
import co.cytero.core.api.model.progress.ProgressState
import co.cytero.core.api.model.progress.SeriesProgressState
import co.cytero.core.api.model.request.ProgressInfoRequest
import co.cytero.core.api.model.response.GetHistoryProgressResponse
import co.cytero.core.util.AppUtil
import co.cytero.core.util.DPLog
import co.cytero.videoapp.api.CyteroApi
import co.cytero.videoapp.util.AppSettings
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * Watch progress per content id, loaded from the server's history and sent to it on every save.
 * A series' progress is that of its episode watched last.
 */
class HistoryProgressRepository(
    private val context: Context,
    private val cacheRepository: ICacheRepository,
    private val cyteroApi: CyteroApi
) : IHistoryProgressRepository {

    /**
     * A concurrent map, because the history load writes it on an io thread while saves and reads
     * run on the callers' threads.
     */
    private val progress = ConcurrentHashMap<String, GetHistoryProgressResponse.Item>()

    /**
     * Volatile, so that readers see the flag once the io thread sets it. Until then, each
     * getProgressState call starts another load.
     */
    @Volatile
    private var loaded = false

    override fun saveProgress(video: VideoItem, progressInSec: Long, force: Boolean) {
        // Milliseconds become whole seconds, truncated, so 125900 ms gives 125 s.
        val durationInSec = video.duration / 1000
        val last = progress[video.uid]
        // An unchanged position is sent again only when forced.
        if (!force && last != null && last.progress == progressInSec) return
        // The map is updated before the request, so reads see the new position even if the send
        // fails.
        progress[video.uid] = GetHistoryProgressResponse.Item(video.uid, video.videoType, progressInSec, durationInSec)
        // A missing videoType is sent as video.
        cyteroApi.sendProgressInfo(AppUtil.getSource(context), AppSettings.getMicrosite(), video.videoType ?: "video", video.uid,
            ProgressInfoRequest(progressInSec, durationInSec))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { DPLog.et(TAG, it, "Progress not saved") })
    }

    override fun getProgressState(video: VideoItem): IProgressState? {
        if (!loaded) reloaded().subscribe({}, { DPLog.et(TAG, it, "History not loaded") })
        if (video.isSeries) {
            // The series resumes at its episode watched last.
            val episodes = cacheRepository.getSeriesEpisodes(video.uid) ?: return null
            // Keeps the cached episode order, so "last" means last in the flattened list, not
            // watched most recently. With progress for episodes 1 and 3, episode 3 is chosen.
            val watched = episodes.flatten().mapNotNull { progress[it.uid] }
            val last = watched.lastOrNull() ?: return null
            return SeriesProgressState(last.contentId, last.progress, last.duration)
        }
        val item = progress[video.uid] ?: return null
        return ProgressState(item.contentId, item.progress, item.duration)
    }

    override fun reloaded(): Observable<Any> =
        cyteroApi.getHistoryProgress(AppSettings.getMicrosite())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { response ->
                response.items.forEach { progress[it.contentId] = it }
                // Set only after every returned item has been merged into the map.
                loaded = true
            }
            .map { it as Any }
            .toObservable()

    private companion object {
        const val TAG = "HistoryProgress"
    }
}
