package co.cytero.core.data.network

import io.reactivex.Observable

/**
 * Failures that the server reports in its answer, as against transport errors.
 */
sealed class NetworkException(message: String?) : Exception(message) {

    sealed class Business(message: String?) : NetworkException(message) {

        class Other(message: String?, val code: String?) : Business(message)
    }
}

/**
 * Maps the data of a success and passes an error on.
 */
fun <T, R : Any> Observable<NetworkResult<T>>.mapSuccess(mapper: (T) -> R): Observable<NetworkResult<R>> = map { result ->
    when (result) {
        is NetworkResult.Success<*> -> {
            @Suppress("UNCHECKED_CAST")
            NetworkResult.Success(mapper(result.data as T))
        }
        is NetworkResult.Error -> result
    }
}
