package co.cytero.videoapp.paywall.di

import co.cytero.di.BaseComponentFactory
import co.cytero.videoapp.paywall.expose.dependencies.di.PayWallDependencies

/**
 * Builds the component from PayWallDependencies alone; DaggerPayWallComponent is generated from
 * PayWallComponent.
 */
object PayWallComponentFactory : BaseComponentFactory<PayWallComponent, PayWallDependencies>(
    { dependencies ->
        DaggerPayWallComponent.builder().payWallDependencies(dependencies)
            .build()
    }
)
