package co.cytero.core.api.model.response

import co.cytero.core.api.model.VideoItem

/**
 * Series found by a search, each as a VideoItem with its movie data, with the total of hits.
 */
class SearchSeriesResponse(val total: Int, val series: List<VideoItem>)
