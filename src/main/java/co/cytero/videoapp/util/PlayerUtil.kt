/*
 * Connects an ExoPlayer instance and its track selector to subtitle and video quality handling.
 * Subtitle renditions are read from the HLS multivariant playlist and pushed into an Rx subject,
 * and cues reach a SubtitleView through a player listener. Video formats are collected from
 * video-type renderers, and a requested height is matched to one of them exactly or else to the
 * nearest lower one.
 */
package co.cytero.videoapp.util

import co.cytero.core.util.DPLog
import co.cytero.videoapp.playback.closedcaptions.CyteroTrackSelector
import co.cytero.videoapp.playback.local.exoplayer.VideoQuality
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import io.reactivex.subjects.Subject

object PlayerUtil {

    @JvmStatic
    fun refreshSubtitles(
        player: SimpleExoPlayer?,
        mSubtitlesSubject: Subject<List<HlsMultivariantPlaylist.Rendition>>
    ) =
        if (player?.currentManifest is HlsManifest) {
            val currentManifest = player.currentManifest as HlsManifest

            DPLog.d("Refresh subtitles in progress, currentManifest = $currentManifest")

            mSubtitlesSubject.onNext(currentManifest.multivariantPlaylist.subtitles)
        } else {

        }

    @JvmStatic
    fun initSubtitleView(player: SimpleExoPlayer?, subtitleView: SubtitleView) {
        // Each call adds its own listener, and a null player gets none.
        player?.addListener(object : Player.Listener {
            override fun onCues(cues: List<Cue>) {
                subtitleView.setCues(cues)

                DPLog.d("TextOutput ${if (cues.isNotEmpty()) cues[0].text.toString() else "Emty cues"}")
            }
        })
    }

    @JvmStatic
    fun getQualities(player: Player?, trackSelector: CyteroTrackSelector?): List<Format>? {
        if (player == null || trackSelector == null) return null

        // Mapped track info is null until the selector has mapped tracks, so no list is produced
        // before then.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return null
        val trackFormatList = ArrayList<Format>()
        for (i in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups = mappedTrackInfo.getTrackGroups(i)

            // Only renderers of video type contribute, and formats without a positive height are
            // dropped.
            if (trackGroups != null && mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                for (j in 0 until trackGroups.length)
                    for (k in 0 until trackGroups[j].length) {
                        val format = trackGroups[j].getFormat(k)
                        if (format.height > 0) {
                            trackFormatList.add(format)
                        }
                    }
            }
        }
        return QualitySort.sort(trackFormatList)
    }

    @JvmStatic
    fun getSelectedVideoQuality(
        player: Player?,
        trackSelector: CyteroTrackSelector?,
        selectedFormat: Format
    ): VideoQuality? {
        if (player == null || trackSelector == null) return null

        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return null
        for (i in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups = mappedTrackInfo.getTrackGroups(i)

            if (trackGroups != null && mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                for (j in 0 until trackGroups.length)
                    for (k in 0 until trackGroups[j].length)
                        // Formats are compared with equals. A match is packed as renderer index,
                        // group array, group index and track index, and no match falls through to
                        // null.
                        if (trackGroups[j].getFormat(k)
                                .equals(selectedFormat)
                        ) return VideoQuality(i, trackGroups, j, k)
            }
        }
        return null
    }

    // Функция находит лучшее совпадение для переданного качества
    @JvmStatic
    fun findQuality(height: Int?, qualities: List<Format>?): Format? {
        // An exact height match wins, and a null height never matches exactly.
        val item = qualities?.find { it.height == height }
        return item ?: findWorseItem(height, qualities)
    }

    // Функция находит максимально близкое качество ниже переданного
    private fun findWorseItem(height: Int?, qualities: List<Format>?): Format? {
        var item: Format? = null
        val i = qualities
            ?.sortedByDescending { it.height }
            ?.find { it.height < (height ?: 0) }
        val index = qualities?.indexOf(i) ?: -1
        if (index != -1) {
            item = qualities?.get(index)
        } else {
            // If nothing is lower, the last element of the list as passed in is returned, or null
            // for an empty or null list.
            item = qualities?.lastOrNull()
        }
        return item
    }
}
