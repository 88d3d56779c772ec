/*
 * Gives the media session queue a fixed description. Every window index gets the same title and
 * subtitle set at construction, whatever the player holds.
 */
package co.cytero.videoapp.playback.audio

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

class CyteroTimelineQueueNavigator(
    private val title: String,
    private val subtitle: String,
    mediaSession: MediaSessionCompat
) : TimelineQueueNavigator(mediaSession) {
    override fun getMediaDescription(
        player: Player,
        windowIndex: Int
    ): MediaDescriptionCompat = MediaDescriptionCompat.Builder()
        .setTitle(title)
        .setSubtitle(subtitle)
        .build()
}
