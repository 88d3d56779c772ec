/*
 * Starts loading as soon as it is attached, with the host activity as the callback and the host's
 * intent as the input, and shows only a spinner meanwhile. The event and its channel are fetched
 * together and written to the cache, and then the host receives the channel's id. The subscription
 * lives from onAttach to onDetach.
 */
package co.cytero.tvapp.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction

/**
 * Shown while the live event named by the host's intent (its uid and channel code) and its channel
 * are loaded into the cache; then the host (a LoadingCallback) is told to go on, or that loading
 * failed.
 */
class LoadingFragment : Fragment() {
    interface LoadingCallback {
        fun onLoadFinish(channelCode: String, videoId: String)
        fun onError()
    }

    /**
     * Starts as an already-disposed handle, so onDetach can dispose it even when onAttach returned
     * before any loading began.
     */
    private var loading: Disposable = Disposables.disposed()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement LoadingCallback, or this cast throws.
        val callback = context as LoadingCallback
        val intent = requireActivity().intent
        val videoUid = intent.getStringExtra(InactiveLiveEventActivity.KEY_LIVE_EVENT_UID)
        val channelCode = intent.getStringExtra(InactiveLiveEventActivity.KEY_CHANNEL_CODE)
        // If either extra is missing, the fragment calls onError at once and makes no request.
        if (videoUid == null || channelCode == null) {
            callback.onError()
            return
        }
        val component = CyteroApplication.getInstance().getAppComponent()
        val dataRepository = component.provideDataRepository()
        val cacheRepository = component.provideCacheRepository()
        // zip waits for both requests and runs the function only when both succeed, so nothing is
        // cached if either one fails; a failure goes straight to the error branch.
        loading = Single.zip(dataRepository.getVideo(videoUid), dataRepository.getChannelDetails(channelCode),
            BiFunction { video: VideoItem, channel: Channel ->
                cacheRepository.putItem(video)
                cacheRepository.putItem(channel)
                // onLoadFinish receives the channel's id as its first argument, not the code that
                // came from the intent.
                channel.getChannelId()
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ channelId -> callback.onLoadFinish(channelId, videoUid) },
                { error -> DPLog.e(error); callback.onError() })
    }

    override fun onDetach() {
        // Disposing here stops callback calls from reaching a host the fragment has already left.
        loading.dispose()
        super.onDetach()
    }
}
