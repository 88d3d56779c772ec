package co.cytero.videoapp.viewmodels

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * State the video feed shares with the action bars and the router: whether the info page is
 * active.
 */
class VideosViewModel : ViewModel() {

    private val infoActiveState = BehaviorSubject.createDefault(false)

    fun onInfoActiveState(): Observable<Boolean> = infoActiveState
}
