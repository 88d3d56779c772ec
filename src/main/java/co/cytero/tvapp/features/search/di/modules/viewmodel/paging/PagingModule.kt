/*
 * Provides the search PagingConfig, built with the argument 20 each time it is requested.
 */
package co.cytero.tvapp.features.search.di.modules.viewmodel.paging

import co.cytero.tvapp.features.search.presentation.paging.PagingConfig
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object PagingModule {

    @Provides
    @JvmStatic
    fun providePagingConfig() = PagingConfig(20)

}
