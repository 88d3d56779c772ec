/*
 * Routes toolbar clicks on the videos screen. In init it gets the activity-scoped toolbar view
 * model and the router, then subscribes to click events and passes the subscription to
 * disposeOnDestroy. An info click reads the current video, playlist and channel from the
 * DataProvider singleton and opens the info screen. A share click hands the current video to the
 * fragment.
 */
package co.cytero.videoapp.ui.fragment.videos

import androidx.lifecycle.ViewModelProviders
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BaseScreenController
import co.cytero.videoapp.viewmodels.ToolbarViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideosScreenController(videosFragment: VideosFragment) : BaseScreenController(videosFragment) {
    private val mToolbarViewModel: ToolbarViewModel
    /**
     * Null when the host activity is not a MainActivity, in which case info clicks do nothing.
     */
    private val mRouter: MainRouter?
    fun onVideoInfoClicked(videoGroup: VideoGroup, videoItem: VideoItem) {
        if (mRouter != null) {
            mRouter.showInfo(videoGroup, videoItem)
        }
    }

    init {
        // Scoped to the activity, so this is the same ToolbarViewModel instance that other
        // components of that activity get.
        mToolbarViewModel = ViewModelProviders.of(videosFragment.requireActivity()).get(ToolbarViewModel::class.java)
        mRouter = (videosFragment.activity as? MainActivity)?.getRouter()
        // Events are delivered on the main thread because the handler touches the router and the
        // fragment's views.
        disposeOnDestroy(mToolbarViewModel.onToolbarViewClicked().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ v ->
                if (v != null) {
                    // Ids other than the two below are ignored.
                    when (v) {

                        R.id.btn_info -> {
                            val currentVideo = DataProvider.getInstance().currentVideo
                            val currentChannel = DataProvider.getInstance().channel
                            val currentPlaylist = DataProvider.getInstance().playlist
                            // With no current video, no info screen opens even when a channel or
                            // playlist is set.
                            if (currentVideo != null) {
                                // A selected playlist takes precedence over the channel
                                onVideoInfoClicked(currentPlaylist ?: currentChannel, currentVideo)
                            }

                        }

                        R.id.share_video -> {
                            // The current video is passed as it is, even when it is null.
                            videosFragment.shareVideo(DataProvider.getInstance().currentVideo)
                        }

                    }
                }
            }))
    }
}
