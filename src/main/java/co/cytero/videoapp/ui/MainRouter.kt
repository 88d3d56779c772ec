/*
 * Declares the navigation calls that screens use to play or share a live event, swap fragments or
 * dialogs, open item info, go back, or respond to a LoadUrlException; mobile and TV each supply
 * their own implementation.
 */
package co.cytero.videoapp.ui

import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ui.base.BaseDialogFragment
import co.cytero.videoapp.ui.base.BaseFragment

interface MainRouter : IRouter {

    fun playLiveEvent(videoItem: VideoItem, channel: Channel)

    fun executeBackAction()

    fun shareLiveEvent(fragment: BaseFragment, channel: Channel, videoItem: VideoItem)

    fun replaceToFragment(baseFragment: BaseFragment)

    fun replaceToFragment(baseDialogFragment: BaseDialogFragment)

    fun showInfo(videoGroup: VideoGroup, videoItem: VideoItem)

    fun showSubscriptionScreen(urlException: LoadUrlException)
}
