package co.cytero.core.data

import co.cytero.core.api.model.Consumer
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Loads what the start needs from the consumer: its directory's channels, then the channel list
 * that search hits take their channel from.
 */
internal class StartInfoMapper(
    private val initializer: ApplicationInitializer.Impl
) : Function<Consumer, SingleSource<Unit>> {

    override fun apply(consumer: Consumer): SingleSource<Unit> = initializer.getDirectoryChannels(consumer)
        .flatMap { initializer.dataRepository.getChannels().map(DirectoryChannelsMapper) }
}
