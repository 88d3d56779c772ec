package co.cytero.videoapp.viewmodels

import android.view.View
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Carries the id of each clicked toolbar view to the screen under the toolbar.
 */
class ToolbarViewModel : ViewModel() {
    private val clicks = PublishSubject.create<Int>()

    fun onViewClicked(view: View) {
        clicks.onNext(view.id)
    }

    fun onToolbarViewClicked(): Observable<Int> = clicks
}
