/*
 * Binds PayWallVideoRepository to a new PayWallVideoRepositoryImpl on each request; it needs no
 * inputs.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.data.repository

import co.cytero.videoapp.paywall.data.repository.PayWallVideoRepositoryImpl
import co.cytero.videoapp.paywall.domain.repositories.PayWallVideoRepository
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object PayWallVideoRepositoryModule {

    @JvmStatic
    @Provides
    fun provideVideoRepository(): PayWallVideoRepository = PayWallVideoRepositoryImpl()
}
