/*
 * Provides the SearchInteractor by building SearchInteractorImpl from a filters repository, a
 * search service and the application settings.
 */
package co.cytero.tvapp.features.search.di.modules.domain.interactor

import co.cytero.search.domain.interactor.SearchInteractor
import co.cytero.search.domain.interactor.SearchInteractorImpl
import co.cytero.search.domain.repository.FiltersRepository
import co.cytero.search.expose.services.SearchService
import co.cytero.tvapp.features.search.di.modules.domain.repositories.FilterRepositoryModule
import co.cytero.tvapp.features.search.di.modules.domain.services.SearchServiceModule
import co.cytero.videoapp.util.ApplicationSettings
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

/**
 * Including these modules brings in the FiltersRepository and SearchService bindings, so
 * provideInteractor can resolve them wherever this module is installed. ApplicationSettings is not
 * provided by either module, so the enclosing component has to supply it.
 */
@Module(includes = [
    FilterRepositoryModule::class,
    SearchServiceModule::class
])
object SearchInteractorModule {

    @Provides
    @JvmStatic
    fun provideInteractor(
        filtersRepository: FiltersRepository,
        searchService: SearchService,
        applicationSettings: ApplicationSettings
    ): SearchInteractor = SearchInteractorImpl(
        filtersRepository,
        searchService,
        applicationSettings
    )

}
