package co.cytero.core.data

import co.cytero.core.api.model.Channel
import io.reactivex.functions.Function

/**
 * The start's channel lists are cached by the data repository; the start only waits for them.
 */
internal object DirectoryChannelsMapper : Function<List<Channel>, Unit> {

    override fun apply(channels: List<Channel>) = Unit
}
