/*
 * Reads the consumer cached in the DataProvider singleton and wraps null as None, so getConsumer
 * can fall back to loading it.
 */
package co.cytero.core.data

import co.cytero.core.api.model.Consumer
import co.cytero.videoapp.data.DataProvider
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import java.util.concurrent.Callable

object ConsumerOptionalCallable : Callable<Optional<Consumer>> {

    override fun call() = DataProvider.getInstance().consumer.toOptional()

}
