/*
 * Holds either a payload or a Throwable from a network call. doIfSuccess runs its action only for
 * Success, and toString also prints the exception message for Error.
 */
package co.cytero.core.data.network

sealed class NetworkResult<out T> {

    data class Success<T : Any>(val data: T) : NetworkResult<T>()

    data class Error(val exception: Throwable) : NetworkResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception, message=${exception.message}]"
        }
    }

    fun doIfSuccess(action: (T) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        if (this is Success<*>) action(data as T)
    }
}
