/*
 * Declares two Boolean platform checks, isAmazon and isGoogle, for implementers.
 */
package co.cytero.videoapp.util

interface ApplicationSettings {
    fun isAmazon(): Boolean
    fun isGoogle(): Boolean
}
