/*
 * Sealed model of a search hit. All kinds share uid, channel code, title and cover, and Video and
 * LiveEvent add date data. A when over the four data classes therefore needs no else branch.
 */
package co.cytero.core.data.entity.search

/**
 * One search hit: the four kinds the search screens list, each with the uid and channel code that
 * open it.
 */
sealed class SearchItem {
    abstract val uid: String
    abstract val channelCode: String
    abstract val title: String
    abstract val cover: String

    data class Movie(
        override val uid: String,
        override val channelCode: String,
        override val title: String,
        override val cover: String
    ) : SearchItem()

    data class Series(
        override val uid: String,
        override val channelCode: String,
        override val title: String,
        override val cover: String
    ) : SearchItem()

    /**
     * timeMarker is 0 unless given.
     */
    data class Video(
        override val uid: String,
        override val channelCode: String,
        override val title: String,
        override val cover: String,
        val publishDate: String,
        val timeMarker: Int = 0
    ) : SearchItem()

    /**
     * Data classes, so equality compares every field, including the extra ones.
     */
    data class LiveEvent(
        override val uid: String,
        override val channelCode: String,
        override val title: String,
        override val cover: String,
        val stateDateMillis: Long,
        val isEnded: Boolean
    ) : SearchItem()
}
