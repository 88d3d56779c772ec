package co.cytero.videoapp.repositories.progress

import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.progress.IProgressState
import io.reactivex.Observable

/**
 * The user's watch progress: kept on the server's history and read back from it.
 */
interface IHistoryProgressRepository {

    fun saveProgress(video: VideoItem, progressInSec: Long, force: Boolean = false)

    fun getProgressState(video: VideoItem): IProgressState?

    /**
     * Loads the history again; emits once it is in.
     */
    fun reloaded(): Observable<Any>
}
