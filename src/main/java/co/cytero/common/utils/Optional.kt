package co.cytero.common.utils

/**
 * A value that may be missing, for streams that cannot carry null.
 */
class Optional<T>(private val value: T?) {

    fun isEmpty(): Boolean = value == null

    fun isPresent(): Boolean = value != null

    fun getNullable(): T? = value

    /**
     * Throws when empty.
     */
    fun get(): T = value ?: throw NoSuchElementException("No value present")
}
