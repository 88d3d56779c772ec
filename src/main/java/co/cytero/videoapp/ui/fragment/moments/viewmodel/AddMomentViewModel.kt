package co.cytero.videoapp.ui.fragment.moments.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import co.cytero.videoapp.R
import co.cytero.videoapp.ui.fragment.moments.entities.CloseViewItem
import co.cytero.videoapp.ui.fragment.moments.entities.EmptyViewItem
import co.cytero.videoapp.ui.fragment.moments.entities.HashTag
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem
import co.cytero.videoapp.ui.fragment.moments.entities.SharpViewItem

import io.reactivex.Observable

/**
 * The hashtag row of the add-moment screen: the sharp sign, the suggested tags, free space and
 * the close button.
 */
class AddMomentViewModel(application: Application) : AndroidViewModel(application) {

    val hashTags: Observable<List<HashtagViewItem>> = Observable.fromCallable {
        listOf<HashtagViewItem>(SharpViewItem) +
                application.resources.getStringArray(R.array.moment_hashtags).map { HashTag(it) } +
                listOf(EmptyViewItem, CloseViewItem)
    }
}
