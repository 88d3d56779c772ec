/*
 * Shows the screen for a live event that is not playable now. onCreate puts a LoadingFragment in
 * the screen container. When that fragment reports onLoadFinish with a channel code and video id,
 * a LiveEventInactiveFragment replaces it; onError just closes the activity. Fragments reach back
 * through getRouter, which returns the private MainRouter object, and only its play, subscription
 * and back actions have bodies here. Playing caches the item and channel, starts
 * VideoExampleActivity and finishes this activity.
 */
package co.cytero.tvapp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.LoadUrlException
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.FailedReason
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.activity.base.NonRecoverableActivity
import co.cytero.tvapp.ui.liveevent.LiveEventInactiveFragment
import co.cytero.videoapp.R
import co.cytero.videoapp.SubscriptionsActivity
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.IRouterActivity
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BaseDialogFragment
import co.cytero.videoapp.ui.base.BaseFragment

import java.io.Serializable

class InactiveLiveEventActivity : NonRecoverableActivity(R.layout.tv_activity_inactive_live_event),
    LoadingFragment.LoadingCallback, IRouterActivity<MainRouter> {
    companion object {
        const val KEY_LIVE_EVENT_UID = "extra_live_event_uid"
        const val KEY_CHANNEL_CODE = "extra_channel_code"

        fun show(context: Context, videoUid: String, channelCode: String) {
            context.startActivity(createIntent(context, videoUid, channelCode))
        }

        /**
         * Builds the launch intent without starting it, so callers such as SearchActivity can pass
         * it to their own startActivity; the uid goes under KEY_LIVE_EVENT_UID and the channel
         * code under KEY_CHANNEL_CODE.
         */
        fun createIntent(context: Context, videoUid: String, channelCode: String) =
            Intent(context, InactiveLiveEventActivity::class.java).also {
                it.putExtra(KEY_LIVE_EVENT_UID, videoUid)
                it.putExtra(KEY_CHANNEL_CODE, channelCode)
            }
    }

    /**
     * Each provider is only called on first use: the delegate when the subscription screen is
     * asked for, the cache when a video is started.
     */
    private val bundleTvDelegate: BundleTvDelegate by lazy { bundleTvDelegateProvider() }
    private val cacheRepository: ICacheRepository by lazy { cacheRepositoryProvider() }

    /**
     * Router handed to fragments via getRouter: play goes through playVideo, the paywall through
     * showSubscriptionScreen, and back closes the activity.
     */
    private val router = object : MainRouter{
        override fun playLiveEvent(videoItem: VideoItem, channel: Channel) {
            playVideo(channel, videoItem)
        }

        override fun showSubscriptionScreen(urlException: LoadUrlException) {
            // Qualified with the activity so the call reaches the private method rather than this
            // router override of the same name, which would call itself.
            this@InactiveLiveEventActivity.showSubscriptionScreen(urlException)
        }

        override fun executeBackAction() = finish()

        override fun replaceToFragment(baseDialogFragment: BaseDialogFragment) {
        }

        override fun replaceToFragment(baseFragment: BaseFragment) {
        }

        override fun shareLiveEvent(fragment: BaseFragment, channel: Channel, videoItem: VideoItem) {
        }

        override fun showInfo(videoGroup: VideoGroup, videoItem: VideoItem) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class reports that the task is being recreated, no loading fragment is
        // added on this path.
        if (isTaskRecreating) return
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // though such a transaction may not survive a restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.screen_container, LoadingFragment())
            .commitAllowingStateLoss()
    }

    /**
     * Uses the same container as the loading screen, so the inactive screen takes its place and
     * only one of them is shown.
     */
    override fun onLoadFinish(channelCode: String, videoId: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.screen_container, LiveEventInactiveFragment.newInstance(channelCode, videoId))
            .commitAllowingStateLoss()
    }

    override fun onError() {
        finish()
    }

    override fun getRouter(): MainRouter {
        return router
    }

    /**
     * The bundle paywall (the subscriptions screen) offers the bundles that the refused play-url
     * answer named.
     */
    private fun showSubscriptionScreen(urlException: LoadUrlException) {
        // When the delegate does not accept bundle errors, the refusal is dropped and nothing
        // opens. Missing exception data gives an empty bundle list and an empty recommended id.
        if (bundleTvDelegate.canHandleBundledVideoError())
            SubscriptionsActivity.show(
                this,
                bundleIds = urlException.data?.bundleIds ?: emptyArray(),
                recommendedBundleId = urlException.data?.recommendedBundleId ?: "",
                from = "from_live_event_inactive"
            )
    }

    private fun playVideo(channel: Channel, videoItem: VideoItem) {
        // Login-only content watched anonymously is reported as a failed playback
        if ("requires login".equals(videoItem.accessType, true)
            && Session.getInstance().isAnonymous()
        ) {
            // accessType is matched ignoring case, and the report does not block anything: the
            // video activity is started either way.
            AnalyticsHelper.failedPlayback(videoItem, channel, FailedReason.PRIVATE)
        }
        startVideoActivity(channel, videoItem)
    }

    private fun startVideoActivity(channel: Channel, videoItem: VideoItem) {
        // The full objects go into the cache, while the intent carries only ids, a flag and the
        // thumbnail.
        cacheRepository.putItem(videoItem)
        cacheRepository.putItem(channel)
        val intent = Intent(this, VideoExampleActivity::class.java).apply {
            // The flag is only ever written as true; for a non-video item on a non-dynamic channel
            // the extra is absent rather than false.
            if (videoItem.isVideo || channel.isDynamic()) putExtra("isVideo", true)
            putExtra("videoUid", videoItem.uid)
            putExtra("channelId", channel.getChannelId())
            // The cast to Serializable makes putExtra use its Serializable overload for the
            // thumbnail.
            putExtra("thumbnail", videoItem.thumb as Serializable)
        }
        startActivity(intent)
        // Finishing here means that going back from the player does not return to the inactive
        // screen.
        finish()
    }
}
