package co.cytero.videoapp.ui.viewmodel.movieinfo

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Passes the item chosen on the movie screen (its tabs included) to whoever plays it.
 */
class SelectionViewModel : ViewModel() {

    private val selected = PublishSubject.create<SelectedItem>()

    fun selectItem(item: SelectedItem) = selected.onNext(item)

    fun onPublishItemSelected(): Observable<SelectedItem> = selected
}
