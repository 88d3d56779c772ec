/*
 * Shares the playback state and destination as BehaviorSubjects, so any reader gets the latest
 * value at once. It also gives a stream of seek events, which seeked() fires.
 */
package co.cytero.videoapp.repositories

import co.cytero.videoapp.playback.PlaybackDestination
import co.cytero.videoapp.util.PlaybackState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface IPlaybackRepository {
    val playbackState: BehaviorSubject<PlaybackState>

    val playbackDestination: BehaviorSubject<PlaybackDestination>

    fun isPlayingLocally(): Boolean

    fun onSeek(): Observable<Any>

    fun seeked()
}
