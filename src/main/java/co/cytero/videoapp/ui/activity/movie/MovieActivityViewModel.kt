/*
 * Holds one VideoItem and loads its full data on demand for a movie screen. When onMovieSubject is
 * called while movieData is null, it sets the loading flag and asks the data repository for either
 * a movie or a series, based on contentType. The result is pushed to movieSubject wrapped in
 * Optional, and a failure pushes an empty Optional. Both paths then clear the loading flag.
 * Requests go into the inherited compositeDisposable.
 */
package co.cytero.videoapp.ui.activity.movie

import co.cytero.common.utils.Optional
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ui.util.DataViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class MovieActivityViewModel(
        var movie: VideoItem,
        val channel: Channel,
        val contentType: String
) : DataViewModel() {

    /**
     * Replays its latest value to new subscribers and starts with the constructor's movie.
     */
    private val movieSubject: BehaviorSubject<Optional<VideoItem>>
    /**
     * Has no initial value, so isLoading emits nothing until a request starts.
     */
    private val loadingSubject: BehaviorSubject<Boolean>

    private val mMovieUid: String
        get() = movie.uid

    fun onMovieSubject(): Observable<Optional<VideoItem>> {
        // Each call made while movieData is still null starts another request.
        if (movie.movieData == null) {
            loadingSubject.onNext(true)
            // Any other contentType starts no request and leaves the loading flag at true.
            when (contentType) {
                "movies" -> requestMovieData()
                "series" -> requestSeriesData()
            }
        }
        return movieSubject
    }

    fun isLoading(): Observable<Boolean> = loadingSubject

    init {
        loadingSubject = BehaviorSubject.create()
        movieSubject = BehaviorSubject.createDefault(Optional(movie))
    }

    private fun requestMovieData() {
        // The uid is read before the call is made.
        val movieUid = mMovieUid
        compositeDisposable.add(dataRepository.getMovie(movieUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { item ->
                            movie = item
                            // The movie field was just replaced, so later reads of mMovieUid use
                            // the loaded item.
                            movieSubject.onNext(Optional(item))
                            loadingSubject.onNext(false)
                        },
                        Consumer<Throwable> {
                            // On error, subscribers get an empty Optional in place of the earlier
                            // item, while the movie field keeps its old value.
                            movieSubject.onNext(Optional(null))
                            loadingSubject.onNext(false)
                        }
                ))
    }

    private fun requestSeriesData() {
        val seriesUid = mMovieUid
        compositeDisposable.add(dataRepository.getSeries(seriesUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            movie = result
                            // Only the series path copies the constructor's channel onto the
                            // loaded item.
                            movie.channel = channel
                            movieSubject.onNext(Optional(result))
                            loadingSubject.onNext(false)
                        },
                        {
                            movieSubject.onNext(Optional(null))
                            loadingSubject.onNext(false)
                        }
                ))
    }
}
