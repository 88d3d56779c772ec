package co.cytero.core.api.model.response

import co.cytero.core.api.model.VideoItem

/**
 * Videos found by a search, with the total number of hits.
 */
class SearchVideosResponse(val total: Int, val videos: List<VideoItem>)
