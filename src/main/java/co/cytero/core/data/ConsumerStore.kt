/*
 * Writes each received consumer into the DataProvider singleton, the cache that
 * ConsumerOptionalCallable reads.
 */
package co.cytero.core.data

import co.cytero.core.api.model.Consumer
import co.cytero.videoapp.data.DataProvider

object ConsumerStore : io.reactivex.functions.Consumer<Consumer> {

    override fun accept(consumer : Consumer) {
        DataProvider.getInstance().consumer = consumer
    }

}
