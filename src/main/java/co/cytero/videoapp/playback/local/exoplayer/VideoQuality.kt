package co.cytero.videoapp.playback.local.exoplayer

import com.google.android.exoplayer2.source.TrackGroupArray

/**
 * Where a video format sits in the player's tracks: its renderer, the renderer's track groups,
 * the group and the track within it.
 */
class VideoQuality(
    val renderIndex: Int,
    val videoTrackGroup: TrackGroupArray,
    val groupIndex: Int,
    val selectedTrack: Int
)
