/*
 * Binds SearchApi for Dagger by wrapping the Elastic client, the response mapper and a microsite
 * String in SearchApiImpl; the included modules supply the first two.
 */
package co.cytero.tvapp.features.search.di.modules.api

import co.cytero.search.data.api.SearchApi
import co.cytero.search.data.api.elastic.ElasticSearchApi
import co.cytero.search.data.api.impl.SearchApiImpl
import co.cytero.search.data.api.mappers.responses.SearchResponseMapper
import co.cytero.tvapp.features.search.di.modules.api.elastic.ElasticModule
import co.cytero.tvapp.features.search.di.modules.api.mappers.SearchApiMappersModule
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module(includes = [SearchApiMappersModule::class, ElasticModule::class])
object SearchApiModule {

    @Provides
    @JvmStatic
    fun provideSearchApi(elasticSearchApi: ElasticSearchApi, responseMapper: SearchResponseMapper, microsite: String): SearchApi {
        return SearchApiImpl(elasticSearchApi, responseMapper, microsite)
    }
}
