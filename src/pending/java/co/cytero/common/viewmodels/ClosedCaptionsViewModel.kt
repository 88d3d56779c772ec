package co.cytero.common.viewmodels

import androidx.lifecycle.ViewModel

import co.cytero.common.playback.ClosedCaptionsHelper
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

/**
 * The closed captions of the playing video for the settings screens: the tracks the player
 * offers, the one in use, and the user's choice, which ClosedCaptionsManager keeps.
 */
class ClosedCaptionsViewModel : ViewModel() {

    @Inject
    lateinit var closedCaptionsManager: ClosedCaptionsManager

    private val closedCaptionsSubject = BehaviorSubject.createDefault(ClosedCaptions(null, emptyList()))
    private var closedCaptionsHelper: ClosedCaptionsHelper? = null
    private var subtitlesDisposable: Disposable? = null

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    val closedCaptions: Observable<ClosedCaptions>
        get() = closedCaptionsSubject

    fun setClosedCaptionsHelper(helper: ClosedCaptionsHelper) {
        subtitlesDisposable?.dispose()
        closedCaptionsHelper = helper
        subtitlesDisposable = helper.onSubtitlesChanged()
            .map { subtitles -> toClosedCaptions(subtitles) }
            .subscribe({ closedCaptionsSubject.onNext(it) }, { it.printStackTrace() })
    }

    fun getLastClosedCaptions(): ClosedCaptions = closedCaptionsSubject.value!!

    fun changeCCSettings(item: Item) {
        closedCaptionsManager.changeCCSettings(item.id, item.language)
        closedCaptionsHelper?.refreshSubtitles()
    }

    private fun toClosedCaptions(subtitles: List<HlsMultivariantPlaylist.Rendition>): ClosedCaptions {
        val suitable = closedCaptionsManager.getSuitableSubtitles(subtitles)
        return ClosedCaptions(suitable?.let { toItem(it) }, subtitles.map { toItem(it) })
    }

    private fun toItem(subtitle: HlsMultivariantPlaylist.Rendition) = Item(subtitle.format.language, subtitle.format.id)

    override fun onCleared() {
        subtitlesDisposable?.dispose()
        closedCaptionsHelper = null
    }

    /**
     * A caption track: its language and the id of its format; the "OFF" id turns captions off.
     */
    data class Item(val language: String?, val id: String?)

    data class ClosedCaptions(val suitableItem: Item?, val items: List<Item>)
}
