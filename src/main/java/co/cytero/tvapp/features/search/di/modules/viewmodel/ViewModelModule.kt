/*
 * Gathers the search screen's mapper, interactor and paging bindings, and binds
 * ViewModelProvider.Factory to the search view model's factory.
 */
package co.cytero.tvapp.features.search.di.modules.viewmodel

import androidx.lifecycle.ViewModelProvider
import co.cytero.tvapp.features.search.di.modules.domain.interactor.SearchInteractorModule
import co.cytero.tvapp.features.search.di.modules.viewmodel.mappers.ViewModelMappersModule
import co.cytero.tvapp.features.search.di.modules.viewmodel.paging.PagingModule
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel
import dagger.Binds
import dagger.Module

@Module(includes = [
    ViewModelMappersModule::class,
    SearchInteractorModule::class,
    PagingModule::class
])
interface ViewModelModule {

    @Binds
    fun bindViewModelFactory(factory: SearchViewModel.Impl.Factory): ViewModelProvider.Factory

}
