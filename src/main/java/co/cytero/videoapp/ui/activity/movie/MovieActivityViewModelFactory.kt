package co.cytero.videoapp.ui.activity.movie

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the movie screen's view model from the screen's arguments: the movie, its channel and
 * its content type.
 */
class MovieActivityViewModelFactory(private val arguments: Bundle) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MovieActivityViewModel(
        MovieInfoFragment.getMovieExtra(arguments),
        MovieInfoFragment.getChannelExtra(arguments),
        MovieInfoFragment.getContentTypeExtra(arguments)
    ) as T
}
