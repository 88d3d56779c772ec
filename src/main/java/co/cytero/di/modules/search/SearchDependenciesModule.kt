package co.cytero.di.modules.search

import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.data.network.service.SearchApiService
import co.cytero.core.data.search.FiltersRepository
import co.cytero.search.data.api.SearchApi
import co.cytero.tvapp.features.search.di.modules.api.SearchApiModule
import co.cytero.tvapp.features.search.di.modules.domain.repositories.FilterRepositoryModule
import co.cytero.videoapp.util.AppSettings

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

/**
 * What the search feature takes from the app: the site it searches, and the search API, filters
 * and screen analytics of the search screens (over the Elastic search API and filters).
 */
@Module(includes = [SearchApiModule::class, FilterRepositoryModule::class])
object SearchDependenciesModule {

    @Provides
    @JvmStatic
    fun provideMicrosite(): String = AppSettings.getMicrosite()

    @Provides
    @JvmStatic
    fun provideSearchApiService(searchApi: SearchApi): SearchApiService = SearchApiService.Impl(searchApi)

    @Provides
    @JvmStatic
    fun provideFiltersRepository(
        filters: co.cytero.search.domain.repository.FiltersRepository
    ): FiltersRepository = FiltersRepository.Impl(filters)

    @Provides
    @JvmStatic
    fun provideScreenAnalytics(): ScreenAnalytics = ScreenAnalytics.Impl
}
