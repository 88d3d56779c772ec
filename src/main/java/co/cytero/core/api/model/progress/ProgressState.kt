package co.cytero.core.api.model.progress

/**
 * Watch progress of one video, in seconds of its duration; watched to the end counts as finished.
 */
open class ProgressState(
    override val id: String,
    override val progressInSec: Long,
    val durationInSec: Long
) : IProgressState {
    override val isFinished: Boolean
        get() = durationInSec > 0 && progressInSec >= durationInSec
}
