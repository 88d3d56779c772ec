package co.cytero.videoapp.paywall.di

import co.cytero.videoapp.paywall.di.subcomponent.PayWallSubcomponent
import co.cytero.videoapp.paywall.expose.dependencies.di.PayWallDependencies
import dagger.Component

/**
 * Everything the paywall screens need beyond their own modules comes from PayWallDependencies.
 */
@Component(dependencies = [PayWallDependencies::class])
interface PayWallComponent {
    fun payWallSubcomponentBuilder(): PayWallSubcomponent.Builder
}
