package co.cytero.core.api.model.request

/**
 * How far a video was watched, in seconds.
 */
data class ProgressInfoRequest(val progress: Long, val duration: Long)
