package co.cytero.core.api.model.progress

/**
 * Watch progress of a series: the episode watched last (its id) and how far.
 */
class SeriesProgressState(episodeId: String, progressInSec: Long, durationInSec: Long) :
    ProgressState(episodeId, progressInSec, durationInSec)
