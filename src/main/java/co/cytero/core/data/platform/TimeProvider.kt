package co.cytero.core.data.platform

/**
 * The current time as the API takes it: milliseconds since the epoch.
 */
interface TimeProvider {

    fun getCurrentTime(): String

    class Impl : TimeProvider {
        override fun getCurrentTime(): String = System.currentTimeMillis().toString()
    }
}
