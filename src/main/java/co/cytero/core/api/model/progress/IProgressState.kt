package co.cytero.core.api.model.progress

/**
 * How far the user has watched an item: the item to resume (a series resumes at an episode).
 */
interface IProgressState {
    val id: String
    val progressInSec: Long
    val isFinished: Boolean
}
