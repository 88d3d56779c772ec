package co.cytero.core.ui.viewmodel.search

import co.cytero.core.api.model.Channel
import co.cytero.core.data.entity.search.SearchItem

/**
 * A selected search hit together with the channel it plays in.
 */
data class VideoItemLoaded(val searchItem: SearchItem, val channel: Channel)
