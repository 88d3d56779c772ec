/*
 * Reports the store flavor. isAmazon is fixed to false, and isGoogle compares the GOOGLE constant
 * with the same literal, so it is true.
 */
package co.cytero.videoapp.util.impl

import co.cytero.videoapp.util.ApplicationSettings

class DefaultApplicationSettings : ApplicationSettings {
    private companion object {
        private const val AMAZON = "amazon"
        private const val GOOGLE = "google"
    }

    private val isAmazon = false
    private val isGoogle = GOOGLE == "google"

    override fun isAmazon() = isAmazon

    override fun isGoogle() = isGoogle
}
