/*
 * Shows a channel's videos in a three-column vertical grid and asks the host activity for more
 * videos as the user scrolls near the end. newInstance packs the channel and the first videos into
 * the arguments, and onCreate unpacks them into the videos list. The adapter, the view holders and
 * the item ids all read that one list. onActivityCreated sets up the layout manager and item sizes
 * before binding the adapter, because the spacing decoration needs those sizes. setVideos swaps
 * the list contents and tells the adapter what changed.
 */
package co.cytero.videoapp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.adapter.BaseVideoViewHolder
import co.cytero.videoapp.ui.adapter.BaseVideosAdapter
import co.cytero.videoapp.ui.adapter.SpacesItemDecoration
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.event.ChannelSelectedListener
import co.cytero.videoapp.ui.event.OnMoreVideosNeededListener
import co.cytero.videoapp.util.ActivityUtil
import co.cytero.videoapp.util.LogTags
import co.cytero.videoapp.util.ScreenUtil
import kotlin.math.roundToInt

class MoviesGridFragment : BaseFragment() {
    private var onMoreVideosNeededListener: OnMoreVideosNeededListener? = null
    private lateinit var videosGrid: RecyclerView
    private var gridAdapter: VideosAdapter? = null
    private var itemWidth = 0
    private var itemHeight = 0
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var channel: Channel
    /**
     * The same instance is handed to the adapter, and setVideos changes it in place, so the
     * adapter sees every update without being rebuilt.
     */
    private val videos = ArrayList<VideoItem>()
    private var channelSelectedListener: ChannelSelectedListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            channel = args.getSerializable(ARG_CHANNEL) as Channel
            // Unchecked cast; newInstance always stores an ArrayList under this key.
            videos.addAll(args.getSerializable(ARG_MOVIES) as ArrayList<VideoItem>)
            DPLog.dtrace(2, "moviesGrid onCreate %s", videos.toString())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DPLog.checkpoint(LogTags.LIFECYCLE)
        val view = inflater.inflate(R.layout.fragment_movies_grid, container, false)
        videosGrid = view.findViewById(R.id.grid)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity must implement this listener and OnMoreVideosNeededListener, or these
        // casts throw ClassCastException.
        channelSelectedListener = activity as ChannelSelectedListener
        // A recreated view has a new RecyclerView with no adapter, so the grid is laid out and
        // bound again even when gridAdapter survived.
        if (gridAdapter == null || videosGrid.adapter == null) {
            updateGridLayout()
            bindVideos()
        }
        onMoreVideosNeededListener = activity as OnMoreVideosNeededListener
        // Added on each onActivityCreated and removed in onDestroy.
        videosGrid.addOnScrollListener(gridScrollListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        videosGrid.removeOnScrollListener(gridScrollListener)
        channelSelectedListener = null
        onMoreVideosNeededListener = null
    }

    fun setVideos(moreVideos: List<VideoItem>, reset: Boolean) {
        // The insert notification relies on moreVideos starting with the old items. For example,
        // going from 20 to 32 videos notifies 12 items inserted at position 20.
        val prevItemCount = this.videos.size
        this.videos.clear()
        this.videos.addAll(moreVideos)
        if (reset) {
            DPLog.dtrace(2, "moviesGrid notifyDataSetChanged %s", this.videos.toString())
            if (gridAdapter != null) gridAdapter!!.notifyDataSetChanged()
        } else {
            DPLog.dtrace(2, "moviesGrid notifyItemRangeInserted %s", this.videos.toString())
            if (gridAdapter != null) gridAdapter!!.notifyItemRangeInserted(prevItemCount, this.videos.size - prevItemCount)
        }
    }

    private fun bindVideos() {
        DPLog.dtrace(2, "moviesGrid bindVideos %s", videos.toString())
        gridAdapter = VideosAdapter(channel, videos)
        gridAdapter!!.setHasStableIds(true)
        videosGrid.adapter = gridAdapter
        val marginSize = resources.getDimensionPixelSize(R.dimen.small_margin)
        // Uses itemWidth and itemHeight, so updateGridLayout must run before this method.
        videosGrid.addItemDecoration(SpacesItemDecoration(marginSize, COL_COUNT, itemWidth, itemHeight))
    }

    private fun updateGridLayout() {
        gridLayoutManager = GridLayoutManager(activity, COL_COUNT)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        gridLayoutManager.spanCount = COL_COUNT
        itemWidth = ScreenUtil.getScreenWidth(activity) / COL_COUNT
        // Items use a 2:3 portrait ratio. On a 1080 px wide screen, each item is 360 px wide and
        // 540 px tall.
        itemHeight = (itemWidth / 2f * 3f).roundToInt()
        videosGrid.layoutManager = gridLayoutManager
    }

    override fun getLoadingProgressView(): View? {
        return null
    }

    private val gridScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Returns RecyclerView.NO_POSITION (-1) when nothing is visible, which makes
            // visibleItemsLeft one more than the item count.
            val visibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()
            if (gridAdapter != null) {
                // With 40 items and the last visible at position 33, 7 are left. That is under 8,
                // so more videos are requested. This runs on every scroll state change, so the
                // host may be asked several times before new videos arrive.
                val visibleItemsLeft = gridAdapter!!.itemCount - visibleItemPosition
                if (visibleItemsLeft < 8) {
                    if (onMoreVideosNeededListener != null) onMoreVideosNeededListener!!.onMoreVideosNeeded()
                }
            }
        }
    }

    private inner class VideoViewHolder(itemView: View, channel: Channel) : BaseVideoViewHolder(itemView, channel, false) {
        override fun onVideoInfoClick() {

        }

        override fun onClick(v: View) {
            if (mChannel != null) {
                // mIndex comes from the base holder and indexes into the fragment's own videos
                // list.
                val videoItem = videos[mIndex]
                // Attaches the holder's channel to the item before it is passed on, so the
                // receiver gets both together.
                videoItem.channel = mChannel
                ActivityUtil.hideSoftKeyboard(activity, this@MoviesGridFragment.view)
                if (channelSelectedListener != null) channelSelectedListener!!.onMovieSelected(mChannel, videoItem)
            }
        }
    }

    private inner class VideosAdapter(channel: Channel, videos: ArrayList<VideoItem>) : BaseVideosAdapter(channel, videos) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVideoViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_channel_details_video, parent, false)
            return VideoViewHolder(itemView, this.channel!!)
        }

        override fun getItemId(position: Int): Long {
            // setHasStableIds(true) needs this. The id comes from the hash of the item's uid, so
            // the same video keeps its id across reloads of the list.
            return this@MoviesGridFragment.videos[position].uid.hashCode().toLong()
        }
    }

    companion object {
        private const val ARG_CHANNEL = "channel"
        private const val ARG_MOVIES = "movies"
        private const val COL_COUNT = 3
        @JvmStatic
        fun newInstance(channel: Channel, movies: List<VideoItem>): MoviesGridFragment {
            val args = Bundle()
            args.putSerializable(ARG_CHANNEL, channel)
            // Copies into an ArrayList because putSerializable needs a Serializable, and onCreate
            // casts the value back to ArrayList.
            args.putSerializable(ARG_MOVIES, ArrayList(movies))
            val fragment = MoviesGridFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
