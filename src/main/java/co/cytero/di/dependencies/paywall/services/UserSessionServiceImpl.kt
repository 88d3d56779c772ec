/*
 * Connects the paywall's external user-session interface to the app's Session singleton, so a
 * paywall purchase sets its funnel flag.
 */
package co.cytero.di.dependencies.paywall.services

import co.cytero.videoapp.data.Session
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalUserSessionService

class UserSessionServiceImpl : ExternalUserSessionService {

    override fun setSubscriptionPurchased() {
        Session.getInstance().funnelPurchased = true
    }

}
