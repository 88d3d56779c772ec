/*
 * Works out whether the playback controls may auto-hide and offers a stream that asks the UI to
 * hide them. Screen visibility, orientation changes, playback state, playback destination, seeks,
 * touches and lock calls all lead to refreshAutoHideControls. That method recomputes one boolean
 * from the current flags and pushes it into autoHideControls. Subscribers see that subject only
 * through a five-second debounce that passes true values alone.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.repositories.IOrientationRepository
import co.cytero.videoapp.repositories.IPlaybackRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PlaybackControlsViewModel : ViewModel() {

    @Inject
    lateinit var playbackRepository: IPlaybackRepository
    @Inject
    lateinit var orientationRepository: IOrientationRepository

    private val compositeDisposable = CompositeDisposable()

    /**
     * Set to true between onTouchDown and onTouchUp, and while it is true the computed auto-hide
     * value is false.
     */
    private var userUseControls = false
    /**
     * Set by lockHiding() and cleared by unlockHiding(); while it is true the controls never
     * auto-hide.
     */
    private var lockHiding = false

    private val videosScreenVisible = MutableLiveData<Boolean>().default(false)
    /**
     * Holds the latest computed value, starting at false, and emits on every refresh even when the
     * value repeats.
     */
    private val autoHideControls = BehaviorSubject.createDefault(false)

    init {
        // Injection must happen before the repositories are read below, or the lateinit fields
        // would throw.
        CyteroApplication.getInstance().appComponent.inject(this)
        videosScreenVisible.observeForever {
            refreshAutoHideControls()
        }

        // Repeated playback states and destinations are skipped, but every orientation event and
        // seek recomputes; the subscription is released in onCleared.
        compositeDisposable.add(
            Observable.merge(
                orientationRepository.onOrientationChanged(),
                playbackRepository.playbackState.distinctUntilChanged(),
                playbackRepository.playbackDestination.distinctUntilChanged(),
                playbackRepository.onSeek()
            ).subscribe {
                refreshAutoHideControls()
            }
        )
    }

    private fun refreshAutoHideControls() {
        val isVIdeoScreenVisible = videosScreenVisible.requireValue()
        val isLocalPlayback = playbackRepository.isPlayingLocally()

        DPLog.d("Controls refresh isVIdeoScreenVisible: $isVIdeoScreenVisible, isLocalPlayback: $isLocalPlayback")

        // Hiding is allowed only when all four conditions agree; for example, if the screen is
        // visible and playback is local but lockHiding is true, the result is false.
        autoHideControls.onNext(isVIdeoScreenVisible && isLocalPlayback && !lockHiding && !userUseControls)
    }

    /**
     * The flags are unchanged, but the new emission restarts the debounce, so a pending hide waits
     * another five seconds.
     */
    fun onSurfaceClicked() {
        refreshAutoHideControls()
    }

    fun onTouchUp() {
        userUseControls = false
        refreshAutoHideControls()
    }

    fun onTouchDown() {
        userUseControls = true
        refreshAutoHideControls()
    }

    fun onVideoSelected() {
        refreshAutoHideControls()
    }

    fun onSettingsApplied() {
        refreshAutoHideControls()
    }

    fun lockHiding() {
        DPLog.dtrace(3, "Controls lock")
        lockHiding = true
        refreshAutoHideControls()
    }

    fun unlockHiding() {
        DPLog.dtrace(3, "Controls unlock")
        lockHiding = false
        refreshAutoHideControls()
    }

    fun setVideosScreenVisibility(isVisible: Boolean) {
        videosScreenVisible.setValue(isVisible)
    }

    /**
     * Emits true only after five seconds with no further emission, so any refresh resets the wait
     * and a final false is dropped.
     */
    fun onAutoHideControlsRequired(): Observable<Boolean> {
        return autoHideControls.debounce(5, TimeUnit.SECONDS)
            .filter { it }
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

}
