/*
 * Holds the playback state, starting at IDLE, and the destination, starting at LOCAL, in
 * BehaviorSubjects. Seek events are relayed through a PublishSubject that keeps no history.
 */
package co.cytero.videoapp.repositories

import co.cytero.videoapp.playback.PlaybackDestination
import co.cytero.videoapp.util.PlaybackState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class PlaybackRepository : IPlaybackRepository {
    override val playbackState: BehaviorSubject<PlaybackState> = BehaviorSubject.createDefault(PlaybackState.IDLE)

    override val playbackDestination: BehaviorSubject<PlaybackDestination> = BehaviorSubject.createDefault(PlaybackDestination.LOCAL)

    private val seeks = PublishSubject.create<Any>()

    /**
     * True from the start because of the LOCAL default, until another destination is pushed.
     */
    override fun isPlayingLocally(): Boolean = playbackDestination.value == PlaybackDestination.LOCAL

    override fun onSeek(): Observable<Any> = seeks

    /**
     * Emits Unit as a bare signal; subscribers that join later miss the earlier seeks.
     */
    override fun seeked() {
        seeks.onNext(Unit)
    }
}
