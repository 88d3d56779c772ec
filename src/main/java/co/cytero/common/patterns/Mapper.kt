package co.cytero.common.patterns

/**
 * Turns one value into another.
 */
interface Mapper<F, T> {
    fun map(from: F): T
}
