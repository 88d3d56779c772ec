package co.cytero.videoapp.ui.viewmodel.movieinfo

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem

/**
 * What the movie screen chose to play: the movie, an episode of a season, an extra, or nothing.
 */
class SelectedItem private constructor(
    val type: Type,
    val video: VideoItem?,
    val channel: Channel?,
    val season: Array<VideoItem>?,
    val index: Int
) {

    enum class Type {
        Movie,
        Episode,
        Extra,
        Unselect
    }

    companion object {
        @JvmStatic
        fun selectMovie(movie: VideoItem?, channel: Channel?) = SelectedItem(Type.Movie, movie, channel, null, 0)

        /** The episode at index of the season, of the given series. */
        @JvmStatic
        fun selectEpisode(season: Array<VideoItem>, index: Int, series: VideoItem?) =
            SelectedItem(Type.Episode, series, series?.channel, season, index)

        @JvmStatic
        fun selectExtra(extras: Array<VideoItem>, index: Int, series: VideoItem?) =
            SelectedItem(Type.Extra, series, series?.channel, extras, index)

        @JvmStatic
        fun unselect() = SelectedItem(Type.Unselect, null, null, null, 0)
    }
}
