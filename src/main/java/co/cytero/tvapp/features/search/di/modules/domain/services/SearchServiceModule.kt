/*
 * Supplies SearchService as a SearchServiceImpl that wraps the SearchApi.
 */
package co.cytero.tvapp.features.search.di.modules.domain.services

import co.cytero.search.data.api.SearchApi
import co.cytero.search.data.services.SearchServiceImpl
import co.cytero.search.expose.services.SearchService
import co.cytero.tvapp.features.search.di.modules.api.SearchApiModule
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

/**
 * Including SearchApiModule lets provideSearchService resolve its SearchApi parameter.
 */
@Module(includes = [
    SearchApiModule::class
])
object SearchServiceModule {

    @Provides
    @JvmStatic
    fun provideSearchService(
        api: SearchApi
    ): SearchService = SearchServiceImpl(api)

}
