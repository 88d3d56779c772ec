/*
 * Streams subtitle renditions from an HLS multivariant playlist and lets callers request a
 * refresh.
 */
package co.cytero.common.playback

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist

import io.reactivex.Observable

interface ClosedCaptionsHelper {
    
    fun onSubtitlesChanged() : Observable<List<HlsMultivariantPlaylist.Rendition>>

    fun refreshSubtitles()

}
