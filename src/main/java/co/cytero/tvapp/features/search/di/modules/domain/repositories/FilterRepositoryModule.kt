/*
 * Binds FiltersRepository to FiltersRepositoryImpl, built from the graph's StringResources and
 * IDataRepository; the binding is unscoped, so each injection gets a new repository.
 */
package co.cytero.tvapp.features.search.di.modules.domain.repositories

import co.cytero.common.data.IDataRepository
import co.cytero.common.platform.StringResources
import co.cytero.search.data.repositories.FiltersRepositoryImpl
import co.cytero.search.domain.repository.FiltersRepository
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object FilterRepositoryModule {

    @Provides
    @JvmStatic
    fun provideFiltersRepository(
        stringResources: StringResources,
        dataRepository: IDataRepository
    ): FiltersRepository = FiltersRepositoryImpl(stringResources, dataRepository)

}
