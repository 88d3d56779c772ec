/*
 * Records and reads playback progress for videos by looking each video ID up in the cache
 * repository and passing the cached item to the history progress repository. Both save paths end
 * in the ID-based overload, and reload events come straight from the history repository.
 */
package co.cytero.videoapp.repositories.progress

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.progress.IProgressState
import co.cytero.core.data.entity.VideoInfoEntity

import io.reactivex.Observable

interface VideoHistoryProgressRepository {

    fun saveProgress(videoId: String, duration: Long, progressInSec: Long)

    fun saveProgress(video: VideoInfoEntity, progressInSec: Long)

    fun getProgressState(video: VideoInfoEntity): IProgressState?

    fun reloaded(): Observable<Any>

    class Impl(
        private val repository: IHistoryProgressRepository,
        private val cacheRepository: ICacheRepository
    ) : VideoHistoryProgressRepository {

        override fun reloaded(): Observable<Any> {
            return repository.reloaded()
        }


        override fun saveProgress(video: VideoInfoEntity, progressInSec: Long) {
            // The entity's duration is multiplied by 1000 before the ID-based save, so a duration
            // of 90 is written as 90000.
            saveProgress(video.id.id, video.duration * 1000, progressInSec)

        }

        override fun saveProgress(videoId: String, duration: Long, progressInSec: Long) {
            val video = cacheRepository.getItemByUid(videoId)
            // If the ID is not in the cache, the progress is dropped without any error.
            if (video != null) {
                // The cached item is changed in place before it is saved.
                video.duration = duration
                repository.saveProgress(video, progressInSec, false)
            }
        }

        override fun getProgressState(video: VideoInfoEntity): IProgressState? {
            val videoItem = cacheRepository.getItemByUid(video.id.id)
            // Returns null when the cache has no item for this video.
            return if (videoItem != null) repository.getProgressState(videoItem) else null
        }
    }
}
