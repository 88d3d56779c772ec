/*
 * Exposes an ElasticSearchApi binding to Dagger; ApiFactory builds it from the graph's Context,
 * and because the provider is unscoped, ApiFactory is called on each request.
 */
package co.cytero.tvapp.features.search.di.modules.api.elastic

import android.content.Context
import co.cytero.search.data.api.ApiFactory
import co.cytero.search.data.api.elastic.ElasticSearchApi
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object ElasticModule {

    @Provides
    @JvmStatic
    fun provideElasticSearchApi(
        context: Context
    ): ElasticSearchApi = ApiFactory.createElasticSearchApi(context)

}
