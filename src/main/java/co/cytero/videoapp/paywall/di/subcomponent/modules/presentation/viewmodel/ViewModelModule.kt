/*
 * Binds PayWallViewModel.Factory as this graph's ViewModelProvider.Factory. It also includes the
 * mapper and interactor modules, so the graph can resolve the factory's constructor arguments.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.viewmodel

import androidx.lifecycle.ViewModelProvider
import co.cytero.videoapp.paywall.di.subcomponent.modules.domain.model.PayWallInteractorModule
import co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers.ViewModelMappersModule
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModel
import dagger.Binds
import dagger.Module

@Module(includes = [
    ViewModelMappersModule::class,
    PayWallInteractorModule::class
])
interface ViewModelModule {

    @Binds
    fun bindViewModelFactory(factory: PayWallViewModel.Factory): ViewModelProvider.Factory
}
