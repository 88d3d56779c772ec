package co.cytero.core.data.network

import co.cytero.common.schedulers.SchedulersSet

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Pipelines for wrapping default functionality
 * @property DEFAULT_RETRY_COUNT count of retries for every network call
 * @property DEFAULT_RETRY_DELAY_SECOND seconds between retries
 *
 * @method resultPipe wraps default channels retry + error handler
 */
interface CommonPipelines {

    fun <T, R> resultPipe(
            apiCall: Observable<T>,
            retryCount: Int = DEFAULT_RETRY_COUNT,
            wrapSuccess: (T) -> NetworkResult<R>
    ): Observable<NetworkResult<R>>

    class Impl(private val schedulers: SchedulersSet) : CommonPipelines {

        override fun <T, R> resultPipe(
                apiCall: Observable<T>,
                retryCount: Int,
                wrapSuccess: (T) -> NetworkResult<R>
        ): Observable<NetworkResult<R>> {
            return apiCall
                    // retry up to retryCount times, waiting between attempts
                    .retryWhen { errors ->
                        var attempts = 0
                        // attempts is local to this handler call. With retryCount 1, the first
                        // error waits 5 seconds and resubscribes, and the second ends the stream.
                        errors.flatMap { error ->
                            if (++attempts > retryCount) Observable.error<Long>(error)
                            else Observable.timer(DEFAULT_RETRY_DELAY_SECOND, TimeUnit.SECONDS, schedulers.io)
                        }
                    }
                    .map(wrapSuccess)
                    .onErrorReturn { error -> NetworkResult.Error(error) }
                    .subscribeOn(schedulers.io)
        }
    }

    companion object {
        /**
         * One retry, so at most two calls.
         */
        const val DEFAULT_RETRY_COUNT = 1

        const val DEFAULT_RETRY_DELAY_SECOND = 5L
    }
}
