/*
 * Carries out MainRouter on the TV MainActivity. Playing a live event and going back are forwarded
 * to the activity. A subscription request opens authorization instead. Sharing, fragment or dialog
 * replacement, and showing info do nothing here.
 */
package co.cytero.videoapp.ui

import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.tvapp.ui.MainActivity
import co.cytero.videoapp.ui.base.BaseDialogFragment
import co.cytero.videoapp.ui.base.BaseFragment

class MainRouterTVImpl(val mainActivity: MainActivity) : MainRouter {

    override fun playLiveEvent(videoItem: VideoItem, channel: Channel) {
        mainActivity.onLiveEventSelected(channel, videoItem)
    }

    override fun executeBackAction() {
        mainActivity.onBackPressed()
    }

    override fun shareLiveEvent(fragment: BaseFragment, channel: Channel, videoItem: VideoItem) {
        // No-op on TV.
    }

    override fun replaceToFragment(baseFragment: BaseFragment) {
        // No-op on TV.
    }

    override fun replaceToFragment(baseDialogFragment: BaseDialogFragment) {
        // No-op on TV.
    }

    override fun showInfo(videoGroup: VideoGroup, videoItem: VideoItem) {
        // No-op on TV.
    }

    override fun showSubscriptionScreen(urlException: LoadUrlException) {
        // The exception is not used; authorization is opened whatever it holds.
        mainActivity.openAuthorization()
    }
}
