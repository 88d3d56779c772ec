/*
 * Publishes the caption tracks and the suitable one through a BehaviorSubject. Each subtitle
 * update from the helper replaces the stored renditions. publish runs after every such update and
 * every settings change; it asks the manager for the suitable rendition and maps all renditions to
 * items. The manager is injected in init, before any other call.
 */
package co.cytero.common.viewmodels

import androidx.lifecycle.ViewModel
import co.cytero.common.playback.ClosedCaptionsHelper
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The player's caption tracks and the one the user's settings choose; a choice is saved by the
 * captions manager, which switches the player's track.
 */
class ClosedCaptionsViewModel : ViewModel() {

    @Inject
    lateinit var closedCaptionsManager: ClosedCaptionsManager

    data class Item(val language: String?, val id: String)

    data class ClosedCaptions(val suitableItem: Item?, val items: List<Item>)

    /**
     * Starts with an empty value, so the !! in getLastClosedCaptions holds before any helper is
     * set; nothing here completes the subject.
     */
    private val subject = BehaviorSubject.createDefault(ClosedCaptions(null, emptyList()))
    private val disposables = CompositeDisposable()
    private var renditions: List<HlsMultivariantPlaylist.Rendition> = emptyList()

    val closedCaptions: Observable<ClosedCaptions>
        get() = subject

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    fun getLastClosedCaptions(): ClosedCaptions = subject.value!!

    fun setClosedCaptionsHelper(helper: ClosedCaptionsHelper) {
        // Dropping the old subscription first means only the latest helper feeds renditions.
        // refreshSubtitles is called after subscribing, so any update it triggers reaches the new
        // subscription.
        disposables.clear()
        disposables.add(helper.onSubtitlesChanged().subscribe {
            renditions = it
            publish()
        })
        helper.refreshSubtitles()
    }

    fun changeCCSettings(item: Item) {
        closedCaptionsManager.changeCCSettings(item.id, item.language)
        // Re-publishes so the suitable item is recomputed after the manager has taken the choice.
        publish()
    }

    private fun publish() {
        val suitable = closedCaptionsManager.getSuitableSubtitles(renditions)
        subject.onNext(ClosedCaptions(suitable?.let { it.toItem() }, renditions.map { it.toItem() }))
    }

    /**
     * The id falls back to the rendition's name when the format has none.
     */
    private fun HlsMultivariantPlaylist.Rendition.toItem() = Item(format.language, format.id ?: name)

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
