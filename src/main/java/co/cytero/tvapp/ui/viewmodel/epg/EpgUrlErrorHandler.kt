/*
 * Shows a failed content-source result as error text on the EPG URL loader view, and can be passed
 * directly as an error callback.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import co.cytero.common.data.LoadUrlException
import co.cytero.core.data.video.ContentSourceProvider
import co.cytero.videoapp.R

class EpgUrlErrorHandler(private val view: EpgUrlLoader.View) : (ContentSourceProvider.Result.Error) -> Unit {
    override fun invoke(e: ContentSourceProvider.Result.Error) {
        // Only the Bundle kind of PaymentRequired gets its own text; any other reason falls to the
        // generic message.
        val messageId = when (e.reason) {
            is LoadUrlException.PaymentRequired.Bundle -> R.string.subscriptions_for_channel_title
            is LoadUrlException.Unplayable -> R.string.playback_failed_unplayble
            else -> R.string.epg_playback_failed
        }
        view.setErrorText(messageId)
        view.setErrorVisibility(true)
    }
}
