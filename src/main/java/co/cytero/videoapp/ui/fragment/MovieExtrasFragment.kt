/*
 * Shows a list of extra videos for a series. newInstance packs a serialized VideoItem and an array
 * of video ids into the arguments. onCreateView reads the series, and onActivityCreated loads each
 * id through the injected repository on the io scheduler. It gathers the videos into one array and
 * sets the adapter on the main thread, hiding the progress view on success or error. The
 * subscription is passed to disposeOnDetach.
 */
package co.cytero.videoapp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.adapter.BaseExtraAdapter
import co.cytero.videoapp.ui.adapter.ExtraViewHolder
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MovieExtrasFragment : BaseFragment() {

    @Inject
    lateinit var mDataRepository: IDataRepository

    private lateinit var list: RecyclerView
    private lateinit var progress: View
    internal lateinit var series: VideoItem
    internal lateinit var selectionViewModel: SelectionViewModel

    override fun getLoadingProgressView(): View = progress

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here so mDataRepository is set before onActivityCreated uses it.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_movies_extras, container, false)
        list = rootView.findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        progress = rootView.findViewById(co.cytero.videoapp.R.id.progress)
        // The !! throws if the fragment was built without arguments, so it must be created through
        // newInstance.
        series = arguments!!.getSerializable(ARG_SERIES) as VideoItem
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to the activity shares one SelectionViewModel instance with other fragments of
        // the same activity.
        selectionViewModel = ViewModelProviders.of(requireActivity()).get(SelectionViewModel::class.java)

        // With no ids argument, no request is made and no adapter is set.
        val videoIds = arguments?.getStringArray(ARG_VIDEO_IDS)
        videoIds?.let { ids ->
            // Videos are loaded in parallel but emitted in the order of the ids
            val disposable = Observable.fromIterable(ids.filterNotNull())
                .concatMapEager { mDataRepository.getVideo(it).toObservable() }
                .toList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map { it.toTypedArray() }
                .subscribe({ items ->
                    hideLoadingProgress()
                    // Items keep the order of the ids, so ids ["a","b"] give rows a then b.
                    list.adapter = ExtraAdapter(items)
                }) {
                    // If any getVideo fails, toList errors and no list is shown; only the progress
                    // view is hidden.
                    hideLoadingProgress()
                }
            disposeOnDetach(disposable)
        }

    }

    /**
     * activity!! requires the fragment to be attached when the adapter is built.
     */
    private inner class ExtraAdapter(videos: Array<VideoItem>) : BaseExtraAdapter(activity!!, videos)  {
        override fun onBindViewHolder(holder: ExtraViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // A fresh listener is set on every bind, so a recycled view carries its current
            // position.
            holder.view.setOnClickListener(ExtraAdapterClickListener(this, position))
        }
    }

    companion object {
        private const val ARG_SERIES = "series"
        private const val ARG_VIDEO_IDS = "videoIds"

        @JvmStatic
        fun newInstance(series: VideoItem, ids: Array<String>): MovieExtrasFragment {
            val args = Bundle()
            args.putSerializable(ARG_SERIES, series)
            args.putStringArray(ARG_VIDEO_IDS, ids)
            val fragment = MovieExtrasFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
