/*
 * Lists what the host supplies to the search graph; each method's return type becomes a binding in
 * SearchComponent.
 */
package co.cytero.tvapp.features.search.di

import android.content.Context
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.common.platform.StringResources
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.videoapp.util.ApplicationSettings

interface SearchDependencies {

    fun provideDataRepository(): IDataRepository

    fun provideCacheRepository(): ICacheRepository

    /**
     * Unqualified String binding, which SearchApiModule injects as microsite.
     */
    fun provideMicrosite(): String

    fun provideSchedulersSet(): SchedulersSet

    fun provideApplicationSettings(): ApplicationSettings

    fun provideStringResources(): StringResources

    fun provideContext(): Context
}
