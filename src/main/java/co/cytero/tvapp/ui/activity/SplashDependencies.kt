/*
 * Lets a component supply the consent service through ketchService().
 */
package co.cytero.tvapp.ui.activity

import tv.powr.privacy.ketch.domain.KetchConsentService

interface SplashDependencies {
    fun ketchService(): KetchConsentService
}
