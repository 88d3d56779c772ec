/*
 * Injects its repositories in onCreate and reads the series from the arguments when the view is
 * made. In onActivityCreated it asks the data repository for the series' episodes by uid on an IO
 * thread. The result, a list of seasons each holding its episodes, is flattened in season order
 * into one array behind a vertical list. Failures are logged and toasted, and both the success and
 * failure paths hide the loading view. The subscription is released through disposeOnDetach, and a
 * tap publishes the selected episode to the activity-scoped SelectionViewModel.
 */
package co.cytero.videoapp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.SeriesSeason
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.adapter.BaseExtraAdapter
import co.cytero.videoapp.ui.adapter.ExtraViewHolder
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectedItem
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Lists a series' episodes, season after season; a tap selects the episode for playing.
 */
class MovieEpisodesFragment : BaseFragment() {

    @Inject
    lateinit var cacheRepository: ICacheRepository

    @Inject
    lateinit var mDataRepository: IDataRepository

    private lateinit var list: RecyclerView
    private lateinit var progress: View
    internal lateinit var series: VideoItem

    override fun getLoadingProgressView(): View = progress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onActivityCreated reads mDataRepository.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_movies_extras, container, false)
        list = rootView.findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        progress = rootView.findViewById(R.id.progress)
        // Throws if the fragment was made without newInstance, since the argument must be present
        // and must be a VideoItem.
        series = requireArguments().getSerializable(ARG_SERIES) as VideoItem
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val selectionViewModel = ViewModelProviders.of(requireActivity()).get(SelectionViewModel::class.java)
        disposeOnDetach(mDataRepository.getSeriesEpisodes(series.uid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ seasons ->
                hideLoadingProgress()
                val episodes = seasons.flatten().toTypedArray()
                list.adapter = object : BaseExtraAdapter(requireActivity(), episodes) {
                    override fun onBindViewHolder(holder: ExtraViewHolder, position: Int) {
                        super.onBindViewHolder(holder, position)
                        // Set on every bind because holders are recycled and the lambda captures
                        // this position.
                        holder.view.setOnClickListener {
                            // Finds the season that contains the tapped episode, then the
                            // episode's index within that season. With seasons [[a, b], [c]] the
                            // list is [a, b, c], and tapping position 2 selects season [c] at
                            // index 0.
                            val season = seasons.first { it.contains(episodes[position]) }
                            selectionViewModel.selectItem(
                                SelectedItem.selectEpisode(season, season.indexOf(episodes[position]), series)
                            )
                        }
                    }
                }
            }) { error ->
                hideLoadingProgress()
                DPLog.e(error)
                AlertHelper.toast(context, error)
            })
    }

    companion object {
        private const val ARG_SERIES = "series"

        /** The seasons come with the series; the episodes themselves are loaded by the series' uid. */
        @JvmStatic
        fun newInstance(series: VideoItem, seasons: Array<SeriesSeason>): MovieEpisodesFragment {
            val args = Bundle()
            // Only the series goes into the arguments; it is read back in onCreateView.
            args.putSerializable(ARG_SERIES, series)
            return MovieEpisodesFragment().apply { arguments = args }
        }
    }
}
