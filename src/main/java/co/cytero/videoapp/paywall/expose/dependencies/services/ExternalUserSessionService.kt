/*
 * Gives the paywall a way to tell the host app that a subscription was bought.
 */
package co.cytero.videoapp.paywall.expose.dependencies.services

interface ExternalUserSessionService {
    fun setSubscriptionPurchased()
}
