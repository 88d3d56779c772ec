/*
 * Shows the details of one movie or series and turns a tap on play into a selection on a view
 * model shared across the activity. Movie values flow from MovieActivityViewModel into
 * movieSubject once the fragment becomes visible. Each new value first sets whether play is
 * enabled, fetching the episode list for series, and then binds the view and the progress-based
 * button label. A published Movie, Episode or Extra selection makes the fragment hide itself
 * rather than leave, so show() can reuse it. Every subscription hangs off compositeDisposable,
 * which is torn down in onDestroyView.
 */
package co.cytero.videoapp.ui.activity.movie

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.progress.IProgressState
import co.cytero.core.util.DPLog
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectedItem
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel
import co.cytero.videoapp.util.LogTags
import co.cytero.videoapp.util.ShareUrlHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

/**
 * Shows one movie or series. A hidden instance is reused by show() for the same title rather than
 * recreated; its view model holds that title.
 */
class MovieInfoFragment : BaseFragment() {

    /**
     * Built from this fragment's arguments in onCreateView, and supplies the channel, movie and
     * content type used for sharing and analytics.
     */
    private lateinit var viewModel: MovieActivityViewModel
    /**
     * Scoped to the activity, so the selections published here reach other observers of the same
     * instance as well as this fragment.
     */
    private lateinit var selectionViewModel: SelectionViewModel

    @Inject
    lateinit var mDataRepository: IDataRepository

    @Inject
    lateinit var historyProgressRepository: IHistoryProgressRepository

    @Inject
    lateinit var cacheRepository: ICacheRepository

    /**
     * Progress last read by handleProgress; the play listener uses it to choose the episode to
     * start, and it stays null until a visible bind.
     */
    private var progressState: IProgressState? = null
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Is added to compositeDisposable, so disposing that one also disposes this; clearing only
     * this one lets setupViewModel subscribe again.
     */
    private var viewModelDisposable: CompositeDisposable? = null
    private lateinit var movieActivityView: MovieActivityView
    /**
     * Caches the latest movie, so the play listener and onHiddenChanged can read it at once, and
     * hasValue tells whether anything has been shown yet.
     */
    private val movieSubject: BehaviorSubject<VideoItem> = BehaviorSubject.create()

    private val playButtonClickListener = View.OnClickListener {
        val showLoading = {
            (activity as? MainActivity)?.showLoadingView()
        }
        val movieItem = movieSubject.value
        if (movieItem?.hasSeries == true) {
            // if not finished series. Get for next play
            val series = movieItem.getSeasonWithPositionByProgress(
                cacheRepository.getSeriesEpisodes(movieItem.uid),
                if(progressState?.isFinished != true) progressState?.id else null)
            // When no episode is found, the tap does nothing and no loading view appears.
            if(series != null) {
                showLoading()
                selectionViewModel.selectItem(SelectedItem.selectEpisode(series.first, series.second.toInt(), movieItem))
            }
        } else {
            showLoading()
            selectionViewModel.selectItem(SelectedItem.selectMovie(movieItem, viewModel.channel))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_movie_details, container, false)

        movieActivityView = MovieActivityView(rootView, childFragmentManager)

        // The factory receives the whole argument bundle, and a fragment without arguments fails
        // here instead of later.
        viewModel = getArguments()?.let {
            ViewModelProviders.of(this, MovieActivityViewModelFactory(it))[MovieActivityViewModel::class.java]
        } ?: throw RuntimeException("Arguments shouldn't be null")

        (activity?.application as CyteroApplication).appComponent.inject(this)

        selectionViewModel = ViewModelProviders.of(activity!!).get(SelectionViewModel::class.java)
        movieActivityView.playButtonClickListener = playButtonClickListener
        movieActivityView.initActionBar()
        movieActivityView.menuButton.setOnClickListener { activity?.onBackPressed() }
        // The share action only starts when the host is a ParentalGateActivity; the gate's result
        // comes back through onParentalGateCompleted with SHARE_MOVIE_INFO.
        movieActivityView.shareButton.setOnClickListener { (context as? ParentalGateActivity)?.openParentalGateScreen(SHARE_MOVIE_INFO) }

        compositeDisposable = CompositeDisposable()
        // compositeDisposable must exist before this line, or the child would not be added and
        // would outlive the view.
        viewModelDisposable = CompositeDisposable().also { compositeDisposable?.add(it) }
        // Only the selection and movieSubject streams start here; view model streams wait for
        // onVisibilityChanged.
        observeSelectionViewModel()
        observeMovieInfo()

        movieActivityView.refreshCollapsingLayout()

        return rootView
    }

    fun onParentalGateCompleted(isCompleted: Boolean, requestCode: Int) {
        // A failed gate, or any other request code, is ignored.
        if(isCompleted && requestCode == SHARE_MOVIE_INFO) {
            // Only the exact content type "series" shares series details, and anything else is
            // shared as a movie.
            if (viewModel.contentType == "series") {
                ShareUrlHelper().shareSeriesDetails(this, viewModel.channel, viewModel.movie)
            } else {
                ShareUrlHelper().shareMovieDetails(this, viewModel.channel, viewModel.movie)
            }
        }
    }

    fun observeMovieInfo() {
        compositeDisposable?.add(movieSubject
            .doOnNext {
                // Runs in doOnNext, so the enabled state is set before the subscriber binds the
                // same movie.
                when {
                    it.isSeries || it.hasSeries() -> {
                        // Play stays disabled while episodes load; it is enabled only if an
                        // episode position is found, and a load error keeps it disabled.
                        movieActivityView.playButtonEnableState = false
                        // The episode request joins compositeDisposable, so it is cancelled with
                        // the view.
                        compositeDisposable?.add(
                            mDataRepository
                                .getSeriesEpisodes(it.uid)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    { series ->
                                        movieActivityView.playButtonEnableState =
                                            it.getSeasonWithPositionByProgress(series) != null
                                    },
                                    { movieActivityView.playButtonEnableState = false }
                                )
                        )
                    }
                    else -> {
                        // A non-series item is playable only when it carries movieData.
                        movieActivityView.playButtonEnableState = it?.movieData != null
                    }
                }
            }
            .subscribe({
                handleProgress(it)
                movieActivityView.bind(it)
            }, { e -> DPLog.e(e) })
        )
    }

    fun hide() {
        // Hiding keeps the fragment added with its state, which is what show() checks for reuse.
        activity?.supportFragmentManager?.beginTransaction()?.hide(this)?.commit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // handleProgress does nothing while hidden, so in effect the label is refreshed only when
        // the fragment is shown again.
        movieSubject.value?.let {
            handleProgress(it)
        }
    }

    private fun observeSelectionViewModel() {
        compositeDisposable?.add(selectionViewModel
            .onPublishItemSelected()
            .subscribe { selectedItem ->
                when (selectedItem?.type) {
                    // Starting any playable item hides the info screen; other types, including a
                    // null type, are ignored.
                    SelectedItem.Type.Movie, SelectedItem.Type.Episode, SelectedItem.Type.Extra -> {
                        hide()
                    }
                    else -> {}
                }
            })
    }

    override fun onDestroyView() {
        // Disposing also ends viewModelDisposable and any pending episode request, and the null
        // makes later adds through ?. do nothing.
        compositeDisposable?.dispose()
        compositeDisposable = null
        // Publishes an empty selection so other observers of the shared view model see that
        // nothing is selected.
        selectionViewModel.selectItem(SelectedItem.unselect())
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new orientation to the view to adjust its toolbar collapsing.
        movieActivityView.updateToolbarCollapsing(newConfig.orientation)
    }

    override fun onDestroy() {
        super.onDestroy()
        movieActivityView.clear()
    }

    private fun setupViewModel() {
        // Clearing first keeps repeated visibility changes from stacking duplicate subscriptions.
        viewModelDisposable?.clear()
        viewModelDisposable?.addAll(
            viewModel.onMovieSubject().subscribe {
                DPLog.dt(LogTags.VIEW_MODEL, "Movie updated: [%s]", it)
                // An empty result shows a toast and leaves movieSubject unchanged, so the last
                // movie stays on screen.
                if (!it.isEmpty()) {
                    movieSubject.onNext(it.get())
                } else {
                    AlertHelper.toast(context, R.string.error_request_failed)
                }
            },
            viewModel.isLoading().subscribe {
                DPLog.it(LogTags.VIEW_MODEL, "IsLoading=$it")
                // The spinner appears only while loading with nothing shown yet; reloading an
                // already bound movie just hides it.
                if (it && !movieSubject.hasValue()) {
                    movieActivityView.showLoading()
                } else {
                    movieActivityView.hideLoading()
                }
            }
        )
    }

    private fun handleProgress(movie: VideoItem) {
        if (!isHidden) {
            progressState = historyProgressRepository.getProgressState(movie)
            // For example, isFinished false gives Resume, while true or a null state gives Play
            // series or Play movie depending on hasSeries.
            val playBtnTextResId = when (progressState?.isFinished) {
                false -> R.string.resume
                else -> if (movie.hasSeries) R.string.play_series else R.string.play_movie
            }
            movieActivityView.playButtonTextResId = playBtnTextResId
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            setupViewModel()
            // The analytics screen is picked from channel.isSeries, not from the content type.
            val screen = if (viewModel.channel.isSeries) Screen.SERIES_INFO else Screen.MOVIE_INFO
            AnalyticsHelper.goingToScreen(ScreenSelection(screen)
                .setVideoItem(viewModel.movie)
                .setBaseUid(viewModel.channel.channelId))
        }
    }

    override fun getLoadingProgressView(): View? {
        // Returning null means the base class gets no progress view from this fragment, which uses
        // its own loading view instead.
        return null
    }

    companion object {
        /**
         * Request code handed to the parental gate and matched in onParentalGateCompleted.
         */
        private const val SHARE_MOVIE_INFO = 5001

        internal const val EXTRA_MOVIE = "movie"
        internal const val EXTRA_CONTENT_TYPE = "content_type"
        internal const val EXTRA_CHANNEL = "channel"

        /**
         * Used both to find the fragment and to name its back stack entry.
         */
        @JvmStatic
        val FRAGMENT_TAG = "MovieInfo"

        @JvmStatic
        fun show(activity: AppCompatActivity, channel: Channel, movie: VideoItem) {

            // Puts the movie and channel into the fragment arguments
            val showArgs: Bundle.() -> Unit = {
                putSerializable(EXTRA_MOVIE, movie)
                putSerializable(EXTRA_CHANNEL, channel)
            }
            val sfm = activity.supportFragmentManager
            val movieInfoFragment = sfm.findFragmentByTag(FRAGMENT_TAG)
            // A hidden instance of this title, still added, keeps its bundle, and the new movie and
            // channel overwrite its entries before it is shown again; another title, or one taken
            // off by Back, gets a new instance.
            if (movieInfoFragment?.isHidden == true && movieInfoFragment.isAdded && getMovieExtra(movieInfoFragment.requireArguments()).uid == movie.uid) {
                movieInfoFragment.arguments?.let(showArgs)
                // This show transaction adds no back stack entry.
                activity.supportFragmentManager.beginTransaction().show(movieInfoFragment).commit()
            } else {
                // A shown instance, or a hidden one of another title, is removed before a new one
                // is added, so at most one fragment holds this tag.
                movieInfoFragment?.apply {
                    // The removal is committed as its own transaction before the new instance is
                    // added.
                    activity.supportFragmentManager.beginTransaction().remove(movieInfoFragment).commit()
                }
                MovieInfoFragment().apply {
                    arguments = Bundle().apply(showArgs)
                    // Adding to the back stack means Back pops this add, which removes the
                    // fragment instead of hiding it.
                    activity.supportFragmentManager
                        .beginTransaction()
                        .addToBackStack(FRAGMENT_TAG)
                        .add(R.id.fragment, this, FRAGMENT_TAG)
                        .commit()
                }
            }
        }

        @JvmStatic
        fun getMovieExtra(arguments: Bundle): VideoItem {
            // Throws if the entry is missing or holds another type.
            return arguments.getSerializable(EXTRA_MOVIE) as VideoItem
        }

        @JvmStatic
        fun getContentTypeExtra(arguments: Bundle): String {
            // show() never puts this key, so bundles built there yield "movies".
            return arguments.getSerializable(EXTRA_CONTENT_TYPE) as String? ?: "movies"
        }

        @JvmStatic
        fun getChannelExtra(arguments: Bundle): Channel {
            return arguments.getSerializable(EXTRA_CHANNEL) as Channel
        }

        @JvmStatic
        fun findFragment(activity: AppCompatActivity): MovieInfoFragment? {
            // Returns null when no fragment has the tag or it is of another type.
            return activity.supportFragmentManager.findFragmentByTag(MovieInfoFragment.FRAGMENT_TAG) as? MovieInfoFragment
        }
    }
}
