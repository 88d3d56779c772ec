/*
 * Looks up cached channels by uid for the subscription screens.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import androidx.lifecycle.ViewModel
import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.Channel
import co.cytero.videoapp.CyteroApplication
import javax.inject.Inject

/**
 * The subscription screens' data: the channels a bundle opens.
 */
class SubscriptionsViewModel : ViewModel() {

    @Inject
    lateinit var cacheRepository: ICacheRepository

    init {
        // Injection runs in the constructor, so cacheRepository is set before any getChannel call.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    /**
     * The result is nullable, so callers must handle a channel the cache does not hold.
     */
    fun getChannel(channelId: String): Channel? = cacheRepository.getChannelByUid(channelId)
}
