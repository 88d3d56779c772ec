package co.cytero.videoapp.util

/**
 * A lazy value without locking, for values read on one thread only.
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
