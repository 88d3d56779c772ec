/*
 * Builds a VideoToPlay queue from a play request for a channel, playlist, series or single
 * episode. The queue holds the fetched videos wrapped as PlayingVideoEntity subtypes, a start
 * index and an optional timestamp. Each method maps the reactive result of PlaybackChannelProvider
 * or ContentInfoProvider and turns an empty Optional into VideoToPlay.EMPTY. getEpisode resolves
 * the episode's series and hands off to getSeries.
 */
package co.cytero.core.data.playback.queueController

import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.data.playback.data.ContentInfoProvider
import co.cytero.core.data.playback.data.PlaybackChannelProvider
import co.cytero.videoapp.repositories.progress.VideoHistoryProgressRepository

import io.reactivex.Observable

import com.gojuno.koptional.Some

class QueueRepository(
    private val playbackChannelProvider: PlaybackChannelProvider,
    private val contentInfoProvider: ContentInfoProvider,
    private val historyProgressRepository: VideoHistoryProgressRepository
) {

    fun getChannelToPlay(channel: PlaybackQueueController.Impl.ChannelToPlay) =
        playbackChannelProvider.getVideosForChannel(channel.channel.id).map { videos ->
            if (videos is Some) {
                // indexOfFirst gives -1 when no id matches, and gives 2 when the start video is
                // third.
                val foundIndex = videos.value.indexOfFirst {
                    it.id == channel.startVideoId
                }
                // Falls back to the first video when the start video is not in the list
                val startPosition = 0.coerceAtLeast(foundIndex)
                // A timestamp in the request wins, and only a null one leads to reading saved
                // progress of the start video.
                PlaybackQueueController.Impl.VideoToPlay(videos.value.map {
                    PlayingVideoEntity.Video(
                        it,
                        channel.channel
                    )
                }, startPosition, channel.timestamp ?: getTimestamp(videos.value[startPosition]))
            } else {
                PlaybackQueueController.Impl.VideoToPlay.EMPTY
            }
        }

    fun getPlaylist(playlist: PlaybackQueueController.Impl.PlaylistToPlay) =
        contentInfoProvider.getVideos(playlist.playlistEntity.id).map { videos ->
            if (videos is Some) {
                // The request's startPosition is used as given, both as the queue start and to
                // pick the video whose saved progress is read.
                PlaybackQueueController.Impl.VideoToPlay(videos.value.map {
                    PlayingVideoEntity.PlaylistItem(
                        it,
                        playlist.playlistEntity
                    )
                }, playlist.startPosition, playlist.timestamp ?: getTimestamp(videos.value[playlist.startPosition]))
            } else {
                PlaybackQueueController.Impl.VideoToPlay.EMPTY
            }
        }

    fun getSeries(seriesToPlay: PlaybackQueueController.Impl.SeriesToPlay): Observable<PlaybackQueueController.Impl.VideoToPlay> {
        return playbackChannelProvider.getEpisodesForSeries(seriesToPlay.series.id).map { episodes ->
            if (episodes is Some) {
                // Unlike the channel case, a -1 from a missing episode id is not raised to 0, and
                // no saved progress is read, so the request's timestamp passes through even when
                // it is null.
                val index = episodes.value.indexOfFirst {
                    it.id == seriesToPlay.episodeId
                }
                PlaybackQueueController.Impl.VideoToPlay(
                    episodes.value.map { video ->
                        PlayingVideoEntity.Episode(
                            video,
                            seriesToPlay.series,
                            seriesToPlay.channelInfoEntity
                        )
                    }, index, seriesToPlay.timestamp
                )
            } else {
                PlaybackQueueController.Impl.VideoToPlay.EMPTY
            }
        }
    }

    fun getEpisode(episodeToPlay: PlaybackQueueController.Impl.EpisodeToPlay): Observable<PlaybackQueueController.Impl.VideoToPlay> {
        return contentInfoProvider.getSeriesByEpisode(episodeToPlay.episodeId).map { episodeToPlay to it }.toObservable().filter {
            // Episodes with no series are dropped, so nothing is emitted for them rather than
            // EMPTY.
            it.second is Some
        }.map {
            val play = it.first
            // The !! cannot throw here because the filter let only Some values through.
            val series = it.second.toNullable()!!
            // switchMap follows only the newest getSeries stream and drops an earlier one when a
            // new series arrives.
            PlaybackQueueController.Impl.SeriesToPlay(series, play.channelInfoEntity, play.episodeId, play.timestamp)
        }.switchMap(::getSeries)
    }

    // Saved watch progress in milliseconds, or null when there is none
    private fun getTimestamp(video: VideoInfoEntity): Long? {
        // For example, progressInSec 90 becomes 90000, and a null state or null progress reaches
        // the elvis and returns null.
        historyProgressRepository.getProgressState(video)?.progressInSec?.let {
            return it * 1000L
        } ?: return null
    }
}
