/*
 * Drives the screen of a live event that is not running. It reads the channel and video ids from
 * the fragment arguments and fetches the video from the cache on every access. When the view is
 * created, it fills in the thumbnail, title and description and asks the PrepareManager whether
 * the video can be prepared. A LoadUrlException from that check is kept and shows the pre-order
 * button, and a later tap on the button opens the subscription screen with that exception. While
 * the screen is shown, a one-second ticker rewrites the event state and countdown.
 */
package co.cytero.videoapp.ui.liveevent.inactive

import android.os.Bundle
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.LoadUrlException
import co.cytero.common.data.PrepareManager
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * A live event that has not started (or has ended): shows its details, counts down to its start
 * and offers the pre-order when its stream is refused for want of a subscription.
 */
class LiveEventInactivePresenter(val view: ILiveEventInactiveView, arguments: Bundle?) :
    BasePresenter<MainRouter>(), ILiveEventInactivePresenter {
    @Inject
    lateinit var cacheRepository: ICacheRepository
    @Inject
    lateinit var prepareManager: PrepareManager

    /**
     * Missing arguments leave both ids null, and then each method that needs the video or the
     * channel returns without doing anything.
     */
    private val channelUid: String? = arguments?.getString("KEY_CHANNEL_UID")
    private val videoItemUid: String? = arguments?.getString("KEY_VIDEO_ITEM_UID")
    private var preOrderException: LoadUrlException? = null

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    /**
     * Looked up in the cache on each read, so every tick sees the current cached item; a missing
     * item reads as null.
     */
    private val videoItem: VideoItem?
        get() = videoItemUid?.let { cacheRepository.getItemByUid(it) }

    override fun onViewCreated() {
        super.onViewCreated()
        // Without a cached item nothing is filled in and no access check runs.
        val item = videoItem ?: return
        view.refreshInfo(item.thumb, item.title, item.description)
        // The description is hidden for null, empty or whitespace-only text.
        if (item.description.isNullOrBlank()) view.hideDescription() else view.showDescription()
        checkAccess()
    }

    override fun onShown() {
        super.onShown()
        // The first tick fires at once, so the state appears without a one-second delay. Disposing
        // on hide stops the ticker while the screen is not shown.
        disposeOnHide(Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refreshState() })
    }

    private fun refreshState() {
        val item = videoItem ?: return
        when {
            // Ended is checked before started, so an event flagged as both shows as ended; both
            // cases clear the timer.
            item.isLiveEventEnded -> {
                view.refreshEventState(resources.getString(R.string.live_event_ended), false)
                view.refreshTimer(null)
            }
            item.isLiveEventStarted -> {
                view.refreshEventState(resources.getString(R.string.live_event_started), false)
                view.refreshTimer(null)
            }
            else -> {
                view.refreshEventState(resources.getString(R.string.live_event_starts_in), true)
                // Without a start time the state text is set, but the timer keeps its last value.
                val start = item.liveEvent?.startTime?.time ?: return
                // Negative remaining time is clamped to 0, so a start time already passed shows
                // 00:00:00:00. Example: 93784 seconds gives 1 day, 93784 / 3600 % 24 = 2 hours,
                // 1563 % 60 = 3 minutes and 4 seconds, shown as 01:02:03:04. Locale.US fixes the
                // digit format whatever the device language.
                val seconds = Math.max(0L, (start - System.currentTimeMillis()) / 1000)
                view.refreshTimer(String.format(Locale.US, "%02d:%02d:%02d:%02d",
                    seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60))
            }
        }
    }

    private fun checkAccess() {
        val item = videoItem ?: return
        // Disposed on detach rather than on hide, so the check can finish while the screen is
        // hidden.
        disposeOnDetached(prepareManager.prepare(item)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                preOrderException = null
                view.hidePreOrderButton()
            }, { e ->
                DPLog.e(e)
                // Only a LoadUrlException is kept and shows the button. Other errors are only
                // logged and leave the button and any kept exception as they were.
                if (e is LoadUrlException) {
                    preOrderException = e
                    view.showPreOrderButton()
                }
            }))
    }

    override fun onPreOrderClick() {
        // Does nothing until a failed access check has stored an exception, or when there is no
        // router.
        preOrderException?.let { getRouter()?.showSubscriptionScreen(it) }
    }

    override fun onShareClicked(fragment: BaseFragment) {
        // Sharing needs both the channel and the video in the cache; if either is missing, the tap
        // is ignored.
        val channel = channelUid?.let { cacheRepository.getChannelByUid(it) } ?: return
        val item = videoItem ?: return
        getRouter()?.shareLiveEvent(fragment, channel, item)
    }

    override fun onUserStateChanged() {
        // Reruns the access check, so a change in the user's state can show or hide the pre-order
        // button.
        checkAccess()
    }
}
