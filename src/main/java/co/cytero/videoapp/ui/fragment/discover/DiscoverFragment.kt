/*
 * Fills the discover screen with one horizontal row for each channel of the category passed in its
 * arguments, then fills each row as that channel's videos load. Rows are kept by channel id. The
 * tap callbacks look the row up again to read the list behind the tapped index, so a row must
 * exist before its tiles can be tapped. Subscriptions are released on detach, and each lock-icon
 * emission redraws every row, not one.
 */
package co.cytero.videoapp.ui.fragment.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.Category
import co.cytero.core.api.model.Channel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.adapter.listadapter.AbstractVideosAdapter
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.settings.AppearanceFactory
import co.cytero.videoapp.util.AppSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * The discover screen: a category's rows, one per channel the site's discover call lists, each
 * with the channel's videos. A tapped video opens as the feed's items do: a movie or series shows
 * its details, a live event its page, any other video plays in its channel's feed.
 */
class DiscoverFragment : BaseFragment(), InnerDiscoveryCallbacks {

    @Inject
    lateinit var mDataRepository: IDataRepository

    @Inject
    lateinit var discoverViewModelFactory: DiscoverViewModelFactory

    /** Each row's adapter by its channel's id. */
    private val rows = HashMap<String, RowAdapter>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection comes first because the lateinit repository and factory fields are read
        // further down in this method.
        CyteroApplication.getInstance().appComponent.inject(this)
        val view = inflater.inflate(R.layout.fragment_discover, container, false)
        // Only newInstance sets this argument; a fragment built any other way fails here, on the
        // missing arguments or on the cast.
        val category = requireArguments().getSerializable(ARG_CATEGORY) as Category
        // A failed content load is only logged, which leaves the screen with no rows.
        disposeOnDetach(mDataRepository.getCategoryContent(category.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ content -> content.channels.forEach { addRow(inflater, view.findViewById(R.id.rows), it) } }, { DPLog.e(it) }))
        // A bundle bought meanwhile takes the lock off its videos.
        disposeOnDetach(discoverViewModelFactory.lockIconService.lockIconsToShow
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { rows.values.forEach { it.notifyDataSetChanged() } })
        return view
    }

    private fun addRow(inflater: LayoutInflater, rowsView: ViewGroup, channel: Channel) {
        val row = inflater.inflate(R.layout.item_discover_row, rowsView, false)
        row.findViewById<TextView>(R.id.title).text = channel.title
        val adapter = RowAdapter(channel)
        rows[channel.channelId] = adapter
        val list = row.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
        rowsView.addView(row)
        // Each emission replaces the row's whole list instead of appending to it, so a reload with
        // fewer videos shrinks the row.
        disposeOnDetach(mDataRepository.onChannelItemsLoaded(channel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { videos ->
                adapter.videos.clear()
                adapter.videos.addAll(videos)
                adapter.notifyDataSetChanged()
            })
    }

    override fun onVideoSelected(channel: Channel, index: Int) {
        // Outside MainActivity the tap is ignored.
        val main = activity as? MainActivity ?: return
        // The index is the position the tile was bound at, so it points into this row's current
        // list.
        val videos = rows[channel.channelId]!!.videos
        // Movie and series are tested before live events, so a channel flagged as both opens its
        // details. Other channels get a copy of the list, so a later reload of the row does not
        // change what the feed was given.
        when {
            channel.isMovie || channel.isSeries -> main.onMovieSelected(channel, videos[index])
            channel.isLiveEvents -> main.onLiveEventSelected(channel, videos[index])
            else -> main.onChannelSelected(requireArguments().getSerializable(ARG_CATEGORY) as Category, channel, index, ArrayList(videos))
        }
    }

    override fun onVideoInfoSelected(channel: Channel, index: Int) {
        (activity as? MainActivity)?.getRouter()?.showInfo(channel, rows[channel.channelId]!!.videos[index])
    }

    /**
     * The class is inner so that each tile can report its taps to this fragment as its
     * InnerDiscoveryCallbacks; whether tiles show the info control is read as each holder is
     * created.
     */
    private inner class RowAdapter(channel: Channel) : AbstractVideosAdapter<VideoViewHolder>(channel) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder =
            AppearanceFactory.createVideoHolder(AppearanceFactory.createVideoView(channel, parent), channel,
                this@DiscoverFragment, AppSettings.isVideoInfoEnabled())

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            val video = getItem(position)
            // The position stored here comes back as the index in onVideoSelected and
            // onVideoInfoSelected.
            holder.setIndex(position)
            holder.setTitleText(video.title)
            holder.loadPreview(video, video.title)
            // The lock state is read at bind time, which is why the lock stream redraws the rows.
            holder.updateLockIconVisibility(video)
            AppearanceFactory.bindBlazeViewHolder(holder, video)
        }
    }

    companion object {
        private const val ARG_CATEGORY = "category"

        @JvmStatic
        fun newInstance(category: Category): DiscoverFragment = DiscoverFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_CATEGORY, category) }
        }
    }
}
