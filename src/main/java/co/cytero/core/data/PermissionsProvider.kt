/*
 * Reports whether watch-later is enabled as an Observable that emits one value. Impl returns false
 * at once when user auth is off in the app settings. Otherwise it loads the consumer as a Single,
 * turns a lookup error into None and None into false, and asks a present consumer for its flag.
 */
package co.cytero.core.data

import co.cytero.core.api.model.Consumer
import co.cytero.videoapp.util.ApplicationSettings
import io.reactivex.Observable
import io.reactivex.Single
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

interface PermissionsProvider {

    fun isWatchLaterEnabled(): Observable<Boolean>

    class Impl(
        private val consumerProvider: ConsumerProvider,
        private val appSettings: ApplicationSettings
    ) : PermissionsProvider {

        override fun isWatchLaterEnabled(): Observable<Boolean> =
            if (!appSettings.isUserAuthEnabled) {
                // No consumer lookup happens in this branch.
                Observable.just(false)
            } else {
                provideConsumer()
                    .map { consumer ->
                        if (consumer is Some) consumer.value.isWatchLaterEnabled() else false
                    }
                    .toObservable()
            }

        // A failed consumer lookup is treated as no consumer.
        private fun provideConsumer(): Single<Optional<Consumer>> =
            consumerProvider
                .getConsumer()
                .map<Optional<Consumer>> { Some(it) }
                .onErrorReturnItem(None)
    }
}
